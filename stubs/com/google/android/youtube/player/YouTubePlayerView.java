// Stand-in for the YouTube Android Player API's view: no video can be streamed here, so the view
// tells in words which video is cued, playing or paused. A tap plays the cued video, as the real
// player's own play control does.
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class YouTubePlayerView extends TextView implements YouTubePlayer.Provider {
    private String videoId;
    private boolean playing;

    private final YouTubePlayer player = new YouTubePlayer() {
        @Override
        public void cueVideo(String id) {
            videoId = id;
            playing = false;
            setText("Cued: " + id);
        }

        @Override
        public boolean isPlaying() {
            return playing;
        }

        @Override
        public void pause() {
            playing = false;
            setText("Paused: " + videoId);
        }
    };

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoId != null) {
                    playing = true;
                    setText("Playing: " + videoId);
                }
            }
        });
    }

    /**
     * Succeeds at once and inside this call, always with wasRestored false, and ignores the key.
     * The library's view connects to the YouTube service and reports back later.
     */
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationSuccess(this, player, false);
    }
}
