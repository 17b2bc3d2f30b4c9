/*
 * Forwards the SDK's analytics calls to AppsFlyer. initialize stores the activity and configured
 * currency, configures and starts the AppsFlyer SDK, and records its device id in GtSetting. Most
 * event methods build a map tagged with the server and role ids from UserInfo and log it through
 * the application context. Failures inside those map-building methods, including calls made before
 * initialize while act is still null, are caught and logged instead of reaching the game.
 * onAppResume and logNetworkPing do nothing.
 */
package ixrelio.analytics;

import android.app.Activity;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;
import ixrelio.common.OrderTrace;
import ixrelio.common.UserInfo;
import ixrelio.protocol.PromoteInfoAppsFly;
import ixrelio.protocol.PromoteInfoDetail;

class AnalystInfAppsFlyer implements AnalystInf {

    /**
     * Copied from the promote info at initialize; its AppsFlyerKey is what starts the SDK.
     */
    private PromoteInfoAppsFly appsFlyerInfo;
    /**
     * Set by initialize; each logEvent call dereferences it, so before initialize those calls
     * throw inside their try and are only logged.
     */
    private Activity act;
    /**
     * Currency code from the shared promote settings; purchase uses it both to convert the price
     * and as af_currency.
     */
    private String currency;
    /**
     * Map keys shared by the events so server, role and order ids arrive under the same names in
     * every AppsFlyer event.
     */
    private String tag_roleId = "rid";
    private String tag_serverId = "serverId";
    private String tag_oid = "oid";
    private String tag_bp_oid = "bp_oid";

    /**
     * Sends a levelup event with the level as a decimal string, e.g. 12 becomes "12".
     */
    public void achievedLevel(int level) {
        GtLog.i("IxrelioSDK", "AppsFlyer achievedLevel");
        try {
            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put(tag_serverId, UserInfo.getServerId());
            eventValue.put(tag_roleId, UserInfo.getRoleId());
            eventValue.put("levelup", Integer.toString(level));

            AppsFlyerLib.getInstance().logEvent(act.getApplicationContext(), "levelup", eventValue);
        } catch (Exception e) {
            // If even the SDK log call fails, fall back to the platform logger so the error
            // message is still written.
            try {
                GtLog.d("IxrelioSDK", "AppsFlyer achievedLevel error: " + e.getMessage());
            } catch (Exception e1) {
                Log.e("IxrelioSDK", e.getMessage());
            }
        }
    }

    /**
     * Logs buy_item with the price as a string; arguments map to keys as written here, category to
     * currency and id to item_category.
     */
    public void buyItem(String category, int gold, String id, String name) {
        GtLog.i("IxrelioSDK", "AppsFlyer buyItem");
        try {
            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put(tag_serverId, UserInfo.getServerId());
            eventValue.put(tag_roleId, UserInfo.getRoleId());
            eventValue.put("currency", category);
            eventValue.put("price", Integer.toString(gold));
            eventValue.put("item_category", id);
            eventValue.put("item_name", name);

            AppsFlyerLib.getInstance().logEvent(act.getApplicationContext(), "buy_item", eventValue);
        } catch (Exception e) {
            try {
                GtLog.d("IxrelioSDK", "AppsFlyer buyItem error: " + e.getMessage());
            } catch (Exception e1) {
                Log.e("IxrelioSDK", e.getMessage());
            }
        }
    }

    /**
     * Sends finishTutorial with contentId stored under value.
     */
    public void completedTutorial(String contentId, boolean finished) {
        GtLog.i("IxrelioSDK", "AppsFlyer completedTutorial");
        try {
            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put(tag_serverId, UserInfo.getServerId());
            eventValue.put(tag_roleId, UserInfo.getRoleId());
            eventValue.put("value", contentId);

            AppsFlyerLib.getInstance().logEvent(act.getApplicationContext(), "finishTutorial", eventValue);
        } catch (Exception e) {
            try {
                GtLog.d("IxrelioSDK", "AppsFlyer completedTutorial error: " + e.getMessage());
            } catch (Exception e1) {
                Log.e("IxrelioSDK", e.getMessage());
            }
        }
    }

    public void createRole() {
        GtLog.i("IxrelioSDK", "AppsFlyer createRole");
        try {
            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put(tag_serverId, UserInfo.getServerId());
            eventValue.put(tag_roleId, UserInfo.getRoleId());

            AppsFlyerLib.getInstance().logEvent(act.getApplicationContext(), "createRole", eventValue);
        } catch (Exception e) {
            try {
                GtLog.d("IxrelioSDK", "AppsFlyer createRole error: " + e.getMessage());
            } catch (Exception e1) {
                Log.e("IxrelioSDK", e.getMessage());
            }
        }
    }

    /**
     * status is put as the enum object itself, alongside the three class labels as given.
     */
    public void gameProgressEvent(AnalyticsDefine.ProgressionStatus status, String class1, String class2, String class3) {
        GtLog.i("IxrelioSDK", "AppsFlyer gameProgressEvent");
        try {
            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put(tag_serverId, UserInfo.getServerId());
            eventValue.put(tag_roleId, UserInfo.getRoleId());
            eventValue.put("status", status);
            eventValue.put("class1", class1);
            eventValue.put("class2", class2);
            eventValue.put("class3", class3);

            AppsFlyerLib.getInstance().logEvent(act.getApplicationContext(), "game_progress", eventValue);
        } catch (Exception e) {
            try {
                GtLog.d("IxrelioSDK", "AppsFlyer gameProgressEvent error: " + e.getMessage());
            } catch (Exception e1) {
                Log.e("IxrelioSDK", e.getMessage());
            }
        }
    }

    /**
     * Builds the same map as buyItem but logs it as getmoney.
     */
    public void getMoney(String category, int gold, String id, String name) {
        GtLog.i("IxrelioSDK", "AppsFlyer getMoney");
        try {
            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put(tag_serverId, UserInfo.getServerId());
            eventValue.put(tag_roleId, UserInfo.getRoleId());
            eventValue.put("currency", category);
            eventValue.put("price", Integer.toString(gold));
            eventValue.put("item_category", id);
            eventValue.put("item_name", name);

            AppsFlyerLib.getInstance().logEvent(act.getApplicationContext(), "getmoney", eventValue);
        } catch (Exception e) {
            try {
                GtLog.d("IxrelioSDK", "AppsFlyer getMoney error: " + e.getMessage());
            } catch (Exception e1) {
                Log.e("IxrelioSDK", e.getMessage());
            }
        }
    }

    public void initialize(Activity act, PromoteInfoDetail info) {
        // The key and package name are added only when debug logging is enabled, so they stay out
        // of the log otherwise.
        GtLog.i("IxrelioSDK", "AppsFlyer Initialize" + (GtSetting.getCanDebugLog()
                ?  ": Key=" + info.AppsFlyer.AppsFlyerKey + ", Name=" + act.getApplicationContext().getPackageName() : ""));

        // act and currency are read by the later event methods, so they must be stored before any
        // event is sent.
        this.act = act;
        appsFlyerInfo = info.AppsFlyer;
        currency = info.Shares.Currency;

        // Turns off collection of IMEI, Android ID and OAID before start, so the session that
        // start begins uses these settings.
        AppsFlyerLib.getInstance().setCollectIMEI(false);
        AppsFlyerLib.getInstance().setCollectAndroidID(false);
        AppsFlyerLib.getInstance().setCollectOaid(false);

        AppsFlyerLib.getInstance().setDebugLog(GtSetting.getCanDebugLog());
        // Testing builds register the debug reporter for conversion data and others the normal
        // one; registration comes before start so the listener is in place when start runs.
        if (GtSetting.isTesting()) {
            AppsFlyerLib.getInstance().registerConversionListener(act, new AppsFlyerDebugReporter());
        } else {
            AppsFlyerLib.getInstance().registerConversionListener(act, new AppsFlyerReporter());
        }
        AppsFlyerLib.getInstance().start(act.getApplication(), appsFlyerInfo.AppsFlyerKey);
        // Read after start and kept in GtSetting.AfUid.
        GtSetting.AfUid = AppsFlyerLib.getInstance().getAppsFlyerUID(act);
    }

    /**
     * Sets the AppsFlyer customer user id to the login uid; this call has no try, so an exception
     * here reaches the caller.
     */
    public void loginGTComplete(String uid) {
        GtLog.i("IxrelioSDK", "AppsFlyer loginGTComplete");
        AppsFlyerLib.getInstance().setCustomerUserId(uid);
    }

    /**
     * Here the server id comes from the argument, converted to a string, not from UserInfo; name
     * is not sent.
     */
    public void loginWithServerId(String name, int serverId) {
        GtLog.i("IxrelioSDK", "AppsFlyer loginWithServerId");
        try {
            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put(tag_serverId, Integer.toString(serverId));
            eventValue.put(tag_roleId, UserInfo.getRoleId());

            AppsFlyerLib.getInstance().logEvent(act.getApplicationContext(), "af_login", eventValue);
        } catch (Exception e) {
            try {
                GtLog.d("IxrelioSDK", "AppsFlyer loginWithServerId error: " + e.getMessage());
            } catch (Exception e1) {
                Log.e("IxrelioSDK", e.getMessage());
            }
        }
    }

    /**
     * Logs af_purchase with revenue from MoneyTransformTool.transform on the configured currency
     * and the product's money with the "AppsFlyer" tag, quantity fixed at 1, the platform order id
     * under oid and the source order id under bp_oid.
     */
    public void purchase(OrderTrace orderInfo) {
        GtLog.i("IxrelioSDK", "AppsFlyer appsFlyerPurchaseTrack: finish purchase,start tracking... ");
        MoneyTransformTool mt = new MoneyTransformTool();
        try {
            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put(tag_serverId, UserInfo.getServerId());
            eventValue.put(tag_roleId, UserInfo.getRoleId());
            eventValue.put("af_revenue", mt.transform(currency, orderInfo.getProductInfo().money, "AppsFlyer"));
            eventValue.put("af_content_id", orderInfo.getProductId());
            eventValue.put("af_currency", currency);
            eventValue.put("af_quantity", 1);
            eventValue.put(tag_oid, orderInfo.getGtOrderId());
            eventValue.put(tag_bp_oid, orderInfo.getSrcOrderId());

            AppsFlyerLib.getInstance().logEvent(act.getApplicationContext(), "af_purchase", eventValue);
        } catch (Exception e) {
            try {
                GtLog.d("IxrelioSDK", "AppsFlyer purchase error: " + e.getMessage());
            } catch (Exception e1) {
                Log.e("IxrelioSDK", e.getMessage());
            }
        }
    }

    @Override
    public void onAppResume() {

    }

    /**
     * The caller's name becomes the event name as given; value goes as a string, e.g. 5 becomes
     * "5".
     */
    public void CustomEvent(String name, int value) {
        GtLog.i("IxrelioSDK", "AppsFlyer CustomEvent");
        try {
            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put(tag_serverId, UserInfo.getServerId());
            eventValue.put(tag_roleId, UserInfo.getRoleId());
            eventValue.put("value", Integer.toString(value));

            AppsFlyerLib.getInstance().logEvent(act.getApplicationContext(), name, eventValue);
        } catch (Exception e) {
            try {
                GtLog.d("IxrelioSDK", "AppsFlyer CustomEvent error: " + e.getMessage());
            } catch (Exception e1) {
                Log.e("IxrelioSDK", e.getMessage());
            }
        }
    }

    @Override
    public void logNetworkPing(String logString) {

    }
}
