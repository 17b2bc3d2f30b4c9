/*
 * Sends an APK billing request for one order and reports the outcome through toasts, an analytics
 * purchase event and the global Gtv3.apkBillingCallback. The constructor stores the server id in
 * UserInfo, and getParams reads it back when signing the request. onResponse treats a result of
 * "0" as success and anything else as failure, and clears the callback after each response so it
 * fires once per order.
 */
package ixrelio.task;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import ixrelio.GtCallback;
import ixrelio.Gtv3;
import ixrelio.analytics.GtAnalytics;
import ixrelio.common.AndroidUtility;
import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;
import ixrelio.common.MD5;
import ixrelio.common.Opt;
import ixrelio.common.OrderTrace;
import ixrelio.common.TextId;
import ixrelio.common.UserInfo;
import ixrelio.common.i18n;
import ixrelio.wrapper.LocaleHelper;

public class WebTaskAPKBilling extends WebViewTask {
    private String oid = "";
    private String bp_oid = "";
    private String rid = "";
    private String rname = "";

    public WebTaskAPKBilling(Activity activity, int serverId, String oid,
            String bp_oid, String rid, String rname) {
        super(activity, "post");
        // Written to shared UserInfo rather than to a field, so other code reading the server id
        // sees this value too.
        UserInfo.setServerId(serverId);
        this.oid = oid;
        this.bp_oid = bp_oid;
        this.rid = rid;
        this.rname = rname;
    }

    @Override
    protected String getURL() {
        String url = GtSetting.get(Opt.URL_APK_BILLING);
        // Also sets the HTTP method: URLs containing "shtml" are posted, all others use get.
        if (url.contains("shtml"))
            setMethod("post");
        else
            setMethod("get");
        return url;
    }

    @Override
    protected String getParams() {
        GtLog.i("IxrelioSDK",
                ClassLogTitle + "WebTaskAPKBilling getParams");

        String gameID = GtSetting.get(Opt.GAME_CODE);
        String strSid = Integer.toString(UserInfo.getServerId());

        String strUid = UserInfo.getUserId();

        String strDid =AndroidUtility.getIPAddress(true);

        String timestamp = String.valueOf(System.currentTimeMillis());
        String strKey = GtSetting.get(Opt.MD5_KEY);

        String webLocale = LocaleHelper.getWebLocale();

        // *必要參數 gamecode, uid, sid, ip, time, hash, platform
        String hashCode = MD5.crypt(gameID + strSid + strUid + strDid + timestamp + strKey);
        // The hash joins game code, server id, user id, IP, the millisecond timestamp and the MD5
        // key with no separators; the same timestamp goes into the query as time.
        String params = "gamecode=" + gameID +
                            "&GameID=" + gameID +
                            "&uid=" + strUid +
                            "&sid=" + strSid +
                            "&ip=" + strDid +
                            "&time=" + timestamp +
                            "&hash=" + hashCode +
                            "&platform=Android" +
                            "&oid=" + oid + "&bp_oid=" + bp_oid +
                            "&rid=" + rid +
                            "&rname=" + rname +
                            "&request_locale=" + webLocale +
                            "&version=21";

        return params;
    }

    @Override
    public void onResponse(Bundle ret) {
        String result = ret.getString("result");
        String msg = ret.getString("message");
        // A missing result key is reported to the callback as error E1114, with no toast.
        if (result == null) {
            // fail
            GtLog.d("IxrelioSDK",
                    "APK Billing onResponse: result is null");

            if (Gtv3.apkBillingCallback != null) {
                Gtv3.apkBillingCallback.error("E1114",
                        "result is null");
                Gtv3.apkBillingCallback = null;
            }
        } else {
            String message = "";
            // Whitespace and case are ignored, so " 0 " also counts as success.
            if (result.trim().equalsIgnoreCase("0")) {
                // success
                message = i18n.get(activity, TextId.apk_billing_success);

                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();

                // 檢查若為訪客，進行提示
                if (UserInfo.getUsername().matches("(.*)@onekey$")) {
                    Toast.makeText(activity, i18n.get(activity, TextId.guestAfterPurchase), Toast.LENGTH_LONG).show();
                }

                // The response message and bp_oid feed the analytics purchase record.
                GtAnalytics.purchaseEvent(OrderTrace.fromAPKBilling(msg, bp_oid));

                if (Gtv3.apkBillingCallback != null) {
                    Gtv3.apkBillingCallback.success();
                }

            } else {
                // fail
                String errTitle = i18n.get(activity, TextId.error_title);
                message = String.format("[%s] %s\n%s", result, msg,
                        i18n.get(activity, TextId.call_customer_service));
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();

                if (Gtv3.apkBillingCallback != null) {
                    // The server result is put in front of the code, so result 3 is reported as
                    // 3E1114.
                    Gtv3.apkBillingCallback.error(result + "E1114",
                            msg);
                }
            }

            // Cleared after both success and failure so that no later response reaches this
            // order's callback.
            Gtv3.apkBillingCallback = null;
        }
    }
}
