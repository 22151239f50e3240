/*
 * Checks ad behaviour through what the tracker logs: how many Settings saves lead to an
 * interstitial request, and that banner and native ad views stay hidden while the adtype resource
 * is not ON.
 */
package com.raldera.cleanmaster;

import android.view.View;

import com.raldera.cleanmaster.Activity.Settings;
import com.raldera.cleanmaster.Fragment.ManageApp;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AdsTest extends AppTest {

    private static long tracked(String hit) {
        // Counts log lines under the Tracker tag that contain the hit text, so the same hit logged
        // twice counts as 2.
        return logs("Tracker").stream().filter(m -> m.contains(hit)).count();
    }

    @Test
    public void everyThirdSaveAsksForAnInterstitialAndTheTrackerHearsItFail() {
        Settings settings = openSettings();
        // Opening Settings sends exactly one screen view.
        assertEquals(1, tracked("Activity Setting Page"));
        View save = settings.findViewById(R.id.btnsave);

        save.performClick();
        save.performClick();
        // After two saves, advancing the main looper by 3 s runs any pending ad callback; none has
        // failed, so no interstitial was requested.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(0, tracked("Interstitial Ad Fail to Load"));

        save.performClick();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // The third save's request fails under the test runtime, and that failure is tracked
        // exactly once.
        assertEquals(1, tracked("Interstitial Ad Fail to Load"));
    }

    @Test
    public void pagesSendScreenViewsAndShowNoNativeAdUnlessAdtypeIsOn() {
        MainActivity main = start();
        // Position 1 in MainActivity's pages is ManageApp.
        ManageApp page = page(main, 1, ManageApp.class);
        assertTrue(tracked("Activity Manage App Page") > 0);
        // Both the page's native ad view and the Settings banner are GONE under the test's adtype
        // value.
        assertEquals(View.GONE, page.getView().findViewById(R.id.nativeExpressAdView).getVisibility());
        assertEquals(View.GONE, openSettings().findViewById(R.id.ad_view).getVisibility());
    }
}
