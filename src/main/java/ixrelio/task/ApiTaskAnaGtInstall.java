/*
 * Sends the install report to the install URL. When the server's JSON reply has result "0", it
 * stores SendInstall=true in the "Gtv3SDK" preferences, which AdvidTask checks before sending
 * again. The body is the default parameters plus OS type, channel, the hash and GtSetting.AfUid.
 */
package ixrelio.task;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import ixrelio.common.Channel;
import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;
import ixrelio.common.MD5;
import ixrelio.common.Opt;

public class ApiTaskAnaGtInstall extends ApiTask {
    private Activity act;
    private String adId;
    private String country;
    private String language;

    public ApiTaskAnaGtInstall(Activity activity, String adId, String country, String language) {
        super();
        this.act = activity;
        this.adId = adId;
        this.country = country;
        this.language = language;
    }

    @Override
    protected String getURL() {
        return GtSetting.get(Opt.URL_ANALYTIC_INSTALL);
    }

    @Override
    protected String getPostData() {
        GtLog.i("IxrelioSDK", ClassLogTitle + "getPostData start");
        String gamecode = GtSetting.get(Opt.GAME_CODE);
        String timestamp = "" + System.currentTimeMillis() / 1000;
        String channel = GtSetting.getChannel() == Channel.GOOGLE_PLAY ? "google" : "third";
        String strOsType = "0";
        // Unlike the custom event, this hash has no user ID: game code, OS type, timestamp in
        // seconds, then "21"; e.g. "abc", "0", "1700000000" give "abc0170000000021".
        String hashInput = gamecode + strOsType + timestamp + "21";
        String hash = MD5.crypt(hashInput);

        String data = GtSetting.getDefaultpostParams() + "&ostype=" + strOsType + "&channel=" + channel + "&hash=" + hash + "&af=" + GtSetting.AfUid;

        return data;
    }

    @Override
    protected void onResponse(String response) {
        GtLog.d("IxrelioSDK", ClassLogTitle + "onResponse: " + response);
        try {

            // An empty response from a failed post, or a reply with no "result" key, throws here,
            // so the flag stays unset and a later AdvidTask run sends again.
            JSONObject json = new JSONObject(response);
            if (json.getString("result").equalsIgnoreCase("0")) {
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background.
                act.getSharedPreferences("Gtv3SDK", Context.MODE_PRIVATE).edit().putBoolean("SendInstall", true).apply();
            }
        } catch (Exception e) {
            try {
                GtLog.d("IxrelioSDK", ClassLogTitle + "onResponse get Error: " + e.getMessage());
            } catch (Exception ee) {
                Log.e("IxrelioSDK", ClassLogTitle + ee.getMessage());
            }
        }
    }
}
