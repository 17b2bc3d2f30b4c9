/*
 * Posts one custom event, a type name and an integer value, to the custom-event URL from
 * GtSetting. The body is GtSetting's default parameters plus the encoded event fields, OS type,
 * channel, the fixed version "21", the hash, both language values and GtSetting.AfUid. The
 * response is only logged.
 */
package ixrelio.task;

import java.net.URLEncoder;

import ixrelio.common.AndroidUtility;
import ixrelio.common.Channel;
import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;
import ixrelio.common.MD5;
import ixrelio.common.Opt;
import ixrelio.common.UserInfo;
import ixrelio.wrapper.LocaleHelper;

public class ApiTaskAnaGtCustomEvent extends ApiTask {
    private String eventType;
    private int eventValue;

    public ApiTaskAnaGtCustomEvent(String eventType, int eventValue) {

        super();
        this.eventType = eventType;
        this.eventValue = eventValue;

    }

    protected String getURL() {
        return GtSetting.get(Opt.URL_ANALYTIC_CUSTOM);
    }

    protected String getPostData() {
        GtLog.i("IxrelioSDK", ClassLogTitle + "getPostData start");
        String eventType = "", strEventValue = "";

        // A null eventType makes encode throw before the value is converted, so both fields stay
        // empty and the request is still sent.
        try {
            eventType = URLEncoder.encode(this.eventType, "utf-8");
            strEventValue = Integer.toString(this.eventValue);
        } catch (Exception ex) {
            ex.printStackTrace();
            GtLog.e("IxrelioSDK", ClassLogTitle + "getPostData error: " + ex.getMessage());
        }

        String user_id = UserInfo.getUserId();
        String gamecode = GtSetting.get(Opt.GAME_CODE);
        String osType = "0";
        // Any channel other than GOOGLE_PLAY is reported as "third".
        String channel = GtSetting.getChannel() == Channel.GOOGLE_PLAY ? "google" : "third";
        // Whole seconds since the epoch: integer division drops the milliseconds, e.g.
        // 1700000000123 ms gives "1700000000".
        String timestamp = "" + System.currentTimeMillis() / 1000;
        // Joined with no separators in this order; e.g. game code "abc", user "42", OS "0" and
        // time "1700000000" give "abc420170000000021". The same literal "21" is sent as version in
        // the body.
        String hashInput = gamecode + user_id + osType + timestamp + "21";
        String hash = MD5.crypt(hashInput);
        String adid = GtSetting.advid;
        String systemlg = AndroidUtility.getLanguage();
        String resourcelg = LocaleHelper.getLanguage();
        int serverId = UserInfo.getServerId();

        String postData = GtSetting.getDefaultpostParams() + "&eventType=" + eventType + "&eventValue=" + strEventValue + "&ostype=" + osType + "&channel=" + channel + "&version=21" + "&hash=" + hash + "&system_language=" + systemlg + "&resource_language=" + resourcelg + "&af=" + GtSetting.AfUid;

        GtLog.i("IxrelioSDK", ClassLogTitle + "getPostData finish");

        return postData;
    }

    /**
     * The response is only logged; nothing is retried or stored.
     */
    protected void onResponse(String response) {
        GtLog.d("IxrelioSDK", ClassLogTitle + "onResponse: " + response);
    }
}
