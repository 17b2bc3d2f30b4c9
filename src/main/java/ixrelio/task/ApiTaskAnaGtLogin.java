/*
 * Reports a player's login on a game server to the analytics login endpoint and, when the server
 * accepts it, starts an FCM token upload. The inherited task takes its address from getURL and its
 * request body from getPostData, and passes the reply to onResponse. The body joins GtSetting's
 * default parameters with the encoded character name, the channel, the system and resource
 * languages, and an MD5 hash.
 */
package ixrelio.task;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

import ixrelio.Gtv3;
import ixrelio.common.AndroidUtility;
import ixrelio.common.Channel;
import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;
import ixrelio.common.MD5;
import ixrelio.common.Opt;
import ixrelio.common.UserInfo;
import ixrelio.wrapper.LocaleHelper;

public class ApiTaskAnaGtLogin extends ApiTask {
    private int serverId;
    private String roleName;
    private String charName;

    /**
     * The rid argument becomes charName, which is the value posted as character_name.
     */
    public ApiTaskAnaGtLogin(String rid, String roleName, int serverId) {
        this.charName = rid;
        this.serverId = serverId;
        this.roleName = roleName;
    }

    @Override
    protected String getPostData() {
        GtLog.i("IxrelioSDK", ClassLogTitle + "getPostData start");

        String ServerIdTxt = Integer.toString(serverId);
        String uid = UserInfo.getUserId();

        String GameCode = GtSetting.get(Opt.GAME_CODE);
        String ostype = "0";
        // Every channel other than GOOGLE_PLAY is reported as "third".
        String channel = GtSetting.getChannel() == Channel.GOOGLE_PLAY ? "google" : "third";

        long timestamp = System.currentTimeMillis() / 1000;
        String time = timestamp + "";
        String versionStr = "21";
        // The hash input is the game code, user id, the fixed ostype "0", the time in whole
        // seconds and "21", joined with no separator. For example, "g1", "u9", "0", "T" and "21"
        // give MD5("g1u90T21").
        String hash = MD5.crypt(GameCode + uid + ostype + time + versionStr);

        String adid = GtSetting.advid;

        String SystemLang = AndroidUtility.getLanguage();
        String ResourceLang = LocaleHelper.getLanguage();

        // If UTF-8 encoding fails, character_name is sent empty and the request still goes out;
        // URLEncoder turns a space in a name into "+".
        String urlEncodeRid = "";
        try {
            urlEncodeRid = URLEncoder.encode(charName, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            GtLog.e("IxrelioSDK", ClassLogTitle + "Error! rid can't be encoded: " + e.getMessage());
        }

        // Only the character name is URL-encoded; the language values and AfUid are appended as
        // they are.
        String postString = GtSetting.getDefaultpostParams() +
                "&character_name=" + urlEncodeRid +
                "&ostype=" + ostype +
                "&channel=" + channel +
                "&hash=" + hash +
                "&system_language=" + SystemLang +
                "&resource_language=" + ResourceLang +
                "&af=" + GtSetting.AfUid;

        GtLog.i("IxrelioSDK", ClassLogTitle + "getPostData finish");
        return postString;
    }

    @Override
    protected String getURL() {
        return GtSetting.get(Opt.URL_ANALYTIC_LOGIN);
    }

    @Override
    protected void onResponse(String response) {
        GtLog.d("IxrelioSDK",ClassLogTitle + "onResponse: " + response);
        try {
            JSONObject json = new JSONObject(response);
            String result = json.optString("result");
            // optString returns "" when result is missing, so such a reply counts as a non-success
            // and nothing more happens.
            if (result.equalsIgnoreCase("0")) {
                GtLog.d("IxrelioSDK",ClassLogTitle + "loginWithServerId successfully, keep on uploading FCM token.");

                // upload FCM token
                if (GtSetting.getCanUploadFCM()) {
                    GtLog.d("IxrelioSDK", ClassLogTitle + "Uploading FCM token is enable");
                    String fcmId = Gtv3.getFCMID();
                    if (fcmId != null && !fcmId.isEmpty()) {
                        GtLog.d("IxrelioSDK", ClassLogTitle + "Checking FCM token is ok");
                        // The token upload runs as its own task on the shared cached pool, so its
                        // outcome does not affect this login report.
                        new ApiTaskFCMtoken(fcmId).executeOnExecutor(Gtv3.Cached_Thread_Pool);
                    }
                }
            }
        } catch (Exception e1) {
            // A parse failure is only logged; the nested catch keeps an exception thrown while
            // logging from escaping onResponse.
            try {
                GtLog.d("IxrelioSDK","Error! " + ClassLogTitle + "onResponse: " + e1.getMessage());
            } catch (Exception e2) {
                Log.e("IxrelioSDK", e2.getMessage());
            }
        }
    }

}
