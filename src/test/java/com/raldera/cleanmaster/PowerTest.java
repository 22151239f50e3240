/*
 * Robolectric tests of the battery page and of the Settings screen that stores the power-saver and
 * low-disk choices. Battery tests build an ACTION_BATTERY_CHANGED intent with battery(), send it
 * sticky or plain, then wait or idle the main looper and read the page's text views through
 * text(). Settings tests pick spinner positions and press save. They then check the first stored
 * row of a database table through stored(), and the queue of started and stopped services through
 * startedService(). That queue fills up across a test, so one test drains earlier starts before it
 * checks the one its own click makes.
 */
package com.raldera.cleanmaster;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.BatteryManager;
import android.widget.Spinner;
import android.widget.TextView;

import com.raldera.cleanmaster.Activity.Settings;
import com.raldera.cleanmaster.Fragment.PowerMasterFragment;
import com.raldera.cleanmaster.Service.AutoPowersaver;
import com.raldera.cleanmaster.Service.BackService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PowerTest extends AppTest {

    /**
     * Builds a battery broadcast with a scale of 100, so the level reads as a percent, and with a
     * fixed temperature, voltage and technology. A negative plugged value leaves EXTRA_PLUGGED
     * out, so the reader gets whatever default it asks for.
     */
    static Intent battery(int level, int health, int status, int plugged) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
        intent.putExtra(BatteryManager.EXTRA_LEVEL, level);
        intent.putExtra(BatteryManager.EXTRA_SCALE, 100);
        intent.putExtra(BatteryManager.EXTRA_HEALTH, health);
        intent.putExtra(BatteryManager.EXTRA_STATUS, status);
        if (plugged >= 0) {
            intent.putExtra(BatteryManager.EXTRA_PLUGGED, plugged);
        }
        // Temperature is in tenths of a degree Celsius, so 312 is expected back as "31.2° C".
        intent.putExtra(BatteryManager.EXTRA_TEMPERATURE, 312);
        // Voltage is in millivolts, so 4123 is expected back as "4.1V", with one decimal.
        intent.putExtra(BatteryManager.EXTRA_VOLTAGE, 4123);
        intent.putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion");
        return intent;
    }

    /**
     * The fragment must already have its view: before that getView() is null and this throws.
     */
    private static String text(PowerMasterFragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void powerPageShowsTheBatteryAndItsButtonsOpenUsageAndSettings() throws Exception {
        MainActivity main = start();
        // Position 3 is the Power tab, the fourth of the titles StartTest checks.
        final PowerMasterFragment page = page(main, 3, PowerMasterFragment.class);
        // A phone hands a receiver the sticky battery broadcast after registering returns;
        // Robolectric would hand it over inside registerReceiver, so it comes once the page is up.
        app.sendStickyBroadcast(battery(57, BatteryManager.BATTERY_HEALTH_GOOD, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_USB));

        // The level text is the sign that the broadcast has been shown. The other fields come from
        // the same intent, so they are read right after it.
        waitFor(() -> text(page, R.id.textInside).equals("57%"));
        assertEquals("31.2\u00b0 C", text(page, R.id.textViewTemp));
        assertEquals("4.1V", text(page, R.id.textViewvoltage));
        assertEquals("GOOD", text(page, R.id.textViewHealth));
        // Status charging with the USB plug is named "USB Charging". The other pairs are traced in
        // healthAndChargeStatesAreNamed.
        assertEquals("USB Charging", text(page, R.id.textViewStatus));
        assertEquals("Li-ion", text(page, R.id.textViewTech));

        // Each click starts one activity. getNextStartedActivity() takes starts off the queue in
        // order, so the second check sees the Settings start and not the usage summary.
        page.getView().findViewById(R.id.btnConsume).performClick();
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, shadowOf(main).getNextStartedActivity().getAction());
        page.getView().findViewById(R.id.btnPSett).performClick();
        assertEquals(Settings.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "de")
    public void backOnThePageALowerLevelShowsInACommaLocaleAndALeftPageTakesNoSteps() throws Exception {
        // The controller is kept so the test can pause, stop and resume the activity. Under the de
        // locale a formatted decimal would take a comma.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final PowerMasterFragment page = page(controller.get(), 3, PowerMasterFragment.class);
        app.sendStickyBroadcast(battery(80, BatteryManager.BATTERY_HEALTH_GOOD, BatteryManager.BATTERY_STATUS_DISCHARGING, -1));
        waitFor(() -> text(page, R.id.textInside).equals("80%"));

        // The user looks at battery usage while the battery drains, then comes back.
        controller.pause().stop();
        // This is sent while the activity is stopped. After start and resume the page must show
        // 40%, the newest sticky value.
        app.sendStickyBroadcast(battery(40, BatteryManager.BATTERY_HEALTH_GOOD, BatteryManager.BATTERY_STATUS_DISCHARGING, -1));
        controller.start().resume();
        waitFor(() -> text(page, R.id.textInside).equals("40%"));
        // In this comma locale the voltage is still expected with a dot, "4.1V", not "4,1V".
        assertEquals("4.1V", text(page, R.id.textViewvoltage));

        // The app closes while the bar still moves.
        app.sendStickyBroadcast(battery(100, BatteryManager.BATTERY_HEALTH_GOOD, BatteryManager.BATTERY_STATUS_DISCHARGING, -1));
        // Idling lets the page start moving toward the new level before the activity is torn down.
        ShadowLooper.idleMainLooper();
        controller.pause().stop().destroy();
        // The sleep and the second idle let any step still pending run after destroy. The test has
        // no assertion and passes as long as nothing throws.
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void healthAndChargeStatesAreNamed() {
        MainActivity main = start();
        PowerMasterFragment page = page(main, 3, PowerMasterFragment.class);
        // Each row is health, status, plug (-1 for none), expected health text and expected status
        // text. The plug is named only while charging: FULL with no plug reads "Charging : Yes.",
        // and DISCHARGING with a USB plug reads "Charging : No.".
        Object[][] cases = {
                {BatteryManager.BATTERY_HEALTH_OVERHEAT, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC, "OVER HEAT", "AC Charging"},
                {BatteryManager.BATTERY_HEALTH_COLD, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_WIRELESS, "COLD", "Wireless Charging"},
                {BatteryManager.BATTERY_HEALTH_DEAD, BatteryManager.BATTERY_STATUS_FULL, -1, "DEAD", "Charging : Yes."},
                {BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE, BatteryManager.BATTERY_STATUS_DISCHARGING, BatteryManager.BATTERY_PLUGGED_USB, "OVER VOLTAGE", "Charging : No."},
                {BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE, BatteryManager.BATTERY_STATUS_NOT_CHARGING, -1, "UNSPECIFIED FAILURE", "Charging : No."},
        };
        for (Object[] c : cases) {
            // This is a plain broadcast, not a sticky one. Idling the main looper delivers it to
            // the page's receiver before the views are read.
            main.sendBroadcast(battery(50, (Integer) c[0], (Integer) c[1], (Integer) c[2]));
            ShadowLooper.idleMainLooper();
            assertEquals(c[3], text(page, R.id.textViewHealth));
            assertEquals(c[4], text(page, R.id.textViewStatus));
        }
    }

    /**
     * Returns the second column of the first row, the one after Id, or null when the table is
     * empty. The cursor is closed by try-with-resources.
     */
    private String stored(String table) {
        try (Cursor c = db().rawQuery("select * from " + table, null)) {
            return c.moveToNext() ? c.getString(1) : null;
        }
    }

    /**
     * Takes the next queued service start off the shadow's list, or returns null when none is
     * left.
     */
    private String startedService() {
        Intent intent = shadowOf(app).getNextStartedService();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void settingsSaveStoresTheLevelAndStartsThePowerSaver() {
        Settings settings = openSettings();
        Spinner power = (Spinner) settings.findViewById(R.id.spinner_power_saver);
        // setSelection(1) below therefore picks "30%".
        assertEquals(Arrays.asList("15%", "30%", "Never"), Arrays.asList(items(power)));
        power.setSelection(1);
        // Drains up to two starts already queued, such as the BackService start that opening
        // Settings makes. The start checked after save then comes from the click.
        startedService();
        startedService();
        settings.findViewById(R.id.btnsave).performClick();

        assertEquals("30%", stored("PowerSettings"));
        assertEquals(AutoPowersaver.class.getName(), startedService());
        assertEquals("Settings saved successfully", ShadowToast.getTextOfLatestToast());

        // Position 2 is "Never": it is stored as text, starts no service and stops AutoPowersaver.
        power.setSelection(2);
        settings.findViewById(R.id.btnsave).performClick();
        assertEquals("Never", stored("PowerSettings"));
        assertNull(startedService());
        assertEquals(AutoPowersaver.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    private static String[] items(Spinner spinner) {
        String[] items = new String[spinner.getCount()];
        for (int i = 0; i < items.length; i++) {
            items[i] = spinner.getItemAtPosition(i).toString();
        }
        return items;
    }

    @Test
    public void lowSpaceChoiceStartsTheWarningUnlessNeverAndChoicesAreRestored() {
        Settings settings = openSettings();
        Spinner space = (Spinner) settings.findViewById(R.id.spinner_low_space);
        assertEquals(Arrays.asList("8 GB", "7 GB", "1 GB", "Never"), Arrays.asList(items(space)));
        // Just opening Settings stores the first choice, "8 GB", starts BackService and turns the
        // Notification preference on.
        assertEquals("8 GB", stored("Diskspace"));
        assertEquals(BackService.class.getName(), startedService());
        assertTrue(app.getSharedPreferences("MY_PREFS_NAME", Context.MODE_PRIVATE).getBoolean("Notification", false));

        space.setSelection(3);
        // Idling lets the spinner report the new choice. "Never" is then stored without a save
        // click, and nothing is started.
        ShadowLooper.idleMainLooper();
        assertEquals("Never", stored("Diskspace"));
        assertNull(startedService());
        ((Spinner) settings.findViewById(R.id.spinner_power_saver)).setSelection(0);
        settings.findViewById(R.id.btnsave).performClick();

        // A second Settings screen must come back with the stored choices: position 3, "Never",
        // for low space, and position 0, "15%", for the power saver.
        Settings again = openSettings();
        assertEquals(3, ((Spinner) again.findViewById(R.id.spinner_low_space)).getSelectedItemPosition());
        assertEquals(0, ((Spinner) again.findViewById(R.id.spinner_power_saver)).getSelectedItemPosition());
    }

    @Test
    public void upAndBackReturnToMainActivity() {
        Settings settings = openSettings();
        // The home (up) item finishes Settings and starts MainActivity. A Settings screen opened
        // afterwards is not finishing.
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertFalse(openSettings().isFinishing());
    }
}
