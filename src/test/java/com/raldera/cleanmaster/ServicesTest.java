/*
 * Robolectric tests of two background services: BackService's low-disk warning and
 * AutoPowersaver's battery check. Disk tests fake the free space of external storage with
 * ShadowStatFs, store a threshold row and the notification preference, start the service, and wait
 * for a log entry naming the threshold. Power tests save 15% on the real Settings screen and build
 * the service from the very intent that save starts. On each tick they send a sticky battery
 * level, run one start command, and wait until the log count matches the tick count. Results are
 * read from posted notifications, system settings and the audio, Bluetooth and Wi-Fi state.
 */
package com.raldera.cleanmaster;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.provider.Settings;
import android.widget.Spinner;

import com.raldera.cleanmaster.Service.AutoPowersaver;
import com.raldera.cleanmaster.Service.BackService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowStatFs;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(shadows = ServicesTest.StaticWallpaper.class)
public class ServicesTest extends AppTest {

    /**
     * The device's wallpaper, a still image. Robolectric 4.18.1's own WallpaperManager shadow
     * names a class that SDK 35 lacks and cannot load there.
     */
    @Implements(WallpaperManager.class)
    public static class StaticWallpaper {
        @Implementation
        protected Drawable getDrawable() {
            // A plain black color drawable stands for the wallpaper image.
            return new ColorDrawable(Color.BLACK);
        }

        @Implementation
        protected WallpaperInfo getWallpaperInfo() {
            // Null is what WallpaperManager returns for a wallpaper that is not a live one.
            return null;
        }
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Joins title and text as "title / text". A missing extra shows up as "null".
     */
    private static String title(Notification notification) {
        return notification.extras.getString(Notification.EXTRA_TITLE) + " / " + notification.extras.getString(Notification.EXTRA_TEXT);
    }

    // ---- low-disk warning

    /** Free external storage of the given MB, the threshold stored as Settings stores it, the preference set. */
    private void disk(int freeMB, String threshold, boolean notify) {
        // Converts megabytes to StatFs blocks. With 4096-byte blocks that is 256 blocks per MB, so
        // 7300 MB gives 1868800 blocks.
        int blocks = freeMB * (1024 * 1024 / ShadowStatFs.BLOCK_SIZE);
        // The total is twice the free count. Free and available blocks are equal, so either
        // reading gives freeMB.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), blocks * 2, blocks, blocks);
        SQLiteDatabase db = db();
        db.execSQL("create table if not exists Diskspace(Id INTEGER PRIMARY KEY AUTOINCREMENT,Space Text)");
        // Each call adds one row with an autoincremented Id. The threshold is text such as "8 GB",
        // the form the Settings spinner saves.
        db.execSQL("insert into Diskspace values(null,?)", new Object[]{threshold});
        // commit() writes synchronously, so the preference is in place before the service starts.
        app.getSharedPreferences("MY_PREFS_NAME", Context.MODE_PRIVATE).edit().putBoolean("Notification", notify).commit();
    }

    /** Starts BackService and waits for its first hourly check. */
    private void checkDisk(String threshold) throws Exception {
        Robolectric.buildService(BackService.class).create().startCommand(0, 1);
        // waitFor polls until logs(threshold) returns an entry, the test's sign that a check ran.
        waitFor(() -> !logs(threshold).isEmpty());
    }

    @Test
    public void lowDiskPostsTheFreeSpaceAndOpensTheApp() throws Exception {
        disk(7300, "8 GB", true);
        checkDisk("8 GB");

        List<Notification> posted = notifications().getAllNotifications();
        assertEquals(1, posted.size());
        // 7300 MB is under the 8 GB threshold, so one warning names the free space. The text has
        // two spaces after "MB".
        assertEquals("Low Disk Space / 7300 MB  Available space", title(posted.get(0)));
        // The intent saved in the notification's PendingIntent shows that tapping the notification
        // opens MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(posted.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void noLowDiskWarningAboveTheThreshold() throws Exception {
        // 7300 MB is above 1 GB, so the check runs but posts nothing.
        disk(7300, "1 GB", true);
        checkDisk("1 GB");
        assertTrue(notifications().getAllNotifications().isEmpty());
    }

    @Test
    public void noLowDiskWarningWithThePreferenceOff() throws Exception {
        // 500 MB is under 1 GB, but with the preference off nothing is posted.
        disk(500, "1 GB", false);
        checkDisk("1 GB");
        assertTrue(notifications().getAllNotifications().isEmpty());
    }

    // ---- auto power saver

    private ServiceController<AutoPowersaver> saver;
    /**
     * JUnit makes a new instance for each test, so this starts at 0 every test. It is both the
     * start id of the latest command and the number of "*a" log entries tick() waits for.
     */
    private int ticks;

    /** Saves the power saver at 15% on the Settings screen and creates the service it starts. */
    private void saveAt15() {
        com.raldera.cleanmaster.Activity.Settings settings = openSettings();
        ((Spinner) settings.findViewById(R.id.spinner_power_saver)).setSelection(0);
        settings.findViewById(R.id.btnsave).performClick();
        Intent intent;
        // Skips other queued starts, such as BackService, and keeps the exact intent the save
        // sent, extras included.
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (!intent.getComponent().getClassName().equals(AutoPowersaver.class.getName()));
        // The service is only created here. Each tick() runs one start command.
        saver = Robolectric.buildService(AutoPowersaver.class, intent).create();
    }

    /** The battery at a level, then one run of the service's half-hourly check. */
    private void tick(int level) throws Exception {
        // Sent sticky, so a later read of the battery state sees this level.
        app.sendStickyBroadcast(PowerTest.battery(level, BatteryManager.BATTERY_HEALTH_GOOD, BatteryManager.BATTERY_STATUS_DISCHARGING, -1));
        saver.startCommand(0, ++ticks);
        waitFor(() -> logs("*a").size() == ticks);
    }

    /**
     * Turns on the features the saver switches off, and turns location off, so each change the
     * saver makes can be seen afterwards.
     */
    private void phoneInUse() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 200);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 300000);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
    }

    private int setting(String name) throws Exception {
        return Settings.System.getInt(app.getContentResolver(), name);
    }

    @Test
    public void belowTheThresholdThePowerSaverSavesPowerOnce() throws Exception {
        phoneInUse();
        saveAt15();
        tick(14);
        // Two ticks below 15% must post a single notification, which names the first level, 14%.
        tick(13);

        List<Notification> posted = notifications().getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Power Saving mode enabled / Battery reaches to 14%", title(posted.get(0)));
        // A silent ringer, brightness 5, Bluetooth and Wi-Fi off and a 60000 ms screen timeout are
        // what the saver leaves behind.
        assertEquals(AudioManager.RINGER_MODE_SILENT, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getRingerMode());
        assertEquals(5, setting(Settings.System.SCREEN_BRIGHTNESS));
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertFalse(((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled());
        assertEquals(60000, setting(Settings.System.SCREEN_OFF_TIMEOUT));
    }

    @Test
    public void thePowerSaverRearmsOnlyOnceTheLevelRisesAboveTheThreshold() throws Exception {
        saveAt15();
        // 30% is above the threshold, so nothing is posted.
        tick(30);
        assertTrue(notifications().getAllNotifications().isEmpty());
        // 15% counts as reaching the threshold. After the notifications are cleared, a second tick
        // at 15% posts nothing, so the saver stays spent.
        tick(15);
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        tick(15);
        assertTrue(notifications().getAllNotifications().isEmpty());

        // Rising to 40% rearms the saver and sets the screen timeout to 600000 ms.
        tick(40);
        assertEquals(600000, setting(Settings.System.SCREEN_OFF_TIMEOUT));
        tick(15);
        // With location on, its notification shows beside the power-saving one.
        assertEquals("Power Saving mode enabled / Battery reaches to 15%", title(notifications().getNotification(0)));
        assertEquals(R.layout.customnotification, notifications().getNotification(1).contentView.getLayoutId());
    }

    @Test
    public void withGpsOnItAsksToTurnOffLocation() throws Exception {
        // The location permission and an enabled GPS provider make the saver post its location
        // notification as the second one.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        saveAt15();
        tick(15);

        Notification location = notifications().getNotification(1);
        assertEquals(R.layout.customnotification, location.contentView.getLayoutId());
        // apply() inflates the RemoteViews into a real view so its OK button can be clicked. The
        // click must open the location source settings.
        location.contentView.apply(app, null).findViewById(R.id.btnOK).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }
}
