/*
 * Reports an order to the analytics purchase endpoint, taking the amount, the server order id and
 * the source order id from the OrderTrace given at construction; the reply is only logged.
 */
package ixrelio.task;

import ixrelio.common.Channel;
import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;
import ixrelio.common.MD5;
import ixrelio.common.Opt;
import ixrelio.common.OrderTrace;
import ixrelio.common.UserInfo;

public class ApiTaskAnaGtPurchase extends ApiTask {
    private OrderTrace orderTrace;

    public ApiTaskAnaGtPurchase(OrderTrace orderTrace) {
        this.orderTrace = orderTrace;
    }

    @Override
    protected String getPostData() {
        GtLog.i("IxrelioSDK", ClassLogTitle + "getPostData");

        String ServerId = UserInfo.getServerIdStr();
        String uid = UserInfo.getUserId();

        String channel = GtSetting.getChannel() == Channel.GOOGLE_PLAY ? "google" : "third";
        long timestamp = System.currentTimeMillis() / 1000;
        String time = timestamp + "";
        String versionStr = "21";
        String GameCode = GtSetting.get(Opt.GAME_CODE);
        // Uses the same hash shape as the login report: game code, user id, "0", time in seconds
        // and "21", concatenated.
        String hash = MD5.crypt(GameCode + uid + "0" + time + versionStr);

        String adid = GtSetting.advid;

        // The order values are appended without URL encoding, so they must not contain '&' or '='.
        // oid is the id that ApiTaskMakeGtOrder stores with setGtOrderId after a successful
        // start-purchase reply.
        String postString = GtSetting.getDefaultpostParams() +
                "&money=" + orderTrace.getProductInfo().money +
                "&ostype=0" +
                "&channel=" + channel +
                "&hash=" + hash +
                "&af=" + GtSetting.AfUid +
                "&oid=" + orderTrace.getGtOrderId() +
                "&bp_oid=" + orderTrace.getSrcOrderId();

        return postString;
    }

    @Override
    protected String getURL() {
        return GtSetting.get(Opt.URL_ANALYTIC_PURCHASE);
    }

    @Override
    protected void onResponse(String response) {
        GtLog.d("IxrelioSDK",ClassLogTitle + "onResponse: " + response);
    }
}
