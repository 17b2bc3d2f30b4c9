/*
 * Binds a Facebook or Google account to the current game login, choosing the URL and parameters
 * from the Opt passed in. The task is also the platform login callback: a successful login stores
 * the token and calls execute. For Facebook, execute first runs an asynchronous Graph request for
 * the user id, email and picture, and that callback calls execute again, which now sends the
 * request because the id is set. Google sends at once with its token as the code, and a platform
 * failure goes to forceFail.
 */
package ixrelio.task;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;
import ixrelio.common.Opt;
import ixrelio.common.TextId;
import ixrelio.common.UserInfo;
import ixrelio.inf.FBResultCallback;
import ixrelio.inf.GoogleResultCallback;
import ixrelio.wrapper.FBWrapper;

public class WebTaskBind_PlatformLogin extends WebTaskAccountInfoGt implements FBResultCallback, GoogleResultCallback
{
    private Opt login_bind;

    /**
     * Empty until the Graph request fills it; execute uses that to decide whether the lookup still
     * has to run.
     */
    private String fbUid = "";
    private String email = "";
    private String fbProfilePicUrl;
    private AccessToken tokenLogin_Facebook;
    private String tokenLogin_Google = "";

    public WebTaskBind_PlatformLogin(Activity activity, Opt login_bind)
    {
        super(activity, GtSetting.get(login_bind));

        this.login_bind = login_bind;
    }

    @Override
    public void loginSuccess(AccessToken token)
    {
        GtLog.i("IxrelioSDK", ClassLogTitle + "Facebook login successfully");
        FBWrapper.setLoginMode(FBWrapper.Mode.PLATFORM);
        this.tokenLogin_Facebook = token;

        execute();
    }

    @Override
    public void inviteSuccess(List<String> ret)
    {

    }

    @Override
    public void shareSuccess()
    {

    }

    @Override
    public void loginSuccess(String token)
    {
        GtLog.i("IxrelioSDK", ClassLogTitle + "Google login successfully");

        this.tokenLogin_Google = token;
        execute();
    }

    @Override
    public void fail(String errCode, String errMsg)
    {
        forceFail(errCode, errMsg);
    }

    private void getFBUserId()
    {
        // The user id is required: a null object, or a missing id that makes getString throw, goes
        // to forceFail with E1302, while email and picture URL are optional.
        GraphRequest.GraphJSONObjectCallback callback = new GraphRequest.GraphJSONObjectCallback()
        {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response)
            {
                try
                {
                    if(object == null)
                    {
                        forceFail("E1302", TextId.login_fail_fb_error);
                        return;
                    }
                    FBWrapper.switch2Game(activity);
                    fbUid = object.getString("id");
                    email = object.optString("email");
                    fbProfilePicUrl = "";
                    // The picture URL sits under picture.data.url and is stored in UserInfo even
                    // when none was found, replacing any earlier value.
                    if (object.has("picture")) {
                        if (object.getJSONObject("picture").has("data")){
                            fbProfilePicUrl = object.getJSONObject("picture")
                                    .getJSONObject("data")
                                    .optString("url");
                            GtLog.d("IxrelioSDK","WebTaskFBLogin profile picture URL: "+ fbProfilePicUrl);
                        }
                    }
                    UserInfo.setAccountPicURL(fbProfilePicUrl);
                    GtLog.debugLog("IxrelioSDK", "WebTaskFBLogin get fb uid : "+ fbUid);

                    // Re-enters execute with fbUid now set, so this time the web request is sent.
                    execute();
                }
                catch (JSONException e)
                {
                    GtLog.d("IxrelioSDK",
                            "WebTaskFBLogin get fb uid exeception: "+ e.getMessage());
                    forceFail("E1302", TextId.login_fail_fb_error);
                    return;
                }
            }
        };

        GraphRequest request = GraphRequest.newMeRequest(tokenLogin_Facebook, callback);
        Bundle params = new Bundle();
        // picture.type(normal) makes Graph return the picture object with the nested data URL read
        // above.
        params.putString("fields", "id,name,link,email,picture.type(normal)");
        request.setParameters(params);
        request.executeAsync();
    }

    @Override
    public void execute()
    {
        if (login_bind == Opt.URL_FACEBOOK_BIND)
        {
            // Without a token the call returns silently; loginSuccess supplies the token and calls
            // execute again.
            if (tokenLogin_Facebook == null)
                return;

            if (fbUid.length() == 0)
                getFBUserId();
            else
                super.execute();
        } else
            super.execute();
    }

    @Override
    protected String getParams()
    {
        String params = "";
        String gameID = GtSetting.get(Opt.GAME_CODE);
        // The stored login cookie is sent for either platform.
        String cookie = spRef.getString("GTLoginCookie", "");
        switch (login_bind)
        {
            // Facebook sends the Graph user id as code and names the game field GameID, while
            // Google sends its token as code under gamecode; any other Opt leaves params empty.
            case URL_FACEBOOK_BIND:
                GtLog.i("IxrelioSDK", ClassLogTitle + "Facebook Login getParams");
                // *必要參數 gamecode, platform, code, email
                params = "GameID=" + gameID
                        + "&code=" + fbUid
                        + "&email=" + email
                        + "&platform=Android"
                        + "&version=21"
                        + "&cookie=" + cookie;
                break;
            case URL_GOOGLE_BIND:
                GtLog.i("IxrelioSDK", ClassLogTitle + "Google login getParams");

                // *必要參數 gamecode, platform, code
                params = "gamecode=" + gameID
                        + "&code=" + tokenLogin_Google
                        + "&platform=Android"
                        + "&version=21"
                        + "&cookie=" + cookie;
                break;
        }

        GtLog.debugLog("IxrelioSDK",
                ClassLogTitle + "getParams: " + params);
        return params;
    }

    @Override
    protected String getURL()
    {
        // Re-reads the URL for the bind option and picks post for shtml pages, otherwise get,
        // replacing the method chosen in WebTaskCommonGt's constructor.
        String url = GtSetting.get(login_bind);
        if (url.contains("shtml"))
            setMethod("post");
        else
            setMethod("get");
        return url;
    }
}
