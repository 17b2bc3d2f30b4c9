/*
 * Wraps the Facebook SDK behind static calls that share one stored promotion config, which init
 * sets. Fan-page methods open a native app link if the app is available, or a web URL otherwise.
 * Login, invite and share each register a callback with FBActivity and then start that activity;
 * an intent extra names the action to run. Login first tries to reuse the current access token.
 * Otherwise it logs out, points the SDK at the requested application id and starts the login. If
 * FBActivity.setFBCallback refuses the callback, nothing starts and only a log line is written.
 */
package ixrelio.wrapper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;

import java.util.Arrays;
import java.util.List;

import ixrelio.GtCallback;
import ixrelio.Gtv3;
import ixrelio.activity.FBActivity;
import ixrelio.activity.HelperActivity;
import ixrelio.common.AndroidUtility;
import ixrelio.common.GtLog;
import ixrelio.common.Opt;
import ixrelio.common.TextId;
import ixrelio.common.i18n;
import ixrelio.inf.FBResultCallback;
import ixrelio.protocol.PromoteInfoFacebook;
import ixrelio.task.WebTaskBind_PlatformLogin;
import ixrelio.task.WebTaskFBLogin;

public class FBWrapper {
    /**
     * Prefix added to every log message from this class so its lines can be told apart.
     */
    private static final String ClassLogTitle = FBWrapper.class.getSimpleName() + "- ";

    /**
     * Read-profile scope used by both platform login paths; GAME_SCOPE below is used by
     * login2Game.
     */
    private static final String[] PLATFORM_SCOPE = new String[]{"public_profile", "email"};
    private static final String[] GAME_SCOPE = new String[]{"gaming_profile", "email"};

    /**
     * Set only by init. loginFB returns early while it is null, but the fan-page methods,
     * login2Game, login2GameCustom's call to loginFB and switch2Game read its fields directly, so
     * init must run first.
     */
    private static PromoteInfoFacebook promoteInfoFB;
    private static Mode loginMode = Mode.NONE;
    /**
     * These flags start false and are only ever set to true by the setters below; nothing shown
     * resets them.
     */
    private static boolean isFBLikedFans = false;
    private static boolean isTwitterLikedFans = false;

    public static void FBlikeFanPage(Activity activity) {
        GtLog.i("IxrelioSDK", ClassLogTitle + "FB_likeFanPage");
        if (AndroidUtility.isFBAppEnabled(activity)) {
            Intent fbIntent = new Intent(Intent.ACTION_VIEW);
            fbIntent.setData(Uri.parse("fb://page/" + promoteInfoFB.FansID));
            activity.startActivity(fbIntent);
        } else {
            String url = "https://www.facebook.com/" + promoteInfoFB.FansID; // for all other case
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    public static void TwitterlikeFanPage(Activity activity) {
        GtLog.i("IxrelioSDK", ClassLogTitle + "Twitter_likeFanPage");
        // Same choice as the Facebook page: a screen_name deep link if the app is available,
        // otherwise the web profile URL.
        if (AndroidUtility.isTwitterAppEnabled(activity)) {
            Intent twitterIntent = new Intent(Intent.ACTION_VIEW);
            twitterIntent.setData(Uri.parse("twitter://user?screen_name=" + promoteInfoFB.TwitterID));
            activity.startActivity(twitterIntent);
        } else {
            String url = "https://twitter.com/" + promoteInfoFB.TwitterID;
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    /**
     * Returns true only if a non-expired token exists and every entry of scope is among its
     * granted permissions. A null scope gives false; an empty array gives true once logged in.
     */
    private static boolean checkFBPermissions(String[] scope) {
        if (!isLoggedIn() || scope == null) {
            return false;
        } else {
            String methodLog = ClassLogTitle + "checkFBPermissions ";
            GtLog.debugLog("IxrelioSDK", methodLog + "request: " + Arrays.toString(scope));
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            // The token is read again after isLoggedIn, so this guard covers it being null at the
            // second read.
            if (accessToken == null) {
                GtLog.i("IxrelioSDK", ClassLogTitle + "checkFBPermissions, AccessToken is null");
                return false;
            }
            GtLog.debugLog("IxrelioSDK", methodLog + "- current access permissions: " + accessToken.getPermissions());
            // token != null
            for (String permission : scope) {
                if (!accessToken.getPermissions().contains(permission)) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Must run before any login or fan-page call. Debug mode turns on verbose SDK logging,
     * including access tokens. The SDK is then set to the game app id and app events are activated
     * under it.
     */
    public static void init(Activity activity, PromoteInfoFacebook promotioninfoFB, boolean isDebug) {
        promoteInfoFB = promotioninfoFB;

        if (isDebug) {
            FacebookSdk.setIsDebugEnabled(true);
            FacebookSdk.addLoggingBehavior(LoggingBehavior.REQUESTS);
            FacebookSdk.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);
            FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        }
        FacebookSdk.setApplicationId(promotioninfoFB.AppID);
        AppEventsLogger.activateApp(activity.getApplication(), promotioninfoFB.AppID);
    }

    public static void inviteFriend(Activity activity, FBResultCallback fbResultCallback) {
        GtLog.i("IxrelioSDK", ClassLogTitle + "inviteFriend");
        // A false result means the callback was not accepted, so the invite screen is not opened.
        boolean execute = FBActivity.setFBCallback(fbResultCallback);
        if (execute) {
            Intent intent = new Intent();
            intent.setClass(activity, FBActivity.class);
            intent.putExtra("execute", HelperActivity.HelpAction.FB_INVITE);
            activity.startActivity(intent);
        } else {
            GtLog.i("IxrelioSDK", ClassLogTitle + "inviteFriend: error FB is doing other action");
        }
    }

    public static boolean isLikedFans() {
        return isFBLikedFans;
    }

    /**
     * Logged in means a current token exists and has not expired; permissions are not checked
     * here.
     */
    private static boolean isLoggedIn() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null && !accessToken.isExpired();
    }

    public static boolean isTwitterLikedFans() {
        return isTwitterLikedFans;
    }

    public static void login2Game(Activity activity, FBResultCallback fbResultCallback) {
        GtLog.i("IxrelioSDK", ClassLogTitle + "login2Game");
        loginFB(activity, promoteInfoFB.AppID, fbResultCallback, GAME_SCOPE);
    }

    /**
     * Results go to Gtv3.loginFBCallback instead of a caller-supplied callback. A missing init or
     * an empty game AppID is reported as a failure at once, without starting a login.
     */
    public static void login2GameCustom(final Activity activity, String[] scope) {
        GtLog.i("IxrelioSDK", ClassLogTitle + "login2GameCustom");
        if (promoteInfoFB == null || promoteInfoFB.AppID.isEmpty()) {
            if (Gtv3.loginFBCallback != null) {
                Gtv3.loginFBCallback.onFBLoginCheck(false, i18n.get(activity, TextId.login_fail_fb_error));
            }
            return;
        }
        FBResultCallback fbResultCallback = new FBResultCallback() {
            @Override
            public void fail(String msg, String key) {
                if (Gtv3.loginFBCallback != null) {
                    // The message joins the SDK's text and the localized text looked up by key,
                    // separated by a comma.
                    Gtv3.loginFBCallback.onFBLoginCheck(false, msg + "," + i18n.get(activity, key));
                }
            }

            @Override
            public void inviteSuccess(List<String> permission) {

            }

            @Override
            public void loginSuccess(AccessToken accessToken) {
                GtLog.debugLog("IxrelioSDK", ClassLogTitle + "Facebook login successfully"
                        + ", AppId=" + FacebookSdk.getApplicationId()
                        + ", UserId=" + accessToken.getUserId());
                if (Gtv3.loginFBCallback != null) {
                    // The first argument is true only if the SDK's current app id still equals the
                    // game AppID; the second is the Facebook user id.
                    Gtv3.loginFBCallback.onFBLoginCheck(FacebookSdk.getApplicationId().equals(promoteInfoFB.AppID), accessToken.getUserId());
                }
            }

            @Override
            public void shareSuccess() {

            }
        };

        loginFB(activity, promoteInfoFB.AppID, fbResultCallback, scope);

    }

    public static void login2Platform(Activity activity, String AppID) {
        GtLog.i("IxrelioSDK", ClassLogTitle + "login2Platform");
        // The web task acts as the login callback, so a successful login is handed to it along
        // with the platform login URL.
        loginFB(activity, AppID, new WebTaskFBLogin(activity, Opt.URL_FACEBOOK_LOGIN), PLATFORM_SCOPE);
    }

    public static void login2Platform_bind(Activity activity, String AppID) {
        GtLog.i("IxrelioSDK", ClassLogTitle + "login2Platform_bind");
        // Same as login2Platform, but the result is sent to the bind task with the bind URL.
        loginFB(activity, AppID, new WebTaskBind_PlatformLogin(activity, Opt.URL_FACEBOOK_BIND), PLATFORM_SCOPE);
    }

    private static void loginFB(Activity activity, String AppID, FBResultCallback fbResultCallback, String[] scope) {
        if (promoteInfoFB == null) {
            GtLog.d("IxrelioSDK", "Error! FBWrapper Login with no Init");
            return;
        }
        // Shortcut with no UI: for example, the SDK id equals AppID, the token is valid, and both
        // "gaming_profile" and "email" are granted. A null callback is allowed here and simply
        // skipped.
        if (FacebookSdk.getApplicationId().equals(AppID) && isLoggedIn() && checkFBPermissions(scope)) {
            GtLog.i("IxrelioSDK", ClassLogTitle + "loginFB: appid is the same and has been login");
            if (fbResultCallback != null) {
                fbResultCallback.loginSuccess(AccessToken.getCurrentAccessToken());
            }
            return;
        }
        // Reached with a live token only if the app id differs or a requested permission is
        // missing, so that session is dropped before switching.
        if (isLoggedIn()) {
            // appid is different fb's. logout.
            GtLog.i("IxrelioSDK", ClassLogTitle + "loginFB - different AppId, FB sdk logout");
            LoginManager.getInstance().logOut();
        }
        // The id is switched before FBActivity starts so the SDK login runs under the requested
        // application.
        FacebookSdk.setApplicationId(AppID);
        AppEventsLogger.activateApp(activity.getApplication(), AppID);
        GtLog.debugLog("IxrelioSDK", ClassLogTitle + "loginFB - after setting FB AppId: " + FacebookSdk.getApplicationId());
        boolean execute = FBActivity.setFBCallback(fbResultCallback);
        if (execute) {
            GtLog.i("IxrelioSDK", ClassLogTitle + "loginFB: start FB sdk login");
            Intent intent = new Intent();
            intent.setClass(activity, FBActivity.class);
            intent.putExtra("execute", HelperActivity.HelpAction.FB_LOGIN);
            // FBActivity reads the requested permission array from this extra.
            intent.putExtra("scope", scope);//permission scope
            activity.startActivity(intent);
        } else {
            GtLog.i("IxrelioSDK", ClassLogTitle + "loginFB: error FB is doing other action");
        }
    }

    public static void postShare(Activity activity, String url, FBResultCallback fbResultCallback) {
        GtLog.i("IxrelioSDK", ClassLogTitle + "postShare");
        final boolean execute = FBActivity.setFBCallback(fbResultCallback);

        if (execute) {
            Intent intent = new Intent();
            intent.setClass(activity, FBActivity.class);
            intent.putExtra("execute", HelperActivity.HelpAction.FB_SHARE);

            // The share link travels to FBActivity under the "params" extra.
            intent.putExtra("params", url);
            activity.startActivity(intent);
        } else {
            GtLog.i("IxrelioSDK", ClassLogTitle + "postShare: error FB is doing other action");
        }
    }

    public static void postTwitterShare(Activity activity, String url, FBResultCallback fbResultCallback) {
        GtLog.i("IxrelioSDK", ClassLogTitle + "postTwitterShare");
        // Uses the same single callback slot as the other actions, so it is refused while that
        // slot is in use.
        final boolean execute = FBActivity.setFBCallback(fbResultCallback);

        if (execute) {
            Intent intent = new Intent();
            intent.setClass(activity, FBActivity.class);
            // The intent carries the FB_SHARE action and the url under "params", the same extras
            // as postShare.
            intent.putExtra("execute", HelperActivity.HelpAction.FB_SHARE);

            intent.putExtra("params", url);
            activity.startActivity(intent);
        } else {
            GtLog.i("IxrelioSDK", ClassLogTitle + "postShare: error FB is doing other action");
        }
    }

    public static void setIsFBLikedFans() {
        isFBLikedFans = true;
    }

    public static void setIsTwitterLikedFans() {
        isTwitterLikedFans = true;
    }

    public static void setLoginMode(Mode mode) {
        loginMode = mode;
    }

    /**
     * Logs out any live session, whatever app it belongs to, then restores the game AppID from
     * init and activates app events for it.
     */
    public static void switch2Game(Activity activity) {
        if (isLoggedIn()) {
            GtLog.i("IxrelioSDK", ClassLogTitle + "switch2Game - FB sdk logout");
            LoginManager.getInstance().logOut();
        }
        FacebookSdk.setApplicationId(promoteInfoFB.AppID);
        AppEventsLogger.activateApp(activity.getApplication(), promoteInfoFB.AppID);
    }

    /**
     * NONE is the initial value of loginMode.
     */
    public enum Mode{
        NONE, PLATFORM, GAME,
    }

}
