/*
 * Lists the user-installed apps that have a running process, lets the user tick them, and kills
 * their background processes on a worker thread. onCreate reads the installed non-system apps from
 * the package manager. It then keeps each running process whose name exactly matches one of their
 * package names, and that list backs the list adapter; if none match, the screen opens
 * MainActivity and closes. The boost button copies the ticked rows into selectedPackages, which
 * BoostTask reads in the background before it dismisses its progress dialog and finishes the
 * activity. Banner and interstitial ad events are reported through the analytics tracker, and
 * every third boost press schedules an interstitial.
 */
package com.raldera.cleanmaster.Activity;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.raldera.cleanmaster.Adapter.AppName;
import com.raldera.cleanmaster.Adapter.CategoryRunningAdapter;
import com.raldera.cleanmaster.MainActivity;
import com.raldera.cleanmaster.R;
import com.raldera.cleanmaster.Utils.AnalyticsApplication;
import com.raldera.cleanmaster.Utils.NEWAppCompactActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Most working state lives in package-private fields declared lower down, which onCreate, the
 * click listeners and BoostTask share.
 */
public class Running_Boost extends NEWAppCompactActivity {

    String TAG="Running Boost";
    FloatingActionButton btnSelectAll;
    Button btnBoost;
    ListView list_run;

    CategoryRunningAdapter adapter;
    /**
     * Counts presses of the boost button, including presses with nothing selected, and returns to
     * 0 each time it reaches 3.
     */
    int adcount=0;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.running_boost);

        BindControls();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setTitle(getResources().getString(R.string.app_name));

        fillFab();
        loadBackdrop();

        pm = getApplicationContext().getPackageManager();
        // Flags of 0 ask for the basic ApplicationInfo of each installed package, with no extra
        // metadata.
        packages = pm.getInstalledApplications(0);

        for (ApplicationInfo packageInfo : packages) {
            // A cleared FLAG_SYSTEM bit marks an app that is not part of the system image, so only
            // those apps become candidates for the list.
            if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                // pkg and label are static, so each pass overwrites them, and after the loop they
                // hold the last non-system app read, shared by every instance.
                label = pm.getApplicationLabel(packageInfo).toString();
                pkg = packageInfo.packageName;
                apn=new AppName(label,pkg);
                arraylist_appname.add(apn);
            }
        }
        Log.d("*arraylist_app size",""+arraylist_appname.size());

        activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfo = activityManager.getRunningAppProcesses();
        for (int i = 0; i < runningAppProcessInfo.size(); i++)
        {
           // The app's own process is skipped so that it never offers to kill itself; the empty
           // branch exists only to do nothing.
           if( runningAppProcessInfo.get(i).processName.equals("com.raldera.cleanmaster"))
           {
           }
            else {
               try {
                   // The match needs exact equality, so a secondary process such as
                   // "com.example:service" is not listed even when "com.example" is installed; the
                   // break stops the scan after the first match.
                   for(int j=0;j<arraylist_appname.size();j++)
                   {
                       if(runningAppProcessInfo.get(i).processName.equals(arraylist_appname.get(j).getPkg()))
                       {
                           arraylist_run.add(runningAppProcessInfo.get(i).processName);

                           break;
                       }
                   }
               }
               catch(Exception e)
               {
                   // A failure in the matching loop is printed to standard output and the next
                   // process is still examined.
                   System.out.print(e.toString());
               }
           }
        }

        // With no matching process there is nothing to boost, so the screen hands control to
        // MainActivity instead of showing an empty list.
        if(arraylist_run.size()!=0) {
            // Row positions in the adapter follow the order of arraylist_run, and checkBoxState
            // and result are read below by those same positions.
            adapter = new CategoryRunningAdapter(this, R.layout.listview_item_row_category, arraylist_run);
            list_run.setAdapter(adapter);
        }
        else{
            Intent i=new Intent(Running_Boost.this,MainActivity.class);
            startActivity(i);
            finish();
        }

        btnSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if(arraylist_run.size()==0)
               {
                   Toast.makeText(Running_Boost.this, "There is no app. for selection", Toast.LENGTH_SHORT).show();
               }
                else
               {
               // Each row is ticked both in the ListView's own check state and in the adapter's
               // array, because the boost handler reads only the adapter's array.
               for(int i=0;i<adapter.checkBoxState.length;i++)
               {
                   list_run.setItemChecked(i,true);
                   adapter.checkBoxState[i]=true;
                   adapter.notifyDataSetChanged();
               }}
            }
        });
        btnBoost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptied first so that a second press does not add the same packages again.
                selectedPackages.clear();
                adcount++;
                // Example: presses 1 and 2 only raise the counter, press 3 schedules the
                // interstitial and resets the counter, and press 6 schedules the next one.
                if(adcount==3)
                {
                    show_interstitial_ad();
                    adcount=0;
                }

                Log.d("*Selected APP:CH:"+arraylist_appname.size(),"\t"+adapter.checkBoxState.length);
               for(int i=0;i<adapter.checkBoxState.length;i++)
                {
                    if(adapter.checkBoxState[i])
                    {
                        // Row i maps to the package string at index i of adapter.result, so the
                        // checked flags and the package names must stay the same length and order.
                        selectedPackages.add(adapter.result.get(i));
                    }
                }
                if(selectedPackages.size()!=0) {
                    // The task runs the kills off the UI thread. The toast shows right away; the
                    // task finishes the screen once it has dismissed its dialog.
                    BoostTask obj = new BoostTask();
                    obj.execute();
                    Toast.makeText(Running_Boost.this, "Boosted !!!!!", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Toast.makeText(Running_Boost.this, "Please select an application to boost", Toast.LENGTH_SHORT).show();
                }
            }
        });

        mAdView = (AdView) findViewById(R.id.ad_view);
        setad(mAdView);
        // Assigned here too, as a screen finished in onCreate never reaches onResume.
        mTracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Action")
                        .setAction("Banner Ad Fail to Load")
                        .build());
                super.onAdFailedToLoad(i);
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

        // Set up last, so the interstitial starts loading while the user is still choosing apps.
        InterstitialAd_config();
    }

    //new google ad
    InterstitialAd iad;
    private void InterstitialAd_config()
    {
        // The ad unit id has to be set before the first loadAd call made by
        // requestNewInterstitial.
        iad = new InterstitialAd(this);

        iad.setAdUnitId(getString(R.string.interstitial_ad_unit_id));

        requestNewInterstitial();

        // A shown interstitial cannot be shown again, so a fresh one is requested as soon as it is
        // closed, ready for the next third press.
        iad.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });
    }
    private void requestNewInterstitial() {

        String android_id = Settings.Secure.getString(this.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // The hashed, upper-cased device id is registered as a test device, so this device
        // receives test ads when the adtype resource is "TEST".
        String deviceId = md5(android_id).toUpperCase();
        // With "TEST" the request also covers the emulator, "ON" sends a plain request, and any
        // other value loads nothing, so isLoaded stays false and only the failure event is sent.
        if(getString(R.string.adtype).equals("TEST")) {
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(deviceId)
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .build();
            iad.loadAd(adRequest);
        }

        else if(getString(R.string.adtype).equals("ON")) {
            AdRequest adRequest = new AdRequest.Builder().
                    build();
            iad.loadAd(adRequest);
        }
    }
    public void show_interstitial_ad()
    {
        final Handler handler = new Handler();
        // The Handler is created on the calling thread, here the UI thread from the click, and the
        // check runs 3000 ms later, which gives a pending load time to complete.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (iad.isLoaded()) {
                    iad.show();
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Action")
                            .setAction("Interstitial Ad Loaded")
                            .build());
                }
                else
                {
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Action")
                            .setAction("Interstitial Ad Fail to Load")
                            .build());
                }
            }
        }, 3000);
    }
    //new google ad end

    //send_activity
    Tracker mTracker;
    @Override
    public void onResume() {
        send_activity();
        super.onResume();
    }
    private void send_activity()
    {
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        // With TAG the screen is reported as "Activity Running Boost".
        mTracker.setScreenName("Activity " + TAG);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
    //send_activity end

    //loadBackdrop
    private void loadBackdrop() {
        final ImageView imageView = (ImageView) findViewById(R.id.backdrop);
        // The banner drawable is scaled and cropped to fill the collapsing toolbar's backdrop.
        Glide.with(this).load(R.drawable.banner).centerCrop().into(imageView);
    }

    //fillFab
    private void fillFab() {
        btnSelectAll = (FloatingActionButton) findViewById(R.id.floating_action_button);

        // The select-all button gets a white Material "select all" icon sized for an action bar.
        btnSelectAll.setImageDrawable(
                new IconicsDrawable(this, GoogleMaterial.Icon.gmd_select_all)
                        .actionBar()
                        .color(Color.WHITE)
        );
    }

    //extract app name
    private ActivityManager activityManager = null;

    ApplicationInfo ai;
    PackageManager pm;
    List<ApplicationInfo> packages;

    ArrayList<String> arraylist_run = new ArrayList<String>();
    ArrayList<String> selectedPackages = new ArrayList<String>();

    ArrayList<AppName> arraylist_appname = new ArrayList<AppName>();
    AppName apn;
    /**
     * Static, so these values outlive the activity and are shared by all of its instances.
     */
    public static String pkg = " ",label=" ";
    /**
     * Created in onPreExecute and dismissed in onPostExecute, both on the UI thread.
     */
    ProgressDialog pd;

    private void BindControls() {
        btnBoost = (Button) findViewById(R.id.btncache);
        list_run = (ListView) findViewById(R.id.list_running);
    }

    //onoptionselected
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Up/Home item is handled here, mapped to the back action; every item still
        // reaches the superclass.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * As an inner class, the task reads the activity's selectedPackages, activityManager and pd
     * directly.
     */
    class BoostTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(Running_Boost.this);
            // Touches outside the dialog do not dismiss it, so the spinner stays while the kills
            // run.
            pd.setCanceledOnTouchOutside(false);
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.setProgress(0);

            pd.setMax(500);
            pd.setMessage("Clearing !");
            pd.show();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The dialog is dismissed before finish so it is not left attached to a window that is
            // closing.
            pd.dismiss();
            finish();
        }

        public BoostTask() {

        }

        @Override
        protected Void doInBackground(Void... params) {
            // Reads selectedPackages from the worker thread, so it must not be cleared while this
            // loop runs. killBackgroundProcesses needs the KILL_BACKGROUND_PROCESSES permission and
            // leaves foreground apps running.
            for(int k=0;k<selectedPackages.size();k++)
            {
                // kill the background processes of each selected package
                activityManager.killBackgroundProcesses(selectedPackages.get(k));
                Log.d("*kill app"+k,selectedPackages.get(k));
            }
            // Void results must be returned as null, and onPostExecute ignores the value.
            return null;
        }
    }

}
