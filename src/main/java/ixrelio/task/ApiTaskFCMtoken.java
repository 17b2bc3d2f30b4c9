/*
 * Uploads the FCM token for the current user to the FCM token endpoint; ApiTaskAnaGtLogin queues
 * it after a successful login report. The request is signed with an MD5 over the game code, user
 * id, token, time in seconds and the MD5 key, and the reply is only logged.
 */
package ixrelio.task;

import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;
import ixrelio.common.MD5;
import ixrelio.common.Opt;
import ixrelio.common.UserInfo;

public class ApiTaskFCMtoken extends ApiTask {
    private String FCMtoken;

    public ApiTaskFCMtoken(String fcmToken) {
        this.FCMtoken = fcmToken;
    }

    /**
     * Returns getURL as it is rather than the inherited locale variant.
     */
    @Override
    protected String getURLWithLocale() {
        return getURL();
    }

    @Override
    protected String getURL() {
        return GtSetting.get(Opt.URL_FCM_TOKEN);
    }

    @Override
    protected String getPostData() {
        GtLog.i("IxrelioSDK", ClassLogTitle + "getPostData start");
        String GameCode = GtSetting.get(Opt.GAME_CODE);
        String uid = UserInfo.getUserId();
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String MD5key = GtSetting.get(Opt.MD5_KEY);
        // The body sends the same time that the hash uses.
        String hash = MD5.crypt(GameCode + uid + FCMtoken + time + MD5key);

        // The MD5 key goes only into the hash, never into the body, and the token is sent without
        // URL encoding.
        String postString = "gamecode="+ GameCode+
                "&uid="+ uid +
                "&fcm="+ FCMtoken +
                "&time="+ time +
                "&hash="+ hash;
        GtLog.i("IxrelioSDK", ClassLogTitle + "getPostData finish");
        return postString;
    }

    @Override
    protected void onResponse(String response) {
        GtLog.d("IxrelioSDK",ClassLogTitle + "onResponse: " + response);
    }
}
