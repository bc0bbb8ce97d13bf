// Stand-in for AdMob's InterstitialAd (an ad service, not rebuilt): a load with a unit id reports
// loaded on the main looper, an empty id reports error code 1 (invalid request); show logs the unit
// and reports the ad opened and closed. A shown ad is used up.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
    private String unitId = "";
    private AdListener listener = new AdListener() { };
    private boolean loaded;

    public InterstitialAd(Context context) { }

    public void setAdUnitId(String unitId) { this.unitId = unitId; }

    public void setAdListener(AdListener listener) { this.listener = listener; }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (unitId.isEmpty()) {
                listener.onAdFailedToLoad(1);
            } else {
                loaded = true;
                listener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() { return loaded; }

    public void show() {
        if (!loaded) { return; }
        loaded = false;
        Log.i("Ads", "AdMob interstitial shown: " + unitId);
        listener.onAdOpened();
        listener.onAdClosed();
    }
}
