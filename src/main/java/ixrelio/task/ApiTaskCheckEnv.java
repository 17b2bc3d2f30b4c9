/*
 * Asks the environment-check service whether the game should run in test mode, then resumes SDK
 * start-up through the callback. The request posts the game code, platform, a millisecond time,
 * the build version and an MD5 over them. onResponse sets Gtv3 test mode from the "message" field
 * and calls startInit; on failure it shows a connection-failure alert instead.
 */
package ixrelio.task;

import android.util.Log;
import android.widget.Toast;

import org.json.JSONObject;

import ixrelio.GtCallback;
import ixrelio.Gtv3;
import ixrelio.common.GtLog;
import ixrelio.common.MD5;
import ixrelio.common.TextId;
import ixrelio.common.i18n;

public class ApiTaskCheckEnv extends ApiTask {
    /**
     * These defaults apply only until the constructor overwrites all four fields.
     */
    int version = -1;
    String GameCode = "";
    Boolean ReverseProxy = false;
    GtCallback.setBuildVersionEnd CheckEnvCallback = null;

    public ApiTaskCheckEnv(int bVersion, String gamecode, GtCallback.setBuildVersionEnd callback, boolean isReverseProxy) {
        version = bVersion;
        GameCode = gamecode;
        CheckEnvCallback = callback;
        ReverseProxy = isReverseProxy;
    }

    @Override
    protected String getURL() {
        String url = "https://dm.gametaiwan.com/CheckEnv";
        // With the reverse-proxy flag set, the game code is placed into the host name instead of
        // using the fixed host.
        if (ReverseProxy)
            url = "https://dm-"+ GameCode +".gametaiwan.com/CheckEnv";

        return url;
    }

    @Override
    protected String getPostData() {
        GtLog.i("IxrelioSDK", ClassLogTitle + "getPostData");

        String platform = "Android";
        // Unlike the other tasks here, this time value is in milliseconds, not seconds.
        String time = String.valueOf(System.currentTimeMillis());
        // For example, code "g1", time "T" and version 5 produce MD5("g1AndroidT5").
        String hash = MD5.crypt(GameCode + platform + time + version);
        return "gamecode=" + GameCode + "&platform=" + platform + "&time=" + time + "&version=" + version + "&hash=" + hash;
    }

    @Override
    protected void onResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);

            // Only the string "1" turns test mode on; any other value turns it off. A missing key
            // or an unparsable body jumps to the catch, so startInit is not called and the alert
            // is shown instead.
            if(jsonObject.getString("message").equals("1")){
                Gtv3.setTestMode(true);
            }
            else {
                Gtv3.setTestMode(false);
            }
            GtLog.i("IxrelioSDK", ClassLogTitle + "response : "+ response);
            CheckEnvCallback.startInit();
        } catch (Exception e1) {
            try {
                GtLog.e("IxrelioSDK", ClassLogTitle + "onResponse get Error: "+e1.getMessage());
                String msg = i18n.get(Gtv3.getMainActivity(), TextId.server_connect_fail);
                // Falls back to English text when no translation is found.
                if (msg.isEmpty())
                    msg = "server connect failed";
                Gtv3.ServerConnectFailAlert(Gtv3.getMainActivity(), msg, Toast.LENGTH_SHORT);
            } catch (Exception e2) {
                Log.e("IxrelioSDK", e2.getMessage());
            }
        }
    }
}
