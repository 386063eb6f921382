/*
 * Plays one video whose id arrives in the "ID" extra. The player view is initialized with a key,
 * and on success the video is cued, which loads it without starting playback, and the player is
 * stored. Back first pauses a video that is playing, and only leaves the screen when nothing is
 * playing.
 */
package com.rallevio.animelinks;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

public class YoutubeAct extends YouTubeBaseActivity {
    /**
     * Null until initialization succeeds, so onBackPressed checks it before each use.
     */
    YouTubePlayer youTubePlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.youtube);

        Intent intent = getIntent();
        final String id = intent.getStringExtra("ID");

        YouTubePlayerView playerView = findViewById(R.id.youtube);
        playerView.initialize("YOUR_YOUTUBE_API_KEY", new YouTubePlayer.OnInitializedListener() {
                    @Override
                    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean b) {
                        youTubePlayer.cueVideo(id);
                        // Stored for onBackPressed, which needs it to pause playback.
                        YoutubeAct.this.youTubePlayer = youTubePlayer;
                    }

                    @Override
                    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {

                    }
                });
    }

    @Override
    public void onBackPressed() {
        // A playing video is paused on the first back press, and a second press while paused falls
        // through to the default handling.
        if(youTubePlayer != null && youTubePlayer.isPlaying()) {
            youTubePlayer.pause();
        } else {
            super.onBackPressed();
        }
    }
}
