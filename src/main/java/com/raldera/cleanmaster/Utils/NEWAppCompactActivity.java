/*
 * Gives the app's screens a shared way to show or hide a banner according to a string resource,
 * plus a static MD5 helper that NewFragment forwards to.
 */
package com.raldera.cleanmaster.Utils;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.raldera.cleanmaster.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Base of the app's screens: the banner ad and the hash the screens use as the ad test-device id.
 */
public class NEWAppCompactActivity extends AppCompatActivity {
    public AdView mAdView;

    /**
     * Shows and loads the banner when adtype is ON, as the pages do with their native ad;
     * otherwise hides it.
     */
    public void setad(AdView adView) {
        // Only the exact, case-sensitive string ON enables the banner; any other value, even "on",
        // sets GONE, so the banner takes no space in the layout.
        if (getString(R.string.adtype).equals("ON")) {
            adView.setVisibility(View.VISIBLE);
            adView.loadAd(new AdRequest.Builder().build());
        } else {
            adView.setVisibility(View.GONE);
        }
    }

    /**
     * Lower-case hex MD5 of the string.
     */
    public static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            // getBytes uses the platform default charset, so text outside ASCII is hashed in that
            // encoding.
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes())) {
                // Masking with 0xff turns the signed byte into 0 to 255 and %02x pads it to two
                // digits, so byte -1 gives ff, 10 gives 0a, and a 16-byte digest gives 32
                // characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when the MD5 algorithm is unavailable.
        return "";
    }
}
