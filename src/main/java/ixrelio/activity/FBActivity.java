/*
 * Runs one Facebook action (login, like, link share or game request invite) in a short-lived
 * activity picked by the "execute" intent extra, and reports the outcome through one static
 * FBResultCallback. The login, share and invite methods each put a fresh CallbackManager in the
 * static fbCallback and register their Facebook callback on it. onActivityResult forwards dialog
 * results to that manager, which dispatches to onSuccess, onCancel or onError. Each of those
 * branches finishes the activity, calls the pending callback if one is set, and clears it so
 * setFBCallback can accept the next request.
 */
package ixrelio.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.LikeView;
import com.facebook.share.widget.ShareDialog;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ixrelio.Gtv3;
import ixrelio.common.GtLog;
import ixrelio.common.ShareApp;
import ixrelio.common.ShareParam;
import ixrelio.common.TextId;
import ixrelio.common.UserInfo;
import ixrelio.gtlib.R;
import ixrelio.inf.FBResultCallback;

public class FBActivity extends PreventDisposeActivity {

    /**
     * Holds the manager created by the most recent action method; onActivityResult dereferences
     * it, so an action method must have run before any result is forwarded.
     */
    private static CallbackManager fbCallback;
    private String fbProfilePicUrl;
    /**
     * Pending consumer of the current request; non-null means a result is still owed, and every
     * reporting branch sets it back to null after one delivery.
     */
    private static FBResultCallback fbResultCallback;

    /**
     * Shows the game request dialog with a fixed message; the outcome arrives later through
     * fbCallback, or at once as a failure when the dialog cannot be shown.
     */
    private void inviteOnFB() {
        fbCallback = CallbackManager.Factory.create();
        FacebookCallback<GameRequestDialog.Result> requestDialogCallback = new FacebookCallback<GameRequestDialog.Result>() {
            @Override
            public void onCancel() {
                // finish only schedules destruction, so the callback below still runs after it in
                // the same call.
                FBActivity.this.finish();
                if(fbResultCallback!=null) {
                    // Cancellation is reported as E1002; errors and an unavailable dialog use
                    // E1302.
                    fbResultCallback.fail("E1002", TextId.fb_cancel);
                    fbResultCallback = null;
                }
            }

            @Override
            public void onError(FacebookException e) {
                GtLog.d("IxrelioSDK", "FBActivity onError: " + e.getMessage());
                FBActivity.this.finish();
                if(fbResultCallback!=null) {
                    fbResultCallback.fail("E1302",  TextId.fb_return_error);
                    fbResultCallback = null;
                }
            }


            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                FBActivity.this.finish();
                if(fbResultCallback!=null) {
                    // The consumer receives the recipient list from the dialog result.
                    fbResultCallback.inviteSuccess(result.getRequestRecipients());
                    fbResultCallback = null;
                }
            }
        };

        GameRequestDialog requestDialog = new GameRequestDialog(this);
        requestDialog.registerCallback(fbCallback, requestDialogCallback);
        if (GameRequestDialog.canShow()) {
            GameRequestContent content =new GameRequestContent.Builder()
                    .setMessage("Come play this level with me")
                    .build();
            requestDialog.show(content);
        }
        else {
            // No dialog can be shown, so this branch reports the failure directly instead of
            // waiting for onActivityResult.
            this.finish();
            if(fbResultCallback!=null) {
                fbResultCallback.fail("E1302",  TextId.fb_cant_show_dialog);
                fbResultCallback = null;
            }
        }
    }


    /**
     * Starts a read-permission login for the given scope; on success it reports the token first,
     * then fetches the profile picture in the background.
     */
    private void loginFB(List<String> scope){
        fbCallback =CallbackManager.Factory.create();
        FacebookCallback<LoginResult> loginCallback = new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                GtLog.d("IxrelioSDK", "FBActivity loginFB onSuccess");
                FBActivity.this.finish();
                final AccessToken token = loginResult.getAccessToken();
                if(fbResultCallback!=null) {
                    // The consumer gets the token before the Graph request below completes, so
                    // UserInfo may not yet hold the picture URL when loginSuccess runs.
                    fbResultCallback.loginSuccess(token);
                    fbResultCallback = null;
                }

                final Bundle parameters = new Bundle();
                // Asks the "me" endpoint for id, email and a normal-size picture; only the picture
                // URL is read back.
                parameters.putString( "fields","id,email,picture.type(normal)");

                new GraphRequest(token, "me", parameters, HttpMethod.GET, new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        // Resetting to the empty string means a null response or a missing picture
                        // stores "" instead of a URL left over from an earlier login.
                        fbProfilePicUrl = "";
                        if(response!=null) {
                            try {
                                JSONObject jsonObject = response.getJSONObject();
                                // Follows picture.data.url; optString yields "" when url is
                                // absent, so a response with picture and data but no url still
                                // stores an empty string.
                                if (jsonObject.has("picture") && jsonObject.getJSONObject("picture").has("data")) {
                                    fbProfilePicUrl = jsonObject.getJSONObject("picture").getJSONObject("data").optString("url");
                                    GtLog.debugLog("IxrelioSDK", "FBActivity, profile picture URL: " + fbProfilePicUrl);
                                }
                            }
                            catch(JSONException e) {
                                // A JSONException is only printed; the URL keeps whatever value it
                                // had before the exception was thrown.
                                e.printStackTrace();
                            }
                        }
                        UserInfo.setAccountPicURL(fbProfilePicUrl);
                    }
                }).executeAsync();
            }

            @Override
            public void onCancel() {
                GtLog.d("IxrelioSDK", "FBActivity loginFB onCancel");
                FBActivity.this.finish();
                if(fbResultCallback!=null) {
                    // A cancelled login is reported as missing permission, with code E1002.
                    fbResultCallback.fail("E1002", TextId.login_fail_no_permission);
                    fbResultCallback = null;
                }
            }

            @Override
            public void onError(FacebookException e) {
                GtLog.d("IxrelioSDK", "FBActivity onError: " + e.getMessage());
                FBActivity.this.finish();
                if(fbResultCallback!=null) {
                    fbResultCallback.fail("E1302",  TextId.facebook_login_fail);
                    fbResultCallback = null;
                }
            }
        };

        // LoginManager is a shared instance, so each login re-registers its callback on the new
        // manager.
        LoginManager.getInstance().registerCallback(fbCallback, loginCallback);
        LoginManager.getInstance().logInWithReadPermissions(this, scope);
    }

    /**
     * Accepts a callback only when none is pending and returns whether it was stored. Two calls in
     * a row keep the first callback; the second returns false until the first request reports and
     * clears it.
     */
    public static boolean setFBCallback(FBResultCallback callback) {
        if(fbResultCallback==null) {
            fbResultCallback = callback;
            return true;
        }
        return false;
    }

    /**
     * Shares the URL built from the serialized params; results follow the same finish-then-report
     * pattern as invite.
     */
    private void shareOnFB(final ShareParam shareParams){
        fbCallback =CallbackManager.Factory.create();
        FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                FBActivity.this.finish();
                if(fbResultCallback!=null) {
                    fbResultCallback.shareSuccess();
                    fbResultCallback = null;
                }
            }

            @Override
            public void onCancel() {
                FBActivity.this.finish();
                if(fbResultCallback!=null) {
                    fbResultCallback.fail("E1002",  TextId.fb_cancel);
                    fbResultCallback = null;
                }
            }

            @Override
            public void onError(FacebookException e) {
                GtLog.d("IxrelioSDK", "FBActivity onError: " + e.getMessage());
                FBActivity.this.finish();
                if(fbResultCallback!=null) {
                    fbResultCallback.fail("E1302",  TextId.fb_return_error);
                    fbResultCallback = null;
                }
            }
        };

        ShareDialog shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(fbCallback, shareCallback);
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            // The link is taken from the params for the Facebook target.
            Uri uri = shareParams.getURI(ShareApp.FaceBooK);
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentUrl(uri)
                    .build();
            shareDialog.show(linkContent);
        } else {
            this.finish();
            if(fbResultCallback!=null) {
                fbResultCallback.fail("E1302",  TextId.fb_cant_show_dialog);
                fbResultCallback = null;
            }
        }
    }

    /**
     * Shows the like button for the page id; the manager is created so that onActivityResult has
     * one to forward to, and no result is reported through fbResultCallback on this path.
     */
    private void showLikeView(String fbPageId){
        fbCallback =CallbackManager.Factory.create();
        setContentView(R.layout.fb_like_view);
        LikeView likeView = findViewById(R.id.likeView);
        likeView.setObjectIdAndType(fbPageId, LikeView.ObjectType.OPEN_GRAPH);
    }

    /**
     * Lets the Facebook SDK consume results from the login, share or request screens it started.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        fbCallback.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String tag = "FBActivity";
        // When checkStatus returns false, onCreate stops here and no action runs.
        if(!checkStatus(tag))
            return;
        Activity mainActivity = Gtv3.getMainActivity();
        int userOrientation = mainActivity.getRequestedOrientation();
        // Only when the main activity requested fixed landscape does this activity switch to
        // full-sensor orientation; every other orientation is left at this activity's default.
        if(userOrientation ==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        Intent intent = getIntent();
        // Each action reads its own extra: "scope" (string array) for login, "fans_pageId" for
        // like, "params" for share; invite needs none.
        HelperActivity.HelpAction whatToDo = (HelperActivity.HelpAction)intent.getSerializableExtra("execute");
        // Actions not listed here run nothing and leave the activity open.
        switch(whatToDo){
            case FB_LOGIN:
                loginFB(Arrays.asList(intent.getStringArrayExtra("scope")));
                break;
            case FB_LIKE:
                showLikeView(intent.getStringExtra("fans_pageId"));
                break;
            case FB_SHARE:
                shareOnFB(new ShareParam(intent.getStringExtra("params")));
                break;
            case FB_INVITE:
                inviteOnFB();
                break;
        }
    }
}
