/*
 * Forwards analytics calls to a backend by building one task object per event and running it on
 * the shared cached thread pool, without waiting for a result. A role login caches the role name,
 * server id and day of month, so a later resume on a different day sends the login again.
 * Installation is reported at initialize only when the install flag in shared preferences is unset
 * and sending is allowed. Five callbacks are empty and report nothing.
 */
package ixrelio.analytics;

import android.app.Activity;
import android.content.SharedPreferences;

import java.util.Calendar;

import ixrelio.Gtv3;
import ixrelio.common.AndroidUtility;
import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;
import ixrelio.common.OrderTrace;
import ixrelio.common.UserInfo;
import ixrelio.protocol.PromoteInfoDetail;
import ixrelio.task.ApiTaskAnaGtCustomEvent;
import ixrelio.task.ApiTaskAnaGtInstall;
import ixrelio.task.ApiTaskAnaGtLogin;
import ixrelio.task.ApiTaskAnaGtPing;
import ixrelio.task.ApiTaskAnaGtPurchase;

class AnalystInfGameTaiwan implements AnalystInf {

    /**
     * -1 means no login has happened yet; after a login it holds a day of month from 1 to 31, so
     * it never equals getToday before the first login.
     */
    private int lastLoginDate = -1;
    private String cacheCharName = "";
    private int cacheServerId = 0;

    /**
     * Returns only the day of the month in the device's default time zone, not a full date.
     */
    private int getToday(){
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.DATE);
    }

    @Override
    public void CustomEvent(String event_name, int value) {
        GtLog.i("IxrelioSDK", "GameTaiwan CustomEvent");
        ApiTaskAnaGtCustomEvent task = new ApiTaskAnaGtCustomEvent(event_name, value);
        task.executeOnExecutor(Gtv3.Cached_Thread_Pool);
    }

    @Override
    public void loginGTComplete(String real_uid) {
        UserInfo.setUserId(real_uid);
    }

    @Override
    public void loginWithServerId(String roleName, int server_id) {
        GtLog.i("IxrelioSDK", "GameTaiwan loginWithServerId, sid=" + server_id + ", rid=" + roleName);
        this.cacheCharName = roleName;
        this.cacheServerId = server_id;
        this.lastLoginDate = getToday();
        // Sends both the role name passed in and the role name currently held by UserInfo.
        ApiTaskAnaGtLogin task = new ApiTaskAnaGtLogin(
                roleName,
                UserInfo.getRoleName(),
                server_id);
        task.executeOnExecutor(Gtv3.Cached_Thread_Pool);
    }

    @Override
    public void getMoney(String currency, int virtual_currency_amount, String payment_type, String virtual_currency_type) {

    }

    @Override
    public void purchase(OrderTrace orderTrace) {
        GtLog.i("IxrelioSDK", "GameTaiwan purchase");
        ApiTaskAnaGtPurchase task = new ApiTaskAnaGtPurchase(orderTrace);
        task.executeOnExecutor(Gtv3.Cached_Thread_Pool);
    }

    @Override
    public void createRole() {
        GtLog.i("IxrelioSDK", "GameTaiwan createRole");
        // Role creation goes out as the custom event create_role with value 1, using the same task
        // as any other custom event.
        CustomEvent("create_role", 1);
    }

    @Override
    public void initialize(Activity activity, PromoteInfoDetail promoteInfo) {

        SharedPreferences sharedPref = activity.getSharedPreferences("Gtv3SDK", android.content.Context.MODE_PRIVATE);
        boolean isInstalled = sharedPref.getBoolean("SendInstall", false);
        // Install is sent only when GtSetting allows sending and SendInstall is false, which is
        // also the default when the key is absent. canSendInstall is cleared as soon as the task
        // is queued, not when it finishes.
        if(GtSetting.checkSend() && !isInstalled) {
            String country = AndroidUtility.getCountry();
            String language = AndroidUtility.getLanguage();
            ApiTaskAnaGtInstall task = new ApiTaskAnaGtInstall(activity, GtSetting.advid, country, language);
            task.executeOnExecutor(Gtv3.Cached_Thread_Pool);
            GtSetting.canSendInstall = false;
        }

    }

    @Override
    public void logNetworkPing(String logString) {
        GtLog.i("IxrelioSDK", "GameTaiwan logNetworkPing");
        ApiTaskAnaGtPing task = new ApiTaskAnaGtPing(logString);
        task.executeOnExecutor(Gtv3.Cached_Thread_Pool);
    }

    @Override
    public void onAppResume() {
        // The login is sent again only after an earlier login cached a non-empty role name and the
        // day number has changed. For example, a login on the 5th followed by a resume on the 6th
        // sends it again, but a resume on the 5th of a later month does not. Sending it again
        // updates lastLoginDate, so this happens at most once per day number.
        if( cacheCharName.length() > 0 && lastLoginDate != getToday() )
            loginWithServerId(cacheCharName, cacheServerId);
    }

    @Override
    public void completedTutorial(String contentId, boolean finished) {

    }

    @Override
    public void achievedLevel(int level) {

    }

    @Override
    public void buyItem(String category, int gold, String id, String name) {

    }

    @Override
    public void gameProgressEvent(AnalyticsDefine.ProgressionStatus status, String class1, String class2, String class3) {

    }
}
