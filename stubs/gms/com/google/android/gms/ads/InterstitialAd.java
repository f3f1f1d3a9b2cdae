/*
 * Stand-in for the ads SDK's InterstitialAd (not served here): no ad server is asked. A load
 * succeeds at once, and show() closes the ad straight away, reporting onAdClosed().
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;
    private int shownCount;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        loaded = adUnitId != null;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            shownCount++;
            if (adListener != null) {
                adListener.onAdClosed();
            }
        }
    }

    /** How many times an ad was shown; read by the start command. */
    public int getShownCount() {
        return shownCount;
    }
}
