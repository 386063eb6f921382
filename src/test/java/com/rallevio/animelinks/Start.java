/*
 * Keeps a stack of ActivityControllers that acts as a phone's back stack, with the top as the
 * shown screen. start reads the start and steps system properties, opens the launcher intent, then
 * calls run and print for each step in turn, and stops early once the stack is empty. run acts on
 * the top activity, drains the main looper, pushes any activity that was started through open, and
 * pops a finishing one, resuming the one below it. print walks the top activity's views, then the
 * latest dialog and toast, and clears toasts so each is reported only once.
 */
package com.rallevio.animelinks;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallevio.animelinks.helper.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayDeque;
import java.util.Deque;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's host here, not a test of a job: it starts a launcher activity in Robolectric as a
 * phone's launcher does, plays the user's steps and prints what the screen shows after each.
 *
 * mvn -q test -Dtest=Start [-Dstart=MainAct_Grid] [-Dsteps="search gun;close;tap 0;tap 1;back;yes"]
 *
 * Steps: search TEXT (submits TEXT in the action bar's search), close (closes the search), tap N
 * (taps row or cell N), tap (taps the screen, the video player), back, up (the action bar's up
 * arrow), yes and no (answer the open dialog), wait (lets background work finish).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * The head is the shown activity. Only the head is resumed, and the ones below it are stopped.
     */
    final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    @Test
    public void start() throws Exception {
        // On a phone the app's data folder is /data/data/com.rallevio.animelinks; here it is
        // the one that Robolectric gives the app.
        DatabaseHelper.dbFilePath = RuntimeEnvironment.getApplication().getApplicationInfo().dataDir + "/database/";
        // The property gives a simple class name, which is prefixed with the package. The default
        // is MainAct.
        String name = System.getProperty("start", "MainAct");
        // The intent carries ACTION_MAIN and CATEGORY_LAUNCHER as a phone's launcher sends them,
        // and open reads the full class name from it.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), "com.rallevio.animelinks." + name);
        open(launch);
        print("start " + name);
        // An unset steps property gives the array [""], and a doubled ';' gives an empty step.
        // Both are skipped, so "tap 0;;back" runs two steps.
        for (String step : System.getProperty("steps", "").split(";")) {
            if (step.trim().isEmpty()) {
                continue;
            }
            run(step.trim());
            print(step.trim());
            // run needs a top activity, so the loop ends as soon as the last screen has closed.
            if (stack.isEmpty()) {
                return;
            }
        }
    }

    void open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        if (!stack.isEmpty()) {
            // As on a phone, the old screen pauses before the new one starts, and stops only after
            // the new one has resumed.
            stack.peek().pause();
        }
        ActivityController<? extends Activity> next = Robolectric.buildActivity(cls, intent).setup();
        if (!stack.isEmpty()) {
            stack.peek().stop();
        }
        stack.push(next);
        // Work posted to the main thread during setup, such as ad load callbacks, runs here before
        // anything is printed.
        idle();
    }

    void run(String step) throws Exception {
        Activity act = stack.peek().get();
        // The argument is everything after the first space: "search cowboy bebop" gives "cowboy
        // bebop", and a step without a space gives "".
        String arg = step.indexOf(' ') < 0 ? "" : step.substring(step.indexOf(' ') + 1);
        if (step.startsWith("search ")) {
            android.support.v7.widget.SearchView sv = searchView(act);
            // The search view is opened first, then the text is submitted, as when the user
            // presses enter.
            sv.setIconified(false);
            sv.setQuery(arg, true);
        } else if (step.equals("close")) {
            android.support.v7.widget.SearchView sv = searchView(act);
            // While text is present, one setIconified(true) only clears the query. Repeating it
            // until the view is iconified closes the search.
            while (!sv.isIconified()) {
                sv.setIconified(true);
            }
        } else if (step.startsWith("tap ")) {
            // The first AdapterView found depth-first under the content view is tapped. A
            // non-numeric N throws NumberFormatException.
            AdapterView<?> list = find(act.findViewById(android.R.id.content), AdapterView.class);
            int position = Integer.parseInt(arg);
            list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        } else if (step.equals("tap")) {
            ((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0).performClick();
        } else if (step.equals("back")) {
            act.onBackPressed();
        } else if (step.equals("up")) {
            shadowOf(act).clickMenuItem(android.R.id.home);
        } else if (step.equals("yes") || step.equals("no")) {
            // With no dialog ever shown, getLatestAlertDialog gives null and this line throws.
            ShadowAlertDialog.getLatestAlertDialog()
                    .getButton(step.equals("yes") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        } else if (step.equals("wait")) {
            // This sleep is a real 3 s wait, which gives other threads time to finish. The idle
            // after it then runs what they posted.
            Thread.sleep(3000);
        } else {
            // An unknown step throws, which ends the run with a test failure.
            throw new IllegalArgumentException("Unknown step: " + step);
        }
        idle();
        // The intent started by the acting activity is opened on top of the stack.
        Intent started = shadowOf(act).getNextStartedActivity();
        if (started != null) {
            open(started);
        }
        if (act.isFinishing()) {
            // The finished controller is destroyed in lifecycle order. The one below is restarted
            // and resumed, as after back on a phone.
            stack.pop().pause().stop().destroy();
            if (!stack.isEmpty()) {
                stack.peek().restart().resume();
            }
            idle();
        }
    }

    static android.support.v7.widget.SearchView searchView(Activity act) {
        // Only the two start screens have a search view. Any other activity fails the cast.
        return act instanceof MainAct ? ((MainAct) act).svSearch : ((MainAct_Grid) act).svSearch;
    }

    static void idle() {
        // This runs every task queued on the main looper, including ones posted while it runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The search is pre-order and depth-first. It returns the first view of that type, or null
     * when there is none.
     */
    static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    void print(String step) {
        System.out.println("== after " + step);
        if (stack.isEmpty()) {
            System.out.println("the app has closed");
            return;
        }
        Activity act = stack.peek().get();
        System.out.print(act.getClass().getSimpleName());
        if (act instanceof AppCompatActivity) {
            ActionBar ab = ((AppCompatActivity) act).getSupportActionBar();
            // The subtitle is added only when there is one, for example "action bar: ... / Sample
            // Anime" on the episode screen.
            System.out.print(" | action bar: " + ab.getTitle() + (ab.getSubtitle() == null ? "" : " / " + ab.getSubtitle()));
        }
        System.out.println();
        print(act.findViewById(android.R.id.content), "  ");
        // The latest dialog may already be closed, so it is printed only while it is showing.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog: " + shadowOf(dialog).getMessage() + " [" + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText()
                    + "] [" + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "], with " + describe(shadowOf(dialog).getView()));
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        // Clearing here makes a toast appear only in the print of the step that raised it.
        ShadowToast.reset();
    }

    /** Prints each shown view that has an id or text, and each row or cell of a list or grid. */
    static void print(View view, String indent) {
        // GONE and INVISIBLE views are skipped together with everything inside them.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            System.out.println(indent + id(view) + ", first row shown " + list.getFirstVisiblePosition() + ":");
            // Every adapter item is printed, not only the visible rows, each built fresh through
            // getView.
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                System.out.println(indent + "  [" + i + "] " + describe(list.getAdapter().getView(i, null, list)));
            }
        } else if (view instanceof TextView || view instanceof ImageView) {
            System.out.println(indent + describe(view));
        } else {
            boolean group = view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0;
            // A group with children and no id prints nothing itself; only its children print, one
            // level deeper. Leaves and empty groups print their class name.
            if (view.getId() != View.NO_ID || !group) {
                System.out.println(indent + (view.getId() == View.NO_ID ? "" : id(view) + " ") + "(" + view.getClass().getName() + ")");
            }
            if (group) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    print(((ViewGroup) view).getChildAt(i), indent + "  ");
                }
            }
        }
    }

    /** A row, cell or leaf view in one line: its texts, and the image that each ImageView shows. */
    static String describe(View view) {
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            // 0xFF555555 is the grey that the episode tests expect for a played episode.
            return tv.getText() + (tv.getCurrentTextColor() == 0xFF555555 ? " (grey)" : "");
        }
        if (view instanceof ImageView) {
            ImageView iv = (ImageView) view;
            // getCreatedFromResId is not positive for a drawable that did not come from a
            // resource, such as a decoded bitmap.
            int res = shadowOf(iv.getDrawable()).getCreatedFromResId();
            return res > 0 ? "image " + view.getResources().getResourceEntryName(res) : "downloaded image";
        }
        String line = view.getClass().getName();
        if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
            line = "";
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children are described recursively and joined by " | ", so a cell holding an
                // image and two texts gives "image a010 | Akira | 3".
                line += (i == 0 ? "" : " | ") + describe(((ViewGroup) view).getChildAt(i));
            }
        }
        return line;
    }

    static String id(View view) {
        // A view without an id makes getResourceEntryName throw. print checks NO_ID before calling
        // this for plain views.
        return view.getResources().getResourceEntryName(view.getId());
    }
}
