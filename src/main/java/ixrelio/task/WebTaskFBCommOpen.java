/*
 * Sends the Facebook community FANS_COUNT request for one page, carrying user and role data in an
 * AES-encrypted payload. When no email is stored, execute first asks Graph for it with the token
 * from loginSuccess; the Graph callback goes on to send after a reply, a null reply or any
 * exception. getData formats the payload, blanks the role id or email when it has multi-byte
 * characters, encrypts it with the configured key and IV and URL-encodes the result.
 */
package ixrelio.task;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONObject;

import ixrelio.common.AesUtility;
import ixrelio.common.FBCommOption;
import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;
import ixrelio.common.Opt;
import ixrelio.common.UserInfo;
import ixrelio.wrapper.FBWrapper;
import ixrelio.wrapper.LocaleHelper;

public class WebTaskFBCommOpen extends WebTaskFBCommBase
{
    private AccessToken fbToken;

    private int pageIndex;

    public WebTaskFBCommOpen(Activity activity, int serverId, int currentPageNumber)
    {
        super(activity, FBCommOption.FANS_COUNT);
        // Stored in shared UserInfo, where getData reads it back.
        UserInfo.setServerId(serverId);

        pageIndex = currentPageNumber;
    }

    @Override
    public void execute() {
        if (UserInfo.getUserEmail().length() == 0)
            getFBEmail();
        else
            passExecute();
    }

    @Override
    public void loginSuccess(AccessToken token)
    {
        // Switches the wrapper to GAME mode before going on to the email lookup or the send.
        FBWrapper.setLoginMode(FBWrapper.Mode.GAME);
        fbToken = token;
        execute();
    }

    private void getFBEmail()
    {
        GraphRequest.GraphJSONObjectCallback callback = new GraphRequest.GraphJSONObjectCallback()
        {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response)
            {
                try
                {
                    if (object == null)
                    {
                        passExecute();
                        return;
                    }

                    // Stored as returned; optString gives an empty value when Graph sends no email
                    // field.
                    UserInfo.setUserEmail(object.optString("email"));
                    GtLog.i("IxrelioSDK", "WebTaskFBCommOpen getFBEmail success");
                    passExecute();
                }
                catch (Exception e)
                {
                    passExecute();
                }
            }
        };

        GraphRequest request = GraphRequest.newMeRequest(fbToken, callback);
        Bundle params = new Bundle();
        params.putString("fields", "email");
        request.setParameters(params);
        request.executeAsync();
    }

    /**
     * Calls the inherited execute directly, skipping the email check so the Graph callback cannot
     * start another lookup.
     */
    private void passExecute() {
        super.execute();
    }

    @Override
    String getData()
    {
        GtLog.i("IxrelioSDK", "WebTaskFBCommOpen getData");
        int    serverId     = UserInfo.getServerId();
        String userId       = UserInfo.getUserId();
        String roleId       = UserInfo.getRoleId();
        String platform     = "Android";
        boolean isLike      = FBWrapper.isLikedFans();
        boolean isTwitter   = false;
        String email        = UserInfo.getUserEmail();
        String language     = LocaleHelper.getLanguage();

        AesUtility aesHelper = new AesUtility(GtSetting.get(Opt.AES_KEY), GtSetting.get(Opt.AES_IV));

        String encData = "";

        // Clear role id when null or containing multi-byte characters
        if (roleId == null || roleId.getBytes().length != roleId.length()) {
            GtLog.e("IxrelioSDK", "WebTaskFBCommOpen: rid is null or getBytes length != length");
            roleId = "";
        }
        // Clear email when null or containing multi-byte characters
        if (email == null || email.getBytes().length != email.length())
        {
            GtLog.e("IxrelioSDK", "WebTaskFBCommOpen: email is null or getBytes length != length");
            email = "";
        }

        // Keys are unquoted and pageIndex is formatted as a quoted string, for example {sid:5,
        // uid:"u1", rid:"", isLike:true, isTwitter:false, email:"", language:"en",
        // platform:"Android", pageIndex:"2"}; Locale.US keeps %d in ASCII digits.
        String rawData = String.format(Locale.US, "{sid:%d, uid:\"%s\", rid:\"%s\", isLike:%b, isTwitter:%b, email:\"%s\", language:\"%s\", platform:\"%s\", pageIndex:\"%s\"}",
                serverId, userId, roleId, isLike, isTwitter, email, language, platform, pageIndex);
        try
        {
            // Java supports UTF-8 on every platform, so the catch is not expected to run; if it
            // did, encData would stay empty.
            encData = URLEncoder.encode(aesHelper.encrypt(rawData), "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        return encData;
    }
}
