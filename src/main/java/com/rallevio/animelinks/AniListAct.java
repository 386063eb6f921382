/*
 * Shows the episodes of the title passed in the "NAME" extra, loaded through
 * DatabaseHelper.selectAni, and opens YoutubeAct with an episode's youtubeId when its row is
 * tapped. Watched episode numbers are read from ConfHelper into readNoList. A tap saves the
 * episode number and the tapped position, then calls notifyDataSetChanged so getView greys out
 * that title. The inner adapter starts a background thread for each uncached video id to fetch its
 * thumbnail into bitmapMap. That thread's message to addBitmapHandler triggers a redraw that picks
 * up the cached image, and on reopening the list scrolls back to the last tapped position.
 */
package com.rallevio.animelinks;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rallevio.animelinks.helper.ConfHelper;
import com.rallevio.animelinks.helper.DatabaseHelper;
import com.rallevio.animelinks.helper.ImageHelper;
import com.rallevio.animelinks.vo.AniVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AniListAct extends AppCompatActivity {
    ListView lvAni;

    /**
     * Episode numbers already watched, held as strings. getView looks up String.valueOf(vo.no) in
     * this list, and each successful tap replaces it with the list ConfHelper returns after
     * saving.
     */
    ArrayList<String> readNoList;
    int readLastIdx = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ani_list);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        String aniName = intent.getStringExtra("NAME");
        ab.setSubtitle(aniName);

        // Loaded before the adapter is attached, because getView reads readNoList for every row it
        // binds.
        readNoList = ConfHelper.getReadNoList(AniListAct.this, aniName);

        ArrayList<AniVo> aniList = DatabaseHelper.selectAni(aniName);

        lvAni = findViewById(R.id.lv_ani);

        AniAdapter adapter = new AniAdapter(this, 0, aniList);
        lvAni.setAdapter(adapter);

        lvAni.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AniAdapter adapter = (AniAdapter) lvAni.getAdapter();
                AniVo vo = adapter.getItem(position);
                // An episode with no video id can't be played, so the tap only shows a toast and
                // nothing is saved as watched or as the last position.
                if(vo.youtubeId == null || "".equals(vo.youtubeId)){
                    Toast.makeText(AniListAct.this, "Can not play a animation.", Toast.LENGTH_LONG).show();
                    return;
                }
                Intent intent = new Intent(AniListAct.this, YoutubeAct.class);
                intent.putExtra("ID", vo.youtubeId);
                startActivity(intent);

                // Reassigning readNoList with the saved result is what lets the refresh below draw
                // this row in grey.
                readNoList = ConfHelper.saveReadNoList(AniListAct.this, vo.aniName, vo.no);
                ConfHelper.saveReadLastIndex(AniListAct.this, vo.aniName, position);

                adapter.notifyDataSetChanged();
            }
        });

        // Restores the scroll position saved by the last tap on this title, so the user returns
        // near the episode they opened before.
        lvAni.setSelection(ConfHelper.getReadLastIndex(AniListAct.this, aniName));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds episode rows and keeps two caches per adapter: bitmapMap holds loaded thumbnails keyed
     * by youtubeId, and runPositionThreadList holds ids whose download is in flight. Together they
     * stop repeated getView calls for the same row from starting a second download while one is
     * pending.
     */
    private class AniAdapter extends ArrayAdapter<AniVo> {
        public ArrayList<AniVo> items = null;

        // Worker threads write these while getView reads them, so both are synchronized.
        final Map<String, Bitmap> bitmapMap = Collections.synchronizedMap(new HashMap<String, Bitmap>());
        final List<String> runPositionThreadList = Collections.synchronizedList(new ArrayList<String>());

        public AniAdapter(Context context, int textViewResourceId, ArrayList<AniVo> items) {
            super(context, textViewResourceId, items);
            this.items = items;
        }

        /**
         * Returns null instead of throwing for a position outside items.
         */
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
                v = vi.inflate(R.layout.ani_list_item, null);
            }

            final AniVo vo = items.get(position);

            TextView tvTitle = v.findViewById(R.id.tv_title);
            tvTitle.setText(vo.title);

            final ImageView ivImage = v.findViewById(R.id.iv_image);
            // Reset to the placeholder first, because convertView may be a recycled row still
            // showing another episode's thumbnail.
            ivImage.setImageResource(R.drawable.no_ani);

            if(vo.youtubeId != null && !"".equals(vo.youtubeId)){
                if (bitmapMap.containsKey(vo.youtubeId)){
                    ivImage.setImageBitmap(bitmapMap.get(vo.youtubeId));
                } else if (!runPositionThreadList.contains(vo.youtubeId)) {
                    // The id is marked in flight on this thread before the worker starts, so a
                    // rebind that happens before the download ends skips this branch.
                    runPositionThreadList.add(vo.youtubeId);

                    // Load the video thumbnail in the background, then refresh the list
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(100);

                                String url = "https://img.youtube.com/vi/" + vo.youtubeId + "/0.jpg";
                                Bitmap bitmap = ImageHelper.getImageByUrl(url);

                                // The bitmap is cached before the id leaves the in-flight list, so
                                // a getView running in between always finds one of the two entries
                                // and never starts a duplicate fetch. If the fetch throws, the id
                                // stays in runPositionThreadList and this adapter does not try it
                                // again.
                                bitmapMap.put(vo.youtubeId, bitmap);
                                runPositionThreadList.remove(vo.youtubeId);

                                // Views can't be touched from this worker, so it only posts a
                                // message. The redraw then runs on the thread the Handler was
                                // created on, which is the main thread because the adapter is
                                // built in onCreate.
                                Message msg = addBitmapHandler.obtainMessage();
                                addBitmapHandler.sendMessage(msg);
                            } catch (Exception e) {
                            }
                        }
                    };
                    thread.start();
                }
            }

            // Watched episodes get a grey title and all others black. Both branches set the colour
            // so that a recycled row doesn't keep the previous colour.
            if(readNoList.contains(String.valueOf(vo.no))) {
                tvTitle.setTextColor(0xFF555555);
            } else {
                tvTitle.setTextColor(Color.BLACK);
            }

            return v;
        }

        /**
         * Redraws whatever adapter lvAni currently holds, so its rows re-run getView and show
         * bitmaps that are now cached.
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
