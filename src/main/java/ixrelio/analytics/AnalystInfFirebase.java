/*
 * Forwards analytics calls to Firebase Analytics and pulls Firebase Remote Config values.
 * initialize gets the analytics instance, enables collection, logs an app-open event, stores the
 * activity and currency, and applies default Remote Config settings; the event methods use the
 * analytics field, so they need initialize first. loginWithServerId logs the login event and then
 * starts an asynchronous fetch-and-activate whose completion only logs each received key and
 * value. purchase, onAppResume and logNetworkPing do nothing.
 */
package ixrelio.analytics;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import ixrelio.common.GtLog;
import ixrelio.common.OrderTrace;
import ixrelio.protocol.PromoteInfoDetail;

class AnalystInfFirebase implements AnalystInf {

    private final long MinFetchInterval = 3600;
    /**
     * Static, so the instance set by the latest initialize is shared by every object of this
     * class; the async callback in fetchRemoteConfig reads it too.
     */
    private static FirebaseRemoteConfig mRemoteConfig;
    private FirebaseAnalytics analytics;
    private Activity act;
    private String currency;
    private String tag_pid = "product_id";
    private String tag_bp_oid = "bp_oid";


    /**
     * Uses Firebase's standard level parameter with the int level under a custom levelup event
     * name.
     */
    public void achievedLevel(int level) {
        GtLog.i("IxrelioSDK", "Firebase achievedLevel");
        Bundle params = new Bundle();
        params.putInt(FirebaseAnalytics.Param.LEVEL, level);
        analytics.logEvent("levelup", params);
    }

    public void buyItem(String category, int gold, String id, String name) {
        GtLog.i("IxrelioSDK", "Firebase buyItem");
        Bundle params = new Bundle();
        params.putString("item_category", id);
        params.putString("item_name", name);
        params.putInt("price", gold);
        params.putString("currency", category);
        analytics.logEvent("buy_item", params);
    }

    /**
     * The finished flag is sent as a boolean rather than as 1 or 0.
     */
    public void completedTutorial(String contentId, boolean finished) {
        GtLog.i("IxrelioSDK", "Firebase completedTutorial");
        Bundle params = new Bundle();
        params.putString("contentId", contentId);
        params.putBoolean("finish", finished);
        analytics.logEvent(FirebaseAnalytics.Event.TUTORIAL_COMPLETE, params);
    }

    /**
     * Logs create_role with an empty bundle; no user or role ids are attached.
     */
    public void createRole() {
        GtLog.i("IxrelioSDK", "Firebase createRole");
        Bundle params = new Bundle();
        analytics.logEvent("create_role", params);
    }

    // 输出远程配置项
    void processRemoteData(String key, FirebaseRemoteConfigValue value) {
        // Each config entry is only written to the debug log as a string.
        GtLog.d("IxrelioSDK", "RemoteConfig: " + key + ", received value: " + value.asString());
    }
    /**
     * Must follow initialize: if mRemoteConfig is still null the NullPointerException is caught
     * and only printed.
     */
    public void fetchRemoteConfig() {
        try {
            mRemoteConfig.fetchAndActivate()
                    .addOnCompleteListener(act, new OnCompleteListener<Boolean>() {
                        @Override
                        public void onComplete(@NonNull Task<Boolean> task) {
                            // On success, logs the fetch time in local time and then walks every
                            // key returned by getAll; failure is only logged.
                            if (task.isSuccessful()) {
                                GtLog.d("IxrelioSDK", "Firebase RemoteConfig succeed, last fetch time=" + new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(mRemoteConfig.getInfo().getFetchTimeMillis())));
                                Map<String, FirebaseRemoteConfigValue> allData = mRemoteConfig.getAll();
                                for (String key : allData.keySet()) {
                                    processRemoteData(key, allData.get(key));
                                }
                            } else {
                                GtLog.d("IxrelioSDK", "Firebase RemoteConfig failed");
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * class1 to class3 must be non-null; empty ones are left out, so e.g. ("Stage", "", "") sends
     * only status and class1.
     */
    public void gameProgressEvent(AnalyticsDefine.ProgressionStatus status, String class1, String class2, String class3) {
        GtLog.i("IxrelioSDK", "Firebase gameProgressEvent");
        Bundle params = new Bundle();
        params.putString("status", status.toString());
        if (class1.length() > 0) params.putString("class1", class1);
        if (class2.length() > 0) params.putString("class2", class2);
        if (class3.length() > 0) params.putString("class3", class3);
        analytics.logEvent("game_progress",params);
    }

    /**
     * Logs get_money, a different event name from the AppsFlyer forwarder's getmoney.
     */
    public void getMoney(String category, int gold, String id, String name) {
        GtLog.i("IxrelioSDK", "Firebase getMoney");
        Bundle params = new Bundle();
        params.putString("item_category", id);
        params.putString("item_name", name);
        params.putInt("price", gold);
        params.putString("currency", category);
        analytics.logEvent("get_money", params);
    }

    public void initialize(Activity act, PromoteInfoDetail info) {
        // Logs APP_OPEN each time initialize runs, before act and currency are stored.
        analytics = FirebaseAnalytics.getInstance(act);
        analytics.setAnalyticsCollectionEnabled(true);

        Bundle params = new Bundle();
        analytics.logEvent(FirebaseAnalytics.Event.APP_OPEN, params);

        this.act = act;
        currency = info.Shares.Currency;

        // RemoteConfig
        mRemoteConfig = FirebaseRemoteConfig.getInstance();
        // The builder sets no options, so Remote Config keeps its default settings.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();
        mRemoteConfig.setConfigSettingsAsync(configSettings);
    }

    /**
     * Sets both the Firebase user id and a gtID user property to the login uid.
     */
    public void loginGTComplete(String uid) {
        GtLog.i("IxrelioSDK", "Firebase loginGTComplete");
        analytics.setUserId(uid);
        analytics.setUserProperty("gtID", uid);
    }

    public void loginWithServerId(String name, int serverId) {
        GtLog.i("IxrelioSDK", "Firebase loginWithServerId");
        Bundle params = new Bundle();
        params.putInt("server_id", serverId);
        analytics.logEvent(FirebaseAnalytics.Event.LOGIN, params);

        // Remote Config is fetched on every server login, after the login event is logged.
        fetchRemoteConfig();
    }

    public void purchase(OrderTrace orderInfo) {

    }

    public void CustomEvent(String name, int value) {
        GtLog.i("IxrelioSDK", "Firebase CustomEvent");
        Bundle params = new Bundle();
        params.putString("currency", currency);
        params.putInt("value", value);
        // Only GTLoginFinish is renamed, to gTLoginFinish by lowercasing its first character;
        // every other name goes to Firebase unchanged.
        if (name.equals("GTLoginFinish")) {
            // 首字母变成小写
            String newName = name.substring(0, 1).toLowerCase() + name.substring(1);
            analytics.logEvent(newName, params);
        } else {
            analytics.logEvent(name, params);
        }
    }

    /**
     * Not part of AnalystInf, so only code holding this class directly can call it; it sends a
     * double value with the configured currency.
     */
    public void PredictionEvent(String name, double value) {
        GtLog.i("IxrelioSDK", "Firebase PredictionEvent, value=" + value);

        Bundle params = new Bundle();
        params.putString("currency", currency);
        params.putDouble("value", value);
        analytics.logEvent(name, params);
    }

    @Override
    public void onAppResume() {

    }

    @Override
    public void logNetworkPing(String msg) {

    }
}
