/*
 * Each Timer tick is posted to a main-thread Handler, which re-reads the threshold text from
 * AppDatabase.db, asks for a fresh battery reading and then compares level with batteryThreshold.
 * The fields level, batteryThreshold, qry and stepsArmed keep their values between ticks, so one
 * tick's decision rests on what earlier ticks and the receiver stored. The power-saving batch
 * posts a notification, then changes ringer, brightness, Bluetooth, Wi-Fi, hotspot, screen
 * timeout, mobile data and wallpaper, and may post a location prompt. A later tick that sees the
 * level above the threshold re-arms the batch and sets the screen timeout to ten minutes.
 */
package com.raldera.cleanmaster.Service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.TaskStackBuilder;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v7.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.raldera.cleanmaster.Adapter.ApManager;
import com.raldera.cleanmaster.Adapter.PackageUtil;
import com.raldera.cleanmaster.R;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Every 30 minutes, reads the battery threshold from PowerSettings. When the level is at or below
 * that threshold, it applies the power-saving steps once, until the level rises above the
 * threshold again.
 */
public class AutoPowersaver extends Service {

    SQLiteDatabase db;
    String qry;
    /**
     * Set only for the stored texts "15%" and "30%"; any other text keeps the value from an
     * earlier tick, starting from 0, where only a level of exactly 0 meets the trigger.
     */
    int batteryThreshold;
    /**
     * Stays -1 until the battery receiver has delivered a reading. Nothing triggers before then.
     */
    public int level=-1;
    public int counter=0;
   /**
    * 1 lets the next low-battery tick run the steps; 0 after they ran, until a tick sees the level
    * above the threshold.
    */
   public int stepsArmed=1;
    int defTimeOut=0;
    /**
     * One minute in milliseconds; the schedule uses 30 times this, 1,800,000 ms.
     */
    final int DELAY =1000*60;
    Timer timer;


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("*ee","Entered into the prog autopowersaver");
        db=this.openOrCreateDatabase("SqueakyClean.db", Context.MODE_PRIVATE, null);

        // A later start, as each Save makes, replaces the schedule rather than adding one.
        if (timer != null) timer.cancel();
        timer = new Timer();
        // Created on the thread running onStartCommand, a service's main thread, so each tick's
        // work, including settings writes and receiver registration, runs there instead of on the
        // Timer's own thread.
        final Handler mTimerHandler = new Handler();
        TimerTask timerTask = new TimerTask() {
            public void run() {
                mTimerHandler.post(new Runnable() {
                    public void run() {
                       Log.d("*dsfd","Hi I am Power BackService :::");

                        // The receiver's onReceive is dispatched later on the main thread, which
                        // this Runnable occupies, so the checks below use the level stored by an
                        // earlier delivery; on the first tick that is still -1.
                        getBatteryPercentage();



                        // The threshold text sits in the first row's second column; qry is a
                        // field, so an empty table leaves the text read on an earlier tick in
                        // place.
                        AutoPowersaver.this.db=AutoPowersaver.this.openOrCreateDatabase("AppDatabase.db", Context.MODE_PRIVATE, null);
                        Cursor c=db.rawQuery("select * from PowerSettings",null);
                        if(c.moveToNext()){
                            qry=c.getString(1);
                            Log.d("*qry",""+qry);
                        }
                        c.close();
                        db.close();
                        // No threshold has been saved yet.
                        if(qry==null) return;

                        // For example "30%" with level 28 meets the trigger below, and a later
                        // level of 31 re-arms it.
                        if(qry.equals("15%")){
                            batteryThreshold=15;
                        }
                        else if(qry.equals("30%")){
                            batteryThreshold=30;
                        }





                        Log.d("*a",""+batteryThreshold);
                        // A tick that sees the level at or below the threshold runs the steps, even
                        // if the level fell past it between ticks. stepsArmed keeps them from
                        // repeating while the level stays there.
                        if((level >= 0 && level <= batteryThreshold) && (stepsArmed==1) ){


                            // Posted first, with id 0; its text shows the same level the condition
                            // just tested.
                            triggerNotification();

                            AudioManager audioManager =  (AudioManager)getSystemService(Context.AUDIO_SERVICE);
                            // Only vibrate mode becomes silent; a ringer in normal mode is left as
                            // it is.
                            if(audioManager.getRingerMode()==AudioManager.RINGER_MODE_VIBRATE) {
                                audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                                Log.d("*","Vibret mode change to sleep mode");
                            }
                            // Writes the system brightness setting on its 0–255 scale, so 5 is
                            // near the dimmest.
                            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 5);
                            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

                            // A device without Bluetooth has no adapter.
                            if(mBluetoothAdapter != null) mBluetoothAdapter.disable();
                            Log.d("*","Bluetooth disable");


                            WifiManager mainWifiObj;

                            mainWifiObj = (WifiManager) getSystemService(Context.WIFI_SERVICE);

                                // The return value is not checked; the log below is written either
                                // way.
                                mainWifiObj.setWifiEnabled(false);

                            Log.d("*","Wifi turnoff");


                            ApManager.isApOn(AutoPowersaver.this); // check Ap state :boolean
                            ApManager.configApState(AutoPowersaver.this); //change Ap state :boolean

                            Log.d("*","hotspot turnoff");



                            // Reads the current timeout, with 60000 ms as the default when unset,
                            // then sets one minute.
                            defTimeOut = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 60000);
                            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 60000);
                            Log.d("*","Sleep interval change to 1 min");

                            // A failure in any reflective step is printed and the remaining steps
                            // still run.
                            try {
                                setMobileDataEnabled( AutoPowersaver.this,false);
                                Log.d("*","Mobile data disable");
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            } catch (NoSuchFieldException e) {
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            } catch (NoSuchMethodException e) {
                                e.printStackTrace();
                            } catch (InvocationTargetException e) {
                                e.printStackTrace();
                            }


                            // With GPS on, the code posts a notification with buttons, leaving the
                            // user to change location settings.
                            if(PackageUtil.isGpsEnabled(AutoPowersaver.this)) {
                                CustomNotification();
                            }



                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(AutoPowersaver.this);
                            wallpaperManager.getDrawable();
                            // getWallpaperInfo returns null for a static image wallpaper, so the
                            // bundled wallpaper replaces only a live one.
                            WallpaperInfo wallpaperinfo=wallpaperManager.getWallpaperInfo();

                            if(wallpaperinfo!=null) {

                                try {
                                    wallpaperManager.setResource(R.drawable.wallpaper);
                                    Log.d("*","Wallpaper change");
                                } catch (Exception e) {
                                    // Handle a failure
                                    e.printStackTrace();
                                }

                            }


                            // After doing all necessarily thing we will disable the power save to avoid multiple execution
                            stepsArmed=0;
                        }


                        // Re-arming needs a tick where the level is strictly above the threshold,
                        // so a level of -1 never re-arms; it sets the screen timeout to ten
                        // minutes, 600000 ms.
                        if(level > batteryThreshold && stepsArmed==0)
                        {
                            defTimeOut = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 600000 );
                            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT,600000);
                            Log.d("*","Sleep interval change to 10 min");
                            stepsArmed=1;
                        }

                    }
                });
            }
        };

        // The first tick runs at once, then every 1,800,000 ms; scheduleAtFixedRate runs late
        // ticks in quick succession to keep to the rate.
        timer.scheduleAtFixedRate(timerTask, 0, DELAY*30);
        Log.d("*", "Invoking after 1min.");



        // START_STICKY asks the system to recreate the service after it is killed, calling
        // onStartCommand again, which builds a fresh timer.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Choosing "Never" stops the service; its checks stop with it.
        timer.cancel();
        super.onDestroy();
    }




    /**
     * Reaches the hidden mobile-data switch by reflection: reads ConnectivityManager's private
     * mService field, then calls setMobileDataEnabled(boolean) on that object. A step that fails,
     * such as a field or method absent on a given Android version, reaches the caller as one of
     * the declared exceptions.
     */
    private void setMobileDataEnabled(Context context, boolean enabled)
            throws ClassNotFoundException, NoSuchFieldException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        final ConnectivityManager conman = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final Class<?> conmanClass = Class.forName(conman.getClass().getName());
        final Field connectivityManagerField = conmanClass.getDeclaredField("mService");
        connectivityManagerField.setAccessible(true);
        final Object connectivityManager = connectivityManagerField.get(conman);
        final Class<?> connectivityManagerClass =  Class.forName(connectivityManager.getClass().getName());
        // Looked up on the runtime class of the service object, with boolean as the single
        // parameter type.
        final Method setMobileDataEnabledMethod = connectivityManagerClass.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
        setMobileDataEnabledMethod.setAccessible(true);

        setMobileDataEnabledMethod.invoke(connectivityManager, enabled);
    }


    // battery percentage
    public void getBatteryPercentage() {

        // A one-shot receiver: registering for the sticky ACTION_BATTERY_CHANGED delivers the last
        // battery broadcast, and onReceive unregisters itself at once, so each tick adds and
        // removes one receiver.
        BroadcastReceiver batteryLevelReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                context.unregisterReceiver(this);
                int currentLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                Log.d("","Current level"+currentLevel);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                Log.d("","scale"+scale);
                // Reset first, so a broadcast without level or scale leaves -1, which the trigger
                // ignores.
                level = -1;

                if (currentLevel >= 0 && scale > 0) {
                    // Integer percentage, e.g. level 45 of scale 50 gives 4500 / 50 = 90.
                    level = (currentLevel * 100) / scale;
                }
                Log.d("","Battery Level Remaining: " + level + "%");
            }
        };
        IntentFilter batteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryLevelReceiver, batteryLevelFilter);
    }

    /**
     * Uses notification id 1, so it shows beside triggerNotification's power-saving notification.
     */
    @SuppressLint("NewApi")
    public void CustomNotification(){
        // Using RemoteViews to bind custom layouts into Notification
        RemoteViews remoteViews = new RemoteViews(getPackageName(),
                R.layout.customnotification);

        // setContent puts the custom layout in place of the standard title and text.
        NotificationCompat.Builder mBuilder =
                (NotificationCompat.Builder) new NotificationCompat.Builder(this )
                        .setTicker(getString(R.string.customnotificationticker))
                        .setAutoCancel(true)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContent(remoteViews);

        // OK opens location settings through a task stack built from this single intent; Cancel's
        // PendingIntent wraps an Intent with no target.
        Intent resultIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        Intent cancelIntent=new Intent();

        PendingIntent resultPendingIntent;
        PendingIntent cancelPendingIntent;

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

        stackBuilder.addNextIntent(resultIntent);
        resultPendingIntent=stackBuilder.getPendingIntent(0,PendingIntent.FLAG_UPDATE_CURRENT);

        cancelPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0,
                cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        remoteViews.setOnClickPendingIntent(R.id.btnOK, resultPendingIntent);


        remoteViews.setOnClickPendingIntent(R.id.btnCancel, cancelPendingIntent);



        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mNotificationManager.notify(1, mBuilder.build());
    }

    //Trigger Notification
    public void triggerNotification(){
        CharSequence title = "Power Saving mode enabled";
        CharSequence message =  "Battery reaches to "+level+"%";

        Intent intent =new Intent();
        // The content intent wraps an Intent with no target; FLAG_AUTO_CANCEL, set below, removes
        // the notification when it is tapped.
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, 0);

        Notification mNotification = new Notification.Builder(this)
                .setContentTitle(title)
                .setContentText(message)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(pIntent)
                .build();

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        mNotification.flags|=Notification.FLAG_AUTO_CANCEL;
        // BackService in this app also posts with id 0, so each notification replaces the other.
        notificationManager.notify(0, mNotification);
    }
}
