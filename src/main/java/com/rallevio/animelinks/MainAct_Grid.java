/*
 * Main screen in grid form. It prepares the database, loads every title with selectAniList and
 * shows each one as a cell with an icon from IconHelper, the name and its cnt. Tapping a cell
 * opens AniListAct with the title name in the "NAME" extra. Submitting a search filters the full
 * aniList by a case-insensitive substring into a new adapter, and closing the search puts back an
 * adapter over aniList. Back opens a confirmation dialog holding the rectangle ad, and only Yes
 * leaves; ads are set up in onCreate and released in onDestroy.
 */
package com.rallevio.animelinks;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallevio.animelinks.helper.ADHelper;
import com.rallevio.animelinks.helper.DatabaseHelper;
import com.rallevio.animelinks.helper.IconHelper;
import com.rallevio.animelinks.vo.AniVo;

import java.util.ArrayList;
import java.util.HashMap;

public class MainAct_Grid extends AppCompatActivity {

    /**
     * The unfiltered title list that every search filters from.
     */
    ArrayList<AniVo> aniList = new ArrayList<AniVo>();

    SearchView svSearch;
    GridView gvAni;

    final HashMap<String, Bitmap> bitmapMap = new HashMap<String, Bitmap>();
    final ArrayList<String> runPositionThreadList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_grid);

        // Runs before selectAniList so the query reads from the database set up here.
        DatabaseHelper.createDatabase(MainAct_Grid.this);

        aniList = DatabaseHelper.selectAniList();

        // The grid's first adapter wraps a copy, so ArrayAdapter changes to the displayed list
        // leave aniList untouched until a search is closed.
        ArrayList<AniVo> list = new ArrayList<AniVo>();
        list.addAll(aniList);

        gvAni = findViewById(R.id.gv_ani);
        AniAdapter adapter = new AniAdapter(this, 0, list);
        gvAni.setAdapter(adapter);

        gvAni.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the grid's current adapter, so after a search the position refers to the
                // filtered list that is on screen.
                AniAdapter adapter = (AniAdapter) gvAni.getAdapter();
                AniVo vo = adapter.getItem(position);

                Intent intent = new Intent(MainAct_Grid.this, AniListAct.class);
                intent.putExtra("NAME", vo.aniName);
                startActivity(intent);
            }
        });

        ADHelper.settingAd(MainAct_Grid.this);
        // Prepares the rectangle ad now so the exit dialog in onBackPressed can show it.
        ADHelper.initRectangleAd(this);
    }

    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to exit Anime Links App?");
        // The ad view from ADHelper becomes the dialog body under the question.
        builder.setView(ADHelper.getRectangleAd(this));
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }

        });
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Goes straight to the superclass, because this class's onBackPressed would only
                // show the dialog again.
                MainAct_Grid.super.onBackPressed();
            }
        });
        builder.show();

    }

    @Override
    protected void onDestroy() {
        // Ads are released before the activity's own teardown.
        ADHelper.destoryFAN();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_menu, menu);

        MenuItem searchItem = menu.findItem(R.id.menu_search);
        svSearch = (SearchView) searchItem.getActionView();
        svSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A null or empty query does nothing, so the grid keeps whatever it was showing.
                if(query == null || "".equals(query)) {
                } else {
                    ArrayList<AniVo> list = new ArrayList<AniVo>();

                    for(AniVo vo : aniList) {
                        // The comparison upper-cases both strings, so for example the query "sky"
                        // matches "Blue Sky" because "BLUE SKY" contains "SKY" at index 5.
                        if(vo.aniName.toUpperCase().indexOf(query.toUpperCase()) >= 0) {
                            list.add(vo);
                        }
                    }

                    AniAdapter adapter = new AniAdapter(MainAct_Grid.this, 0, list);
                    gvAni.setAdapter(adapter);
                }

                // Returning false keeps the SearchView's default submit behaviour.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        svSearch.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing the search restores every title by wrapping aniList itself instead of a
                // copy.
                AniAdapter adapter = new AniAdapter(MainAct_Grid.this, 0, aniList);
                gvAni.setAdapter(adapter);
                return false;
            }
        });

        return true;
    }

    /**
     * Binds each grid cell to a title, inflating main_grid_item only when no recycled view is
     * passed in.
     */
    private class AniAdapter extends ArrayAdapter<AniVo> {
        public ArrayList<AniVo> items = null;

        final HashMap<String, Bitmap> bitmapMap = new HashMap<String, Bitmap>();
        final ArrayList<String> runPositionThreadList = new ArrayList<String>();

        public AniAdapter(Context context, int textViewResourceId, ArrayList<AniVo> items) {
            super(context, textViewResourceId, items);
            this.items = items;
        }

        @Override
        public AniVo getItem(int position) {
            try {
                return items.get(position);
            } catch(Exception e) {
                return null;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.main_grid_item, null);
            }

            AniVo vo = items.get(position);

            ImageView ivAni = v.findViewById(R.id.iv_ani);
            // The icon is picked from the title name and set on every bind, which also replaces
            // the image a recycled cell was still showing.
            ivAni.setImageResource(IconHelper.getImageResource(vo.aniName));

            TextView tvName = v.findViewById(R.id.tv_name);
            tvName.setText(vo.aniName);

            TextView tvCnt = v.findViewById(R.id.tv_cnt);
            // String.valueOf turns the count into display text.
            tvCnt.setText(String.valueOf(vo.cnt));

            return v;
        }

        /**
         * Refreshes whatever adapter gvAni holds at the moment the message is handled.
         */
        public Handler addBitmapHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                AniAdapter adapter = (AniAdapter) gvAni.getAdapter();
                synchronized(adapter) {
                    adapter.notifyDataSetChanged();
                }
            }
        };
    }

}
