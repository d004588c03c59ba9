/*
 * Drives AdmobHelper on a 400x700 dp screen and checks the calls it makes into the game, read from
 * NativeLog, along with the banner view it adds to NorvanexEngine's layout. pass advances time on
 * the main looper, so delayed loads and retries run at known moments. Game.idle runs what is
 * already queued, and idleUntil waits for a callback that arrives asynchronously. Before each
 * test, in this order, AdmobHelper's statics are reset, ad loads are set to succeed and the game
 * is started again, so the activity sees the screen size. MobileAds.setLoadErrorForTesting makes
 * later loads fail with the given code.
 */
package org.sellelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norvanex.cpp.AppActivity;
import org.norvanex.lib.NorvanexEngine;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import testutil.Game;
import testutil.NativeLog;

/** Ads through AdmobHelper and the ad stand-ins, on a 400x700 dp screen. */
@RunWith(RobolectricTestRunner.class)
public class AdmobHelperTest {
    /**
     * Position bits as createBanner reads them: 0x04 is bottom and 0x20 is horizontal centre; the
     * positioning test also uses 0x01 top, 0x02 middle, 0x10 left and 0x40 right.
     */
    private static final int BOTTOM = 0x04;
    private static final int CENTER = 0x20;
    /**
     * Logged once init has finished; the tests wait for this line before relying on init.
     */
    private static final String INIT = "nativeInitCallback(true)";
    private AppActivity activity;

    /** Each start of the app is a new process: AdmobHelper's statics begin as declared. */
    @Before
    public void newProcess() throws IllegalAccessException {
        for (Field field : AdmobHelper.class.getDeclaredFields()) {
            // Final fields are skipped, because they cannot be reset this way.
            if (!Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers()))
                continue;
            field.setAccessible(true);
            // Booleans go back to false, Strings to empty and all other fields to null; a static
            // of another primitive type would make Field.set throw here.
            field.set(null, field.getType() == boolean.class ? false : field.getType() == String.class ? "" : null);
        }
        MobileAds.setLoadErrorForTesting(MobileAds.NO_LOAD_ERROR);
        // The qualifiers must be set before Game.start so the new activity gets this
        // configuration; at the default density 1 dp is 1 pixel, which the pixel sizes below rely
        // on.
        RuntimeEnvironment.setQualifiers("w400dp-h700dp");
        activity = Game.start();
    }

    private static void pass(int seconds) {
        // idleFor moves the looper's clock forward and runs each task that comes due in that time,
        // so pass(29) followed by pass(1) splits a 30-second delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void awaitInit() throws InterruptedException {
        // Init reports back asynchronously, so the test waits for the line instead of idling for a
        // fixed time.
        Game.idleUntil(() -> NativeLog.lines().contains(INIT));
    }

    private static void init() throws InterruptedException {
        AdmobHelper.init("inter-1", "reward-1");
        awaitInit();
    }

    /** The game's calls of one kind (Banner, Interstitial, Reward), in order. */
    private static List<String> calls(String kind) {
        // The match is by prefix, so "Banner" also takes the nativeBannerRawCallback and
        // nativeBannerBoundCallback lines.
        return NativeLog.lines().stream().filter(line -> line.startsWith("native" + kind)).collect(Collectors.toList());
    }

    private static AdView banner() {
        // Assumes the banner is the first child of the engine layout.
        return (AdView) NorvanexEngine.getLayout().getChildAt(0);
    }

    @Test
    public void initReportsAndLoadsTheFirstAdsThirtySecondsLater() throws InterruptedException {
        init();
        // Nothing is loaded for 29 seconds; at 30 seconds the interstitial and rewarded loads both
        // start, and each then reports loaded.
        pass(29);
        assertEquals(Arrays.asList(INIT), NativeLog.lines());
        pass(1);
        assertEquals(Arrays.asList(INIT,
                "nativeInterstitialCallback(2, 0)", "nativeRewardCallback(2, 0)",
                "nativeInterstitialRawCallback(onAdLoaded)", "nativeInterstitialCallback(3, 0)",
                "nativeRewardRawCallback(onAdLoaded)", "nativeRewardCallback(3, 0)"), NativeLog.lines());

        // A second init reports success again but keeps the IDs from the first call.
        AdmobHelper.init("inter-2", "reward-2");
        assertEquals(Arrays.asList(INIT, INIT), calls("InitCallback"));
        assertEquals("inter-1", ReflectionHelpers.getStaticField(AdmobHelper.class, "m_strInterstitialID"));
    }

    @Test
    public void consentIsAskedOnlyOfDebugBuildsAndTheAdvertisingIdFallsBackToEmpty() throws InterruptedException {
        AdmobHelper.admobConsent();
        Game.idle();
        // Marks the installed package as debuggable: before this consent reports false, after it
        // true.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        AdmobHelper.admobConsent();
        Game.idle();
        AdmobHelper.getIDFA();
        // Waits for the third line because getIDFA reports asynchronously; nativeIDFA() with
        // nothing between the brackets is the empty fallback.
        Game.idleUntil(() -> NativeLog.lines().size() == 3);
        assertEquals(Arrays.asList("nativeAdmobConsent(false)", "nativeAdmobConsent(true)", "nativeIDFA()"), NativeLog.lines());
    }

    @Test
    public void callsBeforeInitReportTheirErrorCodes() {
        // Before init every call reports -2 with a number for that call: createBanner 1,
        // closeBanner 5, refreshBanner 6, isBannerShowed 9, and so on as listed below; the query
        // methods report as well as returning false.
        AdmobHelper.createBanner("banner-1", 1, BOTTOM | CENTER, 0, 0, 0, 0);
        AdmobHelper.closeBanner();
        AdmobHelper.refreshBanner(0);
        assertFalse(AdmobHelper.isBannerShowed());
        assertFalse(AdmobHelper.isInterstitialReady());
        AdmobHelper.showInterstitial();
        AdmobHelper.releaseRewardVideo();
        assertFalse(AdmobHelper.isRewardVideoReady());
        AdmobHelper.showRewardVideo();
        assertEquals(Arrays.asList("nativeBannerCallback(-2, 1)", "nativeBannerCallback(-2, 5)", "nativeBannerCallback(-2, 6)",
                "nativeBannerCallback(-2, 9)", "nativeInterstitialCallback(-2, 8)", "nativeInterstitialCallback(-2, 5)",
                "nativeRewardCallback(-2, 2)", "nativeRewardCallback(-2, 9)", "nativeRewardCallback(-2, 7)"), NativeLog.lines());
    }

    @Test
    public void aBannerWaitsForInitIsPlacedReportedAndClosed() throws InterruptedException {
        AdmobHelper.init("inter-1", "reward-1");
        // The banner is created before init finishes and is held back until then, so after init
        // the layout is still empty and the banner appears within the next second.
        AdmobHelper.createBanner("banner-1", 1, BOTTOM | CENTER, 0, 0, 0, 0);
        awaitInit();
        assertEquals(0, NorvanexEngine.getLayout().getChildCount());
        pass(1);

        assertEquals(Arrays.asList("nativeBannerCallback(1, 0)", "nativeBannerCallback(2, 0)",
                "nativeBannerRawCallback(onAdLoaded)", "nativeBannerCallback(3, 0)", "nativeBannerRawCallback(onAdImpression)",
                "nativeBannerBoundCallback(40, 0, 320, 50)"), calls("Banner"));
        assertSame(AdSize.BANNER, banner().getAdSize());
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner().getLayoutParams()).gravity);
        assertTrue(AdmobHelper.isBannerShowed());

        AdmobHelper.closeBanner();
        Game.idle();
        // Closing adds (5, 0) after the six creation lines and removes the view.
        assertEquals("nativeBannerCallback(5, 0)", calls("Banner").get(6));
        assertEquals(0, NorvanexEngine.getLayout().getChildCount());
        assertFalse(AdmobHelper.isBannerShowed());

        AdmobHelper.createBanner("banner-1", 1, BOTTOM | CENTER, 0, 0, 0, 0);
        // The second create comes before the first banner is placed and is refused with (-2, 3);
        // only one banner ends up in the layout.
        AdmobHelper.createBanner("banner-1", 1, BOTTOM | CENTER, 0, 0, 0, 0);
        assertEquals("nativeBannerCallback(-2, 3)", calls("Banner").get(7));
        Game.idle();
        assertEquals(1, NorvanexEngine.getLayout().getChildCount());
    }

    /**
     * Creates a banner, lets it be placed, reads its layout params and closes it, so each case
     * starts with an empty layout; the params stay readable after the view is removed.
     */
    private FrameLayout.LayoutParams placed(int position, int x, int y, int ox, int oy) {
        AdmobHelper.createBanner("banner-1", 1, position, x, y, ox, oy);
        Game.idle();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner().getLayoutParams();
        AdmobHelper.closeBanner();
        Game.idle();
        return params;
    }

    @Test
    public void positionAndOffsetsGiveGravityAndMargins() throws InterruptedException {
        init();
        // Top right with x -10, y -20 and offsets 5 and 6: the right margin is 10 + 5 = 15 and the
        // top margin is 20 + 6 = 26.
        FrameLayout.LayoutParams topRight = placed(0x01 | 0x40, -10, -20, 5, 6);
        assertEquals(Gravity.TOP | Gravity.END, topRight.gravity);
        assertEquals(15, topRight.rightMargin);
        assertEquals(26, topRight.topMargin);

        // Bottom left with x 10, y 20: the left margin is 10 + 5 = 15 and the bottom margin is 20
        // + 6 = 26.
        FrameLayout.LayoutParams bottomLeft = placed(BOTTOM | 0x10, 10, 20, 5, 6);
        assertEquals(Gravity.BOTTOM | Gravity.START, bottomLeft.gravity);
        assertEquals(15, bottomLeft.leftMargin);
        assertEquals(26, bottomLeft.bottomMargin);

        FrameLayout.LayoutParams middleRight = placed(0x02 | 0x40, 0, 0, 5, 6);
        assertEquals(Gravity.END | Gravity.CENTER_VERTICAL, middleRight.gravity);
        // With x and y at 0 the right margin stays 0, although ox is 5.
        assertEquals(0, middleRight.rightMargin);

        int[] surface = new int[2];
        activity.getSurfaceViewResolution(surface);
        // Position 0 places the banner by margins alone: left = x + ox = 35, and top counts y up
        // from the surface bottom, giving surface height - 100 - 50 (banner height) - 6.
        FrameLayout.LayoutParams anywhere = placed(0, 30, 100, 5, 6);
        assertEquals(35, anywhere.leftMargin);
        assertEquals(surface[1] - 100 - 50 - 6, anywhere.topMargin);
    }

    @Test
    public void aFailedBannerIsRemovedAndRetriedWithType9AfterNoFill() throws InterruptedException {
        init();
        MobileAds.setLoadErrorForTesting(AdRequest.ERROR_CODE_NO_FILL);
        // NO_FILL makes the load fail with code 3; the banner is removed and the failure is
        // reported as (-1, 3).
        AdmobHelper.createBanner("banner-1", 3, BOTTOM | CENTER, 0, 0, 0, 0);
        Game.idle();
        assertEquals(Arrays.asList("nativeBannerCallback(1, 0)", "nativeBannerCallback(2, 0)",
                "nativeBannerRawCallback(onAdFailedToLoad:[3]ResponseInfo(com.google.android.gms.ads.MobileAds))",
                "nativeBannerCallback(-1, 3)"), calls("Banner"));
        assertEquals(0, NorvanexEngine.getLayout().getChildCount());

        MobileAds.setLoadErrorForTesting(MobileAds.NO_LOAD_ERROR);
        // The retry comes 10 seconds after the failure: nothing new at 9 seconds, a loaded banner
        // at 10 whose eighth line is (3, 0), with size AdSize.BANNER although type 3 was asked
        // for.
        pass(9);
        assertEquals(4, calls("Banner").size());
        pass(1);
        assertSame(AdSize.BANNER, banner().getAdSize());
        assertEquals("nativeBannerCallback(3, 0)", calls("Banner").get(7));
    }

    @Test
    public void refreshReloadsOnceOrEveryTimeUntilCancelled() throws InterruptedException {
        init();
        AdmobHelper.createBanner("banner-1", 1, BOTTOM | CENTER, 0, 0, 0, 0);
        Game.idle();
        // refreshBanner(0) reloads once, which gives a second (2, 0).
        AdmobHelper.refreshBanner(0);
        Game.idle();
        assertEquals(2, calls("Banner").stream().filter("nativeBannerCallback(2, 0)"::equals).count());
        // A positive value reloads every that many seconds: two more loads in 40 seconds, four in
        // all.
        AdmobHelper.refreshBanner(20);
        pass(20);
        pass(20);
        assertEquals(4, calls("Banner").stream().filter("nativeBannerCallback(2, 0)"::equals).count());
        // -1 cancels the repeating refresh, and no load follows in the next 20 seconds.
        AdmobHelper.refreshBanner(-1);
        pass(20);
        assertEquals(4, calls("Banner").stream().filter("nativeBannerCallback(2, 0)"::equals).count());
    }

    @Test
    public void bannerSizesInPixelsAndNoBannerOnAShortWindow() throws InterruptedException {
        String[] sizes = new String[10];
        for (int type = 0; type < 10; type++)
            sizes[type] = AdmobHelper.getBannerSize(type);
        // Sizes are in pixels for the current screen; types 0 and 9 give 0,0, and types 7 and 8
        // take the full 400-pixel width.
        assertEquals(Arrays.asList("0,0", "320,50", "468,60", "320,100", "728,90", "300,250", "160,600", "400,62", "400,62", "0,0"),
                Arrays.asList(sizes));

        // xhdpi doubles the pixel size to 640,100; this window is only 280 dp high, and on it
        // createBanner makes no calls and adds no view.
        RuntimeEnvironment.setQualifiers("w400dp-h280dp-xhdpi");
        Game.start();
        assertEquals("640,100", AdmobHelper.getBannerSize(1));
        init();
        AdmobHelper.createBanner("banner-1", 1, BOTTOM | CENTER, 0, 0, 0, 0);
        pass(1);
        assertEquals(Arrays.asList(), calls("Banner"));
        assertEquals(0, NorvanexEngine.getLayout().getChildCount());
    }

    @Test
    public void interstitialShowsClosesAndReloads() throws InterruptedException {
        init();
        // Showing before anything has loaded reports (-2, 6).
        AdmobHelper.showInterstitial();
        Game.idle();
        pass(30);
        assertTrue(AdmobHelper.isInterstitialReady());
        AdmobHelper.showInterstitial();
        Game.idle();
        assertFalse(AdmobHelper.isInterstitialReady());
        // The error is set after the show, yet the reload after closing still fails with code 2,
        // so that reload happens during the next 30 seconds; the failed load is retried 30 seconds
        // later.
        MobileAds.setLoadErrorForTesting(2);
        pass(30);
        pass(30);
        assertEquals(Arrays.asList("nativeInterstitialCallback(-2, 6)",
                "nativeInterstitialCallback(2, 0)", "nativeInterstitialRawCallback(onAdLoaded)", "nativeInterstitialCallback(3, 0)",
                "nativeInterstitialCallback(4, 0)", "nativeInterstitialRawCallback(onAdOpened)", "nativeInterstitialCallback(5, 0)",
                "nativeInterstitialRawCallback(onAdLeftApplication)", "nativeInterstitialRawCallback(onAdImpression)",
                "nativeInterstitialRawCallback(onAdClosed)", "nativeInterstitialCallback(6, 0)",
                "nativeInterstitialCallback(2, 0)", "nativeInterstitialRawCallback(onAdFailedToLoad)", "nativeInterstitialCallback(-1, 2)",
                "nativeInterstitialCallback(2, 0)", "nativeInterstitialRawCallback(onAdFailedToLoad)", "nativeInterstitialCallback(-1, 2)"),
                calls("Interstitial"));
    }

    @Test
    public void rewardedAdPaysTheRewardAndReloads() throws InterruptedException {
        // The first load, 30 seconds after init, fails with no fill, and the retry 30 seconds
        // later succeeds.
        MobileAds.setLoadErrorForTesting(AdRequest.ERROR_CODE_NO_FILL);
        init();
        pass(30);
        MobileAds.setLoadErrorForTesting(MobileAds.NO_LOAD_ERROR);
        pass(30);
        assertTrue(AdmobHelper.isRewardVideoReady());
        AdmobHelper.showRewardVideo();
        Game.idle();
        // Showing pays the reward with (6, 0) and then nativeRewardSuccessCallback with reward, 1
        // and the adapter's class name; a new load follows within 30 seconds of dismissal.
        pass(30);
        // Release drops the loaded ad with (7, 0), so showing reports (-2, 7) until the next load
        // 30 seconds later.
        AdmobHelper.releaseRewardVideo();
        Game.idle();
        assertFalse(AdmobHelper.isRewardVideoReady());
        AdmobHelper.showRewardVideo();
        Game.idle();
        pass(30);
        assertTrue(AdmobHelper.isRewardVideoReady());
        String adapter = MobileAds.class.getName();
        assertEquals(Arrays.asList(
                "nativeRewardCallback(2, 0)", "nativeRewardRawCallback(onAdFailedToLoad)", "nativeRewardCallback(-1, 3)",
                "nativeRewardCallback(2, 0)", "nativeRewardRawCallback(onAdLoaded)", "nativeRewardCallback(3, 0)",
                "nativeRewardRawCallback(onAdShowedFullScreenContent)", "nativeRewardCallback(4, 0)",
                "nativeRewardRawCallback(onRewarded:reward:1:" + adapter + ")", "nativeRewardCallback(6, 0)",
                "nativeRewardSuccessCallback(reward, 1, " + adapter + ")",
                "nativeRewardRawCallback(onAdDismissedFullScreenContent)", "nativeRewardCallback(5, 0)",
                "nativeRewardCallback(2, 0)", "nativeRewardRawCallback(onAdLoaded)", "nativeRewardCallback(3, 0)",
                "nativeRewardCallback(7, 0)", "nativeRewardCallback(-2, 7)",
                "nativeRewardCallback(2, 0)", "nativeRewardRawCallback(onAdLoaded)", "nativeRewardCallback(3, 0)"), calls("Reward"));
    }
}
