// Stand-in for the YouTube Android Player API's player, with the members that the project calls.
package com.google.android.youtube.player;

public interface YouTubePlayer {
    void cueVideo(String videoId);

    boolean isPlaying();

    void pause();

    /**
     * Declares no initialize here, unlike the library's Provider.
     */
    interface Provider {
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
