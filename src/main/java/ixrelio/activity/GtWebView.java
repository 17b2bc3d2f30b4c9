/*
 * Hosts a WebView screen that loads a page by GET or POST from intent extras and turns the page's
 * navigations to non-http URLs into native SDK actions such as login, binding, billing results,
 * language choice, social sharing and logout. shouldOverrideUrlLoading parses each such URL into
 * an action path plus positional query values and calls the matching method of this class. Most
 * result methods finish the activity and then pass a Bundle to the task stored under taskKey in
 * WebViewTaskContainer. The code reads and writes static state in Gtv3 (callbacks, listeners,
 * flags) and in GtSetting (page size and alpha). File-chooser callbacks are kept in fields from
 * the moment a chooser opens until onActivityResult answers them.
 */
package ixrelio.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Properties;

import ixrelio.GtCallback;
import ixrelio.Gtv3;
import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;
import ixrelio.common.ScreenShot;
import ixrelio.common.StringSaveAndLoader;
import ixrelio.common.TextId;
import ixrelio.common.UserInfo;
import ixrelio.common.i18n;
import ixrelio.gtlib.R;
import ixrelio.task.WebTaskFBCommOpen;
import ixrelio.task.WebTaskFBCommUpdateInvite;
import ixrelio.task.WebTaskFBCommUpdateShare;
import ixrelio.task.WebTaskLogin;
import ixrelio.task.WebTaskOneKeyCapture;
import ixrelio.task.WebTaskTwitterCommUpdateShare;
import ixrelio.task.WebViewTask;
import ixrelio.task.WebViewTaskContainer;
import ixrelio.wrapper.FBWrapper;
import ixrelio.wrapper.FtMenuWrapper;
import ixrelio.wrapper.LocaleHelper;
import ixrelio.wrapper.ShareWrapper;

public class GtWebView extends PreventDisposeActivity {
    /**
     * Preferences named "Gtv3SDK" on the main activity. They are fetched again in ixrelioLogout
     * and accountLink before each write, so this field only holds the most recent reference.
     */
    SharedPreferences spRef;
    /**
     * Prefix put on every log line from this class.
     */
    private static String ClassLogTitle = GtWebView.class.getSimpleName() +
            "- ";
    /**
     * Single-Uri upload callback stored by the openFileChooser overloads. onActivityResult answers
     * it with one Uri, or with null on cancel, and then clears it.
     */
    ValueCallback<Uri> uploadMessage;
    /**
     * Multi-Uri upload callback stored by onShowFileChooser. onActivityResultAboveL answers and
     * clears it, and it takes precedence over uploadMessage when both are set.
     */
    ValueCallback<Uri[]> uploadCallbacks;
    /**
     * Request code shared by both chooser paths. onActivityResult ignores every result that
     * carries a different code.
     */
    static final int CHOOSE_FILE_RESULT_CODE = 9527;
    /**
     * Read from the intent in onCreate. It selects which WebViewTask receives results in
     * notifyTaskComplete, and which task fbComm takes out.
     */
    String taskKey;
    /**
     * Holds the most recent SSL-error dialog so that onDestroy can dismiss it if it is still
     * showing.
     */
    AlertDialog dialog = null;
    /**
     * Set by the Goto* actions of fbComm before control leaves for an external share, invite or
     * like flow. onResume reads it to open the matching page and then resets it to "". The empty
     * string means nothing is pending.
     */
    String refreshWebView = "";

    /**
     * Starts this activity with the four extras that onCreate reads back. httpMethod must be
     * non-null, and "post" (in any case) selects a POST. The key is logged only when debug logging
     * is on.
     */
    public static void newPage(Activity callerActivity, String key, String httpMethod, String url, String params) {
        GtLog.i("IxrelioSDK",  ClassLogTitle + "newPage start" + (GtSetting.getCanDebugLog() ? ", taskKey=" + key : ""));
        Intent intent = new Intent();
        intent.setClass(callerActivity, GtWebView.class);
        intent.putExtra("method", httpMethod);
        intent.putExtra("url", url);
        intent.putExtra("params", params);
        intent.putExtra("taskKey", key);
        callerActivity.startActivity(intent);
    }

    /**
     * takeOut looks the task up by taskKey. If it returns null, for example because the key is
     * unknown or the task was already taken by fbComm, the bundle is dropped without notice.
     */
    private void notifyTaskComplete(Bundle data) {
        GtLog.debugLog("IxrelioSDK",  ClassLogTitle + "notifyTaskComplete: taskKey=" + this.taskKey);
        WebViewTask task = WebViewTaskContainer.takeOut(this.taskKey);
        if (task != null) {
            task.onResponse(data);
        }
    }

    /**
     * Only the first callback found is used, in this order: login, then billing, then press-back.
     * The login and billing callbacks report "E1002" and are then set to null, so they fire at
     * most once. pressBackCallback stays set and can fire again on a later back press.
     */
    private void handlePressBack(String message) {
        if (Gtv3.loginCallback != null) {
            Gtv3.runningLogin = false;
            Gtv3.loginCallback.error("E1002");
            Gtv3.loginCallback = null;
        } else if (Gtv3.apkBillingCallback != null) {
            Gtv3.apkBillingCallback.error("E1002", "");
            Gtv3.apkBillingCallback = null;
        } else if (Gtv3.pressBackCallback != null) {
            Gtv3.pressBackCallback.trigger(message);
        } else {
            GtLog.i("IxrelioSDK",  ClassLogTitle + "handlePressBack no any callback");
        }
    }

    @TargetApi(21)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        // Runs only for this screen's chooser and only while a multi-Uri callback is waiting.
        if (requestCode != CHOOSE_FILE_RESULT_CODE || uploadCallbacks == null) {
            return;
        }
        Uri[] results = null;
        // A cancelled pick or a missing intent leaves results null, and that null is still
        // delivered below.
        if (resultCode == Activity.RESULT_OK && intent != null) {
            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();
            // With multiple selection the picks arrive as ClipData items; for example, three
            // chosen files give a three-element array.
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }

            // A data string, when present, replaces the ClipData array with a single Uri, so it
            // wins over any ClipData entries.
            if (dataString != null) {
                results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // The callback is answered on every path and then cleared, so the next chooser request
        // starts with no stale callback.
        uploadCallbacks.onReceiveValue(results);
        uploadCallbacks = null;
    }

    @JavascriptInterface
    public void NotifySize(String width, String height, String alpha){
        GtLog.i("IxrelioSDK",  ClassLogTitle + "NotifySize width: " + width + " height: " + height + " alpha: " + alpha);
        runOnUiThread(new Runnable(){
            @Override
            public void run() {
                // Set only when width or height differ from the stored values. It controls whether
                // the zoom_in animation runs.
                boolean change = false;
                WebView webView = findViewById(R.id.webview);
                // Starts from the stored GtSetting values, which are the fallback when parsing
                // fails.
                int w_int = GtSetting.w_int;
                int h_int = GtSetting.h_int;
                float alpha_float = GtSetting.alpha_float;
                try {
                    w_int = Integer.parseInt(width);
                    h_int = Integer.parseInt(height);
                    alpha_float = Float.parseFloat(alpha)/100;
                    GtLog.i("IxrelioSDK", ClassLogTitle + "NotifySize alpha_float: " + alpha_float);
                }catch(Exception e){
                    GtLog.w("IxrelioSDK",  ClassLogTitle + "NotifySize error:" + e.getMessage());
                    w_int = GtSetting.w_int;
                    h_int = GtSetting.h_int;
                    alpha_float = GtSetting.alpha_float;
                }
                // Writing the new size into GtSetting means a later onCreate of this activity
                // opens at the same size.
                if(!(GtSetting.w_int == w_int && GtSetting.h_int == h_int)){
                    GtSetting.w_int = w_int;
                    GtSetting.h_int = h_int;
                    change = true;
                }
                // The parsed alpha is only stored in GtSetting here; this method does not apply it
                // to the view.
                if(GtSetting.alpha_float != alpha_float){
                    GtSetting.alpha_float = alpha_float;
                }
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                
                // Zero or negative percentages fall back to the full display size.
                if(w_int > 0 && h_int > 0){
                    int heightPixels = getResources().getDisplayMetrics().heightPixels;
                    int widthPixels = getResources().getDisplayMetrics().widthPixels;
                    GtLog.i("IxrelioSDK",  ClassLogTitle + "heightPixels:" + heightPixels);
                    GtLog.i("IxrelioSDK",  ClassLogTitle + "widthPixels:" + widthPixels);
                    // For example, h_int 60 gives a factor of 0.6, and 0.6 × 1920 = 1152 pixels,
                    // which is then rounded to an int.
                    float height = heightPixels * (float) (h_int * 0.01);
                    float width = widthPixels * (float) (w_int * 0.01);
                    
                    params.height = Math.round(height);
                    params.width = Math.round(width);
                }else{
                    params.height = Math.round(getResources().getDisplayMetrics().heightPixels);
                    params.width = Math.round(getResources().getDisplayMetrics().widthPixels);
                }
                    // The view is centred on both axes whatever size is chosen.
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                    webView.setLayoutParams(params);
                    webView.setBackgroundColor(Color.TRANSPARENT);
                    // Animates only on a size change, so a call that only changes alpha does not
                    // replay the zoom.
                    if(change){
                        webView.setAnimation(AnimationUtils.loadAnimation(GtWebView.this,R.anim.zoom_in));
                    }
            }
        });
    }

    /**
     * Only the exact string "true" makes the background transparent; any other value gives white.
     * A null argument throws inside the try, and the catch then also sets white.
     */
    public void NotifyTransparent(String transparent){
        GtLog.i("IxrelioSDK",  ClassLogTitle + "NotifyTransparent transparent: " + transparent);
        runOnUiThread(new Runnable(){
            @Override
            public void run() {

                WebView webView = findViewById(R.id.webview);
                try{
                    if(transparent.equals("true")) {
                        webView.setBackgroundColor(Color.TRANSPARENT);
                    }else{
                        webView.setBackgroundColor(Color.WHITE);
                    }
                }catch(Exception e){
                    GtLog.w("IxrelioSDK",  ClassLogTitle + "NotifyTransparent error:" + e.getMessage());
                    webView.setBackgroundColor(Color.WHITE);
                }
            }
        });
    }

    @JavascriptInterface
    public void Open(String url, String param){
        url = param + "://" + url;
        GtLog.i("IxrelioSDK",  ClassLogTitle + "open outer url:" + url);
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // As a link in a browser: only an app that opens web links may take it.
        i.addCategory(Intent.CATEGORY_BROWSABLE);
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            // If no app can handle the link, the failure is logged and the page stays open.
            GtLog.w("IxrelioSDK",  ClassLogTitle + "no app opens " + url);
        }
    }

    @JavascriptInterface
    public void SelectLanguage(String action, String msg) {
        GtLog.i("IxrelioSDK",  ClassLogTitle +  "selectLanguage: result:" + action + " message:" + msg);
        // Finishes before changing the locale on the main activity, so this screen is not the one
        // that shows the new language.
        finish();
        LocaleHelper.setLanguage(Gtv3.getMainActivity(), action);
        // When the SDK language is used and the app is not yet initialised, only the promote info
        // is fetched. Otherwise the float menu is rebuilt and resources are reloaded.
        if(Gtv3.useSDKLanguage && ! Gtv3.initApp) {
            Gtv3.getPromoteInfo();
        }
        else{
            FtMenuWrapper.reInit();
            Gtv3.getResource();
        }
        Bundle bundle = new Bundle();
        bundle.putString("result", action);
        bundle.putString("message", msg);
        notifyTaskComplete(bundle);
    }

    @JavascriptInterface
    public void apkBillingResult(String result, String message) {
        GtLog.i("IxrelioSDK",  ClassLogTitle + "apkBillingResult: result:" + result + " message:" + message);
        // Finishes first, then hands result and message to the waiting task.
        finish();

        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        bundle.putString("message", message);
        notifyTaskComplete(bundle);
    }

    @JavascriptInterface
    public void fbBind(String appid) {
        GtLog.i("IxrelioSDK",  ClassLogTitle + "fbBind" + (GtSetting.getCanDebugLog() ? ": appId=" + appid : ""));
        finish();
        Bundle bundle = new Bundle();
        // The task reads login_action to decide the next step. Here it carries FB_BIND together
        // with the app id from the page.
        bundle.putSerializable("login_action", WebTaskLogin.Action.FB_BIND);
        bundle.putString("appId", appid);
        notifyTaskComplete(bundle);
    }

    @JavascriptInterface
    public void fbComm(String action, String msg){
        GtLog.i("IxrelioSDK",  ClassLogTitle + "fbComm: action:" + action + " message:" + msg);
        // Removes the task stored under taskKey and ignores what is returned, so this page's task
        // gets no onResponse from this method.
        WebViewTaskContainer.takeOut(this.taskKey);
        switch(action){
            // The Open* cases pass a mode number to WebTaskFBCommOpen (OpenInvite 2, OpenShare 1,
            // OpenFans 0, OpenTwitter 3). They run it through FBWrapper.login2Game on the main
            // activity and then close this screen.
            case "OpenInvite":
                // The variable declared in this case stays in scope for the later cases of the
                // same switch, which reassign it.
                WebTaskFBCommOpen task = new WebTaskFBCommOpen(Gtv3.getMainActivity(), UserInfo.getServerId(), 2);
                FBWrapper.login2Game(Gtv3.getMainActivity(), task);
                finish();
                break;
            case "OpenShare":
                task = new WebTaskFBCommOpen(Gtv3.getMainActivity(), UserInfo.getServerId(), 1);
                FBWrapper.login2Game(Gtv3.getMainActivity(), task);
                finish();
                break;
            case "OpenFans":
                task = new WebTaskFBCommOpen(Gtv3.getMainActivity(), UserInfo.getServerId(), 0);
                FBWrapper.login2Game(Gtv3.getMainActivity(), task);
                finish();
                break;
            // The Goto* cases keep this screen open and record in refreshWebView which page
            // onResume should open after the external flow returns.
            case "GotoInvite":
                refreshWebView = "OpenInvite";
                FBWrapper.inviteFriend(GtWebView.this, new WebTaskFBCommUpdateInvite(GtWebView.this));
                break;
            case "GotoShare":
                // Sets "OpenShare", which has no case in onResume, so for sharing the value is
                // only cleared there.
                refreshWebView = "OpenShare";
                FBWrapper.postShare(GtWebView.this, msg, new WebTaskFBCommUpdateShare(GtWebView.this));
                break;
            case "GotoLike":
                refreshWebView = "OpenFans";
                FBWrapper.setIsFBLikedFans();
                FBWrapper.FBlikeFanPage(GtWebView.this);
                break;
            case "GotoTwitter":
                refreshWebView = "OpenTwitter";
                FBWrapper.setIsTwitterLikedFans();
                FBWrapper.TwitterlikeFanPage(GtWebView.this);
                break;
            case "OpenTwitter":
                task = new WebTaskFBCommOpen(Gtv3.getMainActivity(), UserInfo.getServerId(), 3);
                FBWrapper.login2Game(Gtv3.getMainActivity(), task);
                finish();
                break;
            // Opens the general share menu and sets no refresh value, so onResume does nothing
            // afterwards.
            case "OtherShare":
                ShareWrapper.openShareMenu(GtWebView.this, msg, new WebTaskFBCommUpdateShare(GtWebView.this));
            break;
            // Fires the press-back callback with an empty message, if one is set, and then closes
            // the screen.
            case "E017":
                if (Gtv3.pressBackCallback != null){
                    Gtv3.pressBackCallback.trigger("");
                }
                finish();
                break;
            // Unknown actions do nothing, and the screen stays open.
            default:
        }
    }

    @JavascriptInterface
    public void fbLogin(String appId) {
        GtLog.i("IxrelioSDK",  ClassLogTitle + "fbLogin" + (GtSetting.getCanDebugLog() ? ": appId=" + appId : ""));
        finish();
        Bundle bundle = new Bundle();
        // FB_LOGIN plus the app id tells the task to start a Facebook login.
        bundle.putSerializable("login_action", WebTaskLogin.Action.FB_LOGIN);
        bundle.putString("appId", appId);
        notifyTaskComplete(bundle);
    }

    @JavascriptInterface
    public void googleBind() {
        GtLog.i("IxrelioSDK",  ClassLogTitle + "googleBind");
        finish();
        Bundle bundle = new Bundle();
        // Carries only the action and no other data.
        bundle.putSerializable("login_action", WebTaskLogin.Action.GOOGLE_BIND);
        notifyTaskComplete(bundle);
    }

    @JavascriptInterface
    public void googleLogin() {
        GtLog.i("IxrelioSDK",  ClassLogTitle + "GoogleLogin");
        finish();
        Bundle bundle = new Bundle();
        bundle.putSerializable("login_action", WebTaskLogin.Action.GOOGLE_LOGIN);
        notifyTaskComplete(bundle);
    }

    @JavascriptInterface
    public void loginDone(String result, String userId, String token) {
        GtLog.i("IxrelioSDK",  ClassLogTitle + "loginDone, set loginSuccess = true" +
                (GtSetting.getCanDebugLog() ? ": result=" + result + ", userId=" + userId : ""));
        finish();
        Bundle bundle = new Bundle();
        // This form sends no userName or cookie, unlike the six-argument loginDone.
        bundle.putSerializable("login_action", WebTaskLogin.Action.LOGIN_DONE);
        bundle.putString("result", result);
        bundle.putString("userId", userId);
        bundle.putString("token", token);
        notifyTaskComplete(bundle);
    }


    @JavascriptInterface
    public void loginDone(String result, String userId, String token, String userName, String gtCookie, String recoverDepositList) {
        GtLog.i("IxrelioSDK",  ClassLogTitle + "loginDone" + (GtSetting.getCanDebugLog() ? ", result=" + result + ", userId=" + userId + ", userName=" + userName + ", recoverDepositList=" + recoverDepositList : ""));
        if(result.equals("ONECREATE")) {
            final String account = userName;
            StringSaveAndLoader loader = new StringSaveAndLoader();
            // The stored value is a comma-separated account list kept under key "account".
            String account_list_str = loader.loadString(Gtv3.getMainActivity(), "account", "IxrelioSDK");
            // An empty stored string splits into one empty element, so its length would be 1 even
            // though no account is stored. The branch below handles that case separately.
            String[] account_list= account_list_str.split(",");
            final int account_save_count;
            // accountMapping returns true only when the account is not already in the list.
            if (accountMapping(account, account_list)) {
                // For example, "a,b" becomes "a,b,c" with a count of 3. An empty list becomes "c"
                // with a count of 1, not 2.
                if(account_list_str.length()>0) {
                    account_list_str = account_list_str + "," + account;
                    account_save_count = account_list.length + 1;
                }else{
                    account_list_str = account;
                    account_save_count = 1;
                }
                loader.saveString(Gtv3.getMainActivity(), "account", account_list_str, "IxrelioSDK");
                // Runs only after storage permission is granted. It closes the screen, saves a
                // capture of the WebView named gameCode_count (for example "G_3"), and runs
                // WebTaskOneKeyCapture. denied does nothing, and this path never calls
                // notifyTaskComplete.
                GtCallback.PermissionResult pResult = new GtCallback.PermissionResult() {
                    @Override
                    public void granted() {
                        finish();
                        WebView webView = findViewById(R.id.webview);
                        ScreenShot screenShot = new ScreenShot();
                        screenShot.getScreenShot(null, webView, false, account, GtSetting.getGameCode()+"_"+account_save_count);
                        WebTaskOneKeyCapture task = new WebTaskOneKeyCapture(Gtv3.getMainActivity(),UserInfo.getServerId());
                        task.execute();
                    }
                    @Override
                    public void denied() {}
                    @Override
                    public String getRationale() {return "";}
                };
                // The callback is registered statically before PermissionActivity starts so that
                // the activity can find it.
                PermissionActivity.setPermissionCallback(pResult);
                Intent intent = new Intent();
                intent.setClass(Gtv3.getMainActivity(), PermissionActivity.class);
                intent.putExtra("execute", HelperActivity.HelpAction.REQUEST_PERMISSION);
                intent.putExtra("permission", "android.permission.WRITE_EXTERNAL_STORAGE");
                intent.putExtra("content1", i18n.get(Gtv3.getMainActivity(), TextId.permission_capture_access));
                intent.putExtra("content2", i18n.get(Gtv3.getMainActivity(), TextId.permission_capture_access_cancel));
                intent.putExtra("important", true);
                intent.putExtra("ScreenShot", true);
                Gtv3.getMainActivity().startActivity(intent);
            } else {
                GtLog.i("IxrelioSDK",  ClassLogTitle + "set loginSuccess = true");
                finish();
                Bundle bundle = new Bundle();
                bundle.putSerializable("login_action", WebTaskLogin.Action.LOGIN_DONE);
                bundle.putString("result", result);
                bundle.putString("userId", userId);
                bundle.putString("userName", userName);
                bundle.putString("token", token);
                bundle.putString("cookie", gtCookie);
                bundle.putString("recoverDepositList", recoverDepositList);
                notifyTaskComplete(bundle);
            }
        }else {
            GtLog.i("IxrelioSDK",  ClassLogTitle + "set loginSuccess = true");
            finish();
            Bundle bundle = new Bundle();
            bundle.putSerializable("login_action", WebTaskLogin.Action.LOGIN_DONE);
            bundle.putString("result", result);
            bundle.putString("userId", userId);
            bundle.putString("userName", userName);
            bundle.putString("token", token);
            bundle.putString("cookie", gtCookie);
            bundle.putString("recoverDepositList", recoverDepositList);
            notifyTaskComplete(bundle);
        }
    }

    @Override
    public void finish() {
        GtLog.d("IxrelioSDK",  ClassLogTitle + "call finish");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Before API 21 the sync manager created in onCreate does the write. From API 21 on,
            // CookieManager.flush does it.
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }

        super.finish();
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        // The proxy settings are JVM-wide system properties and are set before super.onCreate. A
        // missing port reads as 0, because Bundle.getInt returns 0 for an absent key.
        boolean useProxy = GtSetting.getBundle(this).getBoolean("gt.networkswitch", false);
        if(useProxy) {
            Properties prop = System.getProperties();
            prop.setProperty("proxySet", "true");
            prop.setProperty("proxyHost", GtSetting.getBundle(this).getString("gt.proxyHost"));
            prop.setProperty("proxyPort", String.valueOf(GtSetting.getBundle(this).getInt("gt.proxyPort")));
        }
        super.onCreate(savedInstanceState);
        // If checkStatus fails, no layout is set and no page is loaded.
        if(!checkStatus("GtWebView")) {
            return;
        }
        // Remote WebView debugging and local file access are turned on only in testing or
        // debug-log mode.
        if (GtSetting.isTesting() || GtSetting.getCanDebugLog()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        setContentView(R.layout.gt_webview);
        WebView webView = findViewById(R.id.webview);
        // Applies the size from the last NotifySize call, so the page reopens at the same
        // percentage of the screen.
        if(GtSetting.w_int > 0 && GtSetting.h_int > 0) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            int heightPixels = GtWebView.this.getResources().getDisplayMetrics().heightPixels;
            int widthPixels = GtWebView.this.getResources().getDisplayMetrics().widthPixels;
            float height = heightPixels * (float) (GtSetting.h_int * 0.01);
            float width = widthPixels * (float) (GtSetting.w_int * 0.01);

            params.height = Math.round(height);
            params.width = Math.round(width);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            webView.setLayoutParams(params);
        }
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // Replaces the whole user-agent string rather than appending to it.
        webView.getSettings().setUserAgentString("Chrome/60.0.3497.105 Mobile");
        if (GtSetting.isTesting() || GtSetting.getCanDebugLog()) {
            webView.getSettings().setAllowFileAccess(true);
            webView.getSettings().setAllowFileAccessFromFileURLs(true);
            webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        }


        CookieManager cookieManager = CookieManager.getInstance();
        // The sync manager must exist before finish calls sync on API levels below 21.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(this);
        }
        cookieManager.setAcceptCookie(true);

        // The custom client intercepts navigations to run native actions, and the chrome client
        // handles file uploads.
        webView.setWebViewClient(new GtWebViewClient());
        webView.setWebChromeClient(new GtWebChromeClient());

        Intent intent = getIntent();
        this.taskKey = intent.getStringExtra("taskKey");
        String httpMethod = intent.getStringExtra("method");
        String url = intent.getStringExtra("url");
        String params = intent.getStringExtra("params");

        // httpMethod must be non-null, since equalsIgnoreCase is called on it.
        if (httpMethod.equalsIgnoreCase("post")) {
            try {
                GtLog.d("IxrelioSDK",  ClassLogTitle + "onCreate: POST:" + "URL "  + url);

                // params is sent as the UTF-8 request body. A null params throws, the generic
                // catch logs it, and no page loads.
                webView.postUrl(url, params.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                GtLog.d("IxrelioSDK",  ClassLogTitle + "onCreate post encode error: " + e.getMessage());

            }
            catch (Exception e){
                    Log.e("IxrelioSDK", ClassLogTitle + e.getMessage());
            }
        } else {
            GtLog.d("IxrelioSDK",  ClassLogTitle + "onCreate: GET:" + "URL " + url + "?" + params);
            webView.loadUrl(url + "?" + params);
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the login-in-progress flag whenever the screen goes away, including after finish.
        Gtv3.runningLogin = false;     
        // Dismisses the SSL dialog if it is still showing, so it does not outlive the activity's
        // window.
        if(this.dialog != null && this.dialog.isShowing()) {
            Log.d("IxrelioSDK",  ClassLogTitle + "Close SSL error dialog");
            this.dialog.dismiss();
        }
        Log.i("IxrelioSDK",  ClassLogTitle + "onDestroy");
        super.onDestroy();
    }


    @Override
    protected void onResume(){
        super.onResume();
        GtLog.i("IxrelioSDK",  ClassLogTitle + "onResume");
        // Empty on a normal resume. It is non-empty only after a Goto* action in fbComm.
        if (!this.refreshWebView.isEmpty()) {
            GtLog.i("IxrelioSDK",  ClassLogTitle + "refreshWebView: " + this.refreshWebView);
            switch (this.refreshWebView) {
                case "OpenInvite":
                    // Closes this screen and starts the page task with the same mode number that
                    // fbComm used for the same name.
                    finish();
                    new WebTaskFBCommOpen(GtWebView.this, UserInfo.getServerId(), 2).execute();
                    break;
                case "OpenFans":
                    finish();
                    new WebTaskFBCommOpen(GtWebView.this, UserInfo.getServerId(), 0).execute();
                    break;
                case "OpenTwitter":
                    finish();
                    new WebTaskTwitterCommUpdateShare(GtWebView.this).execute();
                break;
            }
            // Cleared on every pending value, including ones with no case, so each value is acted
            // on at most once.
            this.refreshWebView = "";
        }
    }

    public boolean accountMapping(String account, String[] account_list){
        boolean changed = true;
        for(String listed:account_list) {
            if (listed.replaceAll("@onekey","").replaceAll("@facebook", "").equals(account.replaceAll("@onekey","").replaceAll("@facebook", ""))) {
                changed = false;
            }
        }
        return changed;
    }
    /**
     * Closes the screen, clears the stored login cookie, and sets the clean flag. It then resets
     * the user fields in UserInfo, with server id -1, hides the float menu button, and tells the
     * logout listener if one is set.
     */
    public void ixrelioLogout() {
        GtLog.i("IxrelioSDK",  ClassLogTitle + "Ixrelio logout, reset sid/rid/rname/username, close FloatMenu");
        finish();
        spRef = Gtv3.getMainActivity().getSharedPreferences("Gtv3SDK", Context.MODE_PRIVATE);

        spRef.edit().putString("GTLoginCookie", "").putBoolean("GTLoginCookieClean", true).apply();
        UserInfo.setServerId(-1);
        UserInfo.setUserId("");
        UserInfo.setUsername("");
        UserInfo.setRoleId("");
        UserInfo.setRoleName("");
        UserInfo.setAccountPicURL("");
        FtMenuWrapper.setMainBtnVisibility(false);
        if(Gtv3.logoutListener != null) {
            Gtv3.logoutListener.onLogout();
        }
    }
    // 點 link reward 後才會執行
    public void accountLinkReward() {
        GtLog.i("IxrelioSDK",  ClassLogTitle + "Ixrelio link and get reward");
        // Only notifies the reward listener. The screen stays open.
        if(Gtv3.linkRewardListener != null){
            Gtv3.linkRewardListener.onReward();
        }        
    }
    // 連結主帳號後執行
    public void accountLink(String gtCookie, String userName, String first){
        GtLog.i("IxrelioSDK",  ClassLogTitle + "Ixrelio account link");
        boolean firstAccountFinish = false;
        spRef = Gtv3.getMainActivity().getSharedPreferences("Gtv3SDK", Context.MODE_PRIVATE);
        spRef.edit().putString("GTLoginCookie",gtCookie).apply();
        UserInfo.setUsername(userName);
        
        try {
            // parseBoolean returns true only for "true" in any case. Any other text, including
            // null, gives false.
            firstAccountFinish = Boolean.parseBoolean(first);
        }
        catch (Exception e) {
            GtLog.w("IxrelioSDK",  ClassLogTitle + "accountLink error:" + e.getMessage());
            e.printStackTrace();
        }
        if(Gtv3.linkListener != null) {
            Gtv3.linkListener.onLink(userName, firstAccountFinish);
        }
    }
    @Override
    public void onBackPressed() {
        // Reports the back press to the first waiting callback before the default handling closes
        // the screen.
        handlePressBack("");
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode != CHOOSE_FILE_RESULT_CODE) {
            return;
        }
        // Nothing to answer if neither kind of upload callback is waiting.
        if (uploadMessage == null && uploadCallbacks == null) {
            return;
        }
        // A cancelled pick or a missing intent gives a null result.
        Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
        // The multi-Uri callback wins when both are set, and then uploadMessage is left untouched.
        if (uploadCallbacks != null) {
            onActivityResultAboveL(requestCode, resultCode, intent);
        } else if (uploadMessage != null) {
            uploadMessage.onReceiveValue(result);
            uploadMessage = null;
        }
    }

    @Override
    public void FinishDispose() {
        super.FinishDispose();
    }


    private class GtWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }


        /**
         * Both buttons cancel the request, so the page with the failing certificate does not load
         * whichever button is pressed. The dialog is kept in a field for onDestroy.
         */
        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            GtLog.i("IxrelioSDK",  ClassLogTitle + "onReceivedSslError: SslError: " + error.toString());
            final Context context = view.getContext();
            ContextThemeWrapper cw = new ContextThemeWrapper(context, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
            AlertDialog.Builder builder = new AlertDialog.Builder(cw);
            builder.setMessage(i18n.get(context, TextId.webview_ssl_cert_invalid));
            builder.setPositiveButton(i18n.get(context, TextId.btn_continue), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // A page whose certificate fails is never loaded.
                    handler.cancel();
                }
            });
            builder.setNegativeButton(i18n.get(context, TextId.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });

            dialog = builder.create();
            // The context is this activity, since the WebView was inflated by its setContentView.
            // The dialog is shown only while the activity is not finishing.
            if(!((Activity) context).isFinishing()) {
                dialog.show();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returns true on every path, so the WebView never loads a URL by itself. http and
            // https URLs are reloaded here through loadUrl.
            GtLog.i("IxrelioSDK",  ClassLogTitle + "shouldOverrideUrlLoading" + (GtSetting.getCanDebugLog() ? ", url=" + url : ""));
            final String PROTOCOL = "androidwebview";
            if (!url.startsWith("http")) { //non http(s) url
                String decodedUrl = url;
                // The whole URL is decoded before splitting. An encoded & or = inside a value
                // therefore turns into a separator after decoding.
                if (url.contains("%")) {
                    try {
                        decodedUrl = URLDecoder.decode(url, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        GtLog.e("IxrelioSDK",  ClassLogTitle + e.getMessage());
                    }
                }
                // Only the text before the first "?" is the path, and only the part after it is
                // read as values. Any text after a second "?" is ignored.
                String[] splits = decodedUrl.split("\\?");
                // With any other scheme the prefix is not removed, so the path matches no case and
                // the URL is loaded as-is.
                String path = splits[0].replace(PROTOCOL + "://", "");
                String[] params = new String[]{};
                // Values are used by position, not by name. Each replace only removes the expected
                // "name=" text, so the page must send values in the order read below.
                if (splits.length > 1) params = splits[1].split("&");
                switch (path) {
                    case "pressBack":
                        if (params.length > 0) {
                            handlePressBack(params[0].replace("message=", ""));
                        } else {
                            handlePressBack("");
                        }
                        finish();
                        break;
                    case "link":
                        // The order is account, cookie, first, but accountLink takes the cookie
                        // before the user name.
                        if(params.length > 2) {
                            accountLink(params[1].replace("cookie=", ""), params[0].replace("account=", ""), params[2].replace("first=", ""));
                        }
                        break;
                    case "link_reward":
                        accountLinkReward();
                        break;
                    case "loginDone":
                        // The second value, gameAccountGenerated, is passed as the userId
                        // argument.
                        if (params.length > 5) {
                            loginDone(params[0].replace("result=", ""), params[1].replace("gameAccountGenerated=", ""), params[2].replace("loginToken=", ""), params[3].replace("account=", ""), params[4].replace("cookie=", ""), params[5].replace("recoverDepositList=", ""));
                        }
                        break;
                    case "logout":
                        ixrelioLogout();
                        break;
                    case "SelectLanguage":
                        if (params.length > 1) {
                            SelectLanguage(params[0].replace("action=", ""), params[1].replace("msg=", ""));
                        }
                        break;
                    case "apkBillingResult":
                        if (params.length > 1) {
                            apkBillingResult(params[0].replace("result=", ""), params[1].replace("msg=", ""));
                        }
                        break;
                    case "fbLogin":
                        if (params.length > 0) {
                            fbLogin(params[0].replace("appid=", ""));
                        }
                        break;
                    case "fbBind":
                        if (params.length > 0) {
                            fbBind(params[0].replace("appid=", ""));
                        }
                        break;
                    case "fbComm":
                        if (params.length > 1) {
                            fbComm(params[0].replace("action=", ""), params[1].replace("msg=", ""));
                        }
                        break;
                    case "googleLogin":
                        googleLogin();
                        break;
                    case "googleBind":
                        googleBind();
                        break;
                    case "Open":
                        if (params.length > 1) {
                            String outerUrl = params[0].replace("action=", "");

                            for (int i = 2; i < params.length; i++) {
                                // Only the text between the first and second "=" is used as the
                                // value. For example, "k=b=c" adds k=b.
                                String query[] = params[i].split("=");
                                if (query.length >= 2) {
                                    try {
                                        outerUrl += (outerUrl.contains("?") ? "&" : "?") + query[0] + "=" + URLEncoder.encode(query[1],"UTF-8");
                                    } catch (UnsupportedEncodingException e) {

                                    }
                                }
                            }
                            Open(outerUrl, params[1].replace("msg=", ""));
                        }
                        break;
                    case "NotifySize":
                        // These handlers post their view changes to the UI thread themselves.
                        if(params.length > 2) {
                            NotifySize(params[0].replace("width=", ""), params[1].replace("height=", ""), params[2].replace("alpha=",""));
                        }
                        break;
                    case "NotifyTransparent":
                        if(params.length > 0) {
                            NotifyTransparent(params[0].replace("transparent=",""));
                        }
                        break;
                    default:
                        // Command paths with no case are handed back to the WebView as an ordinary
                        // load of the original URL.
                        view.loadUrl(url);
                }
            } else {
                view.loadUrl(url);
            }
            return true;
        }
    }

    /**
     * The alert, confirm and prompt handlers only log the message and keep the default WebView
     * behaviour.
     */
    protected class GtWebChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            GtLog.i("IxrelioSDK",  ClassLogTitle + "WebChromeClient.onJsAlert, url: " + url + ", Msg: " + message);
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            GtLog.i("IxrelioSDK",  ClassLogTitle + "WebChromeClient.onJsConfirm, url: " + url + ", Msg: " + message);
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            GtLog.i("IxrelioSDK",  ClassLogTitle + "WebChromeClient.onJsPrompt, url: " + url + ", msg: " + message + ", default value: " + defaultValue);
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        /**
         * These three overloads are not overrides. They only receive calls if the WebView invokes
         * them by these signatures. Each stores a single-Uri callback and opens a chooser for the
         * given type, or for any type when none is given.
         */
        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            GtLog.i("IxrelioSDK",  ClassLogTitle + "in openFile Uri Callback");
            uploadMessage = valueCallback;
            showChooser("*/*");
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
            GtLog.i("IxrelioSDK",  ClassLogTitle + "in openFile Uri Callback has accept" + (GtSetting.getCanDebugLog() ?  ", Type" + acceptType : ""));
            uploadMessage = valueCallback;
            showChooser(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            GtLog.debugLog("IxrelioSDK",  ClassLogTitle + "in openFile Uri Callback has accept Type" + acceptType + "has capture" + capture);
            uploadMessage = valueCallback;
            showChooser(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
        }

        /**
         * Asks for openable content of the given MIME type. The pick comes back to
         * onActivityResult with CHOOSE_FILE_RESULT_CODE.
         */
        private void showChooser(String acceptType) {
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType(acceptType);
            startActivityForResult(Intent.createChooser(i, "File Chooser"), CHOOSE_FILE_RESULT_CODE);
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returning true means this client will answer filePathCallback. The chooser always
            // asks for any type, whatever accept types the page declares.
            uploadCallbacks = filePathCallback;
            showChooser("*/*", fileChooserParams);
            return true;
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        private void showChooser(String acceptType, FileChooserParams fileChooserParams) {
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType(acceptType);
            if (fileChooserParams != null) {
                GtLog.i("IxrelioSDK",  ClassLogTitle + "WebChromeClient.FileChooserParams mode=" + fileChooserParams.getMode());
                // Multiple selection is allowed only in MODE_OPEN_MULTIPLE. The picks then arrive
                // as ClipData items in onActivityResultAboveL.
                if (fileChooserParams.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE) {
                    i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                }
            } else {
                GtLog.i("IxrelioSDK",  ClassLogTitle + "WebChromeClient.FileChooserParams null");
            }
            startActivityForResult(Intent.createChooser(i, "File Chooser"), CHOOSE_FILE_RESULT_CODE);
        }
    }
}
