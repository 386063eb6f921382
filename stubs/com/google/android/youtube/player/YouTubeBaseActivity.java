// Stand-in for the YouTube Android Player API, which no registry serves and which on a phone drives
// the YouTube app. Its activity is a plain Activity.
package com.google.android.youtube.player;

import android.app.Activity;

/**
 * A plain Activity here. The library's base class also drives the lifecycle of its player views.
 */
public class YouTubeBaseActivity extends Activity {
}
