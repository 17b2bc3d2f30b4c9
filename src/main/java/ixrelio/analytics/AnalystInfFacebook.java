/*
 * Forwards analytics calls to Facebook App Events: each event method builds a Bundle and logs it
 * through a new AppEventsLogger created from the activity stored by initialize. initialize only
 * saves the activity, the Facebook promote info and the shared currency, with no SDK setup here.
 * No call in this class is wrapped in try/catch, so SDK or argument errors propagate to the
 * caller. loginGTComplete, onAppResume and logNetworkPing do nothing.
 */
package ixrelio.analytics;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;

import ixrelio.common.GtLog;
import ixrelio.common.OrderTrace;
import ixrelio.common.UserInfo;
import ixrelio.protocol.PromoteInfoDetail;
import ixrelio.protocol.PromoteInfoFacebook;

class AnalystInfFacebook implements AnalystInf {

    private PromoteInfoFacebook facebookInfo;
    private Activity act;
    /**
     * Used by purchase both for the price conversion and for Currency.getInstance, so it must be a
     * code Currency accepts or purchase throws IllegalArgumentException.
     */
    private String currency;

    /**
     * The level goes as a decimal string under the standard level parameter, e.g. 7 becomes "7".
     */
    public void achievedLevel(int level) {
        GtLog.i("IxrelioSDK", "Facebook achievedLevel");
        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_LEVEL, String.format("%d", level));
        AppEventsLogger.newLogger(act).logEvent(AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL, params);
    }

    /**
     * price is sent as an int here, while the AppsFlyer forwarder sends it as a string.
     */
    public void buyItem(String category, int gold, String id, String name) {
        GtLog.i("IxrelioSDK", "Facebook buyItem");
        Bundle params = new Bundle();
        params.putString("item_category", id);
        params.putString("item_name", name);
        params.putInt("price", gold);
        params.putString("currency", category);
        AppEventsLogger.newLogger(act).logEvent("buy_item", params);
    }

    /**
     * finished is encoded as 1 or 0 in the standard success parameter.
     */
    public void completedTutorial(String contentId, boolean finished) {
        GtLog.i("IxrelioSDK", "Facebook completedTutorial");
        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId);
        params.putInt(AppEventsConstants.EVENT_PARAM_SUCCESS, finished ? 1 : 0);
        AppEventsLogger.newLogger(act).logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_TUTORIAL, params);
    }

    /**
     * Tags the event with the account user id from UserInfo, not a role id.
     */
    public void createRole() {
        GtLog.i("IxrelioSDK", "Facebook createRole");

        Bundle params = new Bundle();
        params.putString("userId", UserInfo.getUserId());
        AppEventsLogger.newLogger(act).logEvent("create_role", params);
    }

    /**
     * status goes in as a Serializable enum value.
     */
    public void gameProgressEvent(AnalyticsDefine.ProgressionStatus status, String class1, String class2, String class3) {
        GtLog.i("IxrelioSDK", "Facebook gameProgressEvent");
        Bundle params = new Bundle();
        params.putString("userId", UserInfo.getUserId());
        params.putSerializable("status", status);
        params.putString("class1", class1);
        params.putString("class2", class2);
        params.putString("class3", class3);
        AppEventsLogger.newLogger(act).logEvent("gameProgress", params);
    }

    public void getMoney(String category, int gold, String id, String name) {
        GtLog.i("IxrelioSDK", "Facebook getMoney");
        Bundle params = new Bundle();
        params.putString("item_category", id);
        params.putString("item_name", name);
        params.putInt("price", gold);
        params.putString("currency", category);
        AppEventsLogger.newLogger(act).logEvent("getmoney", params);
    }

    public void initialize(Activity act, PromoteInfoDetail info) {
        this.act = act;
        facebookInfo = info.Facebook;
        currency = info.Shares.Currency;
    }

    public void loginGTComplete(String uid) {

    }

    /**
     * Sends login_server with the user id, character name and the server id as a string.
     */
    public void loginWithServerId(String name, int serverId) {
        GtLog.i("IxrelioSDK", "Facebook loginWithServerId");
        AppEventsLogger logger = AppEventsLogger.newLogger(act);
        Bundle params = new Bundle();
        params.putString("userId", UserInfo.getUserId());
        params.putString("character_name", name);
        params.putString("serverId", Integer.toString(serverId));

        logger.logEvent("login_server", params);
    }

    /**
     * Revenue is the MoneyTransformTool result for the configured currency and product money with
     * the "FB" tag, wrapped in BigDecimal and passed to logPurchase with the Currency for that
     * code and both order ids.
     */
    public void purchase(OrderTrace orderInfo) {
        GtLog.i("IxrelioSDK", "Facebook purchase");
        MoneyTransformTool mt = new MoneyTransformTool();
        BigDecimal purchaseAmount = new BigDecimal(mt.transform(currency, orderInfo.getProductInfo().money, "FB"));
        Bundle params = new Bundle();
        params.putString("userId", UserInfo.getUserId());
        params.putString("ProductId", orderInfo.getProductId());
        params.putString("PlatformOrderId", orderInfo.getGtOrderId());
        params.putString("Point", orderInfo.getProductInfo().point);
        params.putString("bp_oid", orderInfo.getSrcOrderId());
        AppEventsLogger.newLogger(act).logPurchase(purchaseAmount, Currency.getInstance(currency), params);
    }

    /**
     * name is used directly as the event name; value stays an int.
     */
    public void CustomEvent(String name, int value) {
        GtLog.i("IxrelioSDK", "Facebook CustomEvent");
        Bundle params = new Bundle();
        params.putString("userId", UserInfo.getUserId());
        params.putInt("value", value);
        AppEventsLogger.newLogger(act).logEvent(name, params);
    }

    @Override
    public void onAppResume() {

    }

    @Override
    public void logNetworkPing(String logString) {

    }
}
