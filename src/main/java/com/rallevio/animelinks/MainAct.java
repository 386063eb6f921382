/*
 * Main screen that prepares the database, loads every title with selectAniList and lists each
 * title's name and its cnt. Tapping a row opens AniListAct with that name in the "NAME" extra.
 * Submitting a search filters the full aniList by a case-insensitive substring and swaps in a new
 * adapter, and closing the search swaps back an adapter over aniList. Back shows a confirmation
 * dialog holding the rectangle ad from ADHelper, and only Yes leaves through the default back
 * handling. Ads are set up in onCreate and released in onDestroy.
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
import android.widget.ListView;
import android.widget.TextView;

import com.rallevio.animelinks.helper.ADHelper;
import com.rallevio.animelinks.helper.DatabaseHelper;
import com.rallevio.animelinks.vo.AniVo;

import java.util.ArrayList;
import java.util.HashMap;

public class MainAct extends AppCompatActivity {

    /**
     * The full, unfiltered title list. Every search filters from this list, never from what the
     * adapter currently shows.
     */
    ArrayList<AniVo> aniList = new ArrayList<AniVo>();

    SearchView svSearch;
    ListView lvAni;

    final HashMap<String, Bitmap> bitmapMap = new HashMap<String, Bitmap>();
    final ArrayList<String> runPositionThreadList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        // Runs before selectAniList so the query reads from the database set up here.
        DatabaseHelper.createDatabase(MainAct.this);

        aniList = DatabaseHelper.selectAniList();

        // The first adapter gets a copy, so changes made through that ArrayAdapter leave aniList
        // as it was. Note that the close listener later hands aniList itself to an adapter.
        ArrayList<AniVo> list = new ArrayList<AniVo>();
        list.addAll(aniList);

        lvAni = findViewById(R.id.lv_ani);
        AniAdapter adapter = new AniAdapter(this, 0, list);
        lvAni.setAdapter(adapter);

        lvAni.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads from the adapter the list holds now, which after a search is the filtered
                // one, so the position maps to the title actually shown.
                AniAdapter adapter = (AniAdapter) lvAni.getAdapter();
                AniVo vo = adapter.getItem(position);

                Intent intent = new Intent(MainAct.this, AniListAct.class);
                intent.putExtra("NAME", vo.aniName);
                startActivity(intent);
            }
        });

        ADHelper.settingAd(MainAct.this);
        // Prepares the rectangle ad here so it is ready when onBackPressed places it in the exit
        // dialog.
        ADHelper.initRectangleAd(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to exit Anime Links App?");
        // The dialog body is the ad view from ADHelper rather than a custom layout.
        builder.setView(ADHelper.getRectangleAd(this));
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }

        });
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Calls the superclass directly, because calling this class's onBackPressed would
                // just open the dialog again.
                MainAct.super.onBackPressed();
            }
        });
        builder.show();

    }

    @Override
    protected void onDestroy() {
        // Ad resources are released before the activity finishes its own teardown.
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
                // A null or empty query leaves the current adapter and its contents unchanged.
                if(query == null || "".equals(query)) {
                } else {
                    ArrayList<AniVo> list = new ArrayList<AniVo>();

                    for(AniVo vo : aniList) {
                        // Both sides are upper-cased, so for example the query "sky" matches the
                        // name "Blue Sky" because "BLUE SKY" contains "SKY" at index 5.
                        if(vo.aniName.toUpperCase().indexOf(query.toUpperCase()) >= 0) {
                            list.add(vo);
                        }
                    }

                    AniAdapter adapter = new AniAdapter(MainAct.this, 0, list);
                    lvAni.setAdapter(adapter);
                }
                // Returning false leaves the SearchView's default submit handling in place.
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
                // Restores the full list by wrapping aniList directly rather than a copy.
                AniAdapter adapter = new AniAdapter(MainAct.this, 0, aniList);
                lvAni.setAdapter(adapter);
                return false;
            }
        });

        return true;
    }

    /**
     * Binds each row to a title's name and episode count. getView only reads items and inflates
     * main_list_item when there is no recycled view.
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
                v = vi.inflate(R.layout.main_list_item, null);
            }

            AniVo vo = items.get(position);

            TextView tvName = v.findViewById(R.id.tv_name);
            tvName.setText(vo.aniName);

            TextView tvCnt = v.findViewById(R.id.tv_cnt);
            // String.valueOf turns the count into display text.
            tvCnt.setText(String.valueOf(vo.cnt));

            return v;
        }

        /**
         * Refreshes whatever adapter lvAni holds at the moment the message is handled.
         */
        public Handler addBitmapHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                AniAdapter adapter = (AniAdapter) lvAni.getAdapter();
                synchronized(adapter) {
                    adapter.notifyDataSetChanged();
                }
            }
        };
    }

}
