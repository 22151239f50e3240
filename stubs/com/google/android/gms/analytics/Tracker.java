// Stand-in for Google Analytics' Tracker, which is not served here. There is no analytics
// service: each hit it is sent is written to the log (tag "Tracker") with the current screen.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    final String trackingId;
    String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        // Only logs the hit, where the library's Tracker sends it to Analytics.
        Log.i("Tracker", trackingId + " " + screenName + " " + params);
    }
}
