/*
 * Lazily creates one analytics Tracker, named after the package, and caches it for the life of the
 * process.
 */
package com.raldera.cleanmaster.Utils;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * The app's Application: holds the one analytics Tracker every screen sends its hits to.
 */
public class AnalyticsApplication extends Application {
    private Tracker mTracker;

    /**
     * Gets the default Tracker, made on the first call.
     */
    synchronized public Tracker getDefaultTracker() {
        // Being synchronized makes the null check and the creation one step, so concurrent first
        // callers still share a single tracker.
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(getPackageName());
        }
        return mTracker;
    }
}
