/*
 * Reports whether GPS location is switched on, and picks one of three ways to find out. When
 * fine-location permission is held, it asks LocationManager directly. Otherwise, before KitKat, it
 * searches the old comma-separated allowed-providers setting for the GPS provider name. From
 * KitKat on, it reads the location mode setting instead. Any path that cannot decide leaves the
 * answer false.
 */
package com.raldera.cleanmaster.Adapter;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

public class PackageUtil {

    /**
     * Counts the permission as held when either the calling process or this app holds it.
     */
    static boolean checkPermission(final Context context, final String permission) {
        final int res = context.checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * TargetApi lets the KitKat-only LOCATION_MODE constants compile. The version check below
     * keeps older devices off that branch.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean isGpsEnabled(final Context context) {
        boolean flag = false;

        if (checkPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)){
            LocationManager locationManager = (LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE);
            flag = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            String provider = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            // If the setting is null or empty, the result stays false.
            if (!TextUtils.isEmpty(provider)) {
                flag = provider.contains(LocationManager.GPS_PROVIDER);
            }
        }else{
            try {
                int locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
                // HIGH_ACCURACY has no break, so it falls through into SENSORS_ONLY and both give
                // true. BATTERY_SAVING and OFF match no case and leave false.
                switch (locationMode) {
                    case Settings.Secure.LOCATION_MODE_HIGH_ACCURACY:
                        // all location settings are enabled
                    case Settings.Secure.LOCATION_MODE_SENSORS_ONLY:
                        flag = true;
                        break;
                }
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
        }

        return flag;
    }


}
