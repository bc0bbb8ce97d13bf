// Stand-in for AdMob's AdListener (an ad service, not rebuilt): the callbacks AdHelper overrides.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() { }
    public void onAdFailedToLoad(int errorCode) { }
    public void onAdLeftApplication() { }
    public void onAdOpened() { }
    public void onAdClosed() { }
}
