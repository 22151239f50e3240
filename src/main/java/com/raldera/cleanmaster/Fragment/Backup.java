/*
 * Shows the SMS inbox as a checkable list and backs up contacts or selected messages to a file
 * under external storage. It then hands that file to an email send intent. Three buttons call the
 * same gmailSend path: a vCard export, a plain-text contact list, and the selected SMS text. The
 * listeners are wired, and the inbox is loaded, only when every permission in PERMISSIONS is
 * already granted. Every third button press shows an interstitial ad, and an analytics tracker is
 * refreshed on each resume.
 */
package com.raldera.cleanmaster.Fragment;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.raldera.cleanmaster.Adapter.SMSListAdapter;
import com.raldera.cleanmaster.R;
import com.raldera.cleanmaster.Utils.AnalyticsApplication;
import com.raldera.cleanmaster.Utils.NewFragment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class Backup extends NewFragment {
    /**
     * This is the request code passed to the permission request when permissions are missing.
     */
    public static final int PERMISSION_ALL = 200;
    /**
     * Stays null unless the view was built with all permissions granted. The select-all and SMS
     * send buttons read its checkBoxState.
     */
    SMSListAdapter adapter;
    @Bind(R.id.listViewSMS)
     ListView listViewSMS;
    @Bind(R.id.btngmail)
     Button btngmail;
    @Bind(R.id.btnSelectAll)
    FloatingActionButton btnSelectAll;
    @Bind(R.id.btntxt)
     FloatingActionButton btntxt;
    @Bind(R.id.btnvcf)
     FloatingActionButton btnvcf;
    Tracker mTracker;
    InterstitialAd interstitialAd;
    String TAG="Backup Page";
    /**
     * All three backup buttons share this one counter.
     */
    int adcount=0;
    String inboxText = null;
    String contactList="";
    String phoneNumber="",name = "";
    File externalFilePath = null;
    Uri uri;
    int flag = 0, index;
    /**
     * Ends up holding the last Google account name that looks like an email address, and stays
     * null if there is none.
     */
    private String primaryEmailID;
    String[] PERMISSIONS = {
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.READ_SMS,
            Manifest.permission.RECEIVE_SMS,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE
    };
    /**
     * Holds one entry per inbox message in cursor order. Index i here matches checkBoxState[i] in
     * the adapter.
     */
    ArrayList<String> sms = new ArrayList<>();

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.backup, container, false);
        ButterKnife.bind(this, v);
        // If any permission is denied, no listener is set and no SMS is loaded, so the buttons do
        // nothing until the view is built again.
        if (hasPermissions(getActivity(), PERMISSIONS)) {
            // you can use all permissions now
            btnvcf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The vcf and txt buttons reset the counter when it reaches 3. For example,
                    // vcf, vcf, then txt gives 1, 2, 3, which shows the ad and goes back to 0.
                    adcount++;
                    if(adcount == 3)
                    {
                        show_interstitial_ad();
                        adcount=0;
                    }
                    // contact_fetch rebuilds contactList. The vcf branch of gmailSend does not use
                    // that string and queries contacts itself.
                    contact_fetch();
                    gmailSend("vcf_contact.vcf", contactList);
                }


            });
            btntxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    adcount++;
                    if(adcount == 3)
                    {
                        show_interstitial_ad();
                        adcount=0;
                    }

                    contact_fetch();
                    gmailSend("contact.txt", contactList);
                }


            });

            listViewSMS.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            btnSelectAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both the list's checked state and the adapter's array are set, because the
                    // send button reads only the array.
                    for (int i = 0; i < adapter.checkBoxState.length; i++) {
                        listViewSMS.setItemChecked(i, true);
                        adapter.checkBoxState[i] = true;
                    }
                }
            });
            // This must run before the adapter is created, because it fills the sms list that the
            // adapter is given.
            inboxText = fetchInbox();

            if (inboxText != null) {
                adapter = new SMSListAdapter(getActivity(), R.layout.smslist_adapter, sms);
                listViewSMS.setAdapter(adapter);
            } else
                Log.d("not found any SMS", "***");

            btngmail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    adcount++;
                    // Here the counter is never reset, so an ad shows whenever the shared count
                    // lands on a multiple of 3, such as 3 or 6.
                    if(adcount % 3 == 0)
                    {
                        show_interstitial_ad();

                    }
                    StringBuilder result = new StringBuilder();
                    flag = 0;
                    // Selected messages are joined in list order, each followed by a dashed
                    // separator line.
                    for (index = 0; index < adapter.checkBoxState.length; index++) {
                        if (adapter.checkBoxState[index]) {
                            flag = 1;
                            result.append(sms.get(index));
                            result.append("\n--------------------------------------------------------------\n");
                        }
                    }
                    // flag shows that at least one box was ticked. With none ticked, the user sees
                    // a toast and no file is written.
                    if (flag == 1)
                        gmailSend("SMS_Backup.txt", String.valueOf(result));
                    else
                        Toast.makeText(getContext(), "Please select sms for taking backup", Toast.LENGTH_LONG).show();
                }
            });
        } else {
            // if any permission is not allowed, request the missing permissions
            ActivityCompat.requestPermissions(getActivity(), PERMISSIONS, PERMISSION_ALL);
        }
        // Runs whether or not permissions were granted, so an ad can still load.
        InterstitialAd_config();

        return v;
    }

    /**
     * Below Android M, or with a null context or array, this returns true, because runtime checks
     * do not apply there.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    private void contact_fetch() {
        // Starts from a single space, so the text always begins with one.
        contactList=" ";
        Cursor phones = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
        while (phones.moveToNext()) {
            name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            // Rows with no display name are skipped. For example, name Ann with number 555 adds
            // "Ann\n555\n" and then a dashed line.
            if (name != null)
                contactList += name + "\n" + phoneNumber + "\n------------------------\n";

        }
        phones.close();

    }
    /**
     * Does nothing at all unless GET_ACCOUNTS is granted. No file is written and no intent is
     * sent.
     */
    private void gmailSend(String filename,String resultstring) {
        Log.d("*From gmailsed", "starting");
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        int permission = ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.GET_ACCOUNTS);

        if (permission == PackageManager.PERMISSION_GRANTED)
        {


            // Later matches overwrite earlier ones, so the last matching Google account becomes
            // the recipient.
            Account[] accounts = AccountManager.get(getContext()).getAccountsByType("com.google");
            for (Account account : accounts) {
                if (emailPattern.matcher(account.name).matches()) {
                    primaryEmailID = account.name;
                }
            }
            Log.d("*gmailsend", "Acct name");

            // The folder is named after the app_name string resource, and mkdirs creates it if it
            // is missing.
            File directory = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name));
            Log.d("*dir",""+directory);
            directory.mkdirs();

            externalFilePath = new File(directory, filename);
            Log.d("*Backup", "file path::" + externalFilePath);

            if (filename.equals("vcf_contact.vcf")) {
                Log.d("*Backup", ".vcf");
                // Each card is appended to the file, so the last backup's file goes first.
                externalFilePath.delete();

                // There is one cursor row per phone number, so a contact with two numbers has its
                // card appended twice.
                Cursor phones = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
                phones.moveToFirst();
                for (int i = 0; i < phones.getCount(); i++) {
                    // The lookup key addresses the contact's whole vCard through
                    // CONTENT_VCARD_URI.
                    String lookupKey = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY));

                    Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, lookupKey);
                    try {
                        AssetFileDescriptor fd;
                        fd = getActivity().getContentResolver().openAssetFileDescriptor(uri, "r");
                        FileInputStream fis = fd.createInputStream();
                        // The provider may declare no length, so the card is read to its end.
                        ByteArrayOutputStream buf = new ByteArrayOutputStream();
                        byte[] chunk = new byte[1024];
                        for (int n; (n = fis.read(chunk)) != -1; ) {
                            buf.write(chunk, 0, n);
                        }
                        // Closing the stream closes the descriptor too.
                        fis.close();
                        String card = buf.toString();
                        // Append mode adds each card after the previous one in the same file.
                        FileOutputStream mFileOutputStream = new FileOutputStream(externalFilePath, true);
                        mFileOutputStream.write(card.getBytes());
                        mFileOutputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    phones.moveToNext();
                }
                phones.close();
            } else {
                Log.d("*Backup", ".txt");

                try {
                    // The text branch overwrites any earlier file of the same name.
                    FileOutputStream fOut = new FileOutputStream(externalFilePath);
                    OutputStreamWriter osw = new OutputStreamWriter(fOut);
                    osw.write(resultstring);
                    osw.flush();
                    osw.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), "Backup failed", Toast.LENGTH_LONG).show();
                    // On a write failure the method returns before the intent, so nothing is sent.
                    return;
                }
            }
            // Written to the field, not to the loop's local uri, and attached as the stream.
            uri = Uri.fromFile(externalFilePath);

            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{primaryEmailID});
            intent.putExtra(Intent.EXTRA_SUBJECT, "Taking Backup from CleanMaster");
            intent.putExtra(Intent.EXTRA_TEXT, "Message Body");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(intent);
        }

    }
    // Fetch SMS
    public String fetchInbox() {
        // Column 1 is the address and column 3 is the body, following the projection order below.
        String temp="";
        Uri uriSms = Uri.parse("content://sms/inbox");
        Cursor cursor = getContext().getContentResolver().query(uriSms, new String[] { "_id",
                "address", "date", "body" }, null, null, null);
        while (cursor.moveToNext()) {
            temp="";
            String address = cursor.getString(1);
            String body = cursor.getString(3);
            temp+="Name:-"+address+"\t\t\n "+body +"\n";

            // Each message is stored as its address and body joined by the literal vbb98, and the
            // adapter gets this list.
            sms.add(address+"vbb98"+body);

        }
        cursor.close();
        // temp is reset on every pass, so this returns only the last message's text, or an empty
        // string for an empty inbox. It never returns null.
        return temp;
    }
    /**
     * Reloads an ad after each one is closed, so a later show_interstitial_ad can find one ready.
     */
    private void InterstitialAd_config()
    {

        interstitialAd = new InterstitialAd(getContext());
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        requestNewInterstitial();
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });

    }
    private void requestNewInterstitial() {
        String android_id = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // The test device id is derived from ANDROID_ID through md5 and then upper-cased.
        String deviceId = md5(android_id).toUpperCase();

        // adtype TEST asks for test ads for this device and the emulator, and ON asks for live
        // ads. Any other value loads nothing, so isLoaded stays false.
        if((getString(R.string.adtype)).equals("TEST"))
        {
            AdRequest adRequest = new AdRequest.Builder().addTestDevice(deviceId).addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
            interstitialAd.loadAd(adRequest);
        }
        else if((getString(R.string.adtype)).equals("ON"))
        {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }
    public void show_interstitial_ad()
    {
        // Waits 3000 ms and then shows the ad only if it has finished loading. Either way it logs
        // an analytics event.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    // Needs mTracker, which is set only in send_activity, so onResume must have
                    // run first.
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Action")
                            .setAction("Interstitial Ad Loaded")
                            .build());
                }else {
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Action")
                            .setAction("Interstitial Ad Fail to Load")
                            .build());
                }
            }
        },3000);

    }

    @Override
    public void onResume() {
        // Runs before super.onResume, so the tracker exists by the time any button can trigger an
        // ad.
        send_activity();
        super.onResume();
    }
    private void send_activity() {
        AnalyticsApplication application = (AnalyticsApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        // The screen is logged as "Activity Backup Page", built from TAG.
        mTracker.setScreenName("Activity "+TAG);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

}
