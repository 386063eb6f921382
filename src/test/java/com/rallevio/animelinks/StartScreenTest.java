/*
 * Robolectric tests for the two start screens, the list MainAct and the grid MainAct_Grid, and for
 * IconHelper. Each screen is checked on the same data through rows, which reads every adapter item
 * as "name|count" and compares the result with ALL. The same search steps run on both screens
 * through one shared static method. Further tests cover the exit dialog and its ad view, the
 * banner that replaces a failed AdMob load with the FAN one, and an interstitial that never
 * loaded.
 */
package com.rallevio.animelinks;

import android.app.AlertDialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallevio.animelinks.helper.ADHelper;
import com.rallevio.animelinks.helper.DatabaseHelper;
import com.rallevio.animelinks.helper.IconHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

    @Before
    public void pointDatabaseAtAppFolder() {
        // The static path must be set before any screen opens, since the screens' setup reads and
        // creates the database file there.
        DatabaseHelper.dbFilePath = RuntimeEnvironment.getApplication().getApplicationInfo().dataDir + "/database/";
    }

    /** Each row or cell of the screen's list or grid, as "name|count". */
    static String rows(AdapterView<?> list) {
        // Items are joined by ", ", for example "Akira|3, Cowboy Bebop|3".
        String rows = "";
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows += (i == 0 ? "" : ", ") + ((TextView) row.findViewById(R.id.tv_name)).getText()
                    + "|" + ((TextView) row.findViewById(R.id.tv_cnt)).getText();
        }
        return rows;
    }

    /**
     * Each anime appears once, in name order, with its episode count. The 12 for Sample Anime
     * matches the episode screen's row count.
     */
    static final String ALL = "Akira|3, Cowboy Bebop|3, Mobile Suit Gundam Movie Char's Counter Attack|2, Sample Anime|12";

    @Test
    public void listShowsEachAnimeOnceWithItsCountByName() {
        MainAct act = Robolectric.buildActivity(MainAct.class).setup().get();

        // After setup, the database file exists and is not empty.
        assertTrue(new File(DatabaseHelper.dbFilePath + DatabaseHelper.dbFileName).length() > 0);
        assertEquals(ALL, rows(act.lvAni));
    }

    @Test
    public void gridShowsTheIconThatIconHelperPicks() {
        MainAct_Grid act = Robolectric.buildActivity(MainAct_Grid.class).setup().get();

        assertEquals(ALL, rows(act.gvAni));
        View akira = act.gvAni.getAdapter().getView(0, null, act.gvAni);
        ImageView icon = akira.findViewById(R.id.iv_ani);
        // Cell 0 is Akira, and its icon is a010.
        assertEquals(R.drawable.a010, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void iconIsPickedByExactName() {
        assertEquals(R.drawable.a009, IconHelper.getImageResource("Mobile Suit Gundam Movie Char's Counter Attack"));
        // Lower-case "akira" gets the no_ani placeholder, so the match is case-sensitive. null
        // also gets no_ani and does not throw.
        assertEquals(R.drawable.no_ani, IconHelper.getImageResource("akira"));
        assertEquals(R.drawable.no_ani, IconHelper.getImageResource(null));
    }

    static void searchKeepsMatchesAndCloseShowsAll(SearchView search, AdapterView<?> list) {
        search.setIconified(false);
        // "gUN" still matches "Gundam", so the filter ignores case.
        search.setQuery("gUN", true);
        assertEquals("Mobile Suit Gundam Movie Char's Counter Attack|2", rows(list));

        // Submitting an empty query keeps the last filter rather than showing all.
        search.setQuery("", true);
        assertEquals("Mobile Suit Gundam Movie Char's Counter Attack|2", rows(list));

        // This is repeated because one call only clears text that is present. Once the view is
        // iconified, the full list returns.
        while (!search.isIconified()) {
            search.setIconified(true);
        }
        assertEquals(ALL, rows(list));
    }

    @Test
    public void listSearch() {
        MainAct act = Robolectric.buildActivity(MainAct.class).setup().get();
        searchKeepsMatchesAndCloseShowsAll(act.svSearch, act.lvAni);
    }

    @Test
    public void gridSearch() {
        MainAct_Grid act = Robolectric.buildActivity(MainAct_Grid.class).setup().get();
        searchKeepsMatchesAndCloseShowsAll(act.svSearch, act.gvAni);
    }

    @Test
    public void backAsksBeforeExit() {
        MainAct act = Robolectric.buildActivity(MainAct.class).setup().get();

        act.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to exit Anime Links App?", shadowOf(dialog).getMessage());
        // The dialog shows the very same view object that getRectangleAd gives.
        assertSame(ADHelper.getRectangleAd(act), shadowOf(dialog).getView());
        // The negative button dismisses the dialog and leaves the screen running.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(act.isFinishing());

        act.onBackPressed();
        // The positive button finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(act.isFinishing());
    }

    @Test
    public void failedBannerFallsBackToFanUntilTheScreenCloses() {
        ActivityController<MainAct_Grid> screen = Robolectric.buildActivity(MainAct_Grid.class).setup();
        MainAct_Grid act = screen.get();

        // The AdMob banner's load has failed by now, so it is hidden, and the fan_banner container
        // is shown instead.
        assertEquals(View.GONE, act.findViewById(R.id.adview_admob).getVisibility());
        ViewGroup fanBanner = act.findViewById(R.id.fan_banner);
        assertEquals(View.VISIBLE, fanBanner.getVisibility());
        // The FAN view held in ADHelper.fanAdView is the container's last child.
        assertSame(ADHelper.fanAdView, fanBanner.getChildAt(fanBanner.getChildCount() - 1));

        screen.pause().stop().destroy();
        // Destroying the screen clears the static fanAdView.
        assertEquals(null, ADHelper.fanAdView);
    }

    @Test
    public void interstitialThatDidNotLoadIsNotShown() {
        MainAct act = Robolectric.buildActivity(MainAct.class).setup().get();
        AudioManager audio = (AudioManager) act.getSystemService(Context.AUDIO_SERVICE);

        // The load fails through a callback posted to the main thread, and the idle runs it before
        // displayInterstitial is called.
        ADHelper.loadAdmobInterstitialAd(act);
        shadowOf(Looper.getMainLooper()).idle();
        ADHelper.displayInterstitial();

        // The check is that displayInterstitial leaves the music stream unmuted after a load that
        // failed.
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
    }
}
