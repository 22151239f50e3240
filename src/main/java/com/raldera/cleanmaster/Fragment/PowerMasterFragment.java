/*
 * Shows battery details and links to the system battery usage screen and the app's Settings
 * screen. A receiver registered from onStart to onStop handles ACTION_BATTERY_CHANGED and fills
 * the bound text views with temperature, voltage, health, charging state and technology. It also
 * animates the progress bar and percentage from 0 to the current level on a worker thread, which
 * posts each step to the handler. Both buttons share one click counter that shows an interstitial
 * on every third click. onResume records a screen view and sets the tracker that the ad code
 * reports to.
 */
package com.raldera.cleanmaster.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.raldera.cleanmaster.Activity.Settings;
import com.raldera.cleanmaster.R;
import com.raldera.cleanmaster.Utils.AnalyticsApplication;
import com.raldera.cleanmaster.Utils.NewFragment;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class PowerMasterFragment extends NewFragment {

    @Bind(R.id.progressbar)
    ProgressBar progressbar;
    @Bind(R.id.textInside)
    TextView textInside;
    @Bind(R.id.textViewTemp)
    TextView textViewTemp;
    @Bind(R.id.textViewvoltage)
    TextView textViewvoltage;
    @Bind(R.id.textViewHealth)
    TextView textViewHealth;
    @Bind(R.id.textViewStatus)
    TextView textViewStatus;
    @Bind(R.id.textViewTech)
    TextView textViewTech;
    @Bind(R.id.btnConsume)
    Button btnConsume;
    @Bind(R.id.btnPSett)
    Button btnPSett;

    InterstitialAd iad;
    Tracker mTracker;
    String TAG = "Power Master Page";
    /**
     * Shared by both buttons. For example, two Consume clicks and then one Settings click bring it
     * to 3 and show the ad.
     */
    int adcount=0;
    /**
     * Written by the animation thread and read by each posted step when that step runs, so a step
     * may show a later value than the one it was posted for.
     */
    int progressStatus = 0;
    /**
     * Set by each broadcast and read by the loop condition on every pass, so a broadcast that
     * arrives during an animation moves where that animation stops.
     */
    int level;
    /**
     * Bound to the looper of the thread that constructs the fragment. Each animation step is
     * posted here to touch the views.
     */
    private Handler handler = new Handler();



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_power_master, container, false);

        ButterKnife.bind(this, view);

        //code for ADS
        NativeExpressAdView nativeExpressAdView = (NativeExpressAdView) view.findViewById(R.id.nativeExpressAdView);
        if (getResources().getString(R.string.adtype).equals("ON")) {
            nativeExpressAdView.setVisibility(View.VISIBLE);
            AdRequest request = new AdRequest.Builder().build();
            nativeExpressAdView.loadAd(request);
        } else {
            nativeExpressAdView.setVisibility(View.GONE);
        }
        InterstitialAd_config();

        // Opens the system battery usage summary screen.
        btnConsume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //code for ads
                adcount++;
                if (adcount==3) {
                    show_interstitial_ad();
                    adcount=0;
                }

                Intent intentBatteryUsage = new Intent(
                        Intent.ACTION_POWER_USAGE_SUMMARY
                );
                startActivity(intentBatteryUsage);
            }
        });

        btnPSett.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //code for ads
                adcount++;
                if (adcount==3) {
                    show_interstitial_ad();
                    adcount=0;
                }

                Intent i=new Intent(getActivity(), Settings.class);
                startActivity(i);
            }
        });

        return view;
    }

    /**
     * Registered on every start, as onStop unregisters it. The sticky broadcast then brings the
     * current values to the bound views.
     */
    @Override
    public void onStart() {
        super.onStart();
        getActivity().registerReceiver(this.batteryInfoReceiver,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering a receiver that is not registered throws. The catch ignores that.
        try{
            getActivity().unregisterReceiver(this.batteryInfoReceiver);
        }catch(Exception e) {}

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    private BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver() {

        // Runs on the main thread, once for the sticky value at registration and again for each
        // change after that.
        @Override
        public void onReceive(Context arg0, Intent intent) {

            // Used directly as a percent. The drawable level range is 0 to 10000, so 80 becomes
            // 8000.
            level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL,0);
            Drawable batteryProgressD = progressbar.getProgressDrawable();
            batteryProgressD.setLevel(level * 100);
            // Reset so that every broadcast animates from empty.
            progressbar.setProgress(0);

            // Animates from 0 up to level, one step per 5 ms on a background thread. For example,
            // 0 to 80 takes about 400 ms. One animation runs at a time; a later one waits.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (PowerMasterFragment.this) {
                        progressStatus = 0;
                        while (progressStatus < level) {
                            progressStatus += 1;
                            // Views are touched only on the handler's thread, so each step is
                            // handed over to it instead of being set here.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Once the view is destroyed, its fields are unbound.
                                    if (progressbar == null) return;
                                    progressbar.setProgress(progressStatus);
                                    textInside.setText(progressStatus + "%");
                                }
                            });
                            try {
                                Thread.sleep(5);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }).start();

            // Health codes other than the seven listed leave the text empty.
            int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
            String strHealth = "";
            if (health == BatteryManager.BATTERY_HEALTH_COLD) {
                strHealth = "COLD";
            }else if (health == BatteryManager.BATTERY_HEALTH_DEAD) {
                strHealth = "DEAD";
            }else if (health == BatteryManager.BATTERY_HEALTH_GOOD) {
                strHealth = "GOOD";
            }else if (health == BatteryManager.BATTERY_HEALTH_OVERHEAT) {
                strHealth = "OVER HEAT";
            }else if (health == BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE) {
                strHealth = "OVER VOLTAGE";
            }else if (health == BatteryManager.BATTERY_HEALTH_UNKNOWN) {
                strHealth = "UNKNOWN";
            }else if(health == BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE) {
                strHealth = "UNSPECIFIED FAILURE";
            }

            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
            boolean isCharging = false;
            // A full battery counts as charging, so it still shows its plug type.
            if (status == BatteryManager.BATTERY_STATUS_CHARGING
                    || status == BatteryManager.BATTERY_STATUS_FULL) {
                isCharging = true;
            }
            String charging;
            if(isCharging) {
                charging = "Charging : Yes.";
                // The plug type replaces the generic text. The -1 default or any other value keeps
                // "Charging : Yes.".
                int chargePlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                boolean usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
                if(usbCharge) { charging = "USB Charging";   }
                boolean acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;
                if(acCharge) { charging = "AC Charging";     }
                boolean wirelessCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_WIRELESS;
                if(wirelessCharge) { charging = "Wireless Charging";     }
            } else { charging = "Charging : No."; }

            String strTech = intent.getExtras().getString(BatteryManager.EXTRA_TECHNOLOGY);
            int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);

            // Converts millivolts to volts with one decimal: 4235 gives 4.235, which is formatted
            // as "4.2" and shown as "4.2V". US symbols keep the decimal point readable by
            // Double.valueOf in any locale.
            double battyvolt = voltage * 0.001;
            DecimalFormat newFormat = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US));
            double battyOneDecimalVolt = Double.valueOf(newFormat.format(battyvolt));

            int temp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            // Temperature comes in tenths of a degree Celsius, so 312 becomes 31.2, followed by a
            // degree sign.
            float btemp = temp / 10f;
            textViewTemp.setText(Html.fromHtml(btemp + Character.toString((char) 0x00B0) + " C"));//Showing Temprature in Degree Celcius.
            textViewvoltage.setText(Html.fromHtml(battyOneDecimalVolt + "V"));
            textViewHealth.setText(Html.fromHtml(strHealth));
            textViewStatus.setText(Html.fromHtml(charging));
            textViewTech.setText(Html.fromHtml(strTech));
        }
    };

    //methods for ads
    private void InterstitialAd_config() {
        // Loads the first interstitial now and another after each close, so one can be ready when
        // the counter reaches 3.
        iad = new InterstitialAd(getContext());
        iad.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        requestNewInterstitial();

        iad.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }

        });
    }

    private void requestNewInterstitial() {
        // android.provider.Settings is written in full because the imported Settings is the app's
        // own activity, which btnPSett opens.
        String android_id = android.provider.Settings.Secure.getString(getContext().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
        String deviceId = md5(android_id).toUpperCase();

        // With adtype "TEST", adds this device (the upper-cased md5 of ANDROID_ID) and the
        // emulator as test devices. "ON" loads live ads, and other values load nothing.
        if (getString(R.string.adtype).equals("TEST")) {
            AdRequest request = new AdRequest.Builder().addTestDevice(deviceId).addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
            iad.loadAd(request);
        } else if (getString(R.string.adtype).equals("ON")) {
            AdRequest request = new AdRequest.Builder().build();
            iad.loadAd(request);
        }
    }

    /**
     * After 3 seconds, shows the ad if it has loaded and logs an event either way. It relies on
     * mTracker, which onResume sets.
     */
    public void show_interstitial_ad() {
        //show the ad after a delay
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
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

    /**
     * Sets mTracker before calling through, and sets it again on every resume, so the ad events
     * always have a tracker once the buttons can be clicked.
     */
    @Override
    public void onResume() {
        send_activity();
        super.onResume();
    }


    /**
     * Records a screen view named "Activity Power Master Page" with the application's default
     * tracker.
     */
    private void send_activity() {
        //getting analytics tracker for activities
        AnalyticsApplication application = (AnalyticsApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();

        mTracker.setScreenName("Activity " + TAG);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
