// Stand-in for the YouTube Android Player API's reasons of failure: the stand-in player never fails.
package com.google.android.youtube.player;

/**
 * Has no constants here. The library's enum names each failure, such as SERVICE_MISSING.
 */
public enum YouTubeInitializationResult {
}
