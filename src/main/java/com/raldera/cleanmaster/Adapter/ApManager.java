/*
 * Reads and toggles the Wi-Fi hotspot by looking up WifiManager methods by name at run time and
 * invoking them on the system service. configApState calls isApOn first, so the state it requests
 * is always the opposite of the one read just before.
 */
package com.raldera.cleanmaster.Adapter;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.lang.reflect.Method;

/**
 * The Wi-Fi hotspot, through WifiManager's hidden methods. Where the device has none, both answer
 * false.
 */
public class ApManager {

    // check whether the hotspot is on
    public static boolean isApOn(Context context) {
        WifiManager wifimanager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        try {
            // getDeclaredMethod searches only the methods declared on the runtime class itself,
            // and setAccessible lets the call through whatever that method's access.
            Method method = wifimanager.getClass().getDeclaredMethod("isWifiApEnabled");
            method.setAccessible(true);
            // A null result fails to unbox and throws, which the catch turns into false along with
            // every other failure.
            return (Boolean) method.invoke(wifimanager);
        } catch (Throwable ignored) {
        }
        return false;
    }

    // turn the hotspot on when it is off, off when it is on
    public static boolean configApState(Context context) {
        WifiManager wifimanager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        try {
            Method method = wifimanager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
            // The configuration argument is null and the flag is the negated current state; the
            // returned value is not inspected, so true means only that the reflective call did not
            // throw.
            method.invoke(wifimanager, null, !isApOn(context));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
