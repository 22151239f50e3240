/*
 * Tests the Manage apps page, tab 1, which lists installed user apps ordered by a per-package
 * Counter in the infrequent table, filters them with a search box and opens the uninstall screen
 * for checked rows. The tests set counters directly with used, then pause and resume so the page
 * reloads, read the rows off the visible ListView, and collect ACTION_DELETE intents.
 * Backservice2, which the page starts, raises the counter of the app in front, and SQLiteDB's
 * AppInstall table and its upgrade are checked on their own.
 */
package com.raldera.cleanmaster;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.raldera.cleanmaster.Adapter.SQLiteDB;
import com.raldera.cleanmaster.Fragment.ManageApp;
import com.raldera.cleanmaster.Service.Backservice2;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ManageAppTest extends AppTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private ManageApp page;

    @Before
    public void apps() {
        install("com.example.mail", "Mail", false);
        install("com.example.game", "Game", false);
        install("com.example.maps", "Maps", false);
        install("com.android.phone", "Phone", true);
    }

    private void open() {
        // The controller is kept so resume can pause and resume this same activity later.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        page = page(main, 1, ManageApp.class);
    }

    private void resume() {
        // Pausing and resuming makes the page reload its list, and idling lets the reload's posted
        // work finish before rows are read.
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
    }

    private void used(String packageName, int counter) {
        // The rows exist only once the page has loaded, so tests call this after open, and the new
        // value shows after the next resume.
        db().execSQL("update infrequent set Counter=? where PackageName=?", new Object[]{counter, packageName});
    }

    /** The list's rows as shown: "label package". */
    private List<String> rows() {
        // Idling first lets a pending refresh, such as a filter result, reach the ListView; only
        // laid-out children are read, so every row counts while the list fits on screen.
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) page.getView().findViewById(R.id.listView1);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Each entry is label, space, package, for example "Mail com.example.mail"; the
            // removal test splits on that space to recover the package.
            rows.add(((TextView) row.findViewById(R.id.app_name)).getText() + " " + ((TextView) row.findViewById(R.id.app_paackage)).getText());
        }
        return rows;
    }

    private void check(int row) {
        ListView list = (ListView) page.getView().findViewById(R.id.listView1);
        ((CheckBox) list.getChildAt(row).findViewById(R.id.checkBox1)).performClick();
    }

    /** The packages whose uninstall screens the page opened, in order. */
    private List<String> uninstalled() {
        List<String> packages = new ArrayList<>();
        // Drains every started activity, skipping any that is not an uninstall screen.
        for (Intent intent; (intent = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_DELETE.equals(intent.getAction())) {
                // Inserting each at the front reverses the order in which getNextStartedActivity
                // hands the intents back.
                packages.add(0, intent.getData().toString());
            }
        }
        return packages;
    }

    @Test
    public void listsUserAppsLeastUsedFirstAndOpensUninstallForTheChecked() {
        open();
        used("com.example.mail", 7);
        used("com.example.game", 2);
        resume();
        // maps keeps the counter the page gave it, 0 as mail's 0 in the service test shows, below
        // game's 2 and mail's 7, so least used first gives maps, game, mail.
        assertEquals(Arrays.asList("Maps com.example.maps", "Game com.example.game", "Mail com.example.mail"), rows());

        check(0);
        check(2);
        // One uninstall screen opens per checked row: rows 0 and 2 are maps and mail.
        page.getView().findViewById(R.id.button1).performClick();
        assertEquals(Arrays.asList("package:com.example.maps", "package:com.example.mail"), uninstalled());
    }

    @Test
    public void usageCounterAddsOneToTheAppInFrontOncePerTick() throws Exception {
        open();
        used("com.example.maps", 1);
        UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        // maps came to the front a minute ago and game a second ago, so game is the app in front
        // now.
        shadowOf(usage).addEvent("com.example.maps", System.currentTimeMillis() - 60000, UsageEvents.Event.MOVE_TO_FOREGROUND);
        shadowOf(usage).addEvent("com.example.game", System.currentTimeMillis() - 1000, UsageEvents.Event.MOVE_TO_FOREGROUND);
        // Opening the page started the service; the test then drives an instance of its own.
        assertEquals(Backservice2.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // A second visit to the page starts the service again.
        Robolectric.buildService(Backservice2.class).create().startCommand(0, 1).startCommand(0, 2);
        // Two start commands must still add only one per tick: waitFor sees game reach 1, then 200
        // ms more must not bring it to 2, and maps, no longer in front, keeps its 1.
        waitFor(() -> counter("com.example.game") == 1);
        Thread.sleep(200);
        assertEquals(1, counter("com.example.game"));
        assertEquals(0, counter("com.example.mail"));
        assertEquals(1, counter("com.example.maps"));
    }

    private int counter(String packageName) {
        try (Cursor c = db().rawQuery("select Counter from infrequent where PackageName=?", new String[]{packageName})) {
            // Every package asked for has a row once the page has loaded, so the first row holds
            // its counter.
            c.moveToNext();
            return c.getInt(0);
        }
    }

    @Test
    public void infoDbCreatesAppInstallAndAnUpgradeRecreatesIt() {
        // Builds a version-3 file whose AppInstall table lacks the current columns, so opening it
        // through SQLiteDB must upgrade it to version 4.
        SQLiteDatabase old = app.openOrCreateDatabase(SQLiteDB.DATABASE_NAME, Context.MODE_PRIVATE, null);
        old.execSQL("create table AppInstall(id INTEGER PRIMARY KEY, Stale Text)");
        old.setVersion(3);
        old.close();

        SQLiteDatabase db = new SQLiteDB(app).getWritableDatabase();
        // Inserting by ApplicationName and PackageName works only if the upgrade recreated the
        // table with those columns.
        db.execSQL("insert into AppInstall(ApplicationName, PackageName) values(?, ?)", new Object[]{"Mail", "com.example.mail"});
        try {
            // A second row with the same PackageName must break a UNIQUE constraint, so reaching
            // the next line fails the test.
            db.execSQL("insert into AppInstall(ApplicationName, PackageName) values(?, ?)", new Object[]{"Mail 2", "com.example.mail"});
            throw new AssertionError("PackageName is not unique");
        } catch (android.database.sqlite.SQLiteConstraintException expected) {
        }
        assertEquals(4, db.getVersion());
    }

    @Test
    public void searchFiltersByLabelKeepingRowsPairedAndUninstallReadsTheFilteredChecks() {
        open();
        ((EditText) page.getView().findViewById(R.id.search)).setText("mA");
        assertEquals(Arrays.asList("Mail com.example.mail", "Maps com.example.maps"), rows());

        // Row 1 of the filtered list is Maps, so uninstall must read the checks by position in the
        // filtered list.
        check(1);
        page.getView().findViewById(R.id.button1).performClick();
        assertEquals(Collections.singletonList("package:com.example.maps"), uninstalled());
    }

    @Test
    public void withNoUserAppsThePageSaysSo() {
        for (String packageName : new String[]{"com.example.mail", "com.example.game", "com.example.maps"}) {
            // Removing the three user apps leaves only the system app, which the page leaves out,
            // so it has nothing to list.
            shadowOf(app.getPackageManager()).deletePackage(packageName);
        }
        open();
        assertEquals("No Downloaded Applications found", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows().size());
    }

    @Test
    public void noMatchHidesTheButtonAndShowsTheEmptyViewUntilCleared() {
        open();
        EditText search = (EditText) page.getView().findViewById(R.id.search);
        search.setText("zz");
        // No match hides the uninstall button and shows the no_data view; clearing the text brings
        // back all three rows.
        assertEquals(View.GONE, page.getView().findViewById(R.id.button1).getVisibility());
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.no_data).getVisibility());

        search.setText("");
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.button1).getVisibility());
        assertEquals(3, rows().size());
    }

    @Test
    public void onReturnARemovedAppDropsOutAndAKeptOneStays() {
        open();
        check(0);
        check(1);
        List<String> before = rows();
        page.getView().findViewById(R.id.button1).performClick();
        // The first checked row's package is deleted, as when its uninstall goes through; the
        // second was checked too but stays installed.
        shadowOf(app.getPackageManager()).deletePackage(before.get(0).split(" ")[1]);
        resume();

        List<String> after = rows();
        // Both lists are sorted because the reload may order the remaining rows differently; the
        // two rows that were at indices 1 and 2 must be exactly what remains.
        Collections.sort(after);
        List<String> kept = new ArrayList<>(before.subList(1, 3));
        Collections.sort(kept);
        assertEquals(kept, after);
    }
}
