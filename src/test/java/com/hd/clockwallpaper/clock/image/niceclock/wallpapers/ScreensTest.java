/*
 * Drives the personal, scots and hays screens under Robolectric from the settings in
 * stubs/pope.xml. The tests click views and check texts, started intents, counters in the "pope"
 * preferences and ad log lines. Before each test the settings file is copied into place. Helpers
 * rewrite parts of the "cords" rule string, open a personal screen and run the main looper so
 * posted ad loads complete, and find shown ads in the "Ads" log. The static helpers are also used
 * by AdHelperTest.
 */
package com.hd.clockwallpaper.clock.image.niceclock.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/** What the screens do, each started from stubs/pope.xml as the app is. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * The app's package id, used to build the expected store and share links.
     */
    static final String PACKAGE = "com.hd.clockwallpaper.clock.image.niceclock.wallpapers";
    SharedPreferences prefs;

    @Before
    public void settings() throws Exception {
        Start.loadSettings("stubs/pope.xml");
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("pope", Context.MODE_PRIVATE);
    }

    void cords(String from, String to) {
        // Rewrites part of the stored "cords" string in place. A from text that isn't present
        // leaves the string unchanged, so it must match the file's text exactly.
        prefs.edit().putString("cords", prefs.getString("cords", "").replace(from, to)).commit();
    }

    // A sooner31 rule with a level of 0 shows no opening ad, so the rate branch runs
    void noOpeningAd() {
        cords("3,2000", "0,2000");
    }

    static ActivityController<personal> open() {
        // setup runs create, start, post-create, resume and visible, so the screen's start-up
        // logic has run before the idle.
        ActivityController<personal> controller = Robolectric.buildActivity(personal.class).setup();
        // Idling lets ad loads posted to the main looper report back before a test checks
        // readiness or counts.
        idle();
        return controller;
    }

    static void idle() {
        // Runs only tasks already due and doesn't move the clock, so delayed work such as the
        // countdown needs idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean adShown(String unit) {
        // Each interstitial show logs its unit at the end of an "Ads" message, so a suffix match
        // on the unit finds it.
        return ShadowLog.getLogsForTag("Ads").stream().anyMatch(item -> item.msg.endsWith(unit));
    }

    // Returns to the screen, as after another activity, and tells whether it stays
    static boolean staysOnReturn(ActivityController<personal> controller) {
        controller.pause().resume();
        return !controller.get().isFinishing();
    }

    @Test
    public void startShowsTheSettingsTexts() {
        personal screen = open().get();
        // These strings come from stubs/pope.xml and change with that file.
        assertEquals("Rate us", text(screen, R.id.hours));
        assertEquals("Exit", text(screen, R.id.suspected));
        assertEquals("Thanks for using the clocks", text(screen, R.id.calculus));
        assertEquals("Your rating helps us", text(screen, R.id.drupal));
        assertEquals("New clock faces every week", text(screen, R.id.cookware));
        // init read the request code: the opening ad's countdown is asked for with it
        assertEquals(7, shadowOf(screen).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void screensStartWithoutCords() {
        // With no "cords" entry at all the screen still opens and still shows the rate panel.
        prefs.edit().remove("cords").commit();
        personal screen = open().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.hurricanes).getVisibility());
        // Rate first, then more apps, as there is no wigan value
        screen.findViewById(R.id.hours).performClick();
        screen.findViewById(R.id.hours).performClick();
        Intent more = shadowOf(screen).getNextStartedActivity();
        assertEquals(scots.class.getName(), more.getComponent().getClassName());
        // Running scots from the captured intent lets the exit click that follows finish the
        // personal screen behind it.
        Robolectric.buildActivity(scots.class, more).setup();
        screen.findViewById(R.id.suspected).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void rateOpensTheStorePageAndCounts() {
        noOpeningAd();
        personal screen = open().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.hurricanes).getVisibility());
        assertEquals("Enjoying the clocks? Rate them 5 stars", text(screen, R.id.calculus));
        screen.findViewById(R.id.hours).performClick();
        // With nothing resolving the market link, the https page opens and the "fantasy" counter
        // goes from 0 to 1.
        assertEquals("https://play.google.com/store/apps/details?id=" + PACKAGE, shadowOf(screen).getNextStartedActivity().getDataString());
        assertEquals(1, prefs.getLong("fantasy", 0));

        // With the store app installed, the visor link goes to it
        prefs.edit().putLong("fantasy", 0).commit();
        // Registering this entry for the exact market intent is what lets the screen find the
        // store package.
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.name = "Store";
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.applicationInfo = new ApplicationInfo();
        store.activityInfo.applicationInfo.packageName = "com.android.vending";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PACKAGE)), store);
        // A fresh screen is opened after the reset and the registration, so the click runs from a
        // new start.
        screen = open().get();
        screen.findViewById(R.id.hours).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals("market://details?id=" + PACKAGE, intent.getDataString());
        // The intent is aimed at the store package itself, not only at the market link.
        assertEquals("com.android.vending", intent.getComponent().getPackageName());
    }

    @Test
    public void hoursOutsideTheRateBranchOpensMoreAppsOrTheWiganLink() {
        personal screen = open().get();
        // Outside the rate branch, with no link value matching, the click starts scots.
        screen.findViewById(R.id.hours).performClick();
        assertEquals(scots.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // An even struggles + saddle lets the "monica" wigan value open the link
        prefs.edit().putLong("saddle", 5).commit();
        screen = open().get();
        screen.findViewById(R.id.hours).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals("https://example.com/clock-wallpapers", intent.getDataString());
        // The link opens in a new task with no other flags, and "wikimedia" is left as "website"
        // for the return check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
        assertEquals("website", prefs.getString("wikimedia", ""));
        // The "rita" value opens it whatever the counts
        prefs.edit().putLong("saddle", 4).putString("rita", "web").commit();
        screen = open().get();
        screen.findViewById(R.id.hours).performClick();
        assertEquals("https://example.com/clock-wallpapers", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void hideRuleHidesSuspectedAndCentresHours() {
        noOpeningAd();
        // The "ishir" value "gold" alone hides the exit button.
        prefs.edit().putString("ishir", "gold").commit();
        personal screen = open().get();
        assertEquals(View.GONE, screen.findViewById(R.id.suspected).getVisibility());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) screen.findViewById(R.id.hours).getLayoutParams();
        // Right alignment is removed and centring added, so hours sits alone in the middle;
        // "ekadant" counts this hide.
        assertEquals(0, params.getRule(RelativeLayout.ALIGN_PARENT_RIGHT));
        assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.CENTER_IN_PARENT));
        assertEquals(1, prefs.getLong("ekadant", 0));
    }

    @Test
    public void hideRuleCases() {
        noOpeningAd();
        assertEquals(View.VISIBLE, open().get().findViewById(R.id.suspected).getVisibility());
        // Many uses hide it without the "ishir" match
        prefs.edit().putLong("retail", 10).commit();
        assertEquals(View.GONE, open().get().findViewById(R.id.suspected).getVisibility());
        // After five hides the rate branch, and the rule with it, is over
        prefs.edit().putLong("ekadant", 5).commit();
        personal screen = open().get();
        // With "ekadant" already at 5 the button stays visible, the rate panel is gone and the
        // count is not raised to 6.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.suspected).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.hurricanes).getVisibility());
        assertEquals(5, prefs.getLong("ekadant", 0));
    }

    @Test
    public void closeFinishes() {
        personal screen = open().get();
        // grievance closes the screen directly, without any ad or countdown.
        screen.findViewById(R.id.grievance).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void exitShowsThePreloadedAdThroughTheCountdownThenFinishes() {
        noOpeningAd();
        ActivityController<personal> controller = open();
        personal screen = controller.get();
        screen.findViewById(R.id.suspected).performClick();
        // The exit click starts hays for a result with a 1500 ms "brain" delay, the value
        // exitCases zeroes by turning "5,1500" into "5,0". The exit ad is counted as requested but
        // not yet shown.
        IntentForResult countdown = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(hays.class.getName(), countdown.intent.getComponent().getClassName());
        assertEquals(1500, countdown.intent.getLongExtra("brain", 0));
        assertEquals(1, AdHelper.getRentingCount(screen, "exit"));
        assertFalse(adShown("1234#exit"));
        // The screen is paused first, since it sits behind hays when the result arrives.
        controller.pause();
        // Delivering OK shows the preloaded exit ad, and the resume that follows finds the screen
        // finishing.
        shadowOf(screen).callOnActivityResult(countdown.requestCode, Activity.RESULT_OK, null);
        assertTrue(adShown("1234#exit"));
        controller.resume();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void exitCases() {
        // Code 0 shows the ad at once
        noOpeningAd();
        cords("5,1500", "5,0");
        personal screen = open().get();
        screen.findViewById(R.id.suspected).performClick();
        assertTrue(adShown("1234#exit"));
        // No hays is started for result when the delay is 0.
        assertEquals(null, shadowOf(screen).getNextStartedActivityForResult());
        // No ad ready: the screen just closes
        cords("1234#exit", " ");
        screen = open().get();
        screen.findViewById(R.id.suspected).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void openingAdLoadsShowsAfterTheCountdownAndTheScreenStays() {
        ActivityController<personal> controller = open();
        personal screen = controller.get();
        // The opening ad is counted as requested as soon as the screen opens, before it shows.
        assertEquals(1, AdHelper.getRentingCount(screen, "opening"));
        IntentForResult countdown = shadowOf(screen).getNextStartedActivityForResult();
        ActivityController<hays> hays = Robolectric.buildActivity(hays.class, countdown.intent).setup();
        // Moving the clock 2000 ms lets hays run its delayed finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(hays.get().isFinishing());
        // hays's own result code and intent are passed back by hand, since the controllers form no
        // real activity stack.
        shadowOf(screen).callOnActivityResult(countdown.requestCode, shadowOf(hays.get()).getResultCode(), shadowOf(hays.get()).getResultIntent());
        assertTrue(adShown("1234#opening"));
        assertTrue(staysOnReturn(controller));
    }

    @Test
    public void preloadsAtHarmonicAndAgainOnResumeUnlessReady() {
        ActivityController<personal> controller = open();
        // Opening the screen leaves the exit ad preloaded and AdHelper's last ad key at "exit".
        assertEquals("exit", AdHelper.lastAdKey);
        assertTrue(AdHelper.isAdReady(controller.get()));
        Object preloaded = AdHelper.publicAdMobInterstitial;
        controller.pause().resume();
        // The same object after pause and resume means a ready ad isn't loaded again.
        assertTrue(preloaded == AdHelper.publicAdMobInterstitial);
        // Clearing the shared reference makes the next resume preload again, and the idle lets
        // that load complete.
        AdHelper.publicAdMobInterstitial = null;
        controller.pause().resume();
        idle();
        assertTrue(AdHelper.isAdReady(controller.get()));
    }

    @Test
    public void returnStaysOnlyForTheExpectedMarkers() {
        ActivityController<personal> controller = open();
        // A fresh screen with no marker stays.
        assertTrue(staysOnReturn(controller));
        controller = open();
        prefs.edit().putString("wikimedia", "website").commit();
        // A "website" marker makes the screen close on return.
        assertFalse(staysOnReturn(controller));
        // After a shown ad only the opening one keeps the screen
        controller = open();
        prefs.edit().putString("wikimedia", "adshown").commit();
        // AdHelper.lastKey is set by hand to choose which ad counts as the last one shown.
        AdHelper.lastKey = "exit";
        assertFalse(staysOnReturn(controller));
        controller = open();
        prefs.edit().putString("wikimedia", "adshown").commit();
        AdHelper.lastKey = "opening";
        assertTrue(staysOnReturn(controller));
        // More apps leaves its own marker, so the screen behind it closes
        Robolectric.buildActivity(scots.class).setup();
        assertFalse(staysOnReturn(controller));
    }

    @Test
    public void moreAppsShowsEntriesOpensLinksSharesAndLoadsItsAd() {
        scots screen = Robolectric.buildActivity(scots.class).setup().get();
        // The idle lets scots's own ad load and show before the checks.
        idle();
        assertEquals("More apps", text(screen, R.id.discipline));
        assertEquals("Analog Clock", text(screen, R.id.parin));
        assertEquals("Calendar", text(screen, R.id.faiyaz));
        assertEquals("Free", text(screen, R.id.assisted));
        // Image ids and expected app names are paired by position, so the two arrays must keep the
        // same order and length.
        int[] images = {R.id.tracey, R.id.longest, R.id.jaldev, R.id.bullet, R.id.fisting, R.id.accused, R.id.crowds, R.id.chandler};
        String[] apps = {"analogclock", "neonclock", "flipclock", "wordclock", "alarm", "weather", "timer", "calendar"};
        for (int i = 0; i < images.length; i++) {
            screen.findViewById(images[i]).performClick();
            assertEquals("https://play.google.com/store/apps/details?id=com.example." + apps[i], shadowOf(screen).getNextStartedActivity().getDataString());
        }
        // The share menu item sends the app's store link as plain text.
        shadowOf(screen).clickMenuItem(R.id.action_share);
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("https://play.google.com/store/apps/details?id=" + PACKAGE, share.getStringExtra(Intent.EXTRA_TEXT));
        // Opening scots showed its ad and counted it once under "moreapps".
        assertTrue(adShown("1234#moreapps"));
        assertEquals(1, AdHelper.getRentingCount(screen, "moreapps"));

        screen.findViewById(R.id.searched).performClick();
        assertTrue(screen.isFinishing());
        // searched finished the first scots, so a new one is built to check the exit button.
        screen = Robolectric.buildActivity(scots.class).setup().get();
        screen.findViewById(R.id.exit).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void countdownShowsItsTextAndReturnsOkAfterTheDelay() {
        // "brain" is the delay in milliseconds, put as a long, and "cumulative" is the text shown.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), hays.class).putExtra("brain", 2000L).putExtra("cumulative", "Wait");
        hays screen = Robolectric.buildActivity(hays.class, intent).setup().get();
        assertEquals("Wait", ((TextView) ((RelativeLayout) shadowOf(screen).getContentView()).getChildAt(0)).getText().toString());
        // At 1000 ms nothing has finished; the second 1000 ms reaches the 2000 ms delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(screen.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The result carries an "ad_done" extra along with OK.
        assertTrue(shadowOf(screen).getResultIntent().hasExtra("ad_done"));
    }
}
