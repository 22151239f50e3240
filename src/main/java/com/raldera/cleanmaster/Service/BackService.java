/*
 * Once an hour, reads the threshold text from the Diskspace table of AppDatabase.db, maps it to
 * whole gigabytes and compares it with the free space on external storage. When the free space is
 * at or below it and the "Notification" preference is on, a low-disk notification is posted. Each
 * tick is posted to a Handler so it runs on the main thread, and the qry and diskThresholdGB
 * fields carry values between ticks. The Timer is one per service instance, and a new start
 * cancels the old task before scheduling a new one on it.
 */
package com.raldera.cleanmaster.Service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.StatFs;
import android.util.Log;

import com.raldera.cleanmaster.MainActivity;
import com.raldera.cleanmaster.R;

import java.util.Timer;
import java.util.TimerTask;

public class BackService extends Service {

   TimerTask timerTask2,timerTask3;
    SQLiteDatabase db;
    public static final int NOTIFICATION_ID = 1;
    private static boolean isRunning = false;
    /**
     * Whole gigabytes: 8, 7 or 1 from the stored text, 0 for any other text.
     */
    int diskThresholdGB;
    String qry;
    long availableGB,availableMB;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Cancelling a TimerTask leaves the Timer usable, so each start schedules its task on this
     * same Timer thread.
     */
    Timer timer = new Timer();
    Handler handler2 = new Handler();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        db=this.openOrCreateDatabase("SqueakyClean.db", Context.MODE_PRIVATE, null);

        Log.d("***called*****","****called****");

        // the task we want to perform periodically; a later start, as each choice in Settings
        // makes, replaces the earlier task rather than adding one
        if (timerTask2 != null) timerTask2.cancel();
        timerTask2 = new TimerTask() {
            @Override
            public void run() {
                handler2.post(new Runnable() {
                    public void run() {


                        Log.d("***called*****","****called****");

                        Log.d("*Clear cache.....","clear cache......");

                        db=BackService.this.openOrCreateDatabase("AppDatabase.db", Context.MODE_PRIVATE, null);
                        Cursor c=db.rawQuery("select * from Diskspace",null);
                        if(c.moveToNext()){
                            qry=c.getString(1);
                        }
                        c.close();
                        db.close();
                        // No threshold has been chosen yet.
                        if(qry==null) return;

                        // For example "1 GB" gives 1, and a device with 1.8 GB free reads as 1
                        // below, so it notifies.
                        if(qry.equals("8 GB")){
                            diskThresholdGB=8;
                        }
                        else if(qry.equals("7 GB")){
                            diskThresholdGB=7;
                        }else if(qry.equals("1 GB")){
                            diskThresholdGB=1;
                        }else{
                            // With 0, only less than 1 GB free, which truncates to 0, gives a
                            // notification.
                            diskThresholdGB=0;
                        }




                        Log.d(qry,"*space....");


                   availableGB = getAvailableSpaceInGB();
                     availableMB=getAvailableSpaceInMB();
                       // Compared in truncated whole gigabytes; availableMB, taken just above, is
                       // what the notification text shows.
                       if (getAvailableSpaceInGB()<=diskThresholdGB)
                       {
                           SharedPreferences prefs = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE);

                           // Defaults to false, so with no saved preference nothing is posted,
                           // though the check still runs each hour.
                           boolean notificationOn = prefs.getBoolean("Notification", false);
                           if (notificationOn)
                           {
                               triggerNotification("low disk space ");
                           }
                           Log.d(getAvailableSpaceInGB()+"","Backservice space in GB ");
                       }

                    }
                });
            }
        };


        // The first run is immediate, then one every 3,600,000 ms.
        timer.scheduleAtFixedRate(timerTask2, 0, 1000*60*60); // execute in every 60 minutes







        return Service.START_STICKY;

    }

    /**
     * Tapping opens MainActivity, and FLAG_AUTO_CANCEL then removes the notification.
     */
    private void triggerNotification(String s){
        Log.d("*", "Low disk notify");
        CharSequence title = "Low Disk Space";
        CharSequence message =   availableMB+" MB  Available space";

        Intent intent = new Intent(this, MainActivity.class);
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, 0);

        Notification mNotification = new Notification.Builder(this)

                .setContentTitle(title)
                .setContentText(message)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(pIntent)
                .build();

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        mNotification.flags|=Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(0, mNotification);

    }


    /**
     * Bytes free on external storage divided by 1024^3 and truncated, e.g. 1,932,735,283 bytes
     * gives 1; both factors are long, so the product is computed in long.
     */
    public static long getAvailableSpaceInGB(){
        final StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
       return (availableBlocks * blockSize) / (1024 * 1024 * 1024);
    }
    /**
     * Same calculation in MiB, e.g. 1,932,735,283 bytes gives 1843.
     */
    public static long getAvailableSpaceInMB(){
        final StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return (availableBlocks * blockSize) / (1024 * 1024);
    }
}
