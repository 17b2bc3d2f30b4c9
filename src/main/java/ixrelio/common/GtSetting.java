/*
 * Keeps the SDK's process-wide settings in one private instance that init builds once from the
 * activity's manifest meta-data, filling its Opt map with the game code and endpoint URLs whose
 * hosts depend on gt.reverseProxy and the testing flag. Most static getters and setters read or
 * write that instance, so init has to succeed before they are called; setAes and the promo-info
 * setters add keys, flags and objects to it later. A few public static fields (advid, AfUid,
 * canSendInstall and the screen values) live outside the instance and feed checkSend and
 * getDefaultpostParams. getDefaultpostParams gathers the game code, UserInfo role data, device,
 * network, package and time-zone details into one form-encoded string.
 */
package ixrelio.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import ixrelio.Gtv3;
import ixrelio.protocol.PromoteInfoNotification;
import ixrelio.protocol.PromoteInfoping;
import ixrelio.protocol.PromoteInfoterm;
import ixrelio.wrapper.LocaleHelper;

public class GtSetting {
    /**
     * Prefix added to this class's log messages so they can be told apart under the shared
     * "IxrelioSDK" tag.
     */
    public final static String ClassLogTitle = GtSetting.class.getSimpleName() + "- ";
    /**
     * advid and AfUid start at "-1", which checkSend reads as not yet set; advid is also sent as
     * is in getDefaultpostParams.
     */
    public static String advid = "-1";
    public static String AfUid = "-1";
    public static boolean canSendInstall = true;
    public static String checkEnvHost;
    /**
     * Stays null until init passes both manifest checks; once set, any later init call returns at
     * once.
     */
    private static GtSetting ins = null;
    private static boolean canUseGALog = false;
    private static boolean canOpenMenu = true;
    /**
     * These three are reset to zero by every init that gets past the null check, even one that
     * then fails the manifest checks.
     */
    public static int w_int = 0;
    public static int h_int = 0;
    public static float alpha_float = 0;
    private Channel channel;
    private String gameCode;

    private int packageVersion;
    /**
     * Filled by init with the game code and URLs, and later by setAes and
     * setNotificationPromoInfo; get returns null for any key not yet put.
     */
    private Map<Opt, String> data = new HashMap<Opt, String>();
    private boolean testing;
    private PromoteInfoping promoInfoPingFromIxrelio;
    private PromoteInfoterm promoInfoTermsFromIxrelio;

    private boolean changePath = false;
    private boolean canDebugLog = false;
    private boolean canUploadFCM = false;

    private GtSetting() {
    }

    /**
     * True only when installs may be sent and both ids have moved off "-1"; for example AfUid set
     * but advid still "-1" gives false.
     */
    public static boolean checkSend() {

        if (!canSendInstall) return false;
        if (AfUid.equals("-1") || advid.equals("-1"))
            return false;
        return true;
    }

    /**
     * If encoding throws, the error is logged and the input string is returned unchanged.
     */
    public static String encodeParams(String postData) {
        try {
            postData = URLEncoder.encode(postData, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            GtLog.e("IxrelioSDK", ClassLogTitle + "Error! postData can't be encoded: " + e.getMessage());
        }
        return postData;
    }

    static public String get(Opt opt) {
        return ins.data.get(opt);
    }

    /**
     * Reads the manifest meta-data directly, so unlike most getters here it does not need init to
     * have run.
     */
    static public Bundle getBundle(Activity act) {
        return AndroidUtility.getMetaData(act);
    }

    static public boolean getCanDebugLog() {
        return ins.canDebugLog;
    }

    static public boolean getCanUploadFCM() {
        return ins.canUploadFCM;
    }

    static public boolean getChangePath() {
        return ins.changePath;
    }

    static public Channel getChannel() {
        return ins.channel;
    }

    /**
     * Only role id, role name, carrier, operator and the time-zone abbreviation are URL-encoded;
     * every other value is appended as it comes. A lookup that fails leaves its field as "", so
     * the key is still sent, only with an empty value.
     */
    public static String getDefaultpostParams() {
        GtLog.i("IxrelioSDK", ClassLogTitle + "getDefaultpostParams");
        // Holds the login cookie; getString gives "" when none is stored.
        SharedPreferences sharedPreferences = Gtv3.getMainActivity()
                .getSharedPreferences("Gtv3SDK", Context.MODE_PRIVATE);
        String gamecode = GtSetting.get(Opt.GAME_CODE);
        String sid = UserInfo.getServerIdStr();
        String uid = UserInfo.getUserId();
        String rid = "";
        // A failure here replaces rid with "" rather than sending the raw role id.
        try {
            rid = UserInfo.getRoleId();
            rid = URLEncoder.encode(rid, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            GtLog.e("IxrelioSDK", ClassLogTitle + "Error! rid can't be encoded: " + e.getMessage());
            rid = "";
        }
        String roleName = "";
        try {
            roleName = UserInfo.getRoleName();
            roleName = URLEncoder.encode(roleName, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            GtLog.e("IxrelioSDK", ClassLogTitle + "Error! rolename can't be encoded: " + e.getMessage());
            roleName = "";
        }
        String postData = "gamecode=" + gamecode;
        postData += "&sid=" + sid;
        postData += "&uid=" + uid;
        postData += "&rid=" + rid;
        postData += "&roleName=" + roleName;

        String cookie = sharedPreferences.getString("GTLoginCookie", "");
        String ip = AndroidUtility.getIPAddress(true);
        // Whole seconds since the epoch; for example 12345678 ms gives "12345".
        String time = (System.currentTimeMillis() / 1000) + "";


        String guestLocale = LocaleHelper.getWebLocale();
        String guestLanguage = AndroidUtility.getLanguage();
        String guestCountryCode = AndroidUtility.getCountry();
        String guestDeviceType = AndroidUtility.getDeviceModelName();
        String guestOsVersion = AndroidUtility.getOSversion();
        String guestCpuType = AndroidUtility.getCPUtype();
        int guestCoreNum = AndroidUtility.getProcessorCore();
        String guestRamSize = AndroidUtility.getRAMsize(Gtv3.getMainActivity()) + "MB";
        int guestWidth = Gtv3.getMainActivity().getResources().getDisplayMetrics().widthPixels;
        int guestHeight = Gtv3.getMainActivity().getResources().getDisplayMetrics().heightPixels;
        int guestDPI = Gtv3.getMainActivity().getResources().getDisplayMetrics().densityDpi;
        String wifi = AndroidUtility.getNetworkType(Gtv3.getMainActivity()).equals(Const.NETWORK_TYPE_WIFI) ? "true" : "false";
        String operator = "";
        String carrier = "";
        // One catch covers both the telephony lookup and the encoding, so a failure leaves any
        // value not yet assigned as "".
        try {
            TelephonyManager telephonyManager = ((TelephonyManager) Gtv3.getMainActivity().getSystemService(Context.TELEPHONY_SERVICE));
            carrier = URLEncoder.encode(telephonyManager.getNetworkOperatorName(), "utf-8");
            operator = URLEncoder.encode(telephonyManager.getSimOperatorName(), "utf-8");

        } catch (Exception e) {
            e.printStackTrace();
            GtLog.e("IxrelioSDK", ClassLogTitle + "Error! rolename can't be encoded: " + e.getMessage());
        }
        String strAppVersion = "";
        String strAppVersionNum = "";
        String strInstallTime = "";

        try {
            // versionCode is appended as text, and firstInstallTime is cut from milliseconds to
            // whole seconds the same way as time above.
            PackageInfo packageInfo = Gtv3.getMainActivity().getApplicationContext().getPackageManager().getPackageInfo(Gtv3.getMainActivity().getApplicationContext().getPackageName(), PackageManager.GET_CONFIGURATIONS);
            strAppVersion = packageInfo.versionName;
            strAppVersionNum = packageInfo.versionCode + "";
            strInstallTime = packageInfo.firstInstallTime / 1000 + "";//convert to unix timestamp

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("IxrelioSDK", "Error! get PackageInfo: " + e.getMessage());
        }


        String GMT_Short = "";
        String GMT_Id = "";
        try {
            // The abbreviation is the standard-time one (daylight flag false) and is encoded,
            // while the ID is sent unencoded.
            GMT_Short = encodeParams(TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));
            GMT_Id = TimeZone.getDefault().getID();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("IxrelioSDK", "Error! get TimeZone: " + e.getMessage());
            GMT_Short = "";
            GMT_Id = "";
        }

        postData += "&ip=" + ip;
        postData += "&time=" + time;
        postData += "&version=21";
        postData += "&cookie=" + cookie;
        // GameID repeats the same game code sent as gamecode.
        postData += "&GameID=" + gamecode;
        postData += "&user_platform=Android";

        postData += "&platform=Android";
        postData += "&language=" + guestLanguage;
        postData += "&country_code=" + guestCountryCode;
        postData += "&advid=" + advid;
        postData += "&device_type=" + guestDeviceType;
        postData += "&os_version=" + guestOsVersion;
        postData += "&cpu_type=" + guestCpuType;
        postData += "&cpu_corenum=" + guestCoreNum;
        postData += "&ram_size=" + guestRamSize;
        postData += "&request_locale=" + guestLocale;
        postData += "&width=" + guestWidth;
        postData += "&height=" + guestHeight;
        postData += "&dpi=" + guestDPI;
        postData += "&wifi=" + wifi;
        postData += "&Operator=" + operator;
        postData += "&Carrier=" + carrier;
        postData += "&AppVersion=" + strAppVersion;
        postData += "&AppVersionNum=" + strAppVersionNum;
        postData += "&installTime=" + strInstallTime;
        postData += "&TimeZoneAbbreviation=" + GMT_Short;
        postData += "&TimeZoneIdentifier=" + GMT_Id;

        return postData;
    }

    static public String getGameCode() {
        return ins.gameCode;
    }

    static public int getPackageVersion() {
        return ins.packageVersion;
    }

    static public PromoteInfoping getPingPromoInfo() {
        return ins.promoInfoPingFromIxrelio;
    }

    static public PromoteInfoterm getTermsPromoInfo() {
        return ins.promoInfoTermsFromIxrelio;
    }

    static public boolean getcanOpenMenu() {
        return canOpenMenu;
    }

    /**
     * Because of the early return, the testing flag of any call after the first successful one is
     * ignored.
     */
    static public void init(Activity unityMainActivity, boolean testing) {
        GtLog.i("IxrelioSDK", "GtSetting init");

        if (ins != null)
            return;

        Bundle bundle = AndroidUtility.getMetaData(unityMainActivity);
        // A missing gt.gameCode or gt.gameChannel key gives "", which the checks below log.
        String gameCode = bundle.getString("gt.gameCode", "");

        String gameChannel = bundle.getString("gt.gameChannel", ""); // google_play, ixrelio_official...

        w_int = 0;
        h_int = 0;
        alpha_float = 0;

        //CHECK manifest exist
        if (gameCode.length() == 0) {
            GtLog.e("IxrelioSDK", "GtSetting Error: check gt.gameCode in manifest !!");
            return;
        }

        if (gameChannel.length() == 0) {
            GtLog.e("IxrelioSDK", "GtSetting Error: check gt.gameChannel in manifest !!");
            return;
        }

        // ins is set before the channel is checked, so an unknown channel leaves an instance with
        // no URLs, and later init calls stop at the null check.
        ins = new GtSetting();
        ins.testing = testing;
        // getBoolean gives false when the key is absent, which selects the shared hosts.
        ins.changePath = bundle.getBoolean("gt.reverseProxy"); //true : reverse proxy version, false: general version

        // Channel names match case-insensitively; anything other than the two known names fails.
        if (gameChannel.equalsIgnoreCase("google_play")) {
            ins.channel = Channel.GOOGLE_PLAY;
        } else if (gameChannel.equalsIgnoreCase("ixrelio_official")) {
            ins.channel = Channel.IXRELIO_OFFICIAL;
        } else {
            GtLog.e("IxrelioSDK", "GtSetting Error: invalid gt.gameChannel in manifest " + gameChannel);
            return;
        }

        ins.gameCode = gameCode;
        // getInt gives 0 when gt.packageVersion is absent.
        ins.packageVersion = bundle.getInt("gt.packageVersion");

        ins.data.put(Opt.GAME_CODE, gameCode);

        // With reverse proxy on, the game code goes into each host name; for example code "abc"
        // gives a login host starting "login-abc".
        String ReducePathWeb = ins.changePath ? "https://login-" + gameCode + ".sdkhost.example/" : "https://login.sdkhost.example/";
        String ReducePathBilling = ins.changePath ? "https://deposit-" + gameCode + ".sdkhost.example/" : "https://deposit.sdkhost.example/";
        String ReducePathAnalytic = ins.changePath ? "https://dm-" + gameCode + ".sdkhost.example/" : "https://dm.sdkhost.example/";

        // Testing replaces the web and billing hosts whatever changePath says; the analytic host
        // is left as chosen above.
        if (ins.testing) {
            ReducePathWeb = "https://login-alpha.sdkhost.example/";
            ReducePathBilling = "https://deposit-alpha.sdkhost.example/";
        }

        // Each endpoint is its base host plus a fixed path, so changing a base moves every URL
        // built on it.
        ins.data.put(Opt.URL_GET_PROMOTE_INFO, ReducePathWeb + "m_get_promo_info.shtml");
        ins.data.put(Opt.URL_LOGIN, ReducePathWeb + "MobileStartV20.shtml");
        ins.data.put(Opt.URL_FACEBOOK_LOGIN, ReducePathWeb + "MobileFacebookLoginActionV20.shtml");
        ins.data.put(Opt.URL_GOOGLE_LOGIN, ReducePathWeb + "MobileGoogleLoginActionV20.shtml");
        ins.data.put(Opt.URL_FACEBOOK_BIND, ReducePathWeb + "BindMobileFBActionV20.shtml");
        ins.data.put(Opt.URL_GOOGLE_BIND, ReducePathWeb + "BindMobileGoogleActionV20.shtml");
        ins.data.put(Opt.URL_SERVICE, ReducePathWeb + "sdkServiceV20.shtml");
        ins.data.put(Opt.URL_APK_BILLING, ReducePathBilling + "apkBillingV20.shtml");
        ins.data.put(Opt.URL_START_PURCHASE, ReducePathBilling + "mobile/startPurchase.shtml");
        ins.data.put(Opt.URL_GOOGLE_BILLING_GET_PAY_INFO, ReducePathBilling + "m_get_pay_info.shtml");
        ins.data.put(Opt.URL_PAY, ReducePathBilling + "mobile/finishPurchase.shtml");
        ins.data.put(Opt.URL_FB_COMMUNITY, ReducePathWeb + "fbCommStartV20.shtml");
        ins.data.put(Opt.URL_ONEKEY_CAPTURE, ReducePathWeb + "mobile/MobileOneKeyCaptureV20.shtml");
        ins.data.put(Opt.URL_LOGIN_CHECK, ReducePathWeb + "loginCheck.shtml");
        ins.data.put(Opt.URL_ANALYTIC_INSTALL, ReducePathAnalytic + "InstallRec");
        ins.data.put(Opt.URL_ANALYTIC_LOGIN, ReducePathAnalytic + "LoginServerRec");
        ins.data.put(Opt.URL_ANALYTIC_CUSTOM, ReducePathAnalytic + "CustomRec");
        ins.data.put(Opt.URL_ANALYTIC_PURCHASE, ReducePathAnalytic + "PurchaseRec");
        // The ping endpoint is fixed and is not affected by changePath or testing.
        ins.data.put(Opt.URL_ANALYTIC_PING, "https://ping.sdkhost.example/Ping");
        ins.data.put(Opt.URL_GAME_CENTER, ReducePathWeb + "main/frontend/index.html");
        ins.data.put(Opt.URL_GET_FT_MENU, ReducePathWeb + "getFtMenu.shtml");
        ins.data.put(Opt.URL_GET_SDK_BANNER, ReducePathWeb + "getSDKBanner.shtml");
        ins.data.put(Opt.URL_CHECK_LANGUAGE, ReducePathWeb + "checkLanguage.shtml");
        ins.data.put(Opt.URL_SELECT_LANGUAGE, ReducePathWeb + "selectLanguageV20.shtml");
        ins.data.put(Opt.URL_RESOURCE_LANGUAGE, ReducePathWeb + "resourceLanguage.shtml");

        ins.data.put(Opt.URL_SDK_EVENT, ReducePathWeb + "mobile/sdkEventV20.shtml");
        ins.data.put(Opt.URL_DEPOSIT_HISTORY, ReducePathWeb + "mobile/sdkDepositHistoryV20.shtml");
        ins.data.put(Opt.URL_BULLETIN, ReducePathWeb + "mobile/sdkBulletinV20.shtml");
        ins.data.put(Opt.URL_CHAT_MENU, ReducePathWeb + "mobile/chatMenu.shtml");
        ins.data.put(Opt.URL_SDK_INFO, ReducePathWeb + "mobile/sdkInfoV20.shtml");
        ins.data.put(Opt.URL_TERMS_SERVICE, ReducePathWeb + "mobile/MobileTermsOfServiceV20.shtml");
        ins.data.put(Opt.URL_POLICY, ReducePathWeb + "mobile/MobilePolicyV20.shtml");
        ins.data.put(Opt.URL_FAQ, ReducePathWeb + "mobile/sdkFaqV20.shtml");

        ins.data.put(Opt.URL_CHECK_NETWORK, ReducePathWeb + "check.jsp");

        GtLog.i("IxrelioSDK", "GtSetting: init complete");
    }

    static public boolean isTesting() {
        return ins.testing;
    }

    /**
     * Values are stored as given under separate keys; nothing here checks or converts them.
     */
    static public void setAes(String AES_KEY, String AES_IV, String MD5_KEY) {
        ins.data.put(Opt.MD5_KEY, MD5_KEY);
        ins.data.put(Opt.AES_IV, AES_IV);
        ins.data.put(Opt.AES_KEY, AES_KEY);
        GtLog.i("IxrelioSDK", "GtSetting: create complete");
    }

    static public void setCanDebugLog(boolean canDebugLog) {
        ins.canDebugLog = canDebugLog;
        Log.i("IxrelioSDK", "DebugLogEnable: " + canDebugLog);
    }

    static public void setNotificationPromoInfo(PromoteInfoNotification promoInfo) {
        // parseBoolean is true only for "true" in any case, so null or any other text turns FCM
        // upload off.
        ins.canUploadFCM = Boolean.parseBoolean(promoInfo.enable);
        ins.data.put(Opt.URL_FCM_TOKEN, promoInfo.URL);
    }

    static public void setPingPromoInfo(PromoteInfoping promoInfo) {
        ins.promoInfoPingFromIxrelio = promoInfo;
    }

    static public void setTermsPromoInfo(PromoteInfoterm promoInfo) {
        ins.promoInfoTermsFromIxrelio = promoInfo;

    }

    /**
     * canOpenMenu is a static field rather than part of the instance, so this works before init.
     */
    static public void setcanOpenMenu(boolean canOpen) {
        canOpenMenu = canOpen;
    }

}
