/*
 * Checks AdHelper's daily shown counts, its frequency gate, its error toasts and logs, ad
 * clean-up, and how logan splits a rule line. Each test first copies stubs/pope.xml into the
 * "pope" preferences. It then opens a personal screen through ScreensTest.open; by then one
 * opening ad has been counted and an exit ad preloaded. Tests edit those preferences directly to
 * set up counts and flags, and they detect ad shows from the "Ads" log lines the interstitial
 * classes write.
 */
package com.hd.clockwallpaper.clock.image.niceclock.wallpapers;

import static com.hd.clockwallpaper.clock.image.niceclock.wallpapers.ScreensTest.adShown;
import static com.hd.clockwallpaper.clock.image.niceclock.wallpapers.ScreensTest.idle;
import static com.hd.clockwallpaper.clock.image.niceclock.wallpapers.ScreensTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** AdHelper's counters, gate, errors and clean-up, and logan's rule lines. */
@RunWith(RobolectricTestRunner.class)
public class AdHelperTest {

    /**
     * The same "pope" preferences the settings were copied into, so the counts and flags written
     * here are the ones the later assertions depend on.
     */
    SharedPreferences prefs;
    personal screen;

    @Before
    public void settings() throws Exception {
        // Runs before the screen opens, so the screen starts from this file's settings.
        Start.loadSettings("stubs/pope.xml");
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("pope", Context.MODE_PRIVATE);
        screen = open().get();
    }

    @Test
    public void countersArePerPlacementForAllAndPerDay() {
        // The opening ad was shown once today
        assertEquals(1, AdHelper.getRentingCount(screen, "opening"));
        assertEquals(1, AdHelper.getRentingCount(screen, "all"));
        // java.sql.Date prints yyyy-mm-dd, so dropping the dashes gives the yyyymmdd day part of
        // the count key for the day before.
        String yesterday = new java.sql.Date(System.currentTimeMillis() - 86400000L).toString().replace("-", "");
        // Nine shows stored under yesterday's key leave today's count at 1, which shows the counts
        // are kept per day.
        prefs.edit().putLong("renting" + yesterday + "opening", 9).commit();
        assertEquals(1, AdHelper.getRentingCount(screen, "opening"));

        // A completed Unity ad counts for its placement and for all
        AdHelper.setAdType("unity");
        AdHelper.loadAd("1234#counted", screen, 0L, "counted");
        // Asking isAdReady before the ad is ready doesn't lose it
        AdHelper.isAdReady(screen);
        // Idling lets the posted load report back and the ad show. It counts once for "counted"
        // and once for "all", and nothing is added to "opening".
        idle();
        assertTrue(adShown("counted"));
        assertEquals(1, AdHelper.getDisorderCount(screen, "counted"));
        assertEquals(1, AdHelper.getDisorderCount(screen, "all"));
        assertEquals(0, AdHelper.getDisorderCount(screen, "opening"));
        // Loaded again once ready, it shows at once
        AdHelper.loadAd("1234#counted", screen, 0L, "counted");
        // The count goes from 1 to 2 with no idle, so the show happened inside the call itself.
        assertEquals(2, AdHelper.getDisorderCount(screen, "counted"));
    }

    @Test
    public void frequencyGateSkipsTheHiddenCallsThenEveryGapUnderTheLimit() {
        boolean[] due = new boolean[7];
        // With skip 2, gap 3 and limit 5, calls 0 and 1 give false and call 2 gives true. After
        // that every third call is due (call 5), and calls 3, 4 and 6 fall inside the gap.
        for (int call = 0; call < 7; call++) { due[call] = AdHelper.checkFrequency(screen, "gate", 2L, 3L, 5L); }
        assertEquals("[false, false, true, false, false, true, false]", java.util.Arrays.toString(due));
        // No more once the shown count reaches the limit
        prefs.edit().putLong("flooded" + "full", 5).commit();
        assertFalse(AdHelper.checkFrequency(screen, "full", 0L, 1L, 5L));
    }

    @Test
    public void ruleLinesParseOrGiveZeros() {
        // The space before 7 is ignored, an interval of 0 reads back as 1, and Full comes back
        // lower-cased.
        logan rule = new logan("3, 7,2,100,0,50,Full,x");
        assertEquals(3, rule.level);
        assertEquals(7, rule.code);
        assertEquals(2, rule.count);
        assertEquals(100, rule.start);
        assertEquals(1, rule.interval);
        assertEquals(50, rule.window);
        assertEquals("full", rule.kind);
        assertEquals("x", rule.target);
        // A line with only seven fields, a non-numeric level, a non-numeric start or an empty
        // window makes the whole line read as zeros and empty strings, not a partial parse.
        for (String line : new String[] {"3,7,2,100,1,50,full", "a,7,2,100,1,50,full,x", "3,7,2,x,1,50,full,x", "3,7,2,100,1,,full,x"}) {
            rule = new logan(line);
            assertEquals(0, rule.level + rule.code + rule.count + rule.start + rule.interval + rule.window);
            assertEquals("", rule.kind + rule.target);
        }
    }

    @Test
    public void errorsAreLoggedAndToasted() {
        AdHelper.setAdType("admob");
        // An empty unit id fails once the looper runs, and AdMob error code 1 comes back both as a
        // toast and as the first "changed" log line.
        AdHelper.preloadAd("", screen, "exit");
        idle();
        assertEquals("1 (ad failed to load)", ShadowToast.getTextOfLatestToast());
        assertEquals("1 (ad failed to load)", ShadowLog.getLogsForTag("changed").get(0).msg);

        AdHelper.setAdType("unity");
        // Unlike "1234#counted" above, the bare "1234" unit with Unity gives the "Unknown ad type"
        // toast.
        AdHelper.loadAd("1234", screen, 0L, "opening");
        assertEquals("Unknown ad type", ShadowToast.getTextOfLatestToast());
        AdHelper.setAdType("other");
        AdHelper.preloadAd("1234#exit", screen, "exit");
        // A third toast by now means the unknown "other" type toasts as well.
        assertEquals(3, ShadowToast.shownToastCount());

        // Showing with a hays activity, not the screen the ad was loaded for, is refused with a
        // toast.
        AdHelper.showAd(Robolectric.buildActivity(hays.class).setup().get(), 0, "exit");
        assertEquals("This ad belongs to another screen", ShadowToast.getTextOfLatestToast());

        // Without "duplex" nothing is toasted
        prefs.edit().putBoolean("duplex", false).commit();
        AdHelper.setAdType("admob");
        AdHelper.preloadAd("", screen, "exit");
        idle();
        // With "duplex" false the same failing load adds no toast, so the count stays at the 4
        // reached above (three errors plus the refusal).
        assertEquals(4, ShadowToast.shownToastCount());
    }

    @Test
    public void destroyDropsAdMobAndDestroysFacebookAds() {
        // The screen's preloaded exit ad is an AdMob one; destroying it clears the shared public
        // reference, so isAdReady then gives false.
        AdHelper.destroyAd(screen);
        assertNull(AdHelper.publicAdMobInterstitial);
        assertFalse(AdHelper.isAdReady(screen));

        AdHelper.setAdType("facebook");
        // A Facebook placement loads on idle and reports ready; destroying it clears that
        // readiness.
        AdHelper.preloadAd("1234#exit", screen, "exit");
        idle();
        assertTrue(AdHelper.isAdReady(screen));
        AdHelper.destroyAd(screen);
        assertFalse(AdHelper.isAdReady(screen));
    }
}
