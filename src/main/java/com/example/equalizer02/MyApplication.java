/*
 * Application subclass that lazily builds one Google Analytics Tracker on first request and hands
 * back that same instance afterwards. The synchronized getter keeps two threads from each building
 * a tracker.
 */
package com.example.equalizer02;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class MyApplication extends Application {

    private Tracker mTracker;
     //**1. Get the default Tracker **//

    synchronized public Tracker getDefaultTracker() {
        if(mTracker == null) {
            GoogleAnalytics mAnalytics = GoogleAnalytics.getInstance(this);

            //**2. To get your correct tracking id **//

            mTracker = mAnalytics.newTracker("UA-00000000-0");
        }
        return mTracker;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
