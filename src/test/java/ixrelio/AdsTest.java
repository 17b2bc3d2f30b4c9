/*
 * Robolectric tests of Gtv3's AdMob banner, interstitial and rewarded ads, played through the
 * example game against a local game server. Each test first swaps the server's AdMob promo entry
 * for one that enables AdMob with known ad unit keys, then starts the game. Afterwards the entry
 * is put back, test mode is cleared and Gtv3 is destroyed. The listener records every callback in
 * the shared said list, and events gathers the CustomRec reports the server receives, so each test
 * checks both what the game heard and what was reported, and in what order.
 */
package ixrelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gameserver.GameServer;
import gameserver.HttpProxy;
import ixrelio.advertisement.AdMobDefine;
import ixrelio.example.Browser;
import ixrelio.example.TestGame;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private Activity game;
    private GameServer server;
    /**
     * The promo's own AdMob value. It is put back after each test, so later tests see the server
     * unchanged.
     */
    private Object admob;
    private final List<String> said = TestGame.said;
    /**
     * One listener per ad kind. Its name begins each recorded line, so the kinds can be told apart
     * in said.
     */
    private final Ad banner = new Ad("banner"), interstitial = new Ad("interstitial"), rewarded = new Ad("rewarded");

    /** A game's ad listener: says "<ad> <event>". */
    private static final class Ad implements GtCallback.BannerAdStateListener, GtCallback.InterstitialAdStateListener,
            GtCallback.RewardedAdStateListener {
        private final String name;

        Ad(String name) {
            this.name = name;
        }

        private void say(String event) {
            TestGame.said.add(name + " " + event);
        }

        public void onAdLoaded() { say("loaded"); }
        public void onAdFailedToLoad(int code, String error) { say("failedToLoad " + code); }
        public void onAdClicked() { say("clicked"); }
        public void onAdShowed() { say("showed"); }
        public void onAdClosed() { say("closed"); }
        public void onAdFailedToShow(int code, String error) { say("failedToShow " + code); }
        public void onUserEarnedReward(int amount, String type) { say("reward " + amount + " " + type); }
    }

    @Before
    public void startGame() throws Exception {
        server = Browser.server();
        admob = server.promo.get("AdMob");
        // org.json accepts single quotes. Banners have keys for indices 0 and 1, while
        // interstitial and rewarded ads have a key only for index 0.
        server.promo.put("AdMob", new JSONObject("{'enable':'true','ProjectID':'ca-app-pub-1','AppID':'2',"
                + "'BannerKey':['b0','b1'],'InterstitialKey':['i0'],'RewardedKey':['r0']}"));
        game = TestGame.start();
    }

    @After
    public void endGame() throws Exception {
        server.promo.put("AdMob", admob);
        Gtv3.setAdmobTestMode(false);
        Gtv3.onDestroy();
    }

    /**
     * Returns the first AdView among the content view's children, or null when no banner is
     * attached.
     */
    private AdView bannerView() {
        ViewGroup content = game.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++)
            if (content.getChildAt(i) instanceof AdView)
                return (AdView) content.getChildAt(i);
        return null;
    }

    /** The ad events the server recorded, with their ad's index. */
    private Set<String> events(int count) {
        // Waits for exactly count reports before reading them, so none are still arriving. The
        // TreeSet makes the check ignore the order in which they arrived.
        Browser.waitFor(() -> server.received("CustomRec").size() == count);
        Set<String> events = new TreeSet<>();
        for (HttpProxy.Request r : server.received("CustomRec"))
            events.add(r.param("eventType") + " " + r.param("eventValue"));
        return events;
    }

    @Test
    public void aBannerLoadsShownOrHiddenAndReportsAClickInOrder() {
        // init comes before any load. The last test shows that nothing loads without it.
        TestGame.init(game);
        Gtv3.loadBannerAd(0, banner, AdMobDefine.AdSize.Banner, AdMobDefine.AdPosition.Bottom, true);
        Browser.waitFor(() -> said.contains("banner loaded"));
        assertTrue(Gtv3.isBannerAvailable() && Gtv3.isBannerLoaded() && Gtv3.isBannerShown());
        bannerView().performClick();
        // Idling the main looper runs the callbacks posted by the click before said is checked.
        shadowOf(game.getMainLooper()).idle();
        assertEquals(List.of("banner loaded", "banner clicked", "banner showed", "banner closed"), said);
        // The click is the only banner event that goes to the server, with the ad index 0 as its
        // value.
        assertEquals(Set.of("BannerAd_Click 0"), events(1));

        Gtv3.hideBannerAd();
        // Hiding keeps the view attached but GONE, and isBannerShown turns false. Showing reverses
        // both.
        assertEquals(List.of(View.GONE, false), List.of(bannerView().getVisibility(), Gtv3.isBannerShown()));
        Gtv3.showBannerAd();
        assertEquals(List.of(View.VISIBLE, true), List.of(bannerView().getVisibility(), Gtv3.isBannerShown()));
        Gtv3.closeBannerAd();
        // Closing takes the view off the screen and clears all three banner flags.
        assertNull(bannerView());
        assertFalse(Gtv3.isBannerAvailable() || Gtv3.isBannerLoaded() || Gtv3.isBannerShown());

        // The other overload places it at x, y; hidden, it loads without showing.
        Gtv3.loadBannerAd(1, banner, 320, 50, 10, 20, false);
        // Five means the four earlier events plus this banner's "loaded".
        Browser.waitFor(() -> said.size() == 5);
        FrameLayout.LayoutParams at = (FrameLayout.LayoutParams) bannerView().getLayoutParams();
        assertEquals(List.of(10, 20, View.GONE), List.of(at.leftMargin, at.topMargin, bannerView().getVisibility()));
        assertTrue(Gtv3.isBannerLoaded() && !Gtv3.isBannerShown());
        // Loading again takes the earlier banner off the screen.
        Gtv3.loadBannerAd(0, banner, AdMobDefine.AdSize.Banner, AdMobDefine.AdPosition.Bottom, true);
        // No AdView remains after this close, which is true only if the second load removed the
        // first banner.
        Gtv3.closeBannerAd();
        assertNull(bannerView());
    }

    @Test
    public void interstitialAndRewardedAdsLoadAndShowOnceWithTheirEventsInOrder() {
        TestGame.init(game);
        Gtv3.loadInterstitialAd(0, interstitial);
        Gtv3.loadRewardedAd(0, rewarded);
        // Both loads have reported before the flags are checked. Neither ad is shown yet.
        Browser.waitFor(() -> said.size() == 2);
        assertTrue(Gtv3.isInterstitialAvailable() && Gtv3.isInterstitialLoaded() && !Gtv3.isInterstitialShown());
        assertTrue(Gtv3.isRewardedAvailable() && Gtv3.isRewardedLoaded() && !Gtv3.isRewardedShown());

        // Emptied so the show events can be compared by themselves.
        said.clear();
        Gtv3.showInterstitialAd();
        Browser.waitFor(() -> said.contains("interstitial closed"));
        Gtv3.showRewardedAd();
        Browser.waitFor(() -> said.contains("rewarded closed"));
        // The rewarded ad reports its reward, amount 1 of type "reward", between showing and
        // closing.
        assertEquals(List.of("interstitial showed", "interstitial closed",
                "rewarded showed", "rewarded reward 1 reward", "rewarded closed"), said);
        // Each shows once, and is no longer shown once closed.
        assertFalse(Gtv3.isInterstitialAvailable() || Gtv3.isInterstitialLoaded() || Gtv3.isRewardedAvailable());
        assertFalse(Gtv3.isInterstitialShown() || Gtv3.isRewardedShown());
        // Showing again after each ad has been used adds no events. The looper is idled first so
        // that any posted callback would have run.
        Gtv3.showInterstitialAd();
        Gtv3.showRewardedAd();
        shadowOf(game.getMainLooper()).idle();
        assertEquals(5, said.size());
        // The server gets one show report for each ad kind and one reward report, all for index 0.
        assertEquals(Set.of("InterstitialAd_Show 0", "RewardedAd_Send_reward 0", "RewardedAd_Show 0"), events(3));
    }

    @Test
    public void anAdUnitNotInThePromoFailsToLoad() {
        TestGame.init(game);
        // Index 5 has no key in the promo, so all three kinds fail to load with code 1. The set
        // comparison ignores their order.
        Gtv3.loadBannerAd(5, banner, AdMobDefine.AdSize.SmartBanner, AdMobDefine.AdPosition.Top, true);
        Gtv3.loadInterstitialAd(5, interstitial);
        Gtv3.loadRewardedAd(5, rewarded);
        Browser.waitFor(() -> said.size() == 3);
        assertEquals(Set.of("banner failedToLoad 1", "interstitial failedToLoad 1", "rewarded failedToLoad 1"), new TreeSet<>(said));
        assertNull(bannerView());
        assertFalse(Gtv3.isBannerAvailable() || Gtv3.isInterstitialAvailable() || Gtv3.isRewardedAvailable());
    }

    @Test
    public void testModeUsesTestAdsAndTakesTestDevicesAndTargetingGoesIntoEveryRequest() throws Exception {
        // No ad unit of the game's own: in test mode the test ad units load.
        server.promo.put("AdMob", new JSONObject("{'enable':'true','ProjectID':'ca-app-pub-1','AppID':'2'}"));
        Gtv3.setAdmobTestMode(true);
        Gtv3.setTestMode(true);
        TestGame.setUp();
        // This test starts the game through setUp and startInitialize instead of init. It waits
        // for the "en" language callback before loading anything.
        Gtv3.startInitialize(false, "en", game);
        Browser.waitFor(() -> said.contains("languageEnd en"));

        Gtv3.addAdmobTestDevice("device-1");
        Gtv3.setAdmobTargeting(AdMobDefine.AdChildDirected.True, AdMobDefine.AdUnderAgeOfConsent.False,
                AdMobDefine.AdContentFiltering.PG);
        Gtv3.loadInterstitialAd(0, interstitial);
        Browser.waitFor(() -> said.contains("interstitial loaded"));
        // The test device and the targeting go into MobileAds' global request configuration.
        // Child-directed maps to 1, under-age-of-consent false maps to 0, and the rating is "PG".
        RequestConfiguration config = MobileAds.getRequestConfiguration();
        assertEquals(List.of(true, 1, 0, "PG"), List.of(config.getTestDeviceIds().contains("device-1"),
                config.getTagForChildDirectedTreatment(), config.getTagForUnderAgeOfConsent(), config.getMaxAdContentRating()));
    }

    /**
     * Calls every load method, including both banner overloads, with the given listeners.
     */
    private void loadAll(Ad banners, Ad interstitials, Ad rewardeds) {
        Gtv3.loadBannerAd(0, banners, AdMobDefine.AdSize.Banner, AdMobDefine.AdPosition.Bottom, true);
        Gtv3.loadBannerAd(0, banners, 320, 50, 0, 0, true);
        Gtv3.loadInterstitialAd(0, interstitials);
        Gtv3.loadRewardedAd(0, rewardeds);
    }

    @Test
    public void withoutInitAdMobOrAListenerNothingLoadsAndNoTestDeviceIsTaken() throws Exception {
        // Before init, adding a test device and loading or showing any ad has no effect.
        Gtv3.addAdmobTestDevice("device-2");
        loadAll(banner, interstitial, rewarded);
        Gtv3.showInterstitialAd();
        Gtv3.showRewardedAd();
        Gtv3.showBannerAd();
        // After init, in a production build.
        TestGame.init(game);
        // After init in a production build, the test device is still not taken, as the final
        // assertion checks.
        Gtv3.addAdmobTestDevice("device-2");
        // Null listeners: nothing loads even after init.
        loadAll(null, null, null);
        // AdMob off in the promo.
        Gtv3.onDestroy();
        server.promo.put("AdMob", admob);
        // A fresh game is needed so that it reads the restored promo.
        game = TestGame.start();
        TestGame.init(game);
        loadAll(banner, interstitial, rewarded);
        // The pause and the looper idle give any stray load time to report before the checks run.
        Thread.sleep(100);
        shadowOf(game.getMainLooper()).idle();

        // None of the three phases produced a single listener event.
        assertEquals(List.of(), said);
        assertNull(bannerView());
        assertFalse(Gtv3.isBannerAvailable() || Gtv3.isInterstitialAvailable() || Gtv3.isRewardedAvailable());
        assertFalse(MobileAds.getRequestConfiguration().getTestDeviceIds().contains("device-2"));
    }
}
