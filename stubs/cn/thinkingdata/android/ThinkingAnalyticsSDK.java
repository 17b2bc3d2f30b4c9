// Stand-in for ThinkingData analytics: one instance per app id keeping account, distinct id, user and super properties and auto-track types.
package cn.thinkingdata.android;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ThinkingAnalyticsSDK {
    private static final Map<String, ThinkingAnalyticsSDK> instances = new HashMap<>();

    /** What this instance holds, where a test can read it. */
    public final JSONObject userProperties = new JSONObject();
    public final JSONObject superProperties = new JSONObject();
    public final Set<AutoTrackEventType> autoTrackEventTypes = EnumSet.noneOf(AutoTrackEventType.class);
    private final TDConfig config;
    private String accountId;
    private String distinctId;

    private ThinkingAnalyticsSDK(TDConfig config) {
        this.config = config;
    }

    public static synchronized ThinkingAnalyticsSDK sharedInstance(TDConfig config) {
        ThinkingAnalyticsSDK sdk = instances.get(config.appId);
        if (sdk == null) {
            sdk = new ThinkingAnalyticsSDK(config);
            instances.put(config.appId, sdk);
        }
        return sdk;
    }

    /** The stand-in writes no log, so this changes nothing. */
    public static void enableTrackLog(boolean enable) {
    }

    public void login(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void identify(String distinctId) {
        this.distinctId = distinctId;
    }

    /** The id set by identify, else one made for this install and kept. */
    public String getDistinctId() {
        if (distinctId != null) {
            return distinctId;
        }
        SharedPreferences prefs = config.context.getSharedPreferences("thinkingdata_" + config.appId, Context.MODE_PRIVATE);
        String id = prefs.getString("distinct_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("distinct_id", id).apply();
        }
        return id;
    }

    /**
     * The stub only merges the properties into userProperties for a test to read; the real SDK
     * also reports them to its server as a user_set event.
     */
    public void user_set(JSONObject properties) {
        merge(properties, userProperties);
    }

    public void setSuperProperties(JSONObject properties) {
        merge(properties, superProperties);
    }

    /**
     * The stub only records the types; the real SDK goes on to track those events itself.
     */
    public void enableAutoTrack(List<AutoTrackEventType> eventTypes) {
        autoTrackEventTypes.addAll(eventTypes);
    }

    private static void merge(JSONObject from, JSONObject into) {
        try {
            for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
                String key = keys.next();
                into.put(key, from.get(key));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public enum AutoTrackEventType {
        APP_INSTALL, APP_START, APP_END, APP_CRASH
    }
}
