/*
 * Exercises Running_Boost, opened through the Boost button, with three installed packages and a
 * fixed list of running processes. The screen must list only running non-system packages other
 * than this app and kill the checked ones; the tests see each kill under a log tag where the Nth
 * kill, counting from 0, is logged as *kill appN. setUp runs AsyncTasks inline, so kills happen
 * inside the click, while dismissing the dialog and finishing still wait for the main looper.
 */
package com.raldera.cleanmaster;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.ActionBar;
import android.widget.ImageView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.raldera.cleanmaster.Activity.Running_Boost;
import com.raldera.cleanmaster.Adapter.CategoryRunningAdapter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BoostTest extends AppTest {

    @Before
    public void appsAndProcesses() {
        install("com.example.mail", "Mail", false);
        install("com.example.game", "Game", false);
        install("com.android.phone", "Phone", true);
        // mail and game are the only running user packages; phone is a system app, the app's own
        // package must be left out, and com.example.mail:sync is a second process of mail.
        running("com.android.phone", "com.example.mail", "com.raldera.cleanmaster", "com.example.mail:sync", "com.example.game");
        // Running every AsyncTask on the calling thread finishes the boost's background work
        // inside performClick, so kills are logged before the asserts; the completion is still
        // posted to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private void running(String... names) {
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        for (String name : names) {
            // processes.size() + 1 is read before the add, giving pids 1, 2, 3 and so on, and each
            // process names only itself as its package.
            processes.add(new ActivityManager.RunningAppProcessInfo(name, processes.size() + 1, new String[]{name}));
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
    }

    /** Opens Running boost as a user does: from the Boost page's button. */
    private Running_Boost openRunningBoost() {
        MainActivity main = start();
        // The click's intent is captured rather than launched; it is checked to target
        // Running_Boost and then used to build that activity.
        main.findViewById(R.id.btnBoost).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Running_Boost.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(Running_Boost.class, intent).setup().get();
    }

    private static void check(ListView list, int row) {
        ((CheckBox) list.getChildAt(row).findViewById(R.id.checkBox1)).performClick();
    }

    @Test
    public void boostKillsTheCheckedRunningUserAppOnly() {
        Running_Boost boost = openRunningBoost();
        ListView list = (ListView) boost.findViewById(R.id.list_running);
        // Neither the system app, nor this app, nor a "package:suffix" process is listed.
        assertEquals(Arrays.asList("com.example.mail", "com.example.game"), ((CategoryRunningAdapter) list.getAdapter()).result);
        // Row 0 shows the label install gave, so the adapter resolved the package through the
        // PackageManager.
        assertEquals("Mail", ((TextView) list.getChildAt(0).findViewById(R.id.app_name)).getText().toString());
        assertTrue(((ImageView) list.getChildAt(0).findViewById(R.id.app_icon)).getDrawable() != null);
        assertEquals(2, list.getChildCount());

        // Row 1 is game, so only game is checked.
        check(list, 1);
        boost.findViewById(R.id.btncache).performClick();

        assertEquals("Boosted !!!!!", ShadowToast.getTextOfLatestToast());
        // The checked game is the first kill, so it is logged under the app0 tag, and no second
        // kill follows.
        assertEquals(Arrays.asList("com.example.game"), logs("*kill app0"));
        assertTrue(logs("*kill app1").isEmpty());
        // The screen stays until the task has dismissed its dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(boost.isFinishing());
        // Idling delivers the task's completion to the main thread, which dismisses the dialog and
        // finishes the screen.
        ShadowLooper.idleMainLooper();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(boost.isFinishing());
    }

    @Test
    public void selectAllChecksEveryRowAndBoostKillsThemAll() {
        Running_Boost boost = openRunningBoost();
        // The floating button selects every row; idling lets the list redraw so the visible boxes
        // show the new state.
        boost.findViewById(R.id.floating_action_button).performClick();
        ShadowLooper.idleMainLooper();

        ListView list = (ListView) boost.findViewById(R.id.list_running);
        for (int row = 0; row < list.getChildCount(); row++) {
            assertTrue(((CheckBox) list.getChildAt(row).findViewById(R.id.checkBox1)).isChecked());
        }
        boost.findViewById(R.id.btncache).performClick();
        // Kills follow row order: mail in row 0 is kill 0 and game in row 1 is kill 1.
        assertEquals(Arrays.asList("com.example.mail"), logs("*kill app0"));
        assertEquals(Arrays.asList("com.example.game"), logs("*kill app1"));
    }

    @Test
    public void nothingCheckedKillsNothingAndStays() {
        Running_Boost boost = openRunningBoost();
        // With no row checked the click only shows a toast: nothing is killed and the screen stays
        // open.
        boost.findViewById(R.id.btncache).performClick();

        assertEquals("Please select an application to boost", ShadowToast.getTextOfLatestToast());
        assertTrue(logs("*kill app0").isEmpty());
        assertFalse(boost.isFinishing());
    }

    @Test
    public void nothingRunningGoesBackToMainActivity() {
        // Replaces setUp's processes with only the system app and this app, so the filtered list
        // is empty.
        running("com.android.phone", "com.raldera.cleanmaster");
        Running_Boost boost = openRunningBoost();

        // An empty list sends the screen back to MainActivity and finishes it during setup, and
        // select all then only shows a toast.
        assertEquals(MainActivity.class.getName(), shadowOf(boost).getNextStartedActivity().getComponent().getClassName());
        assertTrue(boost.isFinishing());
        boost.findViewById(R.id.floating_action_button).performClick();
        assertEquals("There is no app. for selection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void toolbarBannerAndIconShowAndUpGoesBack() throws Exception {
        final Running_Boost boost = openRunningBoost();
        // Title, the home-as-up flag and the button icon are set by the time setup returns, so
        // they are checked at once; the backdrop image arrives from another thread, so it needs
        // waitFor.
        assertEquals("CleanMaster", ((CollapsingToolbarLayout) boost.findViewById(R.id.collapsing_toolbar)).getTitle().toString());
        assertTrue((boost.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertTrue(((ImageView) boost.findViewById(R.id.floating_action_button)).getDrawable() != null);
        waitFor(() -> ((ImageView) boost.findViewById(R.id.backdrop)).getDrawable() != null);

        // android.R.id.home is the item the up arrow sends, and handling it must finish the
        // screen.
        shadowOf(boost).clickMenuItem(android.R.id.home);
        assertTrue(boost.isFinishing());
    }
}
