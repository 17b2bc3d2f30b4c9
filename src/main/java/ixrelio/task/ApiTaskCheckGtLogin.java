/*
 * Posts a user id and login token to the login-check endpoint and checks that the reply carries
 * result and message fields; any failure is only logged.
 */
package ixrelio.task;

import android.util.Log;

import org.json.JSONObject;

import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;
import ixrelio.common.Opt;

public class ApiTaskCheckGtLogin extends ApiTask {
    private String uid;
    private String loginToken;

    public ApiTaskCheckGtLogin(String uid, String loginToken) {
        this.uid = uid;
        this.loginToken = loginToken;
    }

    @Override
    protected String getURL() {
        return GtSetting.get(Opt.URL_LOGIN_CHECK);
    }
    @Override
    protected String getPostData() {
        GtLog.i("IxrelioSDK", ClassLogTitle + "getPostData");
        // Neither value is URL-encoded.
        return "uid=" + uid +
                "&loginToken=" + loginToken;
    }

    @Override
    protected void onResponse(String response) {
        GtLog.d("IxrelioSDK",ClassLogTitle + "onResponse: " + response);

        try {
            JSONObject jsonObject = new JSONObject(response);
            // getString throws when a key is absent, so these calls act as a presence check; the
            // values they return are not used.
            jsonObject.getString("result");
            jsonObject.getString("message");
        } catch (Exception e1) {
            try {
                GtLog.d("IxrelioSDK",ClassLogTitle + "onResponse get Error: " + e1.getMessage());
            } catch (Exception e2) {
                Log.e("IxrelioSDK", ClassLogTitle + e2.getMessage());
            }
        }
    }
}
