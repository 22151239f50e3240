/*
 * Lists the user's installed non-system apps from a local SQLite table and lets the user uninstall
 * the checked ones. On each view creation and resume, checkForLaunchIntent first deletes the rows
 * chosen at the last uninstall click and adds rows for newly seen apps. attachlist then reads the
 * table into the parallel labels and packageNames lists and hands them to a CustomAdapter. Search
 * text rebuilds the adapter over a filtered subset. The button sends one system uninstall prompt
 * per checked package and shows an interstitial ad on every third click.
 */
package com.raldera.cleanmaster.Fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.raldera.cleanmaster.Adapter.CustomAdapter;
import com.raldera.cleanmaster.R;
import com.raldera.cleanmaster.Service.Backservice2;
import com.raldera.cleanmaster.Utils.AnalyticsApplication;
import com.raldera.cleanmaster.Utils.NewFragment;

import java.util.ArrayList;
import java.util.List;

public class ManageApp extends NewFragment {
    @Bind(R.id.listView1)
    ListView listView1;
    @Bind(R.id.button1)
    Button button1;

    /**
     * Sized to the full labels list on each click, with only the first selectedCount slots filled.
     * checkForLaunchIntent later deletes the table rows for those packages.
     */
    String[] selectedPackages;
    /**
     * Replaced by attachlist and by every filter call. The uninstall button reads checkBoxState
     * and packageNames from whichever adapter is current, so its row indexes match the rows on
     * screen, filtered or not.
     */
    CustomAdapter adapter;
    EditText search;
    SQLiteDatabase db;
    String TAG = "Manage App Page";
    Tracker mTracker;
    InterstitialAd iad;
    /**
     * Click counter for the uninstall button. At 3 an interstitial is shown and the counter goes
     * back to 0.
     */
    int adcount=0;

    /**
     * App labels and their package names, parallel by index and rebuilt together in attachlist.
     */
    ArrayList<String> labels = new ArrayList<>();
    ArrayList<String> packageNames = new ArrayList<>();
    /**
     * Filtered copies of both, kept aligned by filter() so row i still pairs a label with its
     * package.
     */
    ArrayList<String> filteredLabels = new ArrayList<>();
    ArrayList<String> filteredPackageNames = new ArrayList<>();

    private PackageManager packageManager = null;
    Context c = getActivity();

    int selectedCount = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.manage_app, container, false);
        ButterKnife.bind(this, view);

        Log.d("*Manage", "onCreate called");
        search = (EditText) view.findViewById(R.id.search);
        packageManager = getActivity().getPackageManager();

        //code for ADS
        NativeExpressAdView nativeExpressAdView = (NativeExpressAdView) view.findViewById(R.id.nativeExpressAdView);
        // The adtype string resource switches ads: "ON" shows and loads the native ad, and any
        // other value hides it.
        if (getResources().getString(R.string.adtype).equals("ON")) {
            nativeExpressAdView.setVisibility(View.VISIBLE);
            AdRequest request = new AdRequest.Builder().build();
            nativeExpressAdView.loadAd(request);
        } else {
            nativeExpressAdView.setVisibility(View.GONE);
        }

        InterstitialAd_config();
        // Opened on each view creation and closed in onDestroyView. Name is UNIQUE, so inserting a
        // second app with an already stored label fails; checkForLaunchIntent catches that for
        // each app.
        db = getActivity().openOrCreateDatabase("AppDatabase.db", Context.MODE_PRIVATE, null);
        db.execSQL("create table if not exists infrequent"
                + "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "PackageName Text,Name Text UNIQUE,Counter LONG DEFAULT 0)"
        );

        // Syncs the table with the installed apps before attachlist reads it, so new installs
        // appear on first display.
        checkForLaunchIntent(packageManager.getInstalledApplications(PackageManager.GET_META_DATA));

        attachlist();
        //start service
        Intent i = new Intent(getActivity(), Backservice2.class);
        getActivity().startService(i);

        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                //code for ads
                adcount++;
                if (adcount==3) {
                    show_interstitial_ad();
                    adcount=0;
                }
                // Holds up to labels.size() names. That is enough for every checked row, since the
                // filtered lists are a subset of labels.
                selectedPackages = new String[labels.size()];
                selectedCount = 0;
                // Moves the checked rows to the front. For example, checkBoxState {false, true,
                // true} puts the packages of rows 1 and 2 at indexes 0 and 1 and leaves
                // selectedCount at 2.
                for (int i = 0; i < adapter.checkBoxState.length; i++) {
                    if (adapter.checkBoxState[i]) {
                        selectedPackages[selectedCount] = adapter.packageNames.get(i);
                        Log.d("*Selected Package unins", selectedPackages[selectedCount]);
                        selectedCount++;
                    }
                }

                // Starts one uninstall prompt per package, each with request code 111. Results are
                // not read here; when the user comes back, onResume deletes these packages' rows
                // and reloads the list.
                for (int k = 0; k < selectedCount; k++) {
                    Uri packageURI = Uri.parse("package:" + selectedPackages[k]);
                    Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
                    startActivityForResult(uninstallIntent, 111);
                }
            }
        });


        search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filter(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        return view;
    }

    /**
     * Keeps each label that contains the text, ignoring case, and adds the package at the same
     * index so the pairs stay aligned. For example, "ca" keeps "Camera" and "Calculator", and
     * empty text keeps all. The button is hidden when nothing matches. Needs the fragment's view
     * to find the no_data empty view.
     */
    public void filter(String text) {

        filteredLabels.clear();
        filteredPackageNames.clear();
        for (int i = 0; i < labels.size(); i++) {
            if (labels.get(i).toLowerCase().contains(text.toLowerCase())) {
                filteredLabels.add(labels.get(i));
                filteredPackageNames.add(packageNames.get(i));
            }
        }
        if (filteredLabels.size() == 0) {
            button1.setVisibility(View.GONE);
        } else
            button1.setVisibility(View.VISIBLE);
        adapter = new CustomAdapter(getActivity(),
                R.layout.snippet_list_row, filteredLabels, filteredPackageNames);
        listView1.setAdapter(adapter);
        listView1.setEmptyView(getView().findViewById(R.id.no_data));
    }


    /**
     * Deletes the rows of packages picked at the last uninstall click. It then adds a row with
     * Counter 0 for each installed app that is not a system app, is not this app and has no row
     * yet. Existing rows keep their Counter.
     */
    private void checkForLaunchIntent(List<ApplicationInfo> list) {
        // selectedCount is 0 until the first uninstall click, so this is skipped on first load.
        if (selectedCount > 0) {
            for (int i = 0; i < selectedCount; i++) {
                Log.d("*Delete::", "" + selectedPackages[i]);
                db.execSQL("delete from infrequent where PackageName=?",
                        new Object[]{selectedPackages[i]});

            }
        }
        for (ApplicationInfo info : list) {
            // A clear FLAG_SYSTEM bit marks an app the user installed.
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && !info.packageName.equals("com.raldera.cleanmaster")) {
                try {
                    if (packageManager.getApplicationLabel(info) != null) {
                        Log.d("*package", info.packageName);
                        Cursor c1 = db.rawQuery(
                                "select * from infrequent where PackageName=?",
                                new String[]{info.packageName});

                        if (!(c1.moveToNext())) {
                            db.execSQL("insert into infrequent values(null,?,?,0) ",
                                    new Object[]{info.packageName, packageManager.getApplicationLabel(info).toString()});
                        }
                        c1.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        }

    }

    /**
     * Reloads both lists from the table in ascending Counter order and shows them through a new
     * adapter. Column 1 is PackageName and column 2 is Name, following the create statement's
     * order: id, PackageName, Name, Counter. The toast fires when the table has no rows.
     */
    private void attachlist() {

        Log.d("*Manage", "Hii attachlist");
        labels.clear();
        packageNames.clear();
        Cursor c1 = db.rawQuery("select * from infrequent ORDER BY Counter  ", null);
        while (c1.moveToNext()) {
            labels.add(c1.getString(2));
            Log.d("*S1-Manage", "App::" + c1.getString(2) + "\t" + c1.getString(1) + "\t" + c1.getInt(0));
            packageNames.add(c1.getString(1));
        }
        Log.d("*S1-Manage", "size::" + labels.size());


        adapter = new CustomAdapter(getActivity(),
                R.layout.snippet_list_row, labels, packageNames);
        listView1.setAdapter(adapter);
        if (adapter.getCount() == 0) {
            Toast.makeText(getContext(), "No Downloaded Applications found", Toast.LENGTH_LONG).show();
        }
        //close cursor
        c1.close();

    }

    /**
     * Runs the same sync and reload as onCreateView, so on first display both run twice. After the
     * uninstall prompts close, this is the step that drops the chosen apps from the list.
     */
    @Override
    public void onResume() {
        super.onResume();
        send_activity();

        checkForLaunchIntent(packageManager.getInstalledApplications(PackageManager.GET_META_DATA));
        attachlist();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        // onCreateView opens it again.
        db.close();
    }

    //methods for ads
    private void InterstitialAd_config() {
        // Loads the first ad now and another after each close, so one can be ready for the next
        // third click.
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

    /**
     * With adtype "TEST", registers this device (the upper-cased md5 of ANDROID_ID) and the
     * emulator as test devices. "ON" requests live ads, and any other value loads nothing.
     */
    private void requestNewInterstitial() {
        String android_id = Settings.Secure.getString(getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        String deviceId = md5(android_id).toUpperCase();

        if (getString(R.string.adtype).equals("TEST")) {
            AdRequest request = new AdRequest.Builder().addTestDevice(deviceId).addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
            iad.loadAd(request);
        } else if (getString(R.string.adtype).equals("ON")) {
            AdRequest request = new AdRequest.Builder().build();
            iad.loadAd(request);
        }

    }

    /**
     * Waits 3 seconds, then shows the ad if it has loaded, and either way records the outcome as
     * an analytics event. mTracker is set by send_activity in onResume, which runs before the
     * button can be clicked.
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
     * Gets the application's default tracker, keeps it in mTracker for the ad events, and records
     * a screen view named "Activity Manage App Page".
     */
    private void send_activity() {
        //getting analytics tracker for activities
        AnalyticsApplication application = (AnalyticsApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();

        mTracker.setScreenName("Activity " + TAG);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

}
