/*
 * Reports players to the ThinkingData analytics service. initialize builds a shared SDK instance
 * from the promote config, sets its default time zone to UTC+8 and sets user properties. It then
 * registers a callback that runs when the advertising id task delivers its result; the callback
 * identifies the device by that id, adds the id as a super property on events and turns on
 * automatic app lifecycle and crash tracking. A role login ties the instance to the role name and
 * refreshes the user properties. initialize must run before any login, because ta_instance is
 * assigned only there; loginGTComplete only logs, and the other callbacks are empty.
 */
package ixrelio.analytics;

import android.app.Activity;

import cn.thinkingdata.android.TDConfig;
import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;
import ixrelio.common.OrderTrace;
import ixrelio.common.UserInfo;
import ixrelio.protocol.PromoteInfoDetail;
import ixrelio.protocol.PromoteInfoThinkingdata;
import ixrelio.task.AdvidTask;
import ixrelio.task.AdvidTaskResult;

class AnalystInfThinkingdata implements AnalystInf {

    /**
     * Null until initialize runs; every method that uses it assumes initialize has already been
     * called.
     */
    private ThinkingAnalyticsSDK ta_instance;
    private Activity act;
    private String currency;
    private final String AnalysisTag = "AnalystInfThinking";

    AnalystInfThinkingdata() {
    }

    @Override
    public void loginGTComplete(String real_uid) {
        GtLog.i("IxrelioSDK", AnalysisTag + " - loginGTComplete");
    }

    @Override
    public void loginWithServerId(String roleName, int server_id) {
        GtLog.i("IxrelioSDK", AnalysisTag + " - loginWithServerId");
        // Sets the role name as the account id, then sends the user properties again so they carry
        // the current UserInfo user id.
        ta_instance.login(roleName);
        configureTAuser();
    }

    @Override
    public void getMoney(String currency, int virtual_currency_amount, String payment_type, String virtual_currency_type) {
    }

    @Override
    public void purchase(OrderTrace orderTrace) {
    }

    @Override
    public void buyItem(String category, int gold, String id, String name) {
    }

    @Override
    public void createRole() {
    }

    @Override
    public void CustomEvent(String event_name, int value) {
    }

    @Override
    public void logNetworkPing(String logString) {

    }

    @Override
    public void gameProgressEvent(AnalyticsDefine.ProgressionStatus status, String class1, String class2, String class3) {
    }

    @Override
    public void achievedLevel(int level) {
    }

    @Override
    public void completedTutorial(String contentId, boolean finished) {
    }

    @Override
    public void onAppResume() {

    }

    /**
     * Sets uid from UserInfo and af from GtSetting as user properties. Any exception, including a
     * JSON error or a null instance, is printed and swallowed.
     */
    public void configureTAuser() {
        try {
            JSONObject userProperties = new JSONObject();
            userProperties.put("uid", UserInfo.getUserId());
            userProperties.put("af", GtSetting.AfUid);
            ta_instance.user_set(userProperties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initialize(Activity activity, PromoteInfoDetail promoteInfoDetail) {
        GtLog.i("IxrelioSDK", AnalysisTag + " - initialize");
        this.act = activity;
        this.currency = promoteInfoDetail.Shares.Currency;
        PromoteInfoThinkingdata thinkingdata = promoteInfoDetail.Thinkingdata;
        String appId = thinkingdata.AppID;
        String serverUrl = thinkingdata.URL;


        // TDConfig is obtained per app id and server URL, and the time zone set on the next line
        // applies to that config.
        TDConfig config = TDConfig.getInstance(act, appId, serverUrl);
        config.setDefaultTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        ta_instance = ThinkingAnalyticsSDK.sharedInstance(config);

        // This first call runs before any role login; loginWithServerId calls it again to send the
        // current values.
        configureTAuser();

        //優化TA, adv設定
        AdvidTask.setAdvidTaskRes(new AdvidTaskResult<String>() {
            @Override
            public void taskFinish(String result) {
                GtLog.debugLog("IxrelioSDK", AnalysisTag + "setTAparam" + " - AdvID=" + GtSetting.advid + ", TA_DistinctId=" + ta_instance.getDistinctId());
                // identify replaces the distinct id with the advertising id; the log line above
                // prints both values, so the change can be compared.
                ta_instance.identify(GtSetting.advid);

                try {
                    JSONObject ta_advgt_data = new JSONObject();
                    ta_advgt_data.put("advid", GtSetting.advid);
                    ta_instance.setSuperProperties(ta_advgt_data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Auto tracking is enabled only inside this callback, so this code collects no
                // install, start, end or crash events until the advertising id result arrives.
                List<ThinkingAnalyticsSDK.AutoTrackEventType> autoTrackEventTypeList = new ArrayList<>();
                autoTrackEventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_INSTALL);
                autoTrackEventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_START);
                autoTrackEventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_END);
                autoTrackEventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CRASH);
                //开启自动采集
                ta_instance.enableAutoTrack(autoTrackEventTypeList);
                // Turns on the SDK's own track logging for the whole process.
                ThinkingAnalyticsSDK.enableTrackLog(true);
            }
        });
    }
}
