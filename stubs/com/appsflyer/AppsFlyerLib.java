// Stand-in for AppsFlyer attribution: a UID per install, the customer id, logged events and the conversion listener.
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    /** Every event logged, oldest first, where a test can read them. */
    public final List<Event> loggedEvents = Collections.synchronizedList(new ArrayList<Event>());
    private String devKey;
    private String customerUserId;
    private AppsFlyerConversionListener conversionListener;

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    /** The stand-in reads no device ids and writes no log, so these change nothing. */
    public void setCollectIMEI(boolean collect) {
    }

    public void setCollectAndroidID(boolean collect) {
    }

    public void setCollectOaid(boolean collect) {
    }

    public void setDebugLog(boolean debug) {
    }

    public void registerConversionListener(Context context, AppsFlyerConversionListener listener) {
        conversionListener = listener;
    }

    /** Starts under the dev key and answers the conversion listener with this install's data. */
    public void start(Application application, String devKey) {
        this.devKey = devKey;
        boolean firstLaunch = !prefs(application).contains("uid");
        getAppsFlyerUID(application);
        if (conversionListener != null) {
            Map<String, Object> data = new HashMap<>();
            data.put("is_first_launch", firstLaunch);
            data.put("install_time", prefs(application).getLong("install_time", 0));
            // Answered at once with two keys; the real SDK answers later with the attribution its
            // servers send.
            conversionListener.onConversionDataSuccess(data);
        }
    }

    /** Made on first use and kept for the life of the install. */
    public String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = prefs(context);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            long now = System.currentTimeMillis();
            uid = now + "-" + UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("uid", uid).putLong("install_time", now).apply();
        }
        return uid;
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
    }

    public void updateServerUninstallToken(Context context, String token) {
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        // Kept in memory only; the real SDK sends events to its servers.
        loggedEvents.add(new Event(devKey, getAppsFlyerUID(context), customerUserId, eventName, eventValues));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("appsflyer", Context.MODE_PRIVATE);
    }

    public static final class Event {
        public final String devKey;
        public final String uid;
        public final String customerUserId;
        public final String name;
        public final Map<String, Object> values;

        Event(String devKey, String uid, String customerUserId, String name, Map<String, Object> values) {
            this.devKey = devKey;
            this.uid = uid;
            this.customerUserId = customerUserId;
            this.name = name;
            this.values = values;
        }
    }
}
