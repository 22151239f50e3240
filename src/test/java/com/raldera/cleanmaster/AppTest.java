/*
 * Base for the Robolectric tests. Before each test it resets Glide and fixes the device id;
 * subclasses then add packages with install, start the app with start or openSettings, turn to a
 * tab with page, and wait on background work with waitFor or read results through logs. JUnit runs
 * a superclass @Before method before a subclass's, so subclass setup can already use app. Nothing
 * here runs the main looper on its own, so a test must idle it before reading results that were
 * posted to it.
 */
package com.raldera.cleanmaster;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.bumptech.glide.Glide;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the device (with its ANDROID_ID), installing apps, starting the app and
 * turning to one of its pages, and waiting for work the app hands to other threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Application app;

    @Before
    public void device() throws Exception {
        // Glide keeps one engine for the JVM. A load that an earlier test left running loses its
        // result when that test's main looper is reset, and a later load of the same image would
        // wait on it for ever, so each test starts a fresh engine.
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        // invoke with a null receiver works only because tearDown is static, and setAccessible
        // lets the call through whatever its access.
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        app = RuntimeEnvironment.getApplication();
        // Any value the app derives from ANDROID_ID is then identical across tests and runs.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e7b1d2a9c3f4e60");
    }

    /** The database the app's pages, settings and services share. */
    protected SQLiteDatabase db() {
        // Each call opens a fresh handle on the named file, so rows the app wrote through its own
        // connection to that file are visible here and the reverse.
        return app.openOrCreateDatabase("AppDatabase.db", Context.MODE_PRIVATE, null);
    }

    /**
     * Registers a package with the shadow PackageManager: nonLocalizedLabel lets
     * getApplicationLabel return the label without resources, and FLAG_SYSTEM marks the app as a
     * system app to any code that tests that flag.
     */
    protected void install(String packageName, String label, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(app.getPackageManager()).installPackage(info);
        // Giving every package an icon makes getApplicationIcon succeed, and BoostTest checks that
        // the row's icon drawable is not null.
        shadowOf(app.getPackageManager()).setApplicationIcon(packageName, new ColorDrawable(Color.GREEN));
    }

    protected MainActivity start() {
        // setup runs create, start, postCreate, resume and visible, so the tabs and the first page
        // exist when it returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Opens Settings, as the Power page's button does. */
    protected static com.raldera.cleanmaster.Activity.Settings openSettings() {
        return Robolectric.buildActivity(com.raldera.cleanmaster.Activity.Settings.class).setup().get();
    }

    /** Turns the app to one of its tabs, as a user does, and returns the page shown there. */
    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T page(MainActivity activity, int position, Class<T> type) {
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(position);
        // Idling lets the pager finish adding the page before the fragment list is read.
        ShadowLooper.idleMainLooper();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // The type, not the position, picks the fragment, because the fragment manager also
            // holds the neighbouring pages; each type appears once in MainActivity's pages.
            if (type.isInstance(fragment)) {
                return (T) fragment;
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** Runs the main thread's queue until the condition holds, for up to 10 s of other threads' work. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before every round, so one that already holds returns at once;
        // each round sleeps 10 ms so other threads progress, then idles the main looper to run
        // what they posted, so 1000 rounds make the limit and a condition met after about 250 ms
        // ends after about 25 rounds.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // Asserting after the loop makes a timeout fail the test instead of returning quietly.
        assertTrue(condition.getAsBoolean());
    }

    /** The messages logged under a tag, in order. */
    protected static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Only the message text is kept, so tests compare plain strings in the order they were
            // logged.
            messages.add(item.msg);
        }
        return messages;
    }
}
