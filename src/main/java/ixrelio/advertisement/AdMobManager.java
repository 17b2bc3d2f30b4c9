/*
 * Wraps the Google Mobile Ads SDK so the rest of the program can run one banner, one interstitial
 * and one rewarded ad, with all state kept in static fields shared by every caller. init decides
 * whether ads are enabled, picks the ad data (test data or the supplied promotion data), stores
 * the activity and starts the asynchronous SDK initialization that later sets isAdMobInit.
 * Targeting chosen through AdMobConfig is written into the SDK-wide request configuration each
 * time createAdRequest builds a request. A banner is created by initBannerAd and then sized,
 * placed, attached and loaded by requestAndLoadBannerAd; full-screen ads are loaded by
 * requestAndLoadInterstitialAd or requestAndLoadRewardedAd and then shown by the matching show
 * method. SDK callbacks update the loaded and showing flags, forward each event to the matching
 * Gtv3 listener on the UI thread, and report some events to GtAnalytics.
 */
package ixrelio.advertisement;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdInspectorError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnAdInspectorClosedListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import ixrelio.Gtv3;
import ixrelio.analytics.GtAnalytics;
import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;
import ixrelio.protocol.PromoteInfoAdMob;

public class AdMobManager {
    /**
     * Prefix put in front of every log message, for example "AdMobManager- " followed by the
     * message text.
     */
    private static String ClassLogTitle = AdMobManager.class.getSimpleName() + "- ";
    /**
     * Targeting settings read by createAdRequest; created only inside init once ads are enabled,
     * so it stays null when init skipped or never ran, which is why the setters below check
     * enableAdMob first.
     */
    private static AdMobConfig AdSetting;
    /**
     * The current banner view; null until initBannerAd creates one and again after
     * destroyBannerAd, which is what isBannerAvailable tests.
     */
    private static AdView insAdBanner;
    /**
     * The loaded interstitial; set in the load callback and cleared when it is dismissed, fails to
     * show or fails to load.
     */
    private static InterstitialAd insAdInterstitial;
    /**
     * The loaded rewarded ad; managed the same way as the interstitial reference above.
     */
    private static RewardedAd insAdRewarded;
    /**
     * Activity captured by an enabled init; used to create views, read display metrics, start
     * loads, show full-screen ads and post listener calls with runOnUiThread.
     */
    private static Activity activity;
    /**
     * Gate checked first by most public methods; true only after init accepted the promotion data.
     */
    private static boolean enableAdMob = false;
    /**
     * Set asynchronously by the SDK initialization callback; initBannerAd and the full-screen load
     * methods return early until it is true.
     */
    private static boolean isAdMobInit = false;
    /**
     * Only read by getTestModeAd; init chooses test data from its own parameter, not from this
     * field.
     */
    private static boolean testMode = false;
    /**
     * Loaded flags turn true only in the matching onAdLoaded callback and are reset before every
     * new load.
     */
    private static boolean isLoadedBanner = false;
    private static boolean isLoadedInterstitial = false;
    private static boolean isLoadedRewarded = false;
    /**
     * Showing flags track visibility: the banner one follows show, hide and destroy, the
     * full-screen ones follow the show and dismiss callbacks.
     */
    private static boolean isShowingBanner = false;
    private static boolean isShowingInterstitial = false;
    private static boolean isShowingRewarded = false;
    /**
     * Index of the key list used by the last load of each ad type; reused for the debug log of the
     * unit ID and as the value of analytics events.
     */
    private static int currentBannerIndex = 0;
    private static int currentInterstitialIndex = 0;
    private static int currentRewardBasedVideoIndex = 0;
    /**
     * Ad data that the getXxxId helpers join into unit IDs; set only by an enabled init.
     */
    private static PromoteInfoAdMob promoteInfoAdMob;

    //region --------------- initialize ----------------
    public static void init(Activity initActivity, PromoteInfoAdMob promo, boolean testMode) {
        // Ads stay disabled when no promotion data is given or its enable text is exactly "false";
        // any other text enables them.
        if (promo == null
                || promo.enable.equals("false")) {
            GtLog.i("IxrelioSDK", ClassLogTitle + "init: promoInfo is null or enable tag is false, skip.");
            enableAdMob = false;
            return;
        }

        GtLog.i("IxrelioSDK", ClassLogTitle + "init, Ad TestMode: " + testMode);

        // Stored before the SDK is initialized because every later ad call needs the activity.
        AdMobManager.activity = initActivity;
        enableAdMob = true;

        // 判斷是否為測試模式
        if (testMode || promo.AppID.isEmpty()) {
            // Test data is chosen when the testMode parameter is true or AppID is empty, so
            // promotion data without an app ID never produces real unit IDs.
            GtLog.i("IxrelioSDK", ClassLogTitle + "init, no Admob data from PromoInfo, use Google test IDs");
            promoteInfoAdMob = getTestAdMobInfo();
        } else {
            GtLog.i("IxrelioSDK", ClassLogTitle + "init, use Admob data from PromoInfo");
            promoteInfoAdMob = promo;
        }

        // AdMob async initialization
        MobileAds.initialize(initActivity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // Runs once the SDK reports completion, which may be after init has returned; load
                // calls made before this point only log and return.
                GtLog.i("IxrelioSDK", ClassLogTitle + "Initialized, AdMob SDK version=" + MobileAds.getVersion());

                // Set is initialized.
                isAdMobInit = true;
            }
        });

        // Created after initialize is called but without waiting for it, so the targeting setters
        // and addTheTestDevice work right after init even while the SDK is still starting.
        AdSetting = new AdMobConfig();
    }

    //set the AdTargeting configuration
    private static class AdMobConfig {
        //NotSetting = not priority, True:  Child directed, False: Not child directed
        AdMobDefine.AdChildDirected mAdChildDirected;
        //NotSetting = not priority, True:  Under age of consent, False: not under age of consent
        AdMobDefine.AdUnderAgeOfConsent mAdUnderAgeOfConsent;
        //NotSetting = not priority, G: general, PG: parental guidance, T: teen, MA: Mature audience
        AdMobDefine.AdContentFiltering mAdContentFiltering;
        /**
         * Collected by addKeywords without removing duplicates.
         */
        List<String> keywords;
        Map<String, String> Extras;
        //A List of test device IDs
        List<String> listTestDevice;

        /**
         * Every targeting option starts as NotSetting, which createAdRequest sends as the SDK's
         * unspecified value, and the lists start empty.
         */
        AdMobConfig() {
            GtLog.i("IxrelioSDK", ClassLogTitle + "AdMob initial the targeting configuration");
            this.mAdChildDirected = AdMobDefine.AdChildDirected.NotSetting;
            this.mAdUnderAgeOfConsent = AdMobDefine.AdUnderAgeOfConsent.NotSetting;
            this.mAdContentFiltering = AdMobDefine.AdContentFiltering.NotSetting;
            this.keywords = new ArrayList<>();
            this.Extras = new HashMap<>();
            this.listTestDevice = new ArrayList<>();
        }

        void setAdChildDirected(AdMobDefine.AdChildDirected setting) {
            this.mAdChildDirected = setting;
        }

        void setAdUnderAgeOfConsent(AdMobDefine.AdUnderAgeOfConsent setting) {
            this.mAdUnderAgeOfConsent = setting;
        }

        void setAdContentFiltering(AdMobDefine.AdContentFiltering setting) {
            this.mAdContentFiltering = setting;
        }

        /**
         * Appends the keyword as given; adding the same keyword twice stores it twice.
         */
        void addKeywords(String keyword) {
            if (this.keywords != null) {
                this.keywords.add(keyword);
            }
        }

        /**
         * Skips duplicates: a set copied from the list reports false on add when the ID is already
         * there, for example the list [a, b] with id a leaves the list unchanged. Each call copies
         * the whole list.
         */
        void addAdMobTestId(String id) {
            if (this.listTestDevice != null) {
                final boolean set = new HashSet<String>(this.listTestDevice).add(id);
                if (set) {
                    this.listTestDevice.add(id);
                }
            }
        }
    }

    //get test AdMob Promot Info from Google for debug use.
    private static PromoteInfoAdMob getTestAdMobInfo() {
        // Default: Use the google ad test data.
        PromoteInfoAdMob tempData = new PromoteInfoAdMob(null);
        tempData.ProjectID = "ca-app-pub-3940256099942544";
        tempData.AppID = "3347511713";

        // Each key list holds one entry, so only index 0 resolves a unit ID; any other index falls
        // into the catch of the matching getXxxId method.
        tempData.BannerKey = Collections.singletonList("6300978111");
        tempData.InterstitialKey = Collections.singletonList("1033173712");
        tempData.RewardedKey = Collections.singletonList("5224354917");

        return tempData;
    }

    /**
     * Changes only the value getTestModeAd returns; the ad data picked by init stays as it is.
     */
    public static void setTestModeAd(boolean testMode) {
        AdMobManager.testMode = testMode;
    }

    /**
     * Destroys the banner view and drops both full-screen ads and their flags. A load already in
     * progress is not stopped, so its callback can still set the fields again afterwards.
     */
    public static void resetAllAds() {
        destroyBannerAd();
        isLoadedInterstitial = false;
        isLoadedRewarded = false;
        isShowingInterstitial = false;
        isShowingRewarded = false;
        insAdInterstitial = null;
        insAdRewarded = null;
    }
    //endregion --------------- initialize ----------------

    //region --------------- event setting ----------------

    public static void addAdKeyword(String keyword) {
        // The guard keeps AdSetting from being used while it is still null.
        if (!enableAdMob) {
            GtLog.w("IxrelioSDK", ClassLogTitle + "- AdMob is disable");
            return;
        }
        AdSetting.addKeywords(keyword);
    }

    public static void addTheTestDevice(String id) {
        if (!enableAdMob) {
            GtLog.w("IxrelioSDK", ClassLogTitle + "- AdMob is disable");
            return;
        }
        AdSetting.addAdMobTestId(id);
    }

    /**
     * Each call overwrites all three targeting settings at once, so a caller that wants to change
     * one must pass the others again.
     */
    public static void setAdTargeting(AdMobDefine.AdChildDirected tag_ChildDirected,
                                      AdMobDefine.AdUnderAgeOfConsent tag_UnderAgeOfConsent,
                                      AdMobDefine.AdContentFiltering filterType) {
        if (!enableAdMob) {
            GtLog.w("IxrelioSDK", ClassLogTitle + "- AdMob is disable");
            return;
        }
        AdSetting.setAdChildDirected(tag_ChildDirected);
        AdSetting.setAdUnderAgeOfConsent(tag_UnderAgeOfConsent);
        AdSetting.setAdContentFiltering(filterType);
    }


    /**
     * The returned request carries no targeting itself; the settings are written into the SDK-wide
     * RequestConfiguration before returning, so they apply to this load and every later one.
     * Starting from the current configuration with toBuilder keeps options not set here.
     */
    private static AdRequest createAdRequest() {
        AdRequest adRequest = new AdRequest.Builder().build();

        final RequestConfiguration.Builder builder =  MobileAds.getRequestConfiguration().toBuilder();

        //The tag_forChildDirectedTreatment permits the uses of a request for tagging ad server requests
        //for handling as child directed.
        //-1: not selected the design to receive adContent, 0: ContentFiltering False, 1: True
        if (AdSetting.mAdChildDirected == AdMobDefine.AdChildDirected.True) {
            // Each of the three-valued tags maps True and False to the SDK's true and false
            // constants and NotSetting to unspecified.
            builder.setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE);
        } else if (AdSetting.mAdChildDirected == AdMobDefine.AdChildDirected.False) {
            builder.setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE);
        } else {
            builder.setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED);
        }

        //The tag_forTagForUnderAgeOfConsent permits the uses of a request for tagging ad server requests
        // for handling as child-directed when the European Union law applies.
        // -1: not selected the design to receive adContent, 0: no, 1: Yes
        if (AdSetting.mAdUnderAgeOfConsent == AdMobDefine.AdUnderAgeOfConsent.True) {
            builder.setTagForUnderAgeOfConsent(RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE);
        } else if (AdSetting.mAdUnderAgeOfConsent == AdMobDefine.AdUnderAgeOfConsent.False) {
            builder.setTagForUnderAgeOfConsent(RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_FALSE);
        } else {
            builder.setTagForUnderAgeOfConsent(RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_UNSPECIFIED);
        }

        //Controls the range of allowable ad content for an ad request
        switch (AdSetting.mAdContentFiltering) {
            case G:
                builder.setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_G);
                break;

            case PG:
                builder.setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_PG);
                break;

            case T:
                builder.setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_T);
                break;

            case MA:
                builder.setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_MA);
                break;

            // NotSetting and any rating constant not listed above send the unspecified maximum
            // rating.
            case NotSetting:
            default:
                builder.setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_UNSPECIFIED);
                break;
        }

        // Only logs; the IDs are applied in one step below.
        for (String item : AdSetting.listTestDevice) {
            GtLog.i("IxrelioSDK", ClassLogTitle + "AdMob add Test Device Id: " + item);
        }

        // The whole current list replaces the test device IDs on every request.
        builder.setTestDeviceIds(AdSetting.listTestDevice);
        MobileAds.setRequestConfiguration(builder.build());
        return adRequest;
    }

    public static boolean getTestModeAd() {
        return testMode;
    }
    //endregion --------------- event setting ----------------

    //region --------------- Data Queries & service functions ----------------

    //====== Banner Ad ======//
    public static boolean isBannerShown() {
        return isShowingBanner;
    }

    /**
     * Available means a banner view exists after initBannerAd; loaded (isBannerLoaded) means its
     * onAdLoaded already fired, so a banner can be available without being loaded.
     */
    public static boolean isBannerAvailable() {
        return insAdBanner != null;
    }

    public static boolean isBannerLoaded() {
        return isLoadedBanner;
    }

    /**
     * Maps the caller's size choice to an SDK size; any constant not listed falls back to the
     * standard banner.
     */
    private static AdSize getAdBannerSize(AdMobDefine.AdSize type) {
        switch (type) {
            case Banner:
                return AdSize.BANNER;

            case FullBanner:
                return AdSize.FULL_BANNER;

            case Leaderboard:
                return AdSize.LEADERBOARD;

            case MediumRectangle:
                return AdSize.MEDIUM_RECTANGLE;

            case SmartBanner:
                // SmartBanner asks the SDK for an anchored adaptive size from the screen width in
                // dp, for example 1080 pixels at density 2.75 gives 392 dp after truncation. It
                // needs activity, so init must have run.
                final Display display = activity.getWindowManager().getDefaultDisplay();
                final DisplayMetrics outMetrics = new DisplayMetrics();
                display.getMetrics(outMetrics);
                final float density = outMetrics.density;
                final float adWidthPixels = outMetrics.widthPixels;
                final int adWidth = (int) (adWidthPixels / density);

                return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);

            default:
                return AdSize.BANNER;
        }
    }

    //====== Interstitial Ad ======//
    public static boolean isInterstitialAvailable() {
        // Available (the reference exists) and loaded (the flag) change together in the callbacks,
        // but a new load clears only the flag, so both are checked before showing.
        return insAdInterstitial != null;
    }

    public static boolean isInterstitialLoaded() {
        return isLoadedInterstitial;
    }

    public static boolean isInterstitialShown() {
        return isShowingInterstitial;
    }

    //====== Rewarded Ad ======//
    public static boolean isRewardedAvailable() {
        // Same pairing of reference and flag as for the interstitial.
        return insAdRewarded != null;
    }

    public static boolean isRewardedLoaded() {
        return isLoadedRewarded;
    }

    public static boolean isRewardedShown() {
        return isShowingRewarded;
    }

    //get and combine the App ID from promotion data.
    private static String getAppId() {
        // Joins project and app parts with "~", for example "P" and "A" give "P~A".
        return promoteInfoAdMob.ProjectID + "~" + promoteInfoAdMob.AppID;
    }

    //get and combine the Banner ID from promotion data.
    private static String getBannerId(int index) {
        try {
            // Joins the project part and the key at index with "/", for example "P" and key "K"
            // give "P/K".
            return promoteInfoAdMob.ProjectID + "/" + promoteInfoAdMob.BannerKey.get(index);
        } catch (Exception e) {
            e.printStackTrace();
            GtLog.e("IxrelioSDK", ClassLogTitle + "Banner Ad request out of range, index: " + index + ", list size: " + promoteInfoAdMob.BannerKey.size());
            // An index outside the list is logged and turns into an empty unit ID instead of an
            // exception reaching the caller.
            return "";
        }
    }

    //get and combine the Interstitial ID from promotion data.
    private static String getInterstitialId(int index) {
        try {
            // Same join and fallback as getBannerId, using the interstitial key list.
            return promoteInfoAdMob.ProjectID + "/" + promoteInfoAdMob.InterstitialKey.get(index);
        } catch (Exception e) {
            e.printStackTrace();
            GtLog.e("IxrelioSDK", ClassLogTitle + "Interstitial Ad request out of range, index: " + index + ", list size: " + promoteInfoAdMob.InterstitialKey.size());
            return "";
        }
    }

    //get and combine the Rewarded ID from promotion data.
    private static String getRewardBasedVideoId(int index) {
        try {
            // Same join and fallback as getBannerId, using the rewarded key list.
            return promoteInfoAdMob.ProjectID + "/" + promoteInfoAdMob.RewardedKey.get(index);
        } catch (Exception e) {
            e.printStackTrace();
            GtLog.e("IxrelioSDK", ClassLogTitle + "Reward Ad request out of range, index: " + index + ", list size: " + promoteInfoAdMob.RewardedKey.size());
            return "";
        }
    }

    /**
     * Opens the SDK's ad inspector on the stored activity; it checks neither enableAdMob nor
     * isAdMobInit, so activity must already have been set by an enabled init.
     */
    public static void openAdInspector() {
        MobileAds.openAdInspector(activity, new OnAdInspectorClosedListener() {
            @Override
            public void onAdInspectorClosed(@Nullable AdInspectorError error) {
                // Error will be non-null if ad inspector closed due to an error.
                if (error != null) {
                    Log.i("IxrelioSDK", ClassLogTitle + "Open Ad Inspector failed, " + error.toString());
                }
            }
        });
    }
    //endregion --------------- Data Queries & service functions ----------------

    //region --------------- Get Ad functions ----------------
    public static void initBannerAd(int index) {
        // Disabled and not-yet-initialized states only log and return, leaving any existing banner
        // untouched.
        if (!enableAdMob) {
            GtLog.w("IxrelioSDK", ClassLogTitle + "- AdMob is disable");
            return;
        }

        if (!isAdMobInit) {
            GtLog.d("IxrelioSDK", ClassLogTitle + "BannerAd: SDK not initialized");
            return;
        }

        //region ------- prepare the banner ad ------
        // A banner loaded before leaves the screen, so a reload shows one banner.
        destroyBannerAd();
        // Cleared before the new view exists so isBannerLoaded never reports the previous banner.
        isLoadedBanner = false;
        // A new view is visible: loadBannerAd hides it when the game asks for a hidden banner.
        isShowingBanner = true;
        // The index for banner ID.
        currentBannerIndex = index;
        // The view is created but not attached or loaded here; requestAndLoadBannerAd sets its
        // size, places it and starts the load.
        insAdBanner = new AdView(activity);
        // A bad index gives the view an empty unit ID through getBannerId's fallback.
        insAdBanner.setAdUnitId(getBannerId(index));
        insAdBanner.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                GtLog.d("IxrelioSDK", ClassLogTitle + "BannerAd: onAdClicked");
                // Every banner event is forwarded to Gtv3.bannerAdListener on the UI thread,
                // whatever thread delivered the SDK callback.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Gtv3.bannerAdListener.onAdClicked();
                    }
                });
            }

            @Override
            public void onAdClosed() {
                GtLog.d("IxrelioSDK", ClassLogTitle + "BannerAd: onAdClosed");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Gtv3.bannerAdListener.onAdClosed();
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                final int errorCode = loadAdError.getCode();
                final String errMsg = loadAdError.toString();

                GtLog.d("IxrelioSDK", ClassLogTitle + "BannerAd: onAdFailedToLoad"
                        + (GtSetting.getCanDebugLog() ? ", code=" + errorCode + ", msg=" + errMsg : ""));

                // isLoadedBanner becomes true only in onAdLoaded, and isBannerLoaded returns it.
                isLoadedBanner = false;

                // Run callback
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The failed banner is removed and destroyed before the listener hears of
                        // the failure, so isBannerAvailable is false inside the listener and a
                        // retry has to start again with initBannerAd.
                        destroyBannerAd();
                        Gtv3.bannerAdListener.onAdFailedToLoad(errorCode, errMsg);
                    }
                });
            }

            @Override
            public void onAdImpression() {
                GtLog.d("IxrelioSDK", ClassLogTitle + "BannerAd: onAdImpression");
            }

            @Override
            public void onAdLoaded() {
                // Log Message
                GtLog.d("IxrelioSDK", ClassLogTitle + "BannerAd: onAdLoaded");

                // Set before the listener call is posted, so the listener already sees
                // isBannerLoaded as true.
                isLoadedBanner = true;

                // Run callback
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Gtv3.bannerAdListener.onAdLoaded();
                    }
                });
            }

            @Override
            public void onAdOpened() {
                GtLog.d("IxrelioSDK", ClassLogTitle + "BannerAd: onAdOpened");

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The SDK's opened event is reported to the listener as onAdShowed and
                        // counted in analytics as a banner click for the current index.
                        Gtv3.bannerAdListener.onAdShowed();
                    }
                });

                GtAnalytics.customevent("BannerAd_Click", currentBannerIndex);
            }
        });

        // Resolves the ID a second time just for the debug log, so a bad index also logs the
        // out-of-range error twice.
        GtLog.debugLog("IxrelioSDK", ClassLogTitle + "the Banneer Id: " + getBannerId(currentBannerIndex));
        //endregion ------- prepare the banner ad ------
    }

    /**
     * Only needs the view to exist, not to be loaded, so an unloaded banner can be made visible
     * and will show once content arrives.
     */
    public static void showBannerAd() {
        if (isBannerAvailable()) {
            insAdBanner.setVisibility(View.VISIBLE);
            isShowingBanner = true;
        } else {
            GtLog.d("IxrelioSDK", ClassLogTitle + "showBannerAd - BannerAd was null or not loaded");
        }
    }

    public static void hideBannerAd() {
        if (isBannerAvailable()) {
            // GONE rather than INVISIBLE, so the hidden banner takes no room in the layout.
            insAdBanner.setVisibility(View.GONE);
            isShowingBanner = false;
        } else {
            GtLog.d("IxrelioSDK", ClassLogTitle + "hideBannerAd - BannerAd's View is null");
        }
    }

    /**
     * Does nothing when there is no banner; otherwise detaches the view from its parent first,
     * then destroys it, then clears the reference and both banner flags.
     */
    public static void destroyBannerAd() {
        if (isBannerAvailable()) {
            ViewGroup parentView = (ViewGroup) insAdBanner.getParent();
            if (parentView != null) {
                parentView.removeView(insAdBanner);
            }

            // Destroy the view
            insAdBanner.destroy();
            // Clearing the reference makes isBannerAvailable false, which every banner method
            // checks before touching the view.
            insAdBanner = null;

            isLoadedBanner = false;
            isShowingBanner = false;

            Log.d("IxrelioSDK", ClassLogTitle + "destroyBannerAd: Clear Banner Ad resource");
        }
    }

    //Set Banner gravity at the screen
    private static ViewGroup.LayoutParams setAdBannerPosition(AdMobDefine.AdPosition position) {
        // Wrap-content FrameLayout parameters; the gravity picks where the banner sits inside the
        // content frame it is added to.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        switch (position) {
            case Top:
                params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                break;
            case Bottom:
                params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                break;
            case Left:
                // START and END follow the layout direction, so Left and Right swap sides in
                // right-to-left layouts.
                params.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
                break;
            case Right:
                params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
                break;
            case TopLeft:
                params.gravity = Gravity.TOP | Gravity.START;
                break;
            case TopRight:
                params.gravity = Gravity.TOP | Gravity.END;
                break;
            case BottomLeft:
                params.gravity = Gravity.BOTTOM | Gravity.START;
                break;
            case BottomRight:
                params.gravity = Gravity.BOTTOM | Gravity.END;
                break;
            case Center:
                params.gravity = Gravity.CENTER;
                break;
            // Any position not listed leaves the gravity unset, so FrameLayout's default placement
            // applies.
            default:
                break;
        }
        return params;
    }

    //Set Banner Position at the screen
    private static ViewGroup.LayoutParams setAdBannerPosition(int x, int y) {

        // x and y are pixel offsets from the top-left corner, applied as left and top margins.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        GtLog.i("IxrelioSDK", ClassLogTitle + "Device Screen Inf, Width: " + screenWidth + ", Height: " + screenHeight);

        // Values at or past the edge are clamped to the last pixel, for example a 1080-pixel-wide
        // screen turns x = 1200 into a margin of 1079. Negative values pass through unchanged.
        if (x >= screenWidth) {
            GtLog.d("IxrelioSDK", ClassLogTitle + "setAdBannerPosition: x-axis value is beyond the screenWidth");
            screenWidth = screenWidth - 1;
            params.leftMargin = screenWidth;
        } else {
            params.leftMargin = x;
        }

        // Same clamp on the vertical axis, for example y = 2400 on a 2340-pixel-high screen gives
        // a top margin of 2339.
        if (y >= screenHeight) {
            GtLog.d("IxrelioSDK", ClassLogTitle + "setAdBannerPosition: y-axis value is beyond the screenHeight");
            screenHeight = screenHeight - 1;
            params.topMargin = screenHeight;
        } else {
            params.topMargin = y;
        }

        return params;
    }

    private static AdSize getAdBannerSize(int width, int high) {
        // The screen size is converted to dp, the unit AdSize uses, and truncated by the int cast.
        float density = activity.getResources().getDisplayMetrics().density;
        int screenWidth = (int) (activity.getResources().getDisplayMetrics().widthPixels / density);
        int screenHeight = (int) (activity.getResources().getDisplayMetrics().heightPixels / density);
        GtLog.i("IxrelioSDK", ClassLogTitle + "Device Screen Inf, Width: " + screenWidth + ", Height: " + screenHeight);

        // Width and height are clamped to the screen size in dp, the unit AdSize takes.
        if (width > screenWidth) {
            GtLog.d("IxrelioSDK", ClassLogTitle + "setAdBannerPosition: set width value is beyond the screenWidth");
            width = screenWidth;
        }

        if (high > screenHeight) {
            GtLog.d("IxrelioSDK", ClassLogTitle + "setAdBannerPosition: set height value is beyond the screenHeight");
            high = screenHeight;
        }

        return new AdSize(width, high);
    }

    /**
     * Needs a view from initBannerAd; without one it only logs. The view must not already have a
     * parent because addContentView attaches it, and the SDK accepts an ad size only once per
     * view, so each call expects a fresh view.
     */
    public static void requestAndLoadBannerAd(AdMobDefine.AdSize adSize, AdMobDefine.AdPosition position) {
        if (!enableAdMob) {
            GtLog.w("IxrelioSDK", ClassLogTitle + "- AdMob is disable");
            return;
        }

        if (isBannerAvailable()) {
            // Size and position are set before the load so the request goes out with the final
            // size.
            insAdBanner.setAdSize(getAdBannerSize(adSize));
            ViewGroup.LayoutParams param = setAdBannerPosition(position);
            activity.addContentView(insAdBanner, param);
            insAdBanner.loadAd(createAdRequest());
            GtLog.i("IxrelioSDK", ClassLogTitle + "show banner ad");
        } else {
            GtLog.d("IxrelioSDK", ClassLogTitle + "bannerView is null");
        }
    }

    /**
     * Same flow as the enum version, but the size is in dp and the position is given as pixel
     * margins, both clamped to the screen.
     */
    public static void requestAndLoadBannerAd(int width, int high, int x_axis, int y_axis) {
        if (!enableAdMob) {
            GtLog.w("IxrelioSDK", ClassLogTitle + "- AdMob is disable");
            return;
        }

        if (isBannerAvailable()) {
            insAdBanner.setAdSize(getAdBannerSize(width, high));
            ViewGroup.LayoutParams params = setAdBannerPosition(x_axis, y_axis);
            activity.addContentView(insAdBanner, params);
            insAdBanner.loadAd(createAdRequest());
            GtLog.i("IxrelioSDK", ClassLogTitle + "show banner ad");
        } else {
            GtLog.d("IxrelioSDK", ClassLogTitle + "bannerView is null");
        }
    }

    /**
     * Flags and index are reset before the load starts; an older interstitial reference stays
     * until this load's callback replaces or clears it, so isInterstitialAvailable can be true
     * while isInterstitialLoaded is false.
     */
    public static void requestAndLoadInterstitialAd(int index) {
        if (!enableAdMob) {
            GtLog.w("IxrelioSDK", ClassLogTitle + "- AdMob is disable");
            return;
        }

        if (!isAdMobInit) {
            GtLog.d("IxrelioSDK", ClassLogTitle + "requestAndLoadInterstitialAd : not initial");
            return;
        }

        isLoadedInterstitial = false;
        isShowingInterstitial = false;
        currentInterstitialIndex = index;

        // The load is asynchronous: this method returns at once and the result arrives in one of
        // the two callbacks below.
        InterstitialAd.load(activity, getInterstitialId(index), createAdRequest(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // The reference and the loaded flag are set before the listener call is posted, so
                // showInterstitialAd works from inside onAdLoaded.
                insAdInterstitial = interstitialAd;

                isLoadedInterstitial = true;

                GtLog.d("IxrelioSDK", ClassLogTitle + "InterstitialAd: onAdLoaded"
                        + (GtSetting.getCanDebugLog() ? ", info=" + interstitialAd.getResponseInfo().toString() : ""));

                // Run Callback
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Gtv3.interstitialAdListener.onAdLoaded();
                    }
                });

                // The full-screen callback is attached as soon as the ad loads, so it is in place
                // before any show call.
                insAdInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        GtLog.d("IxrelioSDK", ClassLogTitle + "InterstitialAd: onAdClicked");

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Gtv3.interstitialAdListener.onAdClicked();
                            }
                        });
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        GtLog.d("IxrelioSDK", ClassLogTitle + "InterstitialAd: onAdDismissed");
                        // A full-screen ad can be shown only once, so the reference is cleared
                        // after dismissal, and the ad is no longer showing.
                        insAdInterstitial = null;

                        isLoadedInterstitial = false;
                        isShowingInterstitial = false;

                        // Run callback
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Gtv3.interstitialAdListener.onAdClosed();
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        final int errorCode = adError.getCode();
                        final String errMsg = adError.toString();
                        GtLog.d("IxrelioSDK", ClassLogTitle + "InterstitialAd: onAdFailedToShow"
                                + (GtSetting.getCanDebugLog() ? ", code=" + errorCode + ", msg=" + errMsg : ""));

                        // A failed show clears the ad in the same way as a dismissal, so a new
                        // load is needed before the next show.
                        insAdInterstitial = null;

                        isLoadedInterstitial = false;
                        isShowingInterstitial = false;

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Gtv3.interstitialAdListener.onAdFailedToShow(errorCode, errMsg);
                            }
                        });
                    }

                    @Override
                    public void onAdImpression() {
                        GtLog.d("IxrelioSDK", ClassLogTitle + "InterstitialAd: onAdImpression");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Set again on top of the optimistic set in showInterstitialAd; a failed
                        // show clears it.
                        isShowingInterstitial = true;
                        GtLog.d("IxrelioSDK", ClassLogTitle + "InterstitialAd: onAdShowed");

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Gtv3.interstitialAdListener.onAdShowed();
                            }
                        });

                        // Counts the show against the index of the load that produced this ad,
                        // unless another load has changed the index in the meantime.
                        GtAnalytics.customevent("InterstitialAd_Show", currentInterstitialIndex);
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Handle the error
                insAdInterstitial = null;

                isLoadedInterstitial = false;

                final int errorCode = loadAdError.getCode();
                final String errMsg = loadAdError.toString();

                GtLog.d("IxrelioSDK", ClassLogTitle + "InterstitialAd: onAdFailedToLoad"
                        + (GtSetting.getCanDebugLog() ? ", code=" + errorCode + ", msg=" + errMsg : ""));

                // Run callback
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The listener receives the SDK's numeric error code and the error's text
                        // form.
                        Gtv3.interstitialAdListener.onAdFailedToLoad(errorCode, errMsg);
                    }
                });
            }
        });

        // As with the banner, the ID is resolved again just for the debug log.
        GtLog.debugLog("IxrelioSDK", ClassLogTitle + "the Interstitial Id: " + getInterstitialId(currentInterstitialIndex));
    }


    /**
     * Follows the same reset, load and callback pattern as the interstitial, with
     * rewarded-specific listener events.
     */
    public static void requestAndLoadRewardedAd(int index) {
        if (!enableAdMob) {
            GtLog.w("IxrelioSDK", ClassLogTitle + "AdMob is disable");
            return;
        }

        if (!isAdMobInit) {
            GtLog.d("IxrelioSDK", ClassLogTitle + "requestAndLoadRewardedAd : not initial");
            return;
        }

        // Same reset as the interstitial flow; only onAdLoaded flips isLoadedRewarded back to
        // true.
        isLoadedRewarded = false;
        isShowingRewarded = false;
        currentRewardBasedVideoIndex = index;
        // Asynchronous like the interstitial load; the result arrives in one of the two callbacks
        // below.
        RewardedAd.load(activity, getRewardBasedVideoId(index), createAdRequest(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                insAdRewarded = rewardedAd;
                isLoadedRewarded = true;

                GtLog.d("IxrelioSDK", ClassLogTitle + "RewardedAd: onAdLoaded"
                        + (GtSetting.getCanDebugLog() ? ", info=" + rewardedAd.getResponseInfo().toString() : ""));

                // Run callback
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Gtv3.rewardedAdListener.onAdLoaded();
                    }
                });

                // Attached at load time so dismissal and failure can clear the ad even though the
                // show starts elsewhere.
                insAdRewarded.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        GtLog.d("IxrelioSDK", ClassLogTitle + "RewardedAd: onAdClicked");

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Gtv3.rewardedAdListener.onAdClicked();
                            }
                        });
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        GtLog.d("IxrelioSDK", ClassLogTitle + "RewardedAd: onAdDismissed");
                        // A rewarded ad is single-use, so it is dropped on dismissal and no
                        // longer showing.
                        insAdRewarded = null;

                        isLoadedRewarded = false;
                        isShowingRewarded = false;

                        // Run callback
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Gtv3.rewardedAdListener.onAdClosed();
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        final int errorCode = adError.getCode();
                        final String errMsg = adError.toString();
                        // This log always includes the code and message, unlike the other failure
                        // logs, which add them only when debug logging is on.
                        GtLog.d("IxrelioSDK", ClassLogTitle + "RewardedAd: onAdFailedToShow, code=" + errorCode + ", msg=" + errMsg);
                        insAdRewarded = null;

                        isLoadedRewarded = false;
                        isShowingRewarded = false;

                        // Run callback
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Gtv3.rewardedAdListener.onAdFailedToShow(errorCode, errMsg);
                            }
                        });
                    }

                    @Override
                    public void onAdImpression() {
                        GtLog.d("IxrelioSDK", ClassLogTitle + "RewardedAd: onAdImpression");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // isShowingRewarded turns true only here; showRewardedAd itself leaves it
                        // unchanged.
                        isShowingRewarded = true;
                        GtLog.d("IxrelioSDK", ClassLogTitle + "RewardedAd: onAdShowed");

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Gtv3.rewardedAdListener.onAdShowed();
                            }
                        });

                        // Counts the show against the current rewarded index.
                        GtAnalytics.customevent("RewardedAd_Show", currentRewardBasedVideoIndex);
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Handle the error.
                insAdRewarded = null;

                isLoadedRewarded = false;

                final int errorCode = loadAdError.getCode();
                final String errMsg = loadAdError.toString();
                GtLog.d("IxrelioSDK", ClassLogTitle + "RewardedAd: onAdFailedToLoad"
                        + (GtSetting.getCanDebugLog() ? ", code=" + errorCode + ", msg=" + errMsg : ""));

                // Run callback
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Gtv3.rewardedAdListener.onAdFailedToLoad(errorCode, errMsg);
                    }
                });

                insAdRewarded = null;
            }
        });

        GtLog.debugLog("IxrelioSDK", ClassLogTitle + "the Reward Id: " + getRewardBasedVideoId(currentRewardBasedVideoIndex));
    }

    /**
     * Shows only when the ad exists and its loaded flag is set; otherwise it logs which of the two
     * checks failed.
     */
    public static void showInterstitialAd() {
        if (!enableAdMob) {
            GtLog.w("IxrelioSDK", ClassLogTitle + "- AdMob is disable");
            return;
        }

        if (isInterstitialAvailable()) {
            if (isInterstitialLoaded()) {
                insAdInterstitial.show(activity);
                // Set right after show so isInterstitialShown is true immediately; the dismiss and
                // failed-to-show callbacks set it back to false.
                isShowingInterstitial = true;

                GtLog.i("IxrelioSDK", ClassLogTitle + "show interstitial ad");
            } else {
                GtLog.d("IxrelioSDK", ClassLogTitle + "InterstitialAd wasn't loaded");
            }
        } else {
            GtLog.d("IxrelioSDK", ClassLogTitle + "InterstitialAd is null");
        }
    }

    /**
     * Uses the same two checks as showInterstitialAd before showing.
     */
    public static void showRewardedAd() {
        if (!enableAdMob) {
            GtLog.w("IxrelioSDK", ClassLogTitle + "- AdMob is disable");
            return;
        }

        if (isRewardedAvailable()) {
            if (isRewardedLoaded()) {
                // The reward listener is given at show time, separate from the full-screen
                // callback attached at load time.
                insAdRewarded.show(activity, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull final RewardItem rewardItem) {
                        GtLog.d("IxrelioSDK", ClassLogTitle + "RewardedAd: onUserEarnedReward, rewardItem amount=" + rewardItem.getAmount() + ", type=" + rewardItem.getType());

                        // Run callback
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The reward amount and type are forwarded to the listener on the
                                // UI thread.
                                Gtv3.rewardedAdListener.onUserEarnedReward(rewardItem.getAmount(), rewardItem.getType());
                            }
                        });

                        // Counts the granted reward against the current rewarded index.
                        GtAnalytics.customevent("RewardedAd_Send_reward", currentRewardBasedVideoIndex);
                    }
                });

                GtLog.i("IxrelioSDK", ClassLogTitle + "show RewardedAd");
            } else {
                GtLog.d("IxrelioSDK", ClassLogTitle + "RewardedAd wasn't loaded");
            }
        } else {
            GtLog.d("IxrelioSDK", ClassLogTitle + "RewardedAd is null");
        }
    }

    //endregion --------------- Get Ad functions ----------------
}
