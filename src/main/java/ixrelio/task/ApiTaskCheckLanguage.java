/*
 * Requests language data for a game and language code from the language-check endpoint and passes
 * the returned message to a StringCallback. The request also carries the activity's screen size in
 * pixels. A non-zero result shows a dialog with the code, and a parse failure clears
 * Gtv3.ServerConnect and shows a connection-failure alert.
 */
package ixrelio.task;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONObject;

import ixrelio.Gtv3;
import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;
import ixrelio.common.Opt;
import ixrelio.common.TextId;
import ixrelio.common.i18n;
import ixrelio.inf.StringCallback;
import ixrelio.ui.UIUtility;

public class ApiTaskCheckLanguage extends ApiTask {
    private String langCode;
    private Activity activity;
    private StringCallback callback;

    public ApiTaskCheckLanguage(Activity activity, String langCode, StringCallback callback) {
        this.activity = activity;
        this.langCode = langCode;
        this.callback = callback;
        // The connection flag is set to true when the task is created and is cleared only in the
        // parse-failure branch of onResponse.
        Gtv3.ServerConnect = true;
    }

    @Override
    protected String getURL() {
        return GtSetting.get(Opt.URL_CHECK_LANGUAGE);
    }

    @Override
    protected String getPostData() {
        GtLog.i("IxrelioSDK", ClassLogTitle + "getPostData");
        // The dimensions are read when getPostData runs, not when the task is created.
        int ht = activity.getResources().getDisplayMetrics().heightPixels;
        int wd = activity.getResources().getDisplayMetrics().widthPixels;
        return "gamecode=" + GtSetting.get(Opt.GAME_CODE) +
                "&language=" + langCode +
                "&width=" + wd +
                "&height=" + ht;
    }

    @Override
    protected void onResponse(String response) {
        GtLog.d("IxrelioSDK",ClassLogTitle + "onResponse: " + response);

        try {
            JSONObject jsonObject = new JSONObject(response);
            String result = jsonObject.getString("result");
            // Result "0" (in any case) passes message to the callback, which may be null. Any
            // other result, such as "5", shows "Code: 5" with an OK button.
            if (result.equalsIgnoreCase("0")) {
                String message = jsonObject.getString("message");
                if (this.callback != null) {
                    this.callback.onCall(message);
                }
            } else {
                final String ok = i18n.get(activity, TextId.ok);
                UIUtility.showConfirmDialog(activity, "Get Language Error",
                        "Code: " + result, ok, null);
            }
        } catch (Exception e1) {
            try {
                GtLog.d("IxrelioSDK",ClassLogTitle + "onResponse get Error: " + e1.getMessage());
                Gtv3.ServerConnect = false;
                String msg = i18n.get(activity, TextId.server_connect_fail);
                // An empty translation falls back to the English message.
                if ("".equals(msg))
                    msg = "server connect failed";
                Gtv3.ServerConnectFailAlert(activity, msg, Toast.LENGTH_LONG);
            } catch (Exception e2) {
                Log.e("IxrelioSDK", e2.getMessage());
            }
        }
    }
}
