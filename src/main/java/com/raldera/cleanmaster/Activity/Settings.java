/*
 * Screen where the user picks a low-disk-space threshold and a battery level for the power saver,
 * storing each choice in a one-row table of the local SQLite database AppDatabase.db and starting
 * or stopping the matching background service. The low-space choice is written as soon as its
 * spinner changes, while the power-saver choice is written only when the save button is pressed.
 * onCreate binds the views first, because setting() and the ad setup use the bound fields. The
 * screen also shows a banner ad and, on every third save, an interstitial ad, and reports screen
 * views and ad events to an analytics tracker.
 */
package com.raldera.cleanmaster.Activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.raldera.cleanmaster.MainActivity;
import com.raldera.cleanmaster.R;
import com.raldera.cleanmaster.Service.AutoPowersaver;
import com.raldera.cleanmaster.Service.BackService;
import com.raldera.cleanmaster.Utils.AnalyticsApplication;
import com.raldera.cleanmaster.Utils.NEWAppCompactActivity;

public class Settings extends NEWAppCompactActivity {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.spinner_low_space)
    Spinner spinnerLowSpace;
    @Bind(R.id.textView3)
    TextView textView3;
    @Bind(R.id.spinner_power_saver)
    Spinner spinnerPowerSaver;
    @Bind(R.id.btnsave)
    Button btnsave;
    /**
     * Opened in setting() and reopened by the low-space listener; both listeners use whichever
     * handle is current.
     */
    SQLiteDatabase db;
    /**
     * Request code passed with the permission request in onCreate.
     */
    public static final int PERMISSION_ALL = 200;
    String TAG = "Setting Page";
    /**
     * Assigned in send_activity(), called from onResume; the ad callbacks and the interstitial
     * timer send events through it.
     */
    Tracker mTracker;
    AdView mAdView;
    /**
     * Counts save clicks so that the interstitial ad is shown once every three clicks.
     */
    int adcount = 0;
    /**
     * Created and first requested in InterstitialAd_config() at the end of onCreate.
     */
    InterstitialAd iad;

    String[] PERMISSIONS = {
            Manifest.permission.CHANGE_WIFI_STATE,
            Manifest.permission.CHANGE_NETWORK_STATE,
            Manifest.permission.MODIFY_PHONE_STATE,
            Manifest.permission.WRITE_SETTINGS,
            Manifest.permission.INTERNET};

    /**
     * Public field; the low-space listener uses its own local variable of the same name instead.
     */
    public String item = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        // Must run before any use of toolbar, the spinners or btnsave, which stay null until
        // ButterKnife assigns them.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //Add app name on toolbar
        CollapsingToolbarLayout collapsingToolbarLayout =
                (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setTitle(getResources().getString(R.string.app_name));
        loadBackdrop();

        // Asks for every permission in the list whenever at least one of them is missing.
        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
        }

        // Restores both saved choices into the spinners and attaches their listeners.
        setting();
        mAdView = (AdView) findViewById(R.id.ad_view);
        setad(mAdView);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Action")
                        .setAction("Banner Ad Fail to Load")
                        .build());
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdOpened() {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Action")
                        .setAction("Banner Ad Opened")
                        .build());
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Action")
                        .setAction("Banner Ad Loaded")
                        .build());
                super.onAdLoaded();
            }
        });
        InterstitialAd_config();
    }


    /**
     * Creates the interstitial, requests its first ad, and requests another after each one is
     * closed, so that a later show_interstitial_ad call can find a loaded ad.
     */
    private void InterstitialAd_config() {
        iad = new InterstitialAd(this);
        iad.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        requestNewInterstitial();
        iad.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });
    }


    /**
     * Call this function to check for marshmallow permissions
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        // Below Android M, or with a null context or permission list, the method returns true
        // without checking anything.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                // Stops at the first permission that is not granted; an empty list also yields
                // true.
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * Chooses the ad request from the adtype string resource: "TEST" registers this device, by the
     * upper-cased md5 of its ANDROID_ID, and the emulator as test devices, "ON" builds a plain
     * request, and any other value loads nothing.
     */
    private void requestNewInterstitial() {
        String android_id = android.provider.Settings.Secure.getString(getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
        String deviceId = md5(android_id).toUpperCase();
        if (getString(R.string.adtype).equals("TEST")) {
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(deviceId)
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .build();
            iad.loadAd(adRequest);
        } else if (getString(R.string.adtype).equals("ON")) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            iad.loadAd(adRequest);
        }
    }

    /**
     * Waits 3000 ms on a new Handler, then shows the ad only if it has finished loading, logging
     * an event for either outcome.
     */
    public void show_interstitial_ad() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (iad.isLoaded()) {
                    iad.show();
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Action")
                            .setAction("Interstitial Ad Loaded")
                            .build());
                } else {
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Action")
                            .setAction("Interstitial Ad Fail to Load")
                            .build());
                }
            }
        }, 3000);
    }


    @Override
    public void onResume() {
        // Runs before super.onResume() so the tracker is assigned each time the screen returns to
        // the foreground.
        send_activity();
        super.onResume();
    }

    /**
     * Sends a screen view hit for this activity.
     */
    private void send_activity() {
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Activity " + TAG);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }


    private void setting() {
        // Both tables are used as single-row stores: each setting lives in the first row, and a
        // row is inserted only when the table is empty.
        db = openOrCreateDatabase("AppDatabase.db", Context.MODE_PRIVATE, null);

        db.execSQL("create table if not exists Diskspace(Id INTEGER PRIMARY KEY AUTOINCREMENT,Space Text)");
        db.execSQL("create table if not exists PowerSettings(Id INTEGER PRIMARY KEY AUTOINCREMENT,BatteryLevel Text)");

        Cursor c1 = db.rawQuery("select * from Diskspace", null);
        // Maps the stored text back to a spinner position, e.g. "7 GB" selects position 1; when
        // the table is empty or holds any other text, the spinner keeps its default selection.
        if (c1.moveToNext()) {
            if (c1.getString(1).equals("8 GB")) {
                spinnerLowSpace.setSelection(0);
            } else if (c1.getString(1).equals("7 GB")) {
                spinnerLowSpace.setSelection(1);
            } else if (c1.getString(1).equals("1 GB")) {
                spinnerLowSpace.setSelection(2);
            } else if (c1.getString(1).equals("Never")) {
                spinnerLowSpace.setSelection(3);
            }
        }
        c1.close();
        // Saves the selection as soon as it changes, with no save button needed.
        spinnerLowSpace.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String item = spinnerLowSpace.getSelectedItem().toString();
                Log.d("*Selected item : ", item);
                // Replaces the handle held in db, so the save button's listener then uses this
                // reopened connection.
                db.close();
                db = openOrCreateDatabase("AppDatabase.db", Context.MODE_PRIVATE, null);

                //Store the selected low space threshold
                Cursor c1 = db.rawQuery("select * from Diskspace", null);
                // The update has no WHERE clause, so it rewrites every row; with only one row
                // present this keeps exactly one stored value.
                if (c1.moveToNext()) {
                    db.execSQL("update Diskspace set Space=?", new Object[]{item});
                } else {
                    db.execSQL("insert into Diskspace values(null,?)", new Object[]{item});
                }
                c1.close();

                //When data is stored, we are starting the service called BackService
                Log.d("disk....", "disk.......");
                try {
                    // Starts BackService for any choice except "Never"; choosing "Never" does not
                    // stop a service that is already running.
                    if (!spinnerLowSpace.getSelectedItem().toString().equals("Never")) {
                        Intent i = new Intent(Settings.this, BackService.class);
                        startService(i);
                        Log.d("*Backdisk....", "Backdisk.......");
                    }
                } catch (Exception e) {
                    Log.d(e.toString(), "*Exception");
                }
                // Sets the Notification flag to true on every selection, whatever value was
                // chosen.
                SharedPreferences.Editor editor = Settings.this.getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE).edit();
                editor.putBoolean("Notification", true);
                editor.commit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        Cursor c2 = db.rawQuery("select * from PowerSettings", null);
        if (c2.moveToNext()) {
            // Same mapping as for disk space, with three positions: "15%" gives 0, "30%" gives 1
            // and "Never" gives 2.
            if (c2.getString(1).equals("15%")) {
                spinnerPowerSaver.setSelection(0);
            } else if (c2.getString(1).equals("30%")) {
                spinnerPowerSaver.setSelection(1);
            } else if (c2.getString(1).equals("Never")) {
                spinnerPowerSaver.setSelection(2);
            }
        }
        c2.close();

        btnsave.setOnClickListener(new View.OnClickListener() {


            public void onClick(View view) {
                adcount++;
                // With adcount starting at 0, clicks one and two only count up; click three shows
                // the ad and resets the counter, so the sixth click shows it again.
                if (adcount == 3) {
                    show_interstitial_ad();
                    adcount = 0;
                }

                //Store the selected battery level for the power saver
                Cursor c2 = db.rawQuery("select * from PowerSettings", null);
                // Keeps a single row as in the disk-space table: update when a row exists,
                // otherwise insert one.
                if (c2.moveToNext()) {
                    db.execSQL("update PowerSettings set BatteryLevel=?", new Object[]{spinnerPowerSaver.getSelectedItem().toString()});
                } else {
                    db.execSQL("insert into PowerSettings values(null,?)", new Object[]{spinnerPowerSaver.getSelectedItem().toString()});
                }
                c2.close();

                //When data is stored, we are starting or stopping the service called AutoPowersaver
                try {
                    // Either battery level starts AutoPowersaver and "Never" stops it; any other
                    // spinner text leaves the service as it is.
                    if (spinnerPowerSaver.getSelectedItem().toString().equals("15%") || spinnerPowerSaver.getSelectedItem().toString().equals("30%")) {
                        startService(new Intent(Settings.this, AutoPowersaver.class));
                        Log.d("*Intented", "From current page");
                    }
                    if (spinnerPowerSaver.getSelectedItem().toString().equals("Never")) {
                        stopService(new Intent(Settings.this, AutoPowersaver.class));
                        Log.d("*Never", "power BackService stoped or not started");
                    }
                } catch (Exception e) {
                    Log.d(e.toString(), "exception");
                }
                // The toast is shown even when starting or stopping the service threw, since the
                // exception is only logged.
                Toast.makeText(Settings.this, "Settings saved successfully", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Loads the banner image into the backdrop
     */
    private void loadBackdrop() {
        // Glide loads the drawable in the background and center-crops it to the ImageView's
        // bounds.
        final ImageView imageView = (ImageView) findViewById(R.id.backdrop);
        Glide.with(this).load(R.drawable.banner).centerCrop().into(imageView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {

            // The toolbar's up arrow, enabled in onCreate, is routed through the same path as the
            // back key.
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Called when user press back to earlier Activity
     */
    @Override
    public void onBackPressed() {
        // super finishes this activity, and MainActivity is then started explicitly, so back
        // always leads to the main screen rather than whichever screen opened Settings.
        super.onBackPressed();
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
    }
}
