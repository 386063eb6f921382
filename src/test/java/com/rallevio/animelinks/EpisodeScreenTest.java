/*
 * Robolectric tests for the episode screen AniListAct, the YoutubeAct player screen and the
 * helpers behind them: DatabaseHelper.selectAni, ConfHelper's read list and ImageHelper's
 * download. Before every test, the static database path is pointed at the Robolectric app's data
 * folder and the database is created there. The static helpers are shared by the tests: tap clicks
 * an adapter item and returns the intent it started, episodes opens AniListAct through its whole
 * start-up, and row builds a fresh view for one episode. Read marks are kept in default shared
 * preferences, so the reopening test sees what the first screen saved.
 */
package com.rallevio.animelinks;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubePlayerView;
import com.rallevio.animelinks.helper.ConfHelper;
import com.rallevio.animelinks.helper.DatabaseHelper;
import com.rallevio.animelinks.helper.ImageHelper;
import com.rallevio.animelinks.vo.AniVo;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EpisodeScreenTest {
    static final String SAMPLE = "Sample Anime";

    @Before
    public void copyDatabase() {
        // dbFilePath is a static field that DatabaseHelper reads, so it must be set before
        // createDatabase runs, and it is set again before each test.
        DatabaseHelper.dbFilePath = RuntimeEnvironment.getApplication().getApplicationInfo().dataDir + "/database/";
        DatabaseHelper.createDatabase(Robolectric.buildActivity(Activity.class).get());
    }

    /** Taps row or cell N as a user does, and gives the intent of the screen that it starts. */
    static Intent tap(Activity act, AdapterView<?> list, int position) {
        // The row view comes fresh from the adapter instead of from the list's children, so the
        // list need not be laid out. The item id passed is the position itself.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // This gives null when the click started nothing, which the no-video test relies on.
        return shadowOf(act).getNextStartedActivity();
    }

    static AniListAct episodes(Intent intent) {
        // setup takes the activity through create, start and resume, so the list is filled before
        // the test reads it.
        return Robolectric.buildActivity(AniListAct.class, intent).setup().get();
    }

    static View row(AniListAct act, int position) {
        // A new view is built on each call, so it shows the adapter's state at that moment, for
        // example the grey text after a tap.
        return act.lvAni.getAdapter().getView(position, null, act.lvAni);
    }

    @Test
    public void tapOpensThatAnimesEpisodesWithUpAsBack() {
        MainAct list = Robolectric.buildActivity(MainAct.class).setup().get();
        MainAct_Grid grid = Robolectric.buildActivity(MainAct_Grid.class).setup().get();
        // The grid and the list share the name order of StartScreenTest.ALL: cell 1 is Cowboy
        // Bebop, and list row 3 is Sample Anime.
        assertEquals("Cowboy Bebop", tap(grid, grid.gvAni, 1).getStringExtra("NAME"));

        AniListAct act = episodes(tap(list, list.lvAni, 3));
        assertEquals(SAMPLE, act.getSupportActionBar().getSubtitle());
        // Pressing the action bar's up arrow must finish the episode screen, as back would.
        shadowOf(act).clickMenuItem(android.R.id.home);
        assertTrue(act.isFinishing());
    }

    @Test
    public void episodesAreInNumberOrderOverThePlaceholder() {
        AniListAct act = episodes(new Intent().putExtra("NAME", SAMPLE));

        // Twelve episodes, matching the count "Sample Anime|12" on the start screen.
        assertEquals(12, act.lvAni.getAdapter().getCount());
        for (int i = 0; i < 12; i++) {
            View row = row(act, i);
            // Row i holds episode i + 1, so row 0 starts with "Sample episode 1".
            assertTrue(((TextView) row.findViewById(R.id.tv_title)).getText().toString().startsWith("Sample episode " + (i + 1)));
            ImageView image = row.findViewById(R.id.iv_image);
            // No image is shown in this test, so every row keeps the no_ani drawable.
            assertEquals(R.drawable.no_ani, shadowOf(image.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void selectAniQuotesAnApostrophe() {
        // The apostrophe in the name must reach the query without breaking it. Two episodes come
        // back in number order, the first with YouTube id chars-ep-01.
        ArrayList<AniVo> list = DatabaseHelper.selectAni("Mobile Suit Gundam Movie Char's Counter Attack");
        assertEquals(2, list.size());
        assertEquals("chars-ep-01", list.get(0).youtubeId);
        assertEquals(2, list.get(1).no);
    }

    @Test
    public void playingMarksReadAndIsRestoredOnReopening() {
        AniListAct act = episodes(new Intent().putExtra("NAME", SAMPLE));

        // Row 6 is episode 7, so the started YoutubeAct intent carries the ID sample-ep07.
        Intent video = tap(act, act.lvAni, 6);
        assertEquals(YoutubeAct.class.getName(), video.getComponent().getClassName());
        assertEquals("sample-ep07", video.getStringExtra("ID"));
        // 0xFF555555 (grey) marks a played episode, while the untouched row 5 stays black at
        // 0xFF000000.
        assertEquals(0xFF555555, ((TextView) row(act, 6).findViewById(R.id.tv_title)).getCurrentTextColor());
        assertEquals(0xFF000000, ((TextView) row(act, 5).findViewById(R.id.tv_title)).getCurrentTextColor());

        AniListAct reopened = episodes(new Intent().putExtra("NAME", SAMPLE));
        // Idling runs the work that the new screen posted, which scrolls to the last played row,
        // index 6.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, reopened.lvAni.getFirstVisiblePosition());
        assertEquals(0xFF555555, ((TextView) row(reopened, 6).findViewById(R.id.tv_title)).getCurrentTextColor());
    }

    @Test
    public void episodeWithoutVideoOnlyShowsToast() {
        AniListAct act = episodes(new Intent().putExtra("NAME", SAMPLE));

        // Row 1 has no video, so no activity starts, a toast is shown, and neither the read list
        // nor the last index (0) changes.
        assertNull(tap(act, act.lvAni, 1));
        assertEquals("Can not play a animation.", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(), ConfHelper.getReadNoList(act, SAMPLE));
        assertEquals(0, ConfHelper.getReadLastIndex(act, SAMPLE));
    }

    @Test
    public void readListAddsEachEpisodeOnceInOrder() {
        Activity act = Robolectric.buildActivity(Activity.class).get();
        // Episode 3 is saved twice. The second save adds nothing, so the list keeps the order of
        // first saves.
        ConfHelper.saveReadNoList(act, SAMPLE, 3);
        ConfHelper.saveReadNoList(act, SAMPLE, 7);
        ConfHelper.saveReadNoList(act, SAMPLE, 3);
        ConfHelper.saveReadNoList(act, SAMPLE, 5);

        assertEquals(Arrays.asList("3", "7", "5"), ConfHelper.getReadNoList(act, SAMPLE));
        // The list is stored as one string joined by ';' under the anime's name as key.
        assertEquals("3;7;5", android.preference.PreferenceManager.getDefaultSharedPreferences(act).getString(SAMPLE, null));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imageIsDownloadedAndAFailureThrows() throws Exception {
        final byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/a001.png"));
        // Port 0 lets the system pick a free port, which is read back for the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Only /0.jpg serves the PNG file's bytes. Every other path gets plain text that
            // cannot decode.
            byte[] image = exchange.getRequestURI().getPath().equals("/0.jpg") ? png : "not an image".getBytes();
            exchange.sendResponseHeaders(200, image.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(image);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            Bitmap bitmap = ImageHelper.getImageByUrl(base + "/0.jpg");
            // The 48 by 48 checked here is the size of a001.png.
            assertEquals(48, bitmap.getWidth());
            assertEquals(48, bitmap.getHeight());
            try {
                // The text body decodes to null, so getImageByUrl must throw rather than return.
                ImageHelper.getImageByUrl(base + "/text.jpg");
                fail("text gave a bitmap");
            } catch (IOException expected) {
            }
        } finally {
            // stop runs in finally, so the server shuts down even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void videoIsCuedAndBackPausesBeforeLeaving() {
        YoutubeAct act = Robolectric.buildActivity(YoutubeAct.class, new Intent().putExtra("ID", "sample-ep07")).setup().get();
        YouTubePlayerView player = act.findViewById(R.id.youtube);
        // Cueing shows the id without playing it.
        assertEquals("Cued: sample-ep07", player.getText().toString());

        // Only a tap on the view starts the cued video.
        player.performClick();
        assertTrue(act.youTubePlayer.isPlaying());
        // The first back only pauses the playing video. The second back, with nothing playing,
        // finishes the activity.
        act.onBackPressed();
        assertFalse(act.youTubePlayer.isPlaying());
        assertFalse(act.isFinishing());

        act.onBackPressed();
        assertTrue(act.isFinishing());
    }
}
