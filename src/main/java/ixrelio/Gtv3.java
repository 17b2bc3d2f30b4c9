/*
 * Static facade that a game's main activity drives through one session. The setters record test
 * mode, the AES values and two callbacks in initParameterCheck, and startInitialize goes no
 * further until all four are set. It then optionally resolves a language before initialize hands
 * the keys to GtSetting and starts the language or promo-info task. Afterwards most public entry
 * points are gated on the shared initApp flag, and player-facing features also need UserInfo to
 * hold a user id, a server id above -1 and a role id. Network work runs as tasks, mostly on the
 * shared cached thread pool, and several flows open their page or start login or billing only
 * after an ApiTaskCheckIxrelio server check returns a non-empty response. Results come back
 * through static callback fields, which onDestroy clears along with most other state, so a new
 * activity must go through the setters again.
 */
package ixrelio;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.billingclient.api.e_2;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewException;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ixrelio.activity.BannerActivity;
import ixrelio.activity.GoogleGameActivity;
import ixrelio.activity.HelperActivity;
import ixrelio.activity.PermissionActivity;
import ixrelio.advertisement.AdMobDefine;
import ixrelio.advertisement.AdMobManager;
import ixrelio.analytics.AnalyticsDefine;
import ixrelio.analytics.GtAnalytics;
import ixrelio.billingmodule.BillingManager;
import ixrelio.common.AndroidUtility;
import ixrelio.common.AppStatusConstant;
import ixrelio.common.AppStatusManager;
import ixrelio.common.Channel;
import ixrelio.common.Const;
import ixrelio.common.FCMNotification;
import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;
import ixrelio.common.Opt;
import ixrelio.common.OrderTrace;
import ixrelio.common.ScreenShot;
import ixrelio.common.IxrelioProxyManager;
import ixrelio.common.TextId;
import ixrelio.common.UserInfo;
import ixrelio.common.i18n;
import ixrelio.inf.StringCallback;
import ixrelio.task.ApiTaskCheckEnv;
import ixrelio.task.ApiTaskCheckLanguage;
import ixrelio.task.ApiTaskCheckIxrelio;
import ixrelio.task.ApiTaskPayInfo;
import ixrelio.task.ApiTaskPromoInfo;
import ixrelio.task.ApiTaskResourceLanguage;
import ixrelio.task.WebTaskAPKBilling;
import ixrelio.task.WebTaskAccountInfoGt;
import ixrelio.task.WebTaskCommonGt;
import ixrelio.task.WebTaskFBCommOpen;
import ixrelio.task.WebTaskLogin;
import ixrelio.task.WebTaskService;
import ixrelio.ui.GtProgressDialog;
import ixrelio.ui.GtProgressDialogSimple;
import ixrelio.ui.UIUtility;
import ixrelio.videoRec.VideoUtilsNew;
import ixrelio.wrapper.FBWrapper;
import ixrelio.wrapper.FtMenuWrapper;
import ixrelio.wrapper.GPBL_GoogleWrapper;
import ixrelio.wrapper.LocaleHelper;
import ixrelio.wrapper.UpdateWrapper;

/**
 * Every member is static, so the main activity, the flags and the listeners form a single
 * process-wide session. onDestroy has to reset that session before another activity can run the
 * setup sequence again.
 */
public class Gtv3 {
    // region setting

    private static Activity mainActivity = null;
    /**
     * setTestMode writes this flag, and setMainActivity passes it to GtSetting.init. onDestroy
     * restores it to true, so a fresh session counts as test mode until setTestMode or
     * setBuildVersion runs again.
     */
    private static boolean isTest = true;
    /**
     * While this is false, GoogleMarketNotFind shows its dialog and reports E1107.
     * startGoogleBilling and onDestroy both set it back to true, so it is false only after
     * setactANDcallback(false) with no later purchase start or destroy.
     */
    private static boolean actANDcallback = true;
    /**
     * 是否已連接到server的flag
     */
    public static boolean ServerConnect = true;

    /**
     * 確認建置版本設定是否已通過
     */
    public static boolean setModeFinished = false;

    /**
     * 確認startInitialize是否已通過
     */
    public static boolean initApp = false;

    /**
     * 是否成功登入
     */
    public static Boolean loginSuccess = false;

    /**
     * 初始化結束的callback
     */
    private static GtCallback.InitEndCallback initEndCallback = null;

    /**
     * Resource取得結束的callback
     */
    private static StringCallback ResourceCallback = null;

    // 判斷檢測視窗Res是否有使用i18n內的檔案
    public static boolean useSDKLanguage = true;

    /**
     * 本地端儲存的AES Key
     */
    private static String[] Aes = {"", "", ""};

    /**
     * setTestMode, setAes, setLanguageEndCallback, setInitEndCallback
     */
    private static Boolean[] initParameterCheck = {false, false, false, false};

    // 開/關 方便 debug 時的 proxy 設定
    private static boolean ProxyOpen = false;

    /**
     * 是否開始進行google purchase
     */
    public static boolean startGooglePurchase = false;

    /**
     * startGoogleBilling and GoogleMarketNotFind store this callback. handleGoogleBillingSuccess
     * and handleGoogleBillingError call it and skip it when it is null, and onDestroy clears it.
     */
    public static GtCallback.GoogleBillingEnd googleBillingCallback = null;

    /**
     * startGtBilling stores this only once its server check has returned a non-empty response. A
     * failed check therefore reports through the caller's callback directly and leaves this field
     * as it was.
     */
    public static GtCallback.APKBillingEnd apkBillingCallback = null;

    private static e_2 mBillingClient = null;

    private static BillingManager mBillingManager = null;

    /**
     * initialize creates this, getFCMID reads its token, and onDestroy drops it. getFCMID only
     * dereferences it while initApp is true.
     */
    private static FCMNotification token = null;

    /**
     * The loop counts set flags until it meets the first unset one. At that point the count equals
     * the unset flag's index, and the index picks the message. Example: {true, true, false, true}
     * reaches index 2 with defCount 2, so it toasts the setLanguageEndCallback hint and returns
     * false. Only when all four slots are true does the loop finish and return true. Each failure
     * both toasts on the given activity and writes an error log.
     */
    private static boolean CheckCallbackANDTestMode(Activity mainActivity) {
        int defCount = 0;
        for (Boolean parameter : initParameterCheck) {
            if (parameter) {
                defCount++;
                continue;
            }

            if (defCount == 0) {
                Toast.makeText(mainActivity, "plz use setTestMode() or setBuildVersion() first", Toast.LENGTH_LONG).show();
                GtLog.e(TAG, "plz use setTestMode() or setBuildVersion() first");
                return false;
            }

            if (defCount == 1) {
                Toast.makeText(mainActivity, "plz use setAes() first", Toast.LENGTH_LONG).show();
                GtLog.e(TAG, "plz use setAes() first");
                return false;
            }

            if (defCount == 2) {
                Toast.makeText(mainActivity, "plz use setLanguageEndCallback() first", Toast.LENGTH_LONG).show();
                GtLog.e(TAG, "plz use setLanguageEndCallback() first");
                return false;
            }

            if (defCount == 3) {
                Toast.makeText(mainActivity, "plz use setInitEndCallback() first", Toast.LENGTH_LONG).show();
                GtLog.e(TAG, "plz use setInitEndCallback() first");
                return false;
            }
        }
        return true;
    }

    /**
     * Replaces any earlier listener. OpenUserPage also overwrites it after a successful server
     * check, and onDestroy sets it to null.
     */
    public static void setLinkListener(GtCallback.LinkListener listener) {
        linkListener = listener;
    }

    /**
     * Replaces any earlier listener. OpenUserPage overwrites it after a successful server check,
     * and onDestroy clears it.
     */
    public static void setLinkRewardListener(GtCallback.LinkRewardListener listener) {
        linkRewardListener = listener;
    }

    /**
     * Replaces any earlier listener. OpenUserPage overwrites it after a successful server check,
     * and onDestroy clears it.
     */
    public static void setLogoutListener(GtCallback.LogoutListener listener) {
        logoutListener = listener;
    }

    /**
     * A null argument is accepted. openInnerService and OpenUserPage null-check this field before
     * triggering it, whereas onDestroy installs a no-op rather than null.
     */
    public static void setPressBackCallback(GtCallback.PressBackEnd callback) {
        pressBackCallback = callback;
    }

    /**
     * Fills slot 0 of initParameterCheck and sets setModeFinished. That flag gates getPromoteInfo,
     * getResource, logoutGoogleGame and the GtSetting.init call in setMainActivity. Call it before
     * startInitialize, because setMainActivity stores its activity only once and inits GtSetting
     * at that moment or not at all.
     */
    public static void setTestMode(boolean isTest) {
        Gtv3.isTest = isTest;
        GtLog.i(TAG, "set Mode - " + (Gtv3.isTest ? "Test" : "Production"));

        setModeFinished = true;
        initParameterCheck[0] = true;
    }

    public static void setactANDcallback(boolean canCallback) {
        actANDcallback = canCallback;
    }

    /**
     * Only the first call after start or after onDestroy stores the activity; later calls, such as
     * those from every onAppResume, are ignored while one is held. GtSetting.init runs only if the
     * mode was already set when the activity is stored.
     */
    private static void setMainActivity(Activity mainAct) {
        Log.i(TAG, "set MainActivity: " + mainAct.getClass().getName());
        if (Gtv3.mainActivity == null) {
            Log.i(TAG, "set MainActivity successful");
            mainActivity = mainAct;

            if (setModeFinished) {
                GtSetting.init(mainActivity, isTest);
            }
        }
    }

    /**
     * The three values are held here and reach GtSetting only when initialize runs. This fills
     * slot 1 of initParameterCheck, so it must come before startInitialize, and a later call has
     * no effect until the next initialize.
     */
    public static void setAes(String key, String iv, String fix_key) {
        GtLog.i(TAG, "set Aes");
        Aes = new String[]{key, iv, fix_key};
        initParameterCheck[1] = true;
    }

    public static Activity getMainActivity() {
        return mainActivity;
    }

    /**
     * A build version of -1 takes a local path: it forces production mode and only shows a warning
     * dialog. Any other value asks the server through ApiTaskCheckEnv, using the game code and
     * reverse-proxy flag read from GtSetting's bundle for mainActivity.
     */
    public static void setBuildVersion(Activity mainActivity, int buildversion, GtCallback.setBuildVersionEnd callback) {
        GtLog.i(TAG, "setBuildVersion");

        if (buildversion == -1) {
            // force setMode to production
            setTestMode(false);

            // The dialog's Close button only dismisses it. This branch starts no task.
            new AlertDialog.Builder(mainActivity).setTitle("Warning").setMessage("Build Version = -1, set Mode - Production")
                    .setPositiveButton("Close", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
        } else {
            Bundle bundle = GtSetting.getBundle(mainActivity);
            // The environment check runs on the shared cached pool, and the callback given here is
            // handed to that task.
            new ApiTaskCheckEnv(buildversion, bundle.getString("gt.gameCode"), callback, bundle.getBoolean("gt.reverseProxy")).executeOnExecutor(Cached_Thread_Pool);
        }
    }

    public static String getClientId() {
        return ClientId;
    }

    public static String getLanguage() {
        return LocaleHelper.getLanguage();
    }

    /**
     * Fills slot 2 of initParameterCheck. The callback is only passed to LocaleHelper.setCallback
     * inside initialize.
     */
    public static void setLanguageEndCallback(StringCallback callback) {
        GtLog.i(TAG, "set LanguageEndCallback");
        ResourceCallback = callback;
        initParameterCheck[2] = true;
    }

    /**
     * Fills slot 3 of initParameterCheck. initEnd later calls onInitSuccess or onInitFailed on
     * this callback.
     */
    public static void setInitEndCallback(GtCallback.InitEndCallback callback) {
        GtLog.i(TAG, "set InitEndCallback");
        initEndCallback = callback;
        initParameterCheck[3] = true;
    }

    public static void setClientId(String ClientId) {
        Gtv3.ClientId = ClientId;
    }

    /**
     * 檢查是否已經完成登入並已設定伺服器與角色
     *
     * @return 是否登入並已設定伺服器與角色
     */
    public static boolean isLoginWithserverId() {
        // All three conditions must hold. Example: user id "u1", server id 0 and role id "r1" give
        // true, while the same user with server id -1 or an empty role id gives false. This is why
        // the billing and customer-service paths require loginWithServerId to have run first.
        return !UserInfo.getUserId().isEmpty() && UserInfo.getServerId() > -1 && !UserInfo.getRoleId().isEmpty();
    }

    // endregion setting
    // region MainActivity life cycle

    public static void onCreate(Activity mainAct) {
        // 開啟方便 debug 時使用 proxy
        ProxyOpen = GtSetting.getBundle(mainAct).getBoolean("gt.networkswitch", false);
        // The proxy host and port come from the bundle keys gt.proxyHost and gt.proxyPort, and the
        // user and password are always empty. onDestroy clears the proxy only if this flag was on.
        if (ProxyOpen) {
            String host = GtSetting.getBundle(mainAct).getString("gt.proxyHost");
            int port = GtSetting.getBundle(mainAct).getInt("gt.proxyPort");
            String user = "";
            String password = "";
            IxrelioProxyManager.setProxy(host, port, user, password);
        }

        // Both objects are only created here. onAppResume registers the receiver with
        // LocalBroadcastManager, and onAppPause unregisters it, so no FCM toasts arrive before the
        // first resume.
        filter = new IntentFilter(MAINACT_UPDATEUI);
        receiver = new GTmsgBroadcastReceiver();
    }

    public static void onDestroy() {
        // Teardown order matters: the menu button and proxy go first, then every listener is
        // dropped so that a new activity's setup starts from nothing.
        FtMenuWrapper.flushMainBtn();

        // 關閉方便 debug時使用 proxy
        if (ProxyOpen) {
            IxrelioProxyManager.clearProxy();
        }

        loginCallback = null;
        logoutListener = null;
        linkListener = null;
        linkRewardListener = null;
        apkBillingCallback = null;
        googleBillingCallback = null;
        searchCurrencyCallback = null;
        loginFBCallback = null;

        bannerAdListener = null;
        interstitialAdListener = null;
        rewardedAdListener = null;

        AdMobManager.resetAllAds();

        // A no-op is installed instead of null, so the pressBackCallback null checks in
        // openInnerService and OpenUserPage pass again after a restart.
        pressBackCallback = new GtCallback.PressBackEnd() {
            @Override
            public void trigger(String url) {
            }
        };
        filter = null;
        receiver = null;
        mainActivity = null;
        isTest = true;
        actANDcallback = true;
        ServerConnect = true;
        setModeFinished = false;
        initApp = false;

        requestingAdId = false;
        UserInfo.clearUserInfo();
        initEndCallback = null;
        ResourceCallback = null;
        useSDKLanguage = true;
        // The new array keeps the length of three, but its entries are null rather than empty
        // strings. Resetting all four initParameterCheck slots to false forces setAes and the
        // other setters to be called again before startInitialize.
        Aes = new String[Aes.length];
        initParameterCheck = new Boolean[4];
        initParameterCheck[0] = false;
        initParameterCheck[1] = false;
        initParameterCheck[2] = false;
        initParameterCheck[3] = false;

        ProxyOpen = false;
        token = null;
        runningLogin = false;
        // Open progress dialogs are dismissed so they do not outlive the activity. Each is checked
        // for null and for being shown before dismiss is called.
        if (GtProgressDialog.getDialog() != null && GtProgressDialog.getDialog().isShowing()) {
            GtProgressDialog.getDialog().dismiss();
        }
        if (GtProgressDialogSimple.getDialog() != null && GtProgressDialogSimple.getDialog().isShowing()) {
            GtProgressDialogSimple.getDialog().dismiss();
        }
        // A non-null builder is taken to mean that alertDialog is held. Setting builder to null
        // afterwards makes this check false until UIUtility builds another dialog.
        if (UIUtility.builder != null) {
            UIUtility.alertDialog.dismiss();
            UIUtility.builder = null;
        }

        GtAnalytics.stopUploadNetworkCheck();

        Log.i(TAG, "Gtv3 onDestroy");
    }
    // endregion MainActivity life cycle

    // region AD
    /**
     * Set admob test device if using in test mode
     */
    public static void addAdmobTestDevice(final String testDeviceId) {
        // The device is registered only while initApp is true and in test mode. In production mode
        // the call only logs, so a test-device id shipped by mistake is ignored.
        if (initApp) {
            if (isTest) {
                GtLog.i(TAG, "addAdmobTestDevice- test mode, the Admob test device is enable.");
                AdMobManager.addTheTestDevice(testDeviceId);
            } else {
                GtLog.i(TAG, "addAdmobTestDevice- production mode, the Admob test device is disable.");
            }
        } else {
            // 尚未初始化完成
            GtLog.w(TAG, "addAdmobTestDevice: plz wait initialize finish.");
        }
    }

    /**
     * 設定 AdMob 廣告的定向：兒童導向、未達同意年齡、內容分級。
     */
    public static void setAdmobTargeting(AdMobDefine.AdChildDirected directedOption, AdMobDefine.AdUnderAgeOfConsent ageOfConsentOption,
                                         AdMobDefine.AdContentFiltering contentFilteringOption) {
        if (initApp) {
            GtLog.debugLog(TAG, "setAdmobTargeting- set targeting, childDirected: " + directedOption + ", underAgeOfConsent: " + ageOfConsentOption
                    + ", contentFiltering: " + contentFilteringOption);
            AdMobManager.setAdTargeting(directedOption, ageOfConsentOption, contentFilteringOption);
        } else {
            // 尚未初始化完成
            GtLog.w(TAG, "setAdmobTargeting: plz wait initialize finish.");
        }
    }

    /**
     * 是否show出TestAd video
     */
    public static void setAdmobTestMode(boolean isApkTest) {
        Log.w(TAG, "setAdmobTestMode: " + isApkTest);
        // Unlike the other ad calls, this one has no initApp check, so it can run before
        // initialization finishes.
        AdMobManager.setTestModeAd(isApkTest);
    }

    /**
     * 判斷有沒有準備好 RewardAd。
     *
     * @return (boolean) 是否儲存好 Reward Ad。
     */
    public static boolean isRewardedAvailable() {
        return AdMobManager.isRewardedAvailable();
    }

    /**
     * 判斷有沒有準備好 RewardAd。
     *
     * @return (boolean) 是否儲存好 Reward Ad。
     */
    public static boolean isRewardedLoaded() {
        return AdMobManager.isRewardedLoaded();
    }

    /**
     * 判斷現在有沒有RewardAd的影片正在Loop。
     *
     * @return (boolean) 現在是否有RewardAd的影片正在Loop。
     */
    public static boolean isRewardedShown() {
        return AdMobManager.isRewardedShown();
    }

    /**
     * loadRewardedAd fills this field before requesting a load, and onDestroy clears it.
     */
    public static GtCallback.RewardedAdStateListener rewardedAdListener = null;

    /**
     * 判斷有沒有準備好 interstitialAd。
     *
     * @return (boolean) 是否儲存好 interstitial Ad。
     */
    public static boolean isInterstitialAvailable() {
        return AdMobManager.isInterstitialAvailable();
    }

    /**
     * 判斷有沒有準備好 interstitialAd。
     *
     * @return (boolean) 是否儲存好 interstitial Ad。
     */
    public static boolean isInterstitialLoaded() {
        return AdMobManager.isInterstitialLoaded();
    }

    /**
     * 判斷現在有沒有interstitialAd的影片正在Loop。
     *
     * @return (boolean) 現在是否有interstitialAd的影片正在Loop。
     */
    public static boolean isInterstitialShown() {
        return AdMobManager.isInterstitialShown();
    }

    /**
     * loadInterstitialAd fills this field before requesting a load, and onDestroy clears it.
     */
    public static GtCallback.InterstitialAdStateListener interstitialAdListener = null;

    /**
     * 判斷有沒有準備好 BannerAd。
     *
     * @return (boolean) 是否儲存好 Banner Ad。
     */
    public static boolean isBannerAvailable() {
        return AdMobManager.isBannerAvailable();
    }

    /**
     * 判斷有沒有完成載入 BannerAd。
     *
     * @return (boolean) 是否儲存好 Banner Ad。
     */
    public static boolean isBannerLoaded() {
        return AdMobManager.isBannerLoaded();
    }


    /**
     * 判斷現在有沒有BannerAd的影片正在Loop。
     *
     * @return (boolean) 現在是否有BannerAd的影片正在Loop。
     */
    public static boolean isBannerShown() {
        return AdMobManager.isBannerShown();
    }

    /**
     * Both loadBannerAd overloads fill this field. closeBannerAd and onDestroy clear it.
     */
    public static GtCallback.BannerAdStateListener bannerAdListener = null;

    // endregion AD
    // region framework

    public static void loadRewardedAd(final int adPlacement, final GtCallback.RewardedAdStateListener rewardedAdStateListener) {
        // A null listener skips both storing it and the load request. This means a rewarded ad is
        // never requested without a listener in place.
        if (initApp) {
            if (rewardedAdStateListener != null) {
                rewardedAdListener = rewardedAdStateListener;
                AdMobManager.requestAndLoadRewardedAd(adPlacement);
            } else {
                GtLog.i(TAG, "loadRewardAd: Callback is null");
            }
        } else {
            // 尚未初始化完成
            GtLog.w(TAG, "loadRewardAd: plz wait initialize finish.");
        }
    }

    /**
     * 顯示激勵視頻廣告
     */
    public static void showRewardedAd() {
        if (initApp) {
            AdMobManager.showRewardedAd();
        } else {
            // 尚未初始化完成
            GtLog.w(TAG, "showRewardAd: plz wait initialize finish.");
        }
    }

    /**
     * 加載插頁廣告
     */
    public static void loadInterstitialAd(final int adPlacement, final GtCallback.InterstitialAdStateListener interstitialAdStateListener) {
        // As with rewarded ads, the listener is stored before the load request, and a null
        // listener prevents the request.
        if (initApp) {
            if (interstitialAdStateListener != null) {
                interstitialAdListener = interstitialAdStateListener;
                AdMobManager.requestAndLoadInterstitialAd(adPlacement);
            } else {
                GtLog.i(TAG, "loadInterstitialAd: Callback is null");
            }
        } else {
            // 尚未初始化完成
            GtLog.w(TAG, "loadInterstitialAd: plz wait initialize finish.");
        }
    }

    /**
     * 顯示插頁廣告
     */
    public static void showInterstitialAd() {
        if (initApp) {
            AdMobManager.showInterstitialAd();
        } else {
            // 尚未初始化完成
            GtLog.w(TAG, "showInterstitialAd: plz wait initialize finish.");
        }
    }

    /**
     * The banner is initialised for the placement before any size or position is applied. When
     * isBannerShow is false, it is hidden before the load request is made, so the loaded banner
     * stays invisible until showBannerAd is called.
     */
    public static void loadBannerAd(final int adPlacement, final GtCallback.BannerAdStateListener bannerAdState, final AdMobDefine.AdSize size, final AdMobDefine.AdPosition pos, boolean isBannerShow) {
        if (initApp) {
            if (bannerAdState != null) {
                bannerAdListener = bannerAdState;
                AdMobManager.initBannerAd(adPlacement);
                GtLog.debugLog(TAG, "loadBannerAd, size: " + size.toString() + ", position: " + pos.toString());
                if (!isBannerShow) {
                    AdMobManager.hideBannerAd();
                }
                AdMobManager.requestAndLoadBannerAd(size, pos);
            } else {
                GtLog.i(TAG, "loadBannerAd: Callback is null");
            }
        } else {
            // 尚未初始化完成
            GtLog.w(TAG, "loadBannerAd: plz wait initialize finish.");
        }
    }

    // 以自訂尺寸與座標載入 BannerAd
    public static void loadBannerAd(final int adPlacement, final GtCallback.BannerAdStateListener bannerAdState, @IntRange(from = 0) final int width,
                                    @IntRange(from = 0) final int height, @IntRange(from = 0) final int x, @IntRange(from = 0) final int y, boolean isBannerShow) {
        // This overload takes raw width, height and x, y values, annotated as non-negative,
        // instead of the size and position enums. The steps are otherwise the same: store the
        // listener, init the placement, optionally hide the banner, then request the load.
        if (initApp) {
            if (bannerAdState != null) {
                bannerAdListener = bannerAdState;
                AdMobManager.initBannerAd(adPlacement);
                GtLog.debugLog(TAG, "loadBannerAd, set size: Width=" + width + ", Height=" + height + ", set position: X=" + x + ", Y=" + y);
                if (!isBannerShow) {
                    AdMobManager.hideBannerAd();
                }
                AdMobManager.requestAndLoadBannerAd(width, height, x, y);
            } else {
                GtLog.i(TAG, "loadBannerAd: Callback is null");
            }
        } else {
            // 尚未初始化完成
            GtLog.w(TAG, "loadBannerAd: plz wait initialize finish.");
        }
    }

    public static void showBannerAd() {
        if (initApp) {
            Log.i(TAG, "showBannerAd");
            AdMobManager.showBannerAd();
        } else {
            // 尚未初始化完成
            Log.w(TAG, "showBannerAd: plz wait initialize finish.");
        }
    }

    public static void hideBannerAd() {
        if (initApp) {
            Log.i(TAG, "hideBannerAd");
            AdMobManager.hideBannerAd();
        } else {
            // 尚未初始化完成
            Log.w(TAG, "hideBannerAd: plz wait initialize finish.");
        }
    }

    public static void closeBannerAd() {
        if (initApp) {
            Log.i(TAG, "closeBannerAd");
            // The banner is destroyed and its listener dropped. A later banner needs loadBannerAd
            // again, not showBannerAd.
            AdMobManager.destroyBannerAd();
            bannerAdListener = null;
        } else {
            // 尚未初始化完成
            Log.w(TAG, "closeBannerAd: plz wait initialize finish.");
        }
    }
    // endregion framework

    // region framework event
    public static void gameProgress(AnalyticsDefine.ProgressionStatus proStatus, String serverID, String roleID, String roleName) {
        GtLog.i(TAG, "start gameProgress");
        // Analytics events need both a finished init and a logged-in user id. Calls made before
        // login are only logged and are not queued.
        if (initApp && !UserInfo.getUserId().isEmpty()) {
            GtAnalytics.gameProgress(proStatus, serverID, roleID, roleName);
        } else {
            // 尚未初始化完成或尚未登入
            GtLog.w(TAG, "gameProgress: plz wait initialize finish or login first.");
        }
    }

    public static void achievedLevel(int level) {
        GtLog.i(TAG, "start achievedLevel");
        if (initApp && !UserInfo.getUserId().isEmpty()) {
            GtAnalytics.achievedLevel(level);
        } else {
            // 尚未初始化完成或尚未登入
            GtLog.w(TAG, "achievedLevel: plz wait initialize finish or login first.");
        }
    }

    public static void createRole() {
        GtLog.i(TAG, "start createRole");
        if (initApp && !UserInfo.getUserId().isEmpty()) {
            GtAnalytics.createRole();
        } else {
            // 尚未初始化完成或尚未登入
            GtLog.w(TAG, "createRole: plz wait initialize finish or login first.");
        }
    }

    // GtAnalytics.tutorial
    public static void FinishTutorial(String name, boolean IsFinish) {
        GtLog.i(TAG, "start completedTutorial");
        if (initApp && !UserInfo.getUserId().isEmpty()) {
            GtAnalytics.completedTutorial(name, IsFinish);
        } else {
            // 尚未初始化完成或尚未登入
            GtLog.w(TAG, "completedTutorial: plz wait initialize finish or login first.");
        }
    }

    public static void loginWithServerId(int serverId, String roleId, String roleName) {
        GtLog.i(TAG, "start loginWithServerId");
        if (initApp && !UserInfo.getUserId().isEmpty()) {
            // Storing the server id, role id and role name is what makes isLoginWithserverId true.
            // Billing, customer service, the SDK event page, deposit history and the chat menu all
            // depend on it. Example: loginWithServerId(3, "r9", "Hero") after login lets
            // startGoogleBilling pass its login check.
            UserInfo.setServerId(serverId);
            UserInfo.setRoleId(roleId);
            UserInfo.setRoleName(roleName);
            GtAnalytics.loginWithServerId(roleName, serverId);
        } else {
            // 尚未初始化完成或尚未登入
            GtLog.w(TAG, "loginWithServerId: plz wait initialize finish or login first.");
        }
    }

    public static void customevent(String name, int value) {
        GtLog.i(TAG, "start customevent");
        if (initApp && !UserInfo.getUserId().isEmpty()) {
            GtAnalytics.customevent(name, value);
        } else {
            // 尚未初始化完成或尚未登入
            GtLog.w(TAG, "customevent: plz wait initialize finish or login first.");
        }
    }

    public static void buyItem(String item_id, int price, String item_name, String currency_type) {
        GtLog.i(TAG, "start buyItem");
        if (initApp && !UserInfo.getUserId().isEmpty()) {
            // The arguments are reordered for GtAnalytics, with the currency type first and the
            // item id after the price. getMoney below does the same.
            GtAnalytics.buyItem(currency_type, price, item_id, item_name);
        } else {
            // 尚未初始化完成或尚未登入
            GtLog.w(TAG, "buyItem: plz wait initialize finish or login first.");
        }
    }

    public static void getMoney(String item_id, int money, String item_name, String currency_type) {
        GtLog.i(TAG, "start getMoney");
        if (initApp && !UserInfo.getUserId().isEmpty()) {
            GtAnalytics.getMoney(currency_type, money, item_id, item_name);
        } else {
            // 尚未初始化完成或尚未登入
            GtLog.w(TAG, "getMoney: plz wait initialize finish or login first.");
        }
    }

    public static void onAppPause(Activity mainAct) {
        // A null receiver means onCreate has not run or onDestroy has already run, and nothing is
        // unregistered.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(mainAct).unregisterReceiver(receiver);
        }
    }

    public static void onAppResume(Activity mainAct) {
        if (receiver != null && filter != null) {
            // Resume can come twice without a pause (the game's, then the one at init's end), so the
            // receiver is unregistered first and stays registered once.
            LocalBroadcastManager.getInstance(mainAct).unregisterReceiver(receiver);
            LocalBroadcastManager.getInstance(mainAct).registerReceiver(receiver, filter);
        }
        // setMainActivity ignores this activity if one is already held. The analytics resume and
        // the GAID request (passed false) only run after init.
        if (initApp) {
            setMainActivity(mainAct);
            GtAnalytics.onAppResume();
            AndroidUtility.getGAIDWithRequest(mainAct, false);
        } else {
            // 尚未初始化完成
            Log.w(TAG, "onAppResume: plz wait initialize finish.");
        }
    }

    // endregion framework event
    // region framework function

    public static void ScreenShot(String FileName) {
        if (initApp) {
            // The screenshot is taken from the stored main activity, not from a passed-in one.
            // Outside init it only logs.
            new ScreenShot().getScreenShot(mainActivity, null, true, "ScreenShot", FileName);
        } else {
            // 尚未初始化完成
            GtLog.w(TAG, "ScreenShot: plz wait initialize finish.");
        }
    }

    public static void startInitialize(boolean useSDKlanguage, String languageCode, Activity mainActivity) {
        GtLog.i(TAG, "start Initialize");
        // Nothing runs unless all four setters have been called. On that failure the user sees a
        // toast naming the first setter still missing.
        if (CheckCallbackANDTestMode(mainActivity)) {
            setMainActivity(mainActivity);
            // SDK language goes straight to initialize. A game-chosen language first runs the
            // asynchronous language check, and that check's callback calls initialize.
            if (useSDKlanguage) {
                // 使用自動判斷語系
                Gtv3.useSDKLanguage = true;
                initialize(mainActivity);
            } else {
                Gtv3.useSDKLanguage = false;
                setGameLanguage(mainActivity, languageCode, false);
            }
        }
    }

    /**
     * isChange separates the two callers. startInitialize passes false, so the checked language
     * leads into initialize. changeLanguage passes true, so the floating menu is rebuilt and
     * resources are fetched again without repeating initialization.
     */
    private static void setGameLanguage(final Activity mainActivity, final String languageCode, final boolean isChange) {
        GtLog.i(TAG, "set Language: " + languageCode);
        StringCallback currentCallback = new StringCallback() {
            @Override
            public void onCall(String language) {
                // LocaleHelper stores the language code the task hands back, not the requested
                // languageCode.
                LocaleHelper.setLanguage(mainActivity, language);
                if (isChange) {
                    FtMenuWrapper.reInit();
                    Gtv3.getResource();
                } else {
                    initialize(mainActivity);
                }
            }
        };
        ApiTaskCheckLanguage task = new ApiTaskCheckLanguage(mainActivity, languageCode, currentCallback);
        task.executeOnExecutor(Gtv3.Cached_Thread_Pool);
    }

    public static void changeLanguage(String languageCode, final Activity mainActivity) {
        GtLog.i(TAG, "change Language");
        if (initApp) {
            // Switching language is allowed only after init, because the true branch of
            // setGameLanguage depends on the menu and resources that init set up.
            setGameLanguage(mainActivity, languageCode, true);
        } else {
            // 尚未初始化完成
            GtLog.w(TAG, "changeLanguage: plz wait initialize finish.");
        }
    }

    /**
     * initialize sets the AES keys and, when using the SDK language, detects the language of OS and downloads it
     */
    private static void initialize(Activity mainActivity) {
        GtLog.i(TAG, "initialize");
        // The AES values stored by setAes are pushed into GtSetting here. They must therefore be
        // set before startInitialize, which CheckCallbackANDTestMode enforces.
        GtSetting.setAes(Aes[0], Aes[1], Aes[2]);
        // Marks the app status as normal as initialisation begins.
        AppStatusManager.getInstance().setAppStatus(AppStatusConstant.STATUS_NORMAL);
        LocaleHelper.setCallback(ResourceCallback);
        // The FCM holder is created at this point, which is why getFCMID can read a token once
        // initApp is true.
        token = new FCMNotification();
        // With the SDK language, LocaleHelper's language check takes over the flow. Otherwise the
        // promo-info request starts at once.
        if (useSDKLanguage) {
            LocaleHelper.checkLanguageProgress(mainActivity);
        } else {
            getPromoteInfo();
        }
    }

    public static void getPromoteInfo() {
        // Nothing happens until test mode is set. The task runs on the shared pool using the
        // stored main activity.
        if (setModeFinished) {
            ApiTaskPromoInfo task = new ApiTaskPromoInfo(mainActivity);
            task.executeOnExecutor(Gtv3.Cached_Thread_Pool);
        }
    }

    /**
     * initApp is not set here; whatever value it holds at call time decides between success and
     * the E1201 failure code. Without an init callback the method only logs.
     */
    public static void initEnd() {
        GtLog.i(TAG, "initEnd: success=" + initApp);
        if (initEndCallback != null) {
            GtLog.i(TAG, "initEnd: call initEndCallback");
            if (initApp) {
                initEndCallback.onInitSuccess();
            } else {
                initEndCallback.onInitFailed("E1201");
            }
        }
    }

    public static void getResource() {
        // Like getPromoteInfo, this is a no-op before setModeFinished. changeLanguage reaches it
        // through setGameLanguage to refresh the text resources.
        if (setModeFinished) {
            ApiTaskResourceLanguage task = new ApiTaskResourceLanguage(mainActivity);
            task.executeOnExecutor(Gtv3.Cached_Thread_Pool);
        }
    }

    public static void ServerConnectFailAlert(Activity mainActivity, String message, int length) {
        GtLog.e(TAG, message);
        // length is passed straight to Toast as its duration, so callers should give
        // Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
        Toast.makeText(mainActivity, message, length).show();
    }

    /**
     * 登入流程
     */
    public static GtCallback.LoginEnd loginCallback = null;

    public static void startLogin(GtCallback.LoginEnd callback) {
        GtLog.i(TAG, "start Login");
        // runningLogin keeps two logins from overlapping. A second call while one is running is
        // rejected with E1104, the same code used when init has not finished.
        if (initApp && !runningLogin) {
            runningLogin = true;
            // 設定登入成功的callback，便於在登入成功時callback通知
            loginCallback = callback;
            // The menu is allowed to open, and the login UI is started as BannerActivity on top of
            // the main activity. The result comes back later through loginCallback.
            GtSetting.setcanOpenMenu(true);

            Intent intent = new Intent();
            intent.setClass(mainActivity, BannerActivity.class);
            mainActivity.startActivity(intent);

        } else {
            if (initApp) {
                GtLog.w(TAG, "startLogin: plz wait login finish.");
            } else {
                // 尚未初始化完成
                GtLog.w(TAG, "startLogin: plz wait initialize finish.");
            }
            callback.error("E1104");
        }
    }

    // 回收登入流程
    private static void AskStoragePermission(final WebTaskLogin newTask) {
        // Whichever answer the user gives, the same login task runs. The permission prompt is only
        // shown on the way and does not block login.
        if (initApp) {

            GtCallback.PermissionResult result = new GtCallback.PermissionResult() {

                @Override
                public String getRationale() {
                    return i18n.get(mainActivity, TextId.permission_storage_access);
                }

                @Override
                public void granted() {
                    // 按下同意按鈕
                    newTask.execute();
                }

                @Override
                public void denied() {
                    // 按下取消按鈕
                    newTask.execute();
                }
            };
            askPermission(mainActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE, "this is content1", "this is content2", false, result);
        } else {
            // 尚未初始化完成
            GtLog.w(TAG, "AskStoragePermission: plz wait initialize finish.");
        }
    }

    /**
     * startLogin sets this, and loginPhase2 clears it when its server check fails. onDestroy also
     * resets it.
     */
    public static boolean runningLogin = false;

    /**
     * login phase 2: get all info, and open the menu
     */
    public static void loginPhase2() {
        if (initApp) {
            // The server is checked first, and the login web task starts only if the check returns
            // a non-empty response.
            ApiTaskCheckIxrelio newTask = new ApiTaskCheckIxrelio() {

                @Override
                protected void onResponse(String str) { // 回收登入流程
                    super.onResponse(str);
                    // On a failed check, the login is released (runningLogin false) and E1001 is
                    // reported. The callback is nulled so that it fires at most once.
                    if (str == null || str.isEmpty()) {
                        GtLog.w(TAG, "loginPhase2: check server failed");
                        runningLogin = false;
                        if (loginCallback != null) {
                            loginCallback.error("E1001");
                            loginCallback = null;
                        }
                        return;
                    }
                    // The stored e-mail is cleared before the login page loads. The login task
                    // runs with plain execute and the URL_LOGIN setting.
                    UserInfo.setUserEmail("");
                    new WebTaskLogin(mainActivity, GtSetting.get(Opt.URL_LOGIN)).execute(); // 回收登入流程
                }
            };
            newTask.executeOnExecutor(Gtv3.Cached_Thread_Pool);
        } else {
            // 尚未初始化完成
            GtLog.w(TAG, "loginPhase2: plz wait initialize finish.");
            // When loginPhase2 is reached before init, pending login callers still get E1104
            // rather than waiting for ever.
            if (loginCallback != null) {
                loginCallback.error("E1104");
                loginCallback = null;
            }
        }
    }

    public static void checkUpdate(Activity mainActivity) {
        GtLog.i(TAG, "start check update");
        if (initApp) {
            UpdateWrapper.triggerCheck(mainActivity);
        } else {
            // 尚未初始化完成
            GtLog.w(TAG, "checkUpdate: plz wait initialize finish.");
        }
    }

    public static void openPolicyPage() {
        // Without init, null is passed, so GtSetting is not read. openInnerService then stops at
        // its own initApp check and logs.
        openInnerService(initApp ? GtSetting.get(Opt.URL_POLICY) : null);
    }

    public static void openCustomerService() {
        // Customer service needs the full server and role login, not just init. openInnerService
        // still applies its own initApp check.
        if (isLoginWithserverId()) {
            openInnerService(GtSetting.get(Opt.URL_SERVICE));
        } else {
            GtLog.w(TAG, "openCustomerService: plz login first.");
        }
    }

    public static void openCustomService(int cs_option) {
        if (initApp && isLoginWithserverId()) {
            // This variant starts WebTaskService with the caller's option directly and skips the
            // ApiTaskCheckIxrelio server check.
            new WebTaskService(mainActivity, cs_option).execute();
        } else {
            // 尚未初始化完成或尚未登入
            GtLog.w(TAG, "openCustomService: plz wait initialize finish or login first.");
        }
    }

    public static void openBulletin() {
        openInnerService(initApp ? GtSetting.get(Opt.URL_BULLETIN) : null);
    }

    public static void openFAQPage() {
        openInnerService(initApp ? GtSetting.get(Opt.URL_FAQ) : null);
    }

    public static void openTermsPage() {
        openInnerService(initApp ? GtSetting.get(Opt.URL_TERMS_SERVICE) : null);
    }

    public static void openSdkEvent() {
        if (isLoginWithserverId()) {
            openInnerService(GtSetting.get(Opt.URL_SDK_EVENT));
        } else {
            GtLog.w(TAG, "openSdkEvent: plz login first.");
        }
    }

    public static void openDepositHistory() {
        if (isLoginWithserverId()) {
            openInnerService(GtSetting.get(Opt.URL_DEPOSIT_HISTORY));
        } else {
            GtLog.w(TAG, "openDepositHistory: plz login first.");
        }
    }

    public static void openChatMenu() {
        if (isLoginWithserverId()) {
            openInnerService(GtSetting.get(Opt.URL_CHAT_MENU));
        } else {
            GtLog.w(TAG, "openChatMenu: plz login first.");
        }
    }

    public static void openSelectLanguage() {
        openInnerService(initApp ? GtSetting.get(Opt.URL_SELECT_LANGUAGE) : null);
    }

    /**
     * The default is a no-op so that a failed server check can trigger it without a setter call.
     * openFBCommunity and setPressBackCallback replace it.
     */
    public static GtCallback.PressBackEnd pressBackCallback = new GtCallback.PressBackEnd() {
        @Override
        public void trigger(String url) {

        }
    };

    public static void openInnerService(final String url) {
        if (initApp) {
            if (url != null) {
                GtLog.w(TAG, "openInnerService start");
                // Each page open first runs a server check. An empty response stops the flow and
                // only fires pressBackCallback with an empty URL, so the game can react as if the
                // page was closed.
                ApiTaskCheckIxrelio newTask = new ApiTaskCheckIxrelio() {

                    @Override
                    protected void onResponse(String str) {
                        super.onResponse(str);

                        if (str == null || str.isEmpty()) {
                            GtLog.w(TAG, "openInnerService: check server failed");
                            if (pressBackCallback != null) {
                                pressBackCallback.trigger("");
                            }
                            return;
                        }

                        // The common web task opens the given URL against the stored main
                        // activity, not the activity current at call time.
                        new WebTaskCommonGt(mainActivity, url).execute();

                    }
                };
                newTask.executeOnExecutor(Gtv3.Cached_Thread_Pool);
            } else {
                GtLog.w(TAG, "openInnerService: Target URL is null.");
            }
        } else {
            // 尚未初始化完成
            GtLog.w(TAG, "openInnerService: plz wait initialize finish or login first.");
        }
    }

    public static GtCallback.LinkListener linkListener = null;
    public static GtCallback.LinkRewardListener linkRewardListener = null;
    public static GtCallback.LogoutListener logoutListener = null;

    public static void OpenUserPage(GtCallback.LogoutListener logoutCallback, GtCallback.LinkListener linkCallback, GtCallback.LinkRewardListener linkRewardCallback) {
        if (initApp) {
            // Login also requires a cookie stored under GTLoginCookie in the private Gtv3SDK
            // preferences. An empty stored cookie counts as not logged in, even when UserInfo
            // holds a user id.
            final SharedPreferences prefs = mainActivity.getSharedPreferences("Gtv3SDK", Context.MODE_PRIVATE);

            if (!UserInfo.getUserId().isEmpty() && !prefs.getString(LOGIN_COOKIE, "").isEmpty()) {
                ApiTaskCheckIxrelio newTask = new ApiTaskCheckIxrelio() {

                    @Override
                    protected void onResponse(String str) {
                        super.onResponse(str);

                        if (str == null || str.isEmpty()) {
                            GtLog.w(TAG, "OpenUserPage: check server failed");
                            if (pressBackCallback != null) {
                                pressBackCallback.trigger("");
                            }
                            return;
                        }
                        GtLog.w(TAG, "OpenUserPage: open the member info");
                        // The three listeners are replaced only after the server check succeeds.
                        // After a failed check the earlier listeners stay in place.
                        logoutListener = logoutCallback;
                        linkListener = linkCallback;
                        linkRewardListener = linkRewardCallback;

                        new WebTaskAccountInfoGt(mainActivity, GtSetting.get(Opt.URL_SDK_INFO)).execute();
                    }
                };
                newTask.executeOnExecutor(Gtv3.Cached_Thread_Pool);

            } else {
                GtLog.w(TAG, "OpenUserPage: plz login first.");
            }
        } else {
            // 尚未初始化完成
            GtLog.w(TAG, "OpenUserPage: plz wait initialize finish.");
        }
    }

    /**
     * 開啟遊戲內置的Facebook社團
     */
    public static void openFBCommunity(GtCallback.PressBackEnd pressCallback) {

        // This requires a user id and a server id above -1 but not a role id, so it is looser than
        // isLoginWithserverId. The pressBackCallback given here replaces the global one for all
        // later page flows too.
        if (initApp && !UserInfo.getUserId().isEmpty() && UserInfo.getServerId() > -1) {
            pressBackCallback = pressCallback;
            int servId = UserInfo.getServerId();
            WebTaskFBCommOpen task = new WebTaskFBCommOpen(mainActivity, servId, Const.OPENPAGE_FANS_COUNT);
            FBWrapper.login2Game(mainActivity, task);
        } else {
            // 尚未初始化完成
            GtLog.w(TAG, "loginFBGameWithPermission: plz wait initialize finish or login first.");
        }
    }

    public static GtCallback.LoginFBCallback loginFBCallback = null;

    /**
     * 取得帳號的頭像網址
     *
     * @return 帳號現有的頭像網址
     */
    public static String getProfilePicUrl() {
        return UserInfo.getAccountPicURL();
    }

    /**
     * @param permissions FB login的權限
     * @param callback    FB login結果的callback
     */
    public static void loginFBGameWithPermission(String[] permissions, final GtCallback.LoginFBCallback callback) {
        if (initApp) {
            // The callback is kept in a static field, and the FB wrapper performs the login with
            // the permissions given.
            loginFBCallback = callback;
            FBWrapper.login2GameCustom(mainActivity, permissions);
        } else {
            // 尚未初始化完成
            GtLog.w(TAG, "loginFBGameWithPermission: plz wait initialize finish.");
        }
    }

    /**
     * Before init, an empty string is returned instead of touching token, which initialize has not
     * created yet.
     */
    public static String getFCMID() {
        if (initApp) {
            return token.getToken();
        } else {
            // 尚未初始化完成
            GtLog.w(TAG, "getFCMID: plz wait initialize finish.");
            return "";
        }
    }

    public static void askPermission(Activity mainActivity, String Permission, String Content1, String Content2, boolean forceCallback,
                                     GtCallback.PermissionResult result) {
        GtLog.i(TAG, "start ask permission: " + Permission);
        if (initApp) {
            // The result callback is stored statically on PermissionActivity before the activity
            // starts, so only one permission request can have a callback at a time.
            PermissionActivity.setPermissionCallback(result);
            Intent intent = new Intent();
            // The intent is built against the stored Gtv3.mainActivity but started from the
            // activity passed in. The extras carry the permission, the two texts and the
            // forceCallback flag, named important.
            intent.setClass(Gtv3.mainActivity, PermissionActivity.class);
            intent.putExtra("execute", HelperActivity.HelpAction.REQUEST_PERMISSION);
            intent.putExtra("permission", Permission);
            intent.putExtra("content1", Content1);
            intent.putExtra("content2", Content2);
            intent.putExtra("important", forceCallback);
            mainActivity.startActivity(intent);
        } else {
            // 尚未初始化完成
            GtLog.w(TAG, "askPermission: plz wait initialize finish.");
        }
    }

    /**
     * Shows two choices. Going on leads to rateApp and the store review. No thanks leads to
     * askComment, which offers customer service instead.
     */
    public static void askRateApp() {
        GtLog.i(TAG, "start ask RateApp");
        if (initApp) {
            // 詢問玩家要不要評論
            DialogInterface.OnClickListener goClick = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    rateApp();
                }
            };

            DialogInterface.OnClickListener cancelClick = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    askComment();
                }
            };
            UIUtility.showOKCancelDialog(mainActivity, i18n.get(mainActivity, TextId.client_rating_title),
                    i18n.get(mainActivity, TextId.client_rating_guide), i18n.get(mainActivity, TextId.clinet_rating_go_rating),
                    i18n.get(mainActivity, TextId.client_no_thanks), goClick, cancelClick);
        } else {
            // 尚未初始化完成
            GtLog.w(TAG, "askRateApp: plz wait initialize finish.");
        }
    }

    /**
     * Kept static so that the completion listener inside rateApp can reuse the manager that
     * requested the flow.
     */
    static ReviewManager manager = null;

    private static void rateApp() {
        if (initApp) {
            GtLog.w(TAG, "LaunchReview");

            manager = ReviewManagerFactory.create(mainActivity);
            Task<ReviewInfo> request = manager.requestReviewFlow();
            request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
                @Override
                public void onComplete(@NonNull Task<ReviewInfo> task) {
                    // When the request succeeds, the review flow is launched. Its completion is
                    // only logged, since the result does not show whether a review was left.
                    if (task.isSuccessful()) {
                        // We got the ReviewInfo object
                        ReviewInfo reviewInfo = task.getResult();

                        Task<Void> flow = manager.launchReviewFlow(mainActivity, reviewInfo);
                        flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                // The flow has finished. The API does not indicate whether the user
                                // reviewed or not, or even whether the review dialog was shown. Thus, no
                                // matter the result, we continue our app flow.
                                GtLog.w(TAG, "LaunchReview completed");
                            }
                        });
                    } else {
                        // There was some problem, log or handle the error code.

                        try {
                            Exception e = task.getException();
                            // The cast and requireNonNull throw if the exception is null or is not
                            // a ReviewException. The catch turns both cases into a log line
                            // without an error message.
                            GtLog.w(TAG, "LaunchReview failed, code=" + ((ReviewException) (Objects.requireNonNull(e))).getErrorCode() + ", msg=" + e.getMessage());
                        } catch (Exception ex) {
                            GtLog.w(TAG, "LaunchReview failed, no error msg");
                        }

                        // When the review request fails, the store page is opened: first the
                        // market URI, then, if no app can handle it, the https store page.
                        try {
                            Intent rateIntent = rateIntentForUrl("market://details");
                            mainActivity.startActivity(rateIntent);
                        } catch (ActivityNotFoundException anf) {
                            Intent rateIntent = rateIntentForUrl("https://play.google.com/store/apps/details");
                            mainActivity.startActivity(rateIntent);
                        }
                    }
                }
            });
        } else {
            // 尚未初始化完成
            GtLog.w(TAG, "rateApp: plz wait initialize finish.");
        }
    }

    private static void askComment() {
        if (initApp) {
            // 跳詢問評論視窗
            DialogInterface.OnClickListener cancelClick = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only the positive button has a listener, and it routes to
                    // openCustomerService. That call does nothing but log unless the player has a
                    // server and role login.
                    openCustomerService();
                }
            };
            UIUtility.showOKCancelDialog(mainActivity, i18n.get(mainActivity, TextId.client_rating_title),
                    i18n.get(mainActivity, TextId.client_comment_guide), i18n.get(mainActivity, TextId.client_go_comment),
                    i18n.get(mainActivity, TextId.client_no_thanks), cancelClick, null);

        } else {
            // 尚未初始化完成
            GtLog.w(TAG, "askComment: plz wait initialize finish.");
        }
    }

    private static Intent rateIntentForUrl(final String url) {
        if (initApp) {
            Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", url, mainActivity.getPackageName())));

            // NO_HISTORY keeps the store screen off the back stack, and NEW_DOCUMENT with
            // MULTIPLE_TASK opens it as its own task.
            int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
            rateIntent.addFlags(flags);
            return rateIntent;
        } else {
            // 尚未初始化完成
            GtLog.w(TAG, "rateIntentForUrl: plz wait initialize finish.");
        }
        return null;
    }
    // endregion framework function
    // region login CallBack 登入流程
    public static void startGoogleGameLogin() { // 回收登入流程
        // Google Play Games sign-in is skipped on the IXRELIO_OFFICIAL channel.
        if (GtSetting.getChannel() != Channel.IXRELIO_OFFICIAL) {
            if (mainActivity != null) {
                GoogleGameActivity.start(mainActivity);
            }
        }
    }

    public static void logoutGoogleGame() {
        // Gated on setModeFinished rather than initApp. The official channel never started Play
        // Games, so nothing is stopped there.
        if (setModeFinished) {
            if (GtSetting.getChannel() != Channel.IXRELIO_OFFICIAL) {
                GoogleGameActivity.stop();
            }
        } else {
            GtLog.w(TAG, "logout: plz wait initialize finish.");
        }
    }

    public static void onStart(Activity activity) {
    }

    public static void onStop() {
    }

    // endregion login CallBack 登入流程

    // region 廣播的設定
    static IntentFilter filter;
    /**
     * onCreate creates the receiver, onAppResume and onAppPause register and unregister it, and
     * onDestroy drops it.
     */
    static GTmsgBroadcastReceiver receiver;

    /**
     * Listens for MAINACT_UPDATEUI broadcasts. The message text is read from the FCM_notification
     * extra and shown as a toast on the main activity.
     */
    static final class GTmsgBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                // A toast appears only when the extra is present and a main activity is held.
                // Otherwise the broadcast is dropped.
                if (bundle.getString("FCM_notification") != null && getMainActivity() != null) {
                    Toast.makeText(getMainActivity(), bundle.getString("FCM_notification"), Toast.LENGTH_LONG).show();
                    GtLog.d(TAG, "show FCM toast");
                }
            }
        }
    }

    // endregion 廣播的設定

    public static void GoogleMarketNotFind(GtCallback.GoogleBillingEnd callback) {
        // This acts only while actANDcallback is false. It then stores the callback, shows a
        // localized error dialog and reports E1107 at once.
        if (!actANDcallback) {
            Gtv3.googleBillingCallback = callback;
            String title = i18n.get(mainActivity, TextId.error_title);
            String message = i18n.get(mainActivity, TextId.google_billing_google_not_support);
            String ok = i18n.get(mainActivity, TextId.ok);
            UIUtility.showConfirmDialog(mainActivity, title, message, ok, null);
            Gtv3.googleBillingCallback.error("E1107");
        }
    }

    /**
     * The progress dialog from startGoogleBilling is dismissed before the result is passed on. The
     * callback is skipped when it is null.
     */
    public static void handleGoogleBillingSuccess(Map<String, String> orderInfoMap) {
        if (GtProgressDialogSimple.getDialog() != null) {
            GtProgressDialogSimple.getDialog().dismiss();
        }
        if (Gtv3.googleBillingCallback != null) {
            Gtv3.googleBillingCallback.success(orderInfoMap);
        }
    }

    /**
     * Same cleanup as on success, but the error code is forwarded instead.
     */
    public static void handleGoogleBillingError(String errcode) {
        if (GtProgressDialogSimple.getDialog() != null) {
            GtProgressDialogSimple.getDialog().dismiss();
        }
        if (Gtv3.googleBillingCallback != null) {
            Gtv3.googleBillingCallback.error(errcode);
        }
    }

    /**
     * 開始 Google Billing 購買流程
     */
    public static void startGoogleBilling(final String order_id, final String moneyID, final GtCallback.GoogleBillingEnd callback) {
        // Failures return these codes in order: E1104 before init, E1106 for an empty order or
        // product id, E1105 without a server and role login, E1103 while billing is busy and E1108
        // on a channel other than Google Play. Only after all checks pass is the callback stored.
        GtLog.debugLog(TAG, "start google billing, pid=" + moneyID);

        if (initApp) {
            if (order_id == null || order_id.isEmpty() || moneyID == null
                    || moneyID.isEmpty()) {
                GtLog.i(TAG, "startGoogleBilling: input order or product id is empty");
                callback.error("E1106");
                return;
            }

            if (!isLoginWithserverId()) {
                GtLog.i(TAG, "startGoogleBilling: plz login firstly");
                callback.error("E1105");
                return;
            }
            // A purchase in progress also toasts a localized busy message before E1103 is
            // returned.
            if (BillingManager.isBillingWorking) {
                GtLog.i(TAG, "startGoogleBilling: Billing module is busy");
                Toast.makeText(mainActivity, i18n.get(mainActivity, TextId.google_billing_another_trading), Toast.LENGTH_LONG).show();
                callback.error("E1103");
                return;
            }
            // Every purchase start sets this back to true, so GoogleMarketNotFind stays silent
            // unless setactANDcallback(false) is called again.
            Gtv3.actANDcallback = true;

            Channel channel = GtSetting.getChannel();
            if (channel == Channel.GOOGLE_PLAY) {
                Gtv3.startGooglePurchase = true;
                Gtv3.googleBillingCallback = callback;
                // The progress dialog is created and shown before the pay-info task runs.
                // handleGoogleBillingSuccess and handleGoogleBillingError dismiss it.
                GtProgressDialogSimple.create(mainActivity);

                GtProgressDialogSimple.getDialog().show();

                int serverID = UserInfo.getServerId();
                // The order is traced with the logged-in server id together with the product and
                // order ids, and then handed to ApiTaskPayInfo on the shared pool.
                OrderTrace trace = new OrderTrace(serverID, moneyID, order_id);
                new ApiTaskPayInfo(mainActivity, trace).executeOnExecutor(Cached_Thread_Pool);
            } else {
                GtLog.d(TAG, "startGoogleBilling: your channel is not google_play please check manifest");
                callback.error("E1108");
            }
        } else {
            // 尚未初始化完成
            GtLog.i(TAG, "startGoogleBilling: plz wait initialize finish");
            callback.error("E1104");
        }
    }

    public static void customShareMessage(String msg) {
        // The share message is stored only for a logged-in user. Before that it is only logged.
        if (initApp && !UserInfo.getUserId().isEmpty()) {
            UserInfo.setShareMsg(msg);
        } else {
            // 尚未初始化完成或尚未登入
            GtLog.w(TAG, "customShareMessage: plz wait initialize finish.");
        }
    }

    private static final int RECORD_REQUEST_CODE = 101;

    static VideoUtilsNew videoUtils;

    /**
     * Billing 開始購買應用內項目 By Gt Billing
     */
    public static void startGtBilling(final String moneyID, final String orderID, final GtCallback.APKBillingEnd callback) {
        GtLog.i(TAG, "start Gt billing");
        // The error codes match startGoogleBilling, with an empty second argument. Only the order
        // id is checked for emptiness here, not moneyID, and only the official channel is allowed.
        if (initApp) {
            if (orderID == null || orderID.isEmpty()) {
                GtLog.w(TAG, "startGtBilling: input order id is empty");
                callback.error("E1106", "");
                return;
            }
            if (!isLoginWithserverId()) {
                GtLog.w(TAG, "startGtBilling: plz login firstly");
                callback.error("E1105", "");
                return;
            }

            Channel channel = GtSetting.getChannel();
            if (channel == Channel.IXRELIO_OFFICIAL) {
                ApiTaskCheckIxrelio newTask = new ApiTaskCheckIxrelio() {

                    @Override
                    protected void onResponse(String str) {
                        super.onResponse(str);
                        // When the check fails, E1001 goes straight to the caller's callback, and
                        // apkBillingCallback is left unchanged.
                        if (str == null || str.isEmpty()) {
                            GtLog.w(TAG, "startGtBilling: check server failed");
                            callback.error("E1001", "");
                            return;
                        }
                        // Get Transaction ID
                        Gtv3.apkBillingCallback = callback;

                        // Server id, role id and role name come from UserInfo as loginWithServerId
                        // stored them. The billing web task runs with plain execute.
                        int servId = UserInfo.getServerId();
                        String roleId = UserInfo.getRoleId();
                        String roleName = UserInfo.getRoleName();
                        new WebTaskAPKBilling(mainActivity, servId, moneyID, orderID, roleId, roleName).execute();
                    }
                };
                newTask.executeOnExecutor(Gtv3.Cached_Thread_Pool);

            } else {
                GtLog.d(TAG, "startGtBilling fail: your channel is not ixrelio_official please check manifest");
                callback.error("E1108", "");
            }

        } else {
            // 尚未初始化完成
            GtLog.w(TAG, "startGtBilling: plz wait initialize finish");
            callback.error("E1104", "");
        }
    }

    /**
     * Open menu floating button
     */
    public static void setFloatingMenuVisible(boolean isShow) {
        // Only toggles visibility. The overload below also positions the button.
        if (initApp && !UserInfo.getUserId().isEmpty()) {
            FtMenuWrapper.setMainBtnVisibility(isShow);
        } else {
            // 尚未初始化完成或尚未登入
            GtLog.w(TAG, "setFloatingMenuVisible: plz wait initialize finish or login first.");
        }
    }

    // 設定浮空主按鈕的顯示與位置
    public static void setFloatingMenuVisible(boolean isShow, @IntRange(from = 0, to = 1) int pos, @FloatRange(from = 0.0, to = 1.0) float x,
                                              @FloatRange(from = 0.0, to = 1.0) float y) {
        if (initApp && !UserInfo.getUserId().isEmpty()) {
            // x and y are fractions of the screen from 0 to 1 that place the logo (x also gives the side,
            // so pos, 0 or 1, adds nothing); it stays opaque, as with the server's settings.
            FtMenuWrapper.setMainBtnPosition(isShow, x, y, 1.0f, Gtv3.getMainActivity().getResources().getDisplayMetrics().widthPixels,
                    Gtv3.getMainActivity().getResources().getDisplayMetrics().heightPixels);
        } else {
            // 尚未初始化完成或尚未登入
            GtLog.w(TAG, "setFloatingMenuVisible: plz wait initialize finish or login first.");
        }
    }

    public static GtCallback.searchCurrencyEnd searchCurrencyCallback = null;

    /**
     * The parameter shadows the static field, so storing uses the qualified
     * Gtv3.searchCurrencyCallback. Errors are E1104 before init, E1103 while billing is busy and
     * E1108 off the Google Play channel. The callback is stored only when the query starts.
     */
    public static void getCurrency(ArrayList<String> pidsList, GtCallback.searchCurrencyEnd searchCurrencyCallback) {
        GtLog.i(TAG, "getCurrency start");
        if (initApp) {
            if (!BillingManager.isBillingWorking) {
                Channel channel = GtSetting.getChannel();
                if (channel == Channel.GOOGLE_PLAY) {
                    GtLog.i(TAG, "getCurrency can search currency");
                    Gtv3.searchCurrencyCallback = searchCurrencyCallback;

                    GPBL_GoogleWrapper.startQueryCurrency(getMainActivity(), pidsList);
                } else {
                    GtLog.d(TAG, "getCurrency: your channel is not google_play please check manifest");
                    searchCurrencyCallback.error("E1108");
                }
            } else {
                GtLog.i(TAG, "getCurrency: Billing is busy now");
                searchCurrencyCallback.error("E1103");
            }
        } else {
            GtLog.i(TAG, "getCurrency: plz wait initialize finish.");
            searchCurrencyCallback.error("E1104");
        }
    }

    /**
     * Unlike most entry points, this one has no initApp check. It shows the localized network
     * diagnostic dialog on the stored main activity.
     */
    public static void showNetworkCheck() {
        UIUtility.ShowNetChkDialog_i18n(mainActivity, TextId.netToolTitle, TextId.internetConnection, TextId.loginConnection, TextId.gameConnection,
                TextId.diagnosticButton, "", TextId.cancel);
    }

    public static void showTermsAndPrivacy() {
        if (initApp) {
            // Shows the localized terms and privacy dialog, with an agree button and links to the
            // terms and the policy.
            UIUtility.ShowInfoAccept_i18n(mainActivity, TextId.termPolicyTitle, TextId.termPolicyGuide, TextId.agree, TextId.goTerm, TextId.goPolicy);
        } else {
            // 尚未初始化完成
            GtLog.w(TAG, "showTermsAndPrivacy: plz wait initialize finish.");
        }
    }

    private static String ClientId = "";
    /**
     * onDestroy resets this flag to false.
     */
    public static boolean requestingAdId = false;
    /**
     * The action string of the local broadcasts that the FCM toast receiver listens for.
     */
    public static final String MAINACT_UPDATEUI = "gtlib.MainActivity";

    /**
     * A single cached pool is shared by every ApiTask started with executeOnExecutor here. It is
     * static final and is not touched by onDestroy, so it lives as long as the process.
     */
    public static final ExecutorService Cached_Thread_Pool = Executors.newCachedThreadPool();

    private static final String TAG = "IxrelioSDK";
    /**
     * The preference key that OpenUserPage reads from the Gtv3SDK preferences to decide whether a
     * login cookie exists.
     */
    private static final String LOGIN_COOKIE = "GTLoginCookie";

}
