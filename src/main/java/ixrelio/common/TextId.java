/*
 * Holds the lookup keys for the SDK's localized text, grouped by the screen or feature that uses
 * them. Each value is a key into the resource preferences that i18n fills, not the shown text:
 * i18n.get(context, TextId.ok) reads the string stored under "MobileSDK.Client.Ok" and gives "" if
 * none is stored. The fields are public static but not final, so any code can reassign a key at
 * runtime.
 */
package ixrelio.common;

public class TextId {

    /**
     * General keys; all three use the bare "MobileSDK.Client." prefix with no platform segment.
     */
    public static String ok = "MobileSDK.Client.Ok";
    public static String not_show_today = "MobileSDK.Client.NotShowToday";
    public static String server_connect_fail = "MobileSDK.Client.ConnectFail";

    /**
     * Close-menu keys: one for its notice text, one for its title.
     */
    public static String close_menu_notify = "MobileSDK.Client.close_menu_notify";
    public static String close_menu_title = "MobileSDK.Client.close_menu_title";

    // client
    public static String clinet_rating_go_rating = "MobileSDK.Client.GoRating";
    public static String client_comment_guide = "MobileSDK.Client.CommentGuide";
    public static String client_go_comment = "MobileSDK.Client.GoComment";
    public static String client_capture = "MobileSDK.Client.Capture";

    // client rating
    public static String client_rating_title = "MobileSDK.Client.RatingTitle";
    /**
     * In these keys the value's last segment is PascalCase while the field name is snake_case, so
     * search by value when tracing a key.
     */
    public static String client_rating_guide = "MobileSDK.Client.RatingGuide";
    public static String client_no_thanks = "MobileSDK.Client.NoThanks";

    /**
     * Here the value's last segment repeats the field name exactly, e.g. gt_sign_in maps to
     * "MobileSDK.Client.gt_sign_in".
     */
    public static String gt_sign_in = "MobileSDK.Client.gt_sign_in";
    public static String gt_sign_in_google_why = "MobileSDK.Client.gt_sign_in_google_why";

    // error message
    public static String signin_other_error = "MobileSDK.Client.signin_other_error";
    /**
     * Login error keys, one general and one per sign-in provider.
     */
    public static String google_login_fail = "MobileSDK.Client.google_login_fail";
    public static String facebook_login_fail = "MobileSDK.Client.facebook_login_fail";

    //------------------- Loading Dialog NetTool
    public static String internetConnection = "MobileSDK.Client.NetTool.InternetConnection";
    /**
     * NetTool keys add a ".NetTool." segment after the common prefix.
     */
    public static String gameConnection = "MobileSDK.Client.NetTool.GameConnection";
    public static String loginConnection = "MobileSDK.Client.NetTool.LoginConnection";

    /**
     * Four quality levels, ordered from very bad to good.
     */
    public static String veryBadQuality = "MobileSDK.Client.NetTool.VeryBadQuality";
    public static String badQuality = "MobileSDK.Client.NetTool.BadQuality";
    public static String normalQuality = "MobileSDK.Client.NetTool.NormalQuality";
    public static String goodQuality = "MobileSDK.Client.NetTool.GoodQuality";

    public static String diagnostic = "MobileSDK.Client.NetTool.Diagnostic";
    public static String netToolTitle = "MobileSDK.Client.NetTool.Title";

    public static String diagnosticButton = "MobileSDK.Client.NetTool.DiagnosticButton";

    //-------------------Permission
    public static String permission_rationale_msg = "MobileSDK.Client.Android.permission_rationale_msg";
    /**
     * Android-only keys add an ".Android." segment; capture and record state each pair an access
     * key with a matching _cancel key.
     */
    public static String permission_capture_access_cancel = "MobileSDK.Client.Android.permission_capture_access_cancel";
    public static String permission_capture_access = "MobileSDK.Client.Android.permission_capture_access";
    public static String permission_storage_access = "MobileSDK.Client.Android.permission_storage_access";
    public static String permission_record_state_cancel = "MobileSDK.Client.Android.permission_record_state_cancel";
    public static String permission_record_state = "MobileSDK.Client.Android.permission_record_state";
    public static String permission_phone_state = "MobileSDK.Client.Android.permission_phone_state";
    public static String permission_request_title = "MobileSDK.Client.Android.permission_request_title";
    public static String permission_setting_msg = "MobileSDK.Client.Android.permission_setting_msg";
    public static String permission_thanks = "MobileSDK.Client.Android.permission_thanks";

    //------------------- SDK Update Dialog
    public static String update_title = "MobileSDK.Client.Android.update_title";
    /**
     * Two message keys: a plain update message and a recommend variant.
     */
    public static String update_msg = "MobileSDK.Client.Android.update_msg";
    public static String update_recommend_msg = "MobileSDK.Client.Android.update_recommend_msg";

    /**
     * Button keys for the update dialog.
     */
    public static String update_ok = "MobileSDK.Client.Android.update_ok";
    public static String update_cancel = "MobileSDK.Client.Android.update_cancel";
    public static String update_game_room = "MobileSDK.Client.Android.update_game_room";

    //-------------------Term And Policy
    public static String termPolicyTitle = "MobileSDK.Client.TermPolicyTitle";
    /**
     * Terms-and-policy keys go back to the bare "MobileSDK.Client." prefix without a platform
     * segment.
     */
    public static String termPolicyGuide = "MobileSDK.Client.TermPolicyGuide";

    public static String goTerm = "MobileSDK.Client.GoTerm";
    public static String goPolicy = "MobileSDK.Client.GoPolicy";
    public static String agree = "MobileSDK.Client.Agree";

    public static String guestAfterPurchase = "MobileSDK.Client.GuestAfterPurchase";

    public static String cancel = "MobileSDK.Client.Cancel";

    /**
     * Progress-title keys for billing steps, followed by the APK billing title and success keys.
     */
    public static String title_billing = "MobileSDK.Client.Android.title_billing";
    public static String title_get_pay_info = "MobileSDK.Client.Android.title_get_pay_info";
    public static String title_get_gt_order = "MobileSDK.Client.Android.title_get_gt_order";
    public static String title_get_promote_info = "MobileSDK.Client.Android.title_get_promote_info";
    public static String title_sync_google_order = "MobileSDK.Client.Android.title_sync_google_order";
    public static String apk_billing_title = "MobileSDK.Client.Android.apk_billing_title";
    public static String apk_billing_success = "MobileSDK.Client.Android.apk_billing_success";

    public static String google_billing_title = "MobileSDK.Client.Android.google_billing_title";
    public static String google_billing_success = "MobileSDK.Client.Android.google_billing_success";
    /**
     * Google billing failure keys, one per failure case.
     */
    public static String google_billing_fail_with = "MobileSDK.Client.Android.google_billing_fail_with";
    public static String google_billing_last_fail = "MobileSDK.Client.Android.google_billing_last_fail";
    public static String google_billing_another_trading = "MobileSDK.Client.Android.google_billing_another_trading";
    public static String google_billing_no_product = "MobileSDK.Client.Android.google_billing_no_product";
    public static String google_billing_google_not_support = "MobileSDK.Client.Android.google_billing_google_not_support";
    public static String google_billing_version_too_old = "MobileSDK.Client.Android.google_billing_version_too_old";
    public static String google_billing_async_operation = "MobileSDK.Client.Android.google_billing_async_operation";
    public static String google_billing_response_error = "MobileSDK.Client.Android.google_billing_response_error";
    public static String google_billing_verify_failed = "MobileSDK.Client.Android.google_billing_verify_failed";
    public static String google_billing_invalid_pay_info = "MobileSDK.Client.Android.google_billing_invalid_pay_info";


    /**
     * Generic error dialog keys.
     */
    public static String error_title = "MobileSDK.Client.Android.error_title";
    public static String btn_continue = "MobileSDK.Client.Android.btn_continue";
    public static String call_customer_service = "MobileSDK.Client.Android.call_customer_service";

    //------------------- web view error
    public static String webview_ssl_cert_invalid = "MobileSDK.Client.Android.webview_ssl_cert_invalid";

    //------------------- 登入失敗
    public static String IAP_fail = "MobileSDK.Client.IAP_fail";
    /**
     * IAP_fail has no ".Android." segment, unlike the login_fail keys after it.
     */
    public static String login_fail = "MobileSDK.Client.Android.login_fail";
    public static String login_fail_no_permission = "MobileSDK.Client.Android.login_fail_no_permission";
    public static String login_fail_fb_error = "MobileSDK.Client.Android.login_fail_fb_error";

    // fb分享
    public static String fb_return_error = "MobileSDK.Client.Android.fb_return_error";
    /**
     * Facebook share result keys: error returned, dialog not shown, and cancelled.
     */
    public static String fb_cant_show_dialog = "MobileSDK.Client.Android.fb_cant_show_dialog";
    public static String fb_cancel = "MobileSDK.Client.Android.fb_cancel";
}
