/*
 * Loads, shows and counts full-screen interstitial ads from one of three networks (AdMob, Facebook
 * Audience Network or Unity Ads), picked by comparing adType with type strings that init reads
 * from the "pope" SharedPreferences file. loadAd shows its ad as soon as it is ready, while
 * preloadAd only fetches one for isAdReady to poll and showAd to show later. Both paths share
 * static state: prefs, currentActivity, the placement fields, and fromLoad, which tells
 * showPendingAd which ad object to show. Shows are counted per day under "renting" keys and clicks
 * or finished Unity videos under "disorders" keys, each also added to a total under the placement
 * named by "penthouse". setAdType and init must run before the other methods. With a nonzero
 * delay, showing goes through the hays activity and happens only when onActivityResult here
 * receives adRequestCode with RESULT_OK.
 */
package com.hd.clockwallpaper.clock.image.niceclock.wallpapers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.sql.Date;

public class AdHelper {

    /**
     * Placement of the latest loadAd or preloadAd call.
     */
    public static String shownPlacement;
    /**
     * Placement of the latest preloadAd call. Click and finish counters of preloaded ads are keyed
     * by it, so they follow the latest preload, not the ad that fired.
     */
    public static String lastAdKey;
    /**
     * Placement of the latest showAd or showAdFromLoad call that got past its checks.
     */
    public static String lastKey;

    /**
     * Lowercased by setAdType and matched exactly against the three type strings, so a stored type
     * string with capitals can never match.
     */
    private static String adType;
    /**
     * Incremented by every loadAd and preloadAd call. isAdReady reports false while it is 0. It is
     * reset only by the first init.
     */
    private static int loadCount;
    /**
     * Activity given to the latest showAd. hays is started from it.
     */
    private static Activity pendingActivity;
    /**
     * Activity of the latest loadAd or preloadAd. showAd and isAdReady compare its class name,
     * Unity shows on it, and the listeners reread prefs from it.
     */
    private static Activity currentActivity;
    /**
     * Ad fetched by preloadAd. isAdReady checks it and showPendingAd shows it when fromLoad is
     * false.
     */
    public static com.google.android.gms.ads.InterstitialAd publicAdMobInterstitial;
    /**
     * Ad fetched by loadAd, shown by showPendingAd when fromLoad is true.
     */
    private static com.google.android.gms.ads.InterstitialAd adMobInterstitial;

    /**
     * Facebook ad fetched by preloadAd, shown when fromLoad is false.
     */
    private static InterstitialAd facebookAd;
    /**
     * Facebook ad fetched by loadAd. Its own onAdLoaded shows it.
     */
    private static InterstitialAd facebookInterstitial;

    /**
     * Game and placement ids from the latest loadAd. Each loadAd resets them to "", and so does
     * the Unity branch of isAdReady.
     */
    public static String unityGameId = "";
    public static String unityPlacementId = "";
    
    /**
     * Request code for the hays activity, matched in onActivityResult.
     */
    private static int adRequestCode;

    private static AdRequest adRequest;
    private static Context toastContext;
    /**
     * Type strings from prefs. A null adTypeFacebook also tells init that it has not run yet.
     */
    private static String adTypeFacebook,adTypeAdMob,adTypeUnity;
    /**
     * Text appended to logged AdMob error codes and to several log lines.
     */
    private static String errorSuffix;
    /**
     * Set to false by showAd and to true by showAdFromLoad. showPendingAd reads it to choose
     * between the loadAd objects and the preloadAd objects.
     */
    private static boolean fromLoad;
    private static String requestCodeDefault;
    private static SharedPreferences prefs;
    /**
     * Empty string set by init. It is the default for prefs reads and the replacement for
     * dateSeparator, so key-building code fails with a NullPointerException from String.replace
     * until init has run.
     */
    private static String empty;
    /**
     * Application context of the latest showAd. It is used for toasts in isAdReady, showAd and
     * showPendingAd, and stays null until showAd runs.
     */
    private static Context appContext;
    private static String dateSeparator;
    /**
     * Placement of the latest loadAd. Click and finish counters of loadAd ads are keyed by it.
     */
    public static String placement;
    /**
     * Unity ids from the latest preloadAd. isAdReady and the preloaded branch of showPendingAd use
     * copyUnityPlacementId.
     */
    public static String copyUnityGameId = "";
    public static String copyUnityPlacementId = "";

    /**
     * A null argument throws a NullPointerException here.
     */
    public static void setAdType(String typeAd) {
        adType = typeAd.toLowerCase();
    }

    /**
     * Only the first call does any work. Afterwards adTypeFacebook holds a non-null string
     * (getString falls back to ""), so later calls are no-ops and loadCount is not reset again.
     */
    public static void init(Activity activity)
    {
        if(adTypeFacebook == null)
        {
            prefs = activity.getSharedPreferences("pope", Context.MODE_PRIVATE);
            loadCount = 0;
            empty = "";
            errorSuffix = prefs.getString("supplement",empty);
            requestCodeDefault = prefs.getString("manyu",empty);
            adTypeFacebook = prefs.getString("makul",empty);
            adTypeAdMob = prefs.getString("eighteen",empty);
            adTypeUnity = prefs.getString("electric",empty);
            // This parse is not in a try block. A value that is not a whole number, or an empty
            // default when "shubhankar" is missing, throws NumberFormatException out of init.
            adRequestCode = Integer.parseInt(prefs.getString("shubhankar",requestCodeDefault));
            dateSeparator= "-";
        }
    }

    /**
     * Returns how many times showAd or showAdFromLoad counted placement key today. java.sql.Date
     * prints yyyy-mm-dd, which becomes yyyymmdd, so each day starts from a fresh key and the
     * result is 0. init must have run first, because the replace call needs dateSeparator and
     * empty.
     */
    public static long getRentingCount(Activity activity,String key) {
        // Counters are stored per day, keyed by the current date without separators
        Date date = new Date(System.currentTimeMillis());
        String adCountKey = "renting" + date.toString().replace(dateSeparator, empty) + key;
        prefs = activity.getSharedPreferences("pope", Context.MODE_PRIVATE);
        return prefs.getLong(adCountKey,0);
    }

    /**
     * Same per-day scheme as getRentingCount, but reads the "disorders" click counter that the ad
     * listeners increment.
     */
    public static long getDisorderCount(Activity activity,String key){
        Date date = new Date(System.currentTimeMillis());
        String clickCountKey = "disorders" + date.toString().replace(dateSeparator, empty) + key;
        prefs = activity.getSharedPreferences("pope", Context.MODE_PRIVATE);
        return prefs.getLong(clickCountKey,0);
    }

    // Counts this call and tells whether an ad is due: past the first calls, every adGap-th call, below the limit
    public static Boolean checkFrequency(Activity activity, String adKey, Long hiddenUntil, Long adGap, Long maxCount){
        prefs = activity.getSharedPreferences("pope", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // The call counter under "nirmit" has no date in its key, so it keeps growing across days.
        // It is saved before the test, so calls that return false still count.
        String key = "nirmit" + adKey;
        Long callCount = prefs.getLong(key,0) + 1;
        editor.putLong(key,callCount);
        editor.apply();

        prefs = activity.getSharedPreferences("pope", Context.MODE_PRIVATE);
        // Stored under "flooded" plus adKey. When nothing is stored it reads 0, so any positive
        // maxCount lets the ad through.
        Long showCount = prefs.getLong("flooded" + adKey,0);

        // For example, with hiddenUntil 2 and adGap 3, calls 1 and 2 fail the first test. Call 3
        // gives r = 0 (true), calls 4 and 5 give r = 1 and 2 (false), and call 6 gives r = 3
        // (true). An adGap of 0 throws ArithmeticException, and null arguments throw on unboxing.
        // Neither is caught.
        Long r = callCount - hiddenUntil - 1;
        if(callCount > hiddenUntil && r%adGap==0 && showCount < maxCount)
        {
            return true;
        }
        return false;
    }

    /**
     * Fetches a new ad for key on the current network and shows it once ready. Each call replaces
     * that network's loadAd object and rewrites the shared placement and activity fields. Any
     * exception is caught, printed, and toasted only when the "duplex" flag is true.
     */
    public static void loadAd(final String key, final Activity activity, final Long delay, final String adPlacement){

        // prefs is set before the try block so that the catch block can read the "duplex" flag.
        prefs = activity.getSharedPreferences("pope", Context.MODE_PRIVATE);
        try
        {
            currentActivity =activity;
            toastContext = activity;
            placement = adPlacement;
            shownPlacement = adPlacement;
            ++loadCount;

            // With adType still null, this throws and the catch below only reports it.
            if(adType.equals(adTypeAdMob))
            {
                adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(activity);
                adMobInterstitial.setAdUnitId(key);
                adRequest = new AdRequest.Builder().build();

                adMobInterstitial.setAdListener(new AdListener() {
                    @Override  public void onAdLoaded() {
                        // A loaded AdMob ad is shown at once through showAdFromLoad, which records
                        // the "renting" count and may route through hays first.
                        if(adMobInterstitial != null) { showAdFromLoad(currentActivity,delay,adPlacement); }
                    }
                    // A failed load is printed and dropped. There is no retry.
                    @Override public void onAdFailedToLoad(final int errorCode) {
                        System.out.println(errorCode + errorSuffix);
                        if (prefs.getBoolean("duplex", false)) {
                            Toast.makeText(toastContext, errorCode + errorSuffix, Toast.LENGTH_LONG).show();
                        }
                    }
                    // Counts a click when the user leaves the app. The key is built from the
                    // static placement field at callback time, so a later loadAd moves the count
                    // to its own placement. The same click is also added to the total under the
                    // "penthouse" placement.
                    @Override public void onAdLeftApplication() {
                        SharedPreferences.Editor editor = prefs.edit();

                        Date date = new Date(System.currentTimeMillis());
                        String key = "disorders" + date.toString().replace(dateSeparator, empty) + placement;
                        editor.putLong(key, 1 + prefs.getLong(key, 0));

                        String keyAll = "disorders" + date.toString().replace(dateSeparator, empty) + prefs.getString("penthouse", empty);
                        editor.putLong(keyAll, 1 + prefs.getLong(keyAll, 0));

                        editor.apply();
                        // prefs is reread from currentActivity, which is the latest loader and not
                        // necessarily the one that created this ad.
                        prefs = currentActivity.getSharedPreferences("pope",Context.MODE_PRIVATE);
                    }
                    @Override public void onAdOpened(){ }
                    @Override public void onAdClosed(){ }
                });
                adMobInterstitial.loadAd(adRequest);
            }
            else if(adType.equals(adTypeFacebook))
            {
                facebookInterstitial = new InterstitialAd(activity, key);
                facebookInterstitial.setAdListener(new InterstitialAdListener() {
                    public void onInterstitialDisplayed(Ad ad) { }
                    // The Facebook path shows directly on load. Unlike AdMob, it adds no "renting"
                    // count and skips hays.
                    public void onAdLoaded(Ad ad) {
                        if (facebookInterstitial != null) { facebookInterstitial.show(); }
                    }
                    // A Facebook click is counted the same way as the AdMob leave-application
                    // event.
                    public void onAdClicked(Ad ad) {
                        SharedPreferences.Editor editor = prefs.edit();

                        Date date = new Date(System.currentTimeMillis());
                        String key = "disorders" + date.toString().replace(dateSeparator, empty) + placement;
                        editor.putLong(key, 1 + prefs.getLong(key, 0));

                        String keyAll = "disorders" + date.toString().replace(dateSeparator, empty) + prefs.getString("penthouse", empty);
                        editor.putLong(keyAll, 1 + prefs.getLong(keyAll, 0));
                        editor.apply();
                        prefs = currentActivity.getSharedPreferences("pope",Context.MODE_PRIVATE);
                    }
                    public void onLoggingImpression(Ad ad) { }
                    public void onError(Ad ad, final AdError adError) {
                        System.out.println(adError.getErrorMessage());

                        if(prefs.getBoolean("duplex",false))
                        {
                            Toast.makeText(toastContext, adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                    public void onInterstitialDismissed(Ad ad) { }
                });
                facebookInterstitial.loadAd();
            }
            else if(adType.equals(adTypeUnity)){

                // key holds "gameId#placementId"
                String[] keyWords=key.split("#");
                // The ids are cleared first so that a malformed key leaves them empty rather than
                // stale.
                unityGameId = "";
                unityPlacementId = "";

                if(keyWords.length == 2) {

                    unityGameId = keyWords[0];
                    unityPlacementId = keyWords[1];
                    // Initialization and the show on onUnityAdsReady happen only when the
                    // placement is not yet ready. If it is already ready, it is shown at once.
                    if (!UnityAds.isReady(unityPlacementId)) {
                        UnityAds.initialize(currentActivity, unityGameId, new IUnityAdsListener() {
                            public void onUnityAdsReady(String s) {
                                // Only the ready event for this call's placement triggers a show.
                                // keyWords is captured from the enclosing call.
                                if (s.equals(keyWords[1])) { UnityAds.show(currentActivity, keyWords[1]); }
                            }
                            public void onUnityAdsStart(String s) {}
                            // COMPLETED and ERROR both add to the "disorders" counters. SKIPPED
                            // adds nothing.
                            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                                if (finishState == UnityAds.FinishState.COMPLETED) {
                                    SharedPreferences.Editor editor = prefs.edit();

                                    Date date = new Date(System.currentTimeMillis());
                                    String key = "disorders" + date.toString().replace(dateSeparator, empty) + placement;
                                    editor.putLong(key, 1 + prefs.getLong(key, 0));

                                    String keyAll = "disorders" + date.toString().replace(dateSeparator, empty) + prefs.getString("penthouse", empty);
                                    editor.putLong(keyAll, 1 + prefs.getLong(keyAll, 0));

                                    editor.apply();
                                    prefs = currentActivity.getSharedPreferences("pope", Context.MODE_PRIVATE);
                                } else if (finishState == UnityAds.FinishState.SKIPPED) {
                                } else if (finishState == UnityAds.FinishState.ERROR) {
                                    SharedPreferences.Editor editor = prefs.edit();

                                    Date date = new Date(System.currentTimeMillis());
                                    String key = "disorders" + date.toString().replace(dateSeparator, empty) + placement;
                                    editor.putLong(key, 1 + prefs.getLong(key, 0));

                                    String keyAll = "disorders" + date.toString().replace(dateSeparator, empty) + prefs.getString("penthouse", empty);
                                    editor.putLong(keyAll, 1 + prefs.getLong(keyAll, 0));

                                    editor.apply();
                                    prefs = currentActivity.getSharedPreferences("pope", Context.MODE_PRIVATE);
                                }
                            }
                            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, final String errorMsg) {
                                System.out.println(errorMsg);

                                if(prefs.getBoolean("duplex",false))
                                {
                                    Toast.makeText(toastContext, errorMsg, Toast.LENGTH_LONG).show();
                                }
                            }
                        }, prefs.getBoolean("duplex", false));
                    } else { UnityAds.show(currentActivity, unityPlacementId); }
                }
                else
                {
                    if(prefs.getBoolean("duplex",false))
                    {
                        // A malformed Unity key shows the "werner" text only when "duplex" is set.
                        // Otherwise it is ignored silently.
                        Toast.makeText(toastContext, prefs.getString("werner",empty), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }catch (Exception e){
            System.out.println(e.getMessage());
            if(prefs.getBoolean("duplex",false))
            {
                Toast.makeText(toastContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Fetches an ad without showing it, for isAdReady to poll and showAd to show later. It mirrors
     * loadAd but fills publicAdMobInterstitial, facebookAd and the copy Unity ids, and records the
     * placement in lastAdKey.
     */
    public static void preloadAd(final String key
            , final Activity activity, final String adPlacement){

        prefs = activity.getSharedPreferences("pope", Context.MODE_PRIVATE);
        try
        {
            currentActivity = activity;
            toastContext = activity;
            lastAdKey = adPlacement;
            shownPlacement = adPlacement;
            ++loadCount;

            if(adType.equals(adTypeAdMob))
            {
                publicAdMobInterstitial = new com.google.android.gms.ads.InterstitialAd(activity);
                publicAdMobInterstitial.setAdUnitId(key);
                adRequest = new AdRequest.Builder().build();

                // Load success needs no handling here. isAdReady polls isLoaded instead.
                publicAdMobInterstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(final int errorCode) {
                        Log.e("changed",errorCode + errorSuffix);
                        if (prefs.getBoolean("duplex", false)) {
                            Toast.makeText(toastContext, errorCode + errorSuffix, Toast.LENGTH_LONG).show();
                        }
                    }
                    // Clicks on preloaded ads are keyed by lastAdKey, the placement of the latest
                    // preload.
                    @Override public void onAdLeftApplication() {
                        SharedPreferences.Editor editor = prefs.edit();

                        Date date = new Date(System.currentTimeMillis());
                        String key = "disorders" + date.toString().replace(dateSeparator, empty) + lastAdKey;
                        editor.putLong(key, 1 + prefs.getLong(key, 0));

                        String keyAll = "disorders" + date.toString().replace(dateSeparator, empty) + prefs.getString("penthouse", empty);
                        editor.putLong(keyAll, 1 + prefs.getLong(keyAll, 0));

                        editor.apply();
                        prefs = currentActivity.getSharedPreferences("pope",Context.MODE_PRIVATE);
                    }
                    @Override public void onAdOpened(){ }
                    @Override public void onAdClosed(){ }
                    @Override public void onAdLoaded(){ }
                });
                publicAdMobInterstitial.loadAd(adRequest);
            }
            else if(adType.equals(adTypeFacebook))
            {
                facebookAd = new InterstitialAd(activity, key);
                facebookAd.setAdListener(new InterstitialAdListener() {
                    @Override public void onInterstitialDisplayed(Ad ad) { }
                    // A loaded Facebook ad is kept for showAd. isAdReady reads isAdLoaded.
                    @Override public void onAdLoaded(Ad ad) { }

                    @Override
                    public void onAdClicked(Ad ad) {
                        SharedPreferences.Editor editor = prefs.edit();

                        Date date = new Date(System.currentTimeMillis());
                        String key = "disorders" + date.toString().replace(dateSeparator, empty) + lastAdKey;
                        editor.putLong(key, 1 + prefs.getLong(key, 0));

                        String keyAll = "disorders" + date.toString().replace(dateSeparator, empty) + prefs.getString("penthouse", empty);
                        editor.putLong(keyAll, 1 + prefs.getLong(keyAll, 0));

                        editor.apply();
                        prefs = currentActivity.getSharedPreferences("pope",Context.MODE_PRIVATE);
                    }

                    @Override public void onLoggingImpression(Ad ad) { }

                    @Override
                    public void onError(Ad ad, final AdError adError) {
                        Log.e("changed",adError.getErrorMessage() + errorSuffix);

                        if(prefs.getBoolean("duplex",false))
                        {
                            Toast.makeText(toastContext, adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override public void onInterstitialDismissed(Ad ad) { }
                });
                facebookAd.loadAd();
            }
            else if(adType.equals(adTypeUnity)){

                // key holds "gameId#placementId"
                String[] keyWords=key.split("#");
                copyUnityGameId = "";
                copyUnityPlacementId = "";

                // Unlike loadAd, a malformed Unity key is ignored here without any toast.
                if(keyWords.length == 2)
                {
                    copyUnityGameId = keyWords[0];
                    copyUnityPlacementId = keyWords[1];
                    // When the placement is already ready, nothing is done and showAd can show it
                    // at once.
                    if(!UnityAds.isReady(copyUnityPlacementId)) {
                        UnityAds.initialize(currentActivity, copyUnityGameId, new IUnityAdsListener() {
                            // The ready event shows nothing. isAdReady asks UnityAds.isReady
                            // directly.
                            public void onUnityAdsReady(String s) { }
                            public void onUnityAdsStart(String s) {}
                            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                                // Counting follows loadAd's Unity listener but is keyed by
                                // lastAdKey.
                                if (finishState == UnityAds.FinishState.COMPLETED) {
                                    SharedPreferences.Editor editor = prefs.edit();

                                    Date date = new Date(System.currentTimeMillis());
                                    String key = "disorders" + date.toString().replace(dateSeparator, empty) + lastAdKey;
                                    editor.putLong(key, 1 + prefs.getLong(key, 0));

                                    String keyAll = "disorders" + date.toString().replace(dateSeparator, empty) + prefs.getString("penthouse", empty);
                                    editor.putLong(keyAll, 1 + prefs.getLong(keyAll, 0));

                                    editor.apply();
                                    prefs = currentActivity.getSharedPreferences("pope", Context.MODE_PRIVATE);
                                } else if (finishState == UnityAds.FinishState.SKIPPED) {
                                } else if (finishState == UnityAds.FinishState.ERROR) {
                                    SharedPreferences.Editor editor = prefs.edit();

                                    Date date = new Date(System.currentTimeMillis());
                                    String key = "disorders" + date.toString().replace(dateSeparator, empty) + lastAdKey;
                                    editor.putLong(key, 1 + prefs.getLong(key, 0));

                                    String keyAll = "disorders" + date.toString().replace(dateSeparator, empty) + prefs.getString("penthouse", empty);
                                    editor.putLong(keyAll, 1 + prefs.getLong(keyAll, 0));

                                    editor.apply();
                                    prefs = currentActivity.getSharedPreferences("pope", Context.MODE_PRIVATE);
                                }
                            }
                            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, final String errorMsg) {
                                System.out.println(errorMsg);

                                if(prefs.getBoolean("duplex",false))
                                {
                                    Toast.makeText(toastContext, errorMsg, Toast.LENGTH_LONG).show();
                                }
                            }
                        }, prefs.getBoolean("duplex", false));
                    }
                }
            }
            else
            {
                if(prefs.getBoolean("duplex",false))
                {
                    Toast.makeText(toastContext, prefs.getString("werner",empty), Toast.LENGTH_LONG).show();
                }
            }
        }catch (Exception e){
            System.out.println(e.getMessage());
            Log.e("changed",e.getMessage() + errorSuffix);
            if(prefs.getBoolean("duplex",false))
            {
                Toast.makeText(toastContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Tells whether a preloaded ad can be shown to activity. It returns false before any load,
     * when activity is a different class from the last loader, or when the preloaded object is
     * missing or not loaded. Errors and unknown types also return false.
     */
    public static boolean isAdReady(Activity activity){

        if(currentActivity == null) { return false; }
        if(activity == null){ return false; }

        prefs = activity.getSharedPreferences("pope", Context.MODE_PRIVATE);
        // Activities are matched by local class name, so a new instance of the same screen still
        // counts as the same one.
        if(!currentActivity.getLocalClassName().equals(activity.getLocalClassName())) { return false; }

        try
        {
            // loadCount counts loadAd calls too, so a nonzero value does not by itself prove that
            // a preload happened.
            if(loadCount == 0) { return false; }

            if(adType.equals(adTypeAdMob))
            {
                if(publicAdMobInterstitial  == null){ return false; }
                return publicAdMobInterstitial.isLoaded();
            }
            else if(adType.equals(adTypeFacebook))
            {
                if(facebookAd == null){ return false; }
                return facebookAd.isAdLoaded();
            }
            else if(adType.equals(adTypeUnity)){
                // Only the preloaded Unity placement is checked. The ids from loadAd are cleared
                // as a side effect.
                unityGameId = "";
                unityPlacementId = "";
                return UnityAds.isReady(copyUnityPlacementId);
            }
            else
            {
                if(prefs.getBoolean("duplex",false))
                {
                    Toast.makeText(appContext, prefs.getString("werner",empty), Toast.LENGTH_LONG).show();
                }
            }
        }catch (Exception e){
            Log.e("changed",e.getMessage() + errorSuffix);
            if(prefs.getBoolean("duplex",false))
            {
                Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
        return false;
    }

    /**
     * Records a "renting" count, then shows the preloaded ad. It shows directly when
     * delay is 0. Otherwise it starts hays first, and the ad appears only after
     * onActivityResult gets RESULT_OK.
     */
    public static void showAd(Activity activity,long delay,String showPlacement){

        prefs = activity.getSharedPreferences("pope", Context.MODE_PRIVATE);
        // fromLoad is cleared before the checks, so even an early return leaves showPendingAd
        // pointed at the preloaded objects.
        fromLoad = false;
        try
        {
            pendingActivity = activity;
            appContext = activity.getApplicationContext();

            // A null currentActivity (no earlier load) throws here, and the catch block reports
            // it. A different activity class returns with no count and no show, and toasts "grips"
            // text when "duplex" is set.
            if(!currentActivity.getLocalClassName().equals(pendingActivity.getLocalClassName())) {
                if(prefs.getBoolean("duplex",false))
                {
                    Toast.makeText(appContext, prefs.getString("grips",empty), Toast.LENGTH_LONG).show();
                }
                return;
            }else
            {
                lastKey = showPlacement;
            }

            SharedPreferences.Editor editor = prefs.edit();

            Date date = new Date(System.currentTimeMillis());
            // The show is counted before the ad opens. It counts even if the ad never loaded or
            // hays does not return RESULT_OK.
            String key = "renting" + date.toString().replace(dateSeparator, empty) + showPlacement;
            editor.putLong(key, 1 + prefs.getLong(key, 0));

            String keyAll = "renting" + date.toString().replace(dateSeparator, empty) + prefs.getString("penthouse", empty);
            editor.putLong(keyAll, 1 + prefs.getLong(keyAll, 0));

            editor.apply();
            prefs = activity.getSharedPreferences("pope", Context.MODE_PRIVATE);

            // The delay goes to hays as the "brain" extra, with the stored "cumulative" text.
            if(delay != 0)
            {
                Intent i = new Intent(appContext, hays.class);
                i.putExtra("brain",delay);
                i.putExtra("cumulative",prefs.getString("cumulative",empty));
                pendingActivity.startActivityForResult(i, adRequestCode);
            }
            else
            {
                showPendingAd();
            }
        }catch (Exception e){
            Log.e("changed",e.getMessage() + errorSuffix);
            if(prefs.getBoolean("duplex",false))
            {
                Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Called from the AdMob load listener. Like showAd, but it starts hays from currentActivity
     * and marks the load set for showPendingAd.
     */
    public static void showAdFromLoad(Activity activity,long delay,String showPlacement){

        prefs = activity.getSharedPreferences("pope", Context.MODE_PRIVATE);
        // fromLoad marks this show for the loadAd objects, which showPendingAd picks on every
        // network.
        fromLoad = true;
        try
        {
            // Unlike showAd, there is no activity class check. This path only runs from loadAd's
            // own listener.
            lastKey = showPlacement;

            SharedPreferences.Editor editor = prefs.edit();

            Date date = new Date(System.currentTimeMillis());
            String key = "renting" + date.toString().replace(dateSeparator, empty) + showPlacement;
            editor.putLong(key, 1 + prefs.getLong(key, 0));

            String keyAll = "renting" + date.toString().replace(dateSeparator, empty) + prefs.getString("penthouse", empty);
            editor.putLong(keyAll, 1 + prefs.getLong(keyAll, 0));

            editor.apply();
            prefs = activity.getSharedPreferences("pope", Context.MODE_PRIVATE);

            if(delay != 0)
            {
                // On the hays route "wikimedia" gets the "apps" value first. showPendingAd
                // overwrites it with "qualifier" just before the ad shows.
                prefs.edit().putString("wikimedia",prefs.getString("apps",empty)).apply();
                // hays is started from currentActivity with toastContext, both set by the loadAd
                // that fetched this ad.
                Intent i = new Intent(toastContext, hays.class);
                i.putExtra("brain",delay);
                i.putExtra("cumulative",prefs.getString("cumulative",empty));
                currentActivity.startActivityForResult(i, adRequestCode);
            }
            else
            {
                showPendingAd();
            }
        }catch (Exception e){
            if(prefs.getBoolean("duplex",false))
            {
                Toast.makeText(toastContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * AdMob ads are only dereferenced, while the Facebook ads are destroyed but keep their
     * references. Unity needs nothing, and loadCount is left as is. An adType that is still null
     * skips everything.
     */
    public static void destroyAd(Activity activity){

        try
        {
            if(adType != null)
            {
                if(adType.equals(adTypeAdMob))
                {
                    if(publicAdMobInterstitial  != null){ publicAdMobInterstitial = null; }
                    if(adMobInterstitial  != null){ adMobInterstitial = null; }
                }
                else if (adType.equals(adTypeFacebook))
                {
                    if(facebookAd != null){ facebookAd.destroy(); }
                    if(facebookInterstitial != null){ facebookInterstitial.destroy(); }
                }
                else if (adType.equals(adTypeUnity))
                {
                }
                else
                {
                    if(prefs.getBoolean("duplex",false))
                    {
                        Toast.makeText(activity, prefs.getString("werner",empty), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }catch (Exception e){
            Log.e("changed",e.getMessage());
            if(prefs.getBoolean("duplex",false))
            {
                Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Any result other than RESULT_OK for adRequestCode drops the pending ad, although showAd
     * already counted it.
     */
    static void onActivityResult(int requestCode, int resultCode, Intent data){
        if (requestCode == adRequestCode)
        {
            if(resultCode == Activity.RESULT_OK) { showPendingAd(); }
        }
    }

    /**
     * Shows whichever ad fromLoad selects, using the static prefs and the activity fields as the
     * last calls left them. Just before each show, it copies the stored "qualifier" text into
     * "wikimedia". A missing AdMob or Facebook object skips both the write and the show.
     */
    static void showPendingAd(){

        try
        {
            String val = prefs.getString("qualifier",empty);

            if(adType.equals(adTypeAdMob))
            {
                if(fromLoad)
                {
                    if(adMobInterstitial  != null)
                    {
                        prefs.edit().putString("wikimedia",val).apply();
                        adMobInterstitial.show();
                    }
                }
                else
                {
                    if(publicAdMobInterstitial  != null)
                    {
                        prefs.edit().putString("wikimedia",val).apply();
                        publicAdMobInterstitial.show();
                    }
                }
            }
            else if(adType.equals(adTypeFacebook))
            {
                if(fromLoad)
                {
                    if(facebookInterstitial != null)
                    {
                        prefs.edit().putString("wikimedia",val).apply();
                        facebookInterstitial.show();
                    }
                }
                else
                {
                    if(facebookAd != null)
                    {
                        prefs.edit().putString("wikimedia",val).apply();
                        facebookAd.show();
                    }
                }
            }
            else if(adType.equals(adTypeUnity))
            {
                // Unity shows its placement id without a readiness check. Failures go to the
                // initialize listener or the catch below.
                if(fromLoad)
                {
                    prefs.edit().putString("wikimedia",val).apply();
                    UnityAds.show(currentActivity, unityPlacementId);
                }
                else
                {
                    prefs.edit().putString("wikimedia",val).apply();
                    UnityAds.show(currentActivity, copyUnityPlacementId);
                }
            }
            else
            {
                if(prefs.getBoolean("duplex",false))
                {
                    Toast.makeText(appContext, prefs.getString("werner",empty), Toast.LENGTH_LONG).show();
                }
            }
        }catch (Exception e){
            Log.e("changed",e.getMessage());
            if(prefs.getBoolean("duplex",false))
            {
                Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

}
