/*
 * Gets a server-side order id before a Google Billing purchase starts, then launches billing with
 * it. The request carries the game code, server id, user id, source order id, product id,
 * platform, device IP and time in seconds. It is signed by an MD5 over all of these except the
 * product id, plus the MD5 key. On success the id is stored in the shared OrderTrace, which the
 * purchase report reads later; on failure the billing error handler runs.
 */
package ixrelio.task;

import android.app.Activity;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import ixrelio.Gtv3;
import ixrelio.common.AndroidUtility;
import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;
import ixrelio.common.MD5;
import ixrelio.common.Opt;
import ixrelio.common.OrderTrace;
import ixrelio.common.TextId;
import ixrelio.common.UserInfo;
import ixrelio.wrapper.GPBL_GoogleWrapper;

// 進行本次購買前先向後端取得gt_order_id
public class ApiTaskMakeGtOrder extends ApiTaskGoogleBillingBase {

    public ApiTaskMakeGtOrder(Activity activity, OrderTrace orderTrace) {
        super(activity, orderTrace, TextId.title_get_gt_order);
    }

    @Override
    protected String getURL() {
        return GtSetting.get(Opt.URL_START_PURCHASE);
    }

    @Override
    protected String getPostData() {
        Log.i("IxrelioSDK", "ApiTaskMakeGtOrder getPostData");

        String GameCode = GtSetting.get(Opt.GAME_CODE);
        String serverId = orderTrace.getServerIdStr();
        String uid = UserInfo.getUserId();
        String srcOrderId = orderTrace.getSrcOrderId();
        String pID = orderTrace.getProductId();
        String platform = "Android";
        String IP = AndroidUtility.getIPAddress(true);
        String time = Long.toString(System.currentTimeMillis() / 1000);
        String key = GtSetting.get(Opt.MD5_KEY);
        // The product id is sent but not hashed. For example, "g1", "s2", "u9", "o7", "Android",
        // "IP", "T" and "K" are joined in that order before hashing.
        String hash = MD5.crypt(GameCode + serverId + uid + srcOrderId + platform + IP + time + key);

        return "gamecode=" + GameCode +
                "&sid=" + serverId +
                "&uid=" + uid +
                "&oid=" + srcOrderId +
                "&pid=" + pID +
                "&platform=" + platform +
                "&ip=" + IP +
                "&time=" + time +
                "&hash=" + hash;
    }

    @Override
    protected void onResponse(String result) {
        GtLog.d("IxrelioSDK", "ApiTaskMakeGtOrder onResponse: " + result);

        try {
            JSONObject jObj = new JSONObject(result);

            String res = jObj.getString("result");
            if (res.equalsIgnoreCase("0")) {
                // The message field is the new order id; it is stored on orderTrace before the
                // same object is passed to startBilling.
                String gtOrderId = jObj.getString("message");
                orderTrace.setGtOrderId(gtOrderId);

                // Billing Start
                GPBL_GoogleWrapper.startBilling(activity, orderTrace);
            }
            else {
                // The error code starts with the server result, so result "3" becomes "3E1112",
                // and forceFail closes the dialog.
                forceFailID(activity,  res + "E1112", TextId.google_billing_response_error);
            }
        } catch (JSONException e) {
            try {
                GtLog.d("IxrelioSDK", "Error! ApiTaskMakeGtOrder onResponse: " + e.getMessage());
            } catch (Exception e1) {
                Log.e("IxrelioSDK", e1.getMessage());
            }
            // A malformed reply sends the bare "E1112" straight to the handler, bypassing
            // forceFail and its dialog handling; only JSONException is caught here.
            Gtv3.handleGoogleBillingError("E1112");
        }

    }
}
