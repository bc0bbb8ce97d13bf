// Stand-in for Unity Ads (an ad service, not rebuilt). A placement that isReady was asked about
// becomes ready at the next initialize with a game id, which reports onUnityAdsReady for it on the
// main looper to that initialize's listener; an empty game id reports onUnityAdsError. show logs the
// placement and reports start, then finish COMPLETED, to the listener that made it ready.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class UnityAds {
    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { INVALID_ARGUMENT }

    // Placements asked about, each with the listener that made it ready (null until then)
    private static final Map<String, IUnityAdsListener> placements = new LinkedHashMap<>();

    public static boolean isReady(String placementId) {
        placements.putIfAbsent(placementId, null);
        return placements.get(placementId) != null;
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener, boolean testMode) {
        Handler main = new Handler(Looper.getMainLooper());
        if (gameId.isEmpty()) {
            main.post(() -> listener.onUnityAdsError(UnityAdsError.INVALID_ARGUMENT, "No game id"));
            return;
        }
        for (Map.Entry<String, IUnityAdsListener> placement : placements.entrySet()) {
            if (placement.getValue() == null) {
                placement.setValue(listener);
                main.post(() -> listener.onUnityAdsReady(placement.getKey()));
            }
        }
    }

    public static void show(Activity activity, String placementId) {
        IUnityAdsListener listener = placements.get(placementId);
        if (listener == null) { return; }
        Log.i("Ads", "Unity ad shown: " + placementId);
        listener.onUnityAdsStart(placementId);
        listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
    }
}
