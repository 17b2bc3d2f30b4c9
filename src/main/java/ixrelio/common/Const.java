/*
 * Gathers the SDK's shared constants in one static holder: preference file and key names, request
 * parameter keys, error codes handed back to callers, WebView message names, share-image limits,
 * and network-tool labels and colors. Nearly all of them are string literals. The localized labels
 * are instead computed from LocaleHelper once, when the class is first initialized.
 * DownloadManager reads SDK_PREF, the image limits and LOG_TAG, and FCMNotification reads LOG_TAG
 * and FCM_BROADCAST_TAG.
 */
package ixrelio.common;

import ixrelio.wrapper.LocaleHelper;

/**
 * Every member is static, so callers use Const.NAME directly, and the empty public constructor
 * gives an instance nothing to hold.
 */
public class Const
{
    public static final String SCREENSHOT="ScreenShot";

    /**
     * The download managers and the FCM service pass this tag with their log calls, so one filter
     * on this value gathers their Log output.
     */
    public static final String LOG_TAG = "IxrelioSDK";

    /**
     * This is held as the string "21", so any ordering against another version needs parsing
     * first; plain string comparison would put "100" before "21".
     */
    public static final String SDK_VERSION = "21";

    public static final String RESOURCE_VERSION = "ResourceVersion";
    /**
     * These are two separate SharedPreferences file names, and a key written to one file is not
     * visible through the other.
     */
    public static final String RESOURCE_PREF="Gtv3Res";
    /**
     * DownloadManager stores in this file, under each caller's prefKey, the download path of the
     * picture it last cached. Renaming the file makes every lookup return the empty default, so
     * every picture is downloaded again.
     */
    public static final String SDK_PREF="Gtv3SDK";

    public static final String LOGIN_ACTION = "login_action";

    public static final String APP_ID = "appId";

    /**
     * Error codes take the form E plus four digits, grouped by range: E10xx general, E11xx
     * purchase, E12xx initialization and E13xx third-party login, with E1099 as the catch-all.
     */
    public static final String ERR_CONNECTION = "E1001";
    public static final String ERR_UNKNOWN ="E1099";

    //Webview Message
    public static final String WEBVIEW_USER_CANCEL = "E1002";

    /**
     * The fourteen purchase codes cover E1101 through E1114 once each, but they are declared out
     * of numeric order. Check the whole block before adding one; E1115 is the next unused value in
     * this range.
     */
    public static final String PURCHASE_NOT_INIT = "E1104";
    public static final String PURCHASE_NOT_LOGIN = "E1105";
    public static final String PURCHASE_NOT_PARAMS = "E1106";
    public static final String PURCHASE_NOT_STOREAPP = "E1107";
    public static final String PURCHASE_PENDING_PREVIOUS = "E1102"; //Pending Previous purchase, can not buy until old one is finished.
    public static final String PURCHASE_PENDING_QUERYITEM = "E1103"; //PurchaseInfo is not preqeried
    public static final String PURCHASE_USER_CANCEL = "E1101"; //User canceled
    public static final String PURCHASE_ERR_PLATFORM = "E1108";  //Google purchase failed
    public static final String PURCHASE_ERR_DENIED = "E1109";  //User denied to purchase
    public static final String PURCHASE_ERR_IAP_QUERYITEM = "E1110";  //Google query item failed
    public static final String PURCHASE_ERR_IXRELIO_QUERYITEM = "E1111";  //Ixrelio query item failed
    public static final String PURCHASE_ERR_IXRELIO_GETORDER = "E1112";  //Ixrelio getting order failed
    public static final String PURCHASE_ERR_IAP_PROCESS = "E1113";
    public static final String PURCHASE_ERR_IXRELIO_NOTIFYING = "E1114";  //Ixrelio failed to notify purchase data to server

    public static final String LOGIN_THIRD_ERR_GOOGLE = "E1301";  //Google login failed
    public static final String LOGIN_THIRD_ERR_FACEBOOK = "E1302";  //Facebook login failed

    public static final String SDKINIT_ERR_PROMOTEINFO = "E1201";  //in promote info api

    public static final String PREFKEY_GAID_AUTH = "AdIdAuthorized";

    //Common
    public static final String METHOD = "method";
    public static final String RESULT = "result";
    public static final String GET = "get";
    public static final String POST = "post";
    public static final String PARAMS = "params";
    public static final String TOKEN = "token";
    public static final String USER_ID = "userId";
    public static final String URL = "url";
    public static final String MESSAGE = "message";
    public static final String COOKIE = "cookie";
    public static final String PERMISSION = "permission";
    /**
     * This is a string, not a number, so compare it with equals or parse it before any numeric
     * comparison.
     */
    public static final String DEFAULT_VERSION = "-99999";
    public static final String SCOPE="scope";

    //About terms and privacy
    public static final String GT_ACCEPT_TERMS_PRIVACY = "GTAcceptTermsPrivacy";
    public static final String GT_TERMS_VERSION = "GTTermsVersion";

    //Facebook Share
    public static final String SEND_INSTALL = "SendInstall";
    public static final String FIRST_OPEN_MENU = "FirstOpenMenu";
    public static final String OPEN_SHARE = "OpenShare";
    public static final String OPEN_LIKE = "OpenFans";
    public static final String OTHER_SHARE = "OtherShare";
    public static final String OPEN_INVITE = "OpenInvite";
    public static final String OPEN_TWITTER = "OpenTwitter";
    public static final String RETURN_PAGE = "E017";

    //Facebook Fans Count
    public static final String FANS_PAGE_ID = "fans_pageId";

    //Facebook Login
    public static final String IMPORTANT = "important";
    public static final String EXECUTE = "execute";

    public static final String USER_NAME = "userName";
    public static final String USER_ACCOUNT = "account";
    /**
     * USER_PLATFORM and WEB_PLATFORM hold the same text but are independent constants, so changing
     * one leaves the other as it is.
     */
    public static final String USER_PLATFORM = "Android";
    public static final String USER_LOGIN_DONE = "GTLoginFinish";
    public static final String USER_REG_FIRST = "reg_first";
    public static final String GT_LOGIN_COOKIE = "GTLoginCookie";
    public static final String GT_LOGIN_COOKIE_CLEAN = "GTLoginCookieClean";


    //Url
    public static final String WEBVIEW_TITLE = "androidwebview";
    public static final String WEB_PLATFORM = "Android";
    public static final String NETWORK_TYPE_WIFI = "wifi";
    public static final String NETWORK_TYPE_MOBILE = "mobile";
    public static final String NETWORK_TYPE_UNKNOWN = "unknown";
    /**
     * The Chinese codes carry a region while the Japanese and English ones are bare language
     * codes. The localized labels below match only the exact text zh-TW.
     */
    public static final String LANGUAGE_CODE_TW = "zh-TW";
    public static final String LANGUAGE_CODE_CN = "zh-CN";
    public static final String LANGUAGE_CODE_JA = "ja";
    public static final String LANGUAGE_CODE_EN = "en";
    public static final String LANGUAGE_SETTING = "LanguageSetting";




    //Fb fans page
    public static final String GOTO_SHARE = "GotoShare";
    public static final String GOTO_LIKE = "GotoLike";
    public static final String GOTO_INVITE = "GotoInvite";
    public static final String GOTO_TWITTER = "GotoTwitter";

    public static final String OSTYPE = "0";

    // webview javascript
    public static final String WEBVIEW_NOTIFYSIZE = "NotifySize";
    public static final String WEBVIEW_NOTIFYTRANSPARENT = "NotifyTransparent";
    public static final String WEBVIEW_SELECTLANGUAGE = "SelectLanguage";
    public static final String WEBVIEW_OPEN = "Open";
    public static final String WEBVIEW_LINK = "link";
    public static final String WEBVIEW_LINKREWARD = "link_reward";
    public static final String WEBVIEW_LOGINDONE = "loginDone";
    public static final String WEBVIEW_LOGOUT = "logout";
    public static final String WEBVIEW_PRESSBACK = "pressBack";
    public static final String WEBVIEW_PRESSBACK_DEFAULT_MSG = "";
    public static final String WEBVIEW_APKBILLINGRESULT = "apkBillingResult";
    public static final String WEBVIEW_ALPHA ="NotifyAlpha";

    public static final String WEBVIEW_FBCOMM="fbComm";
    public static final String WEBVIEW_FBLOGIN="fbLogin";
    public static final String WEBVIEW_FBBIND="fbBind";

    public static final String WEBVIEW_GOOGLELOGIN="googleLogin";
    public static final String WEBVIEW_GOOGLEBIND="googleBind";

    /**
     * DownloadManager passes these as the target width and height to AndroidUtility.resizedBitmap
     * before writing each downloaded picture as PNG. Changing them changes the size of each cached
     * share picture from its next download on.
     */
    public static final int MIN_IMG_WIDTH = 800;
    public static final int MIN_IMG_HEIGHT = 420;
    public static final String SHARE_IMG_NAME ="sharePost.png";
    public static final String SHARE_IMG_KEY = "GtShareImg";

    /**
     * The values 0, 1 and 2 equal the ordinals of FBCommOption FANS_COUNT, SHARE and INVITE.
     * TWITTER's 3 has no enum counterpart, so an ordinal-based mapping between the two cannot
     * reach it.
     */
    public static final int OPENPAGE_FANS_COUNT =0;
    public static final int OPENPAGE_SHARE =1;
    public static final int OPENPAGE_INVITE =2;
    public static final int OPENPAGE_TWITTER =3;

    //Internet check
    public static final String PROXY_HOST = "203.0.113.35";
    public static final int PROXY_PORT = 3128;
    public static final int NETWORK_PING_SITE_COUNT = 4; // Ping count

    //IAP Ixrelio
    public static final String IAP_YOUR_OID = "gameOrderId";
    public static final String IAP_YOUR_OID_OLD = "originalOrderId";
    public static final String IAP_GP_PID="productID";
    public static final String IAP_GP_TOKEN="googlePlayToken";
    public static final String IAP_GP_SIGN="googlePlaySignature";
    public static final String IAP_GP_SIGNDATA="googlePlaySignatureData";
    public static final String IAP_OUR_MONEY="money";

    public static final String IAP_OUR_OID = "platFormOrderId";
    public static final String IAP_OUR_OID_OLD = "originalPlatformOrderId";
    public static final String IAP_OUR_POINT ="point";

    public static final String TASK_KEY= "taskKey";
    public static final String IAP_OUR_EXTRA="extra";

    public static final String RECOVER_DEPOSIT = "recoverDepositList";
    public static final String GT_ANDROID_IAP_ORDER_TRACE="IxrelioAndroidIAPOrderTrace";

    //Ixrelio FCM
    public static final String FCM_BROADCAST_TAG="FCM_notification";

    //LocaleHelper
    public static final String Cancel = LocaleHelper.getLanguage().equals("zh-TW") ? "取消" : "Cancel";
    /**
     * Each label is evaluated once, during class initialization, so the language LocaleHelper
     * reports at that moment holds for the rest of the process and a later switch leaves these
     * strings unchanged. Only the exact, case-sensitive text zh-TW selects Chinese; zh-CN, zh-tw
     * or any other value yields English. getLanguage() must return non-null here, because equals
     * on null throws during initialization and every later access to Const would then fail.
     */
    public static final String NetTool_InternetConnection = LocaleHelper.getLanguage().equals("zh-TW") ? "網路連線延遲" : "Network Delay";
    public static final String NetTool_LoginConnection = LocaleHelper.getLanguage().equals("zh-TW") ? "登入伺服器延遲" : "Login Delay";
    public static final String NetTool_GameConnection = LocaleHelper.getLanguage().equals("zh-TW") ? "遊戲伺服器延遲" : "Server Delay";
    public static final String NetTool_DiagnosticButton = LocaleHelper.getLanguage().equals("zh-TW") ? "診斷"  : "Diagnose";
    public static final String NetTool_Diagnostic = LocaleHelper.getLanguage().equals("zh-TW") ? "診斷中..." : "Diagnosing...";
    /**
     * The quality labels run from best to worst (Good, Normal, Bad, VeryBad), and each pairs by
     * name with a COLOR_NetTool_QUALITY_ constant.
     */
    public static final String NetTool_GoodQuality = LocaleHelper.getLanguage().equals("zh-TW") ? "非常好" : "Excellent";
    public static final String NetTool_NormalQuality = LocaleHelper.getLanguage().equals("zh-TW") ? "普通" : "Normal";
    public static final String NetTool_BadQuality = LocaleHelper.getLanguage().equals("zh-TW") ? "不良" : "Bad";
    public static final String NetTool_VeryBadQuality = LocaleHelper.getLanguage().equals("zh-TW") ? "嚴重" : "Poor";
    public static final String NetTool_Title = LocaleHelper.getLanguage().equals("zh-TW") ? "網路診斷工具" : "Network Tool";


    //WebView Html Color
    public static final String COLOR_NetTool_QUALITY_GOOD = "#1FC135";
    /**
     * These colors are #RRGGBB hex strings for the WebView's HTML, so keep the # prefix and six
     * hex digits for them to stay valid CSS colors.
     */
    public static final String COLOR_NetTool_QUALITY_NORMAL = "#2081CB";
    public static final String COLOR_NetTool_QUALITY_BAD = "#FF8000";
    public static final String COLOR_NetTool_QUALITY_VERYBAD = "#EA0000";

    //Ixrelio Test ID for admob
    public static final String ADMOB_TESTID_PROJECT = "ca-app-pub-3940256099942544";
    public static final String ADMOB_TESTID_INTERSTITIAL = "1033173712";
    public static final String ADMOB_TESTID_REWARD = "5224354917";
    public static final String ADMOB_TESTID_BANNER = "6300978111";
    public static final String ADMOB_TESTID_APP = "3347511713";


    public Const()
    {

    }
}
