// Stand-in for Firebase Analytics: keeps the running app's events, user id and user properties for a test to read.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseAnalytics {
    public static final class Event {
        public static final String APP_OPEN = "app_open";
        public static final String LOGIN = "login";
        public static final String TUTORIAL_COMPLETE = "tutorial_complete";
    }

    public static final class Param {
        public static final String LEVEL = "level";
    }

    private static FirebaseAnalytics instance;

    private final Context app;
    private final List<Map.Entry<String, Bundle>> events = new ArrayList<>();
    private final Map<String, String> userProperties = new LinkedHashMap<>();
    private String userId;
    private boolean enabled = true;

    private FirebaseAnalytics(Context app) {
        this.app = app;
    }

    /** One instance per application, so each test's application starts with nothing logged. */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.app != app) {
            instance = new FirebaseAnalytics(app);
        }
        return instance;
    }

    /** While collection is off, nothing is kept. */
    public synchronized void setAnalyticsCollectionEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public synchronized void logEvent(String name, Bundle params) {
        if (enabled) {
            events.add(new AbstractMap.SimpleImmutableEntry<>(name, params == null ? new Bundle() : new Bundle(params)));
        }
    }

    public synchronized void setUserId(String id) {
        if (enabled) {
            userId = id;
        }
    }

    public synchronized void setUserProperty(String name, String value) {
        if (enabled) {
            userProperties.put(name, value);
        }
    }

    /** Test hook: the events logged, in order, each a name and its parameters. */
    public synchronized List<Map.Entry<String, Bundle>> getEvents() {
        return new ArrayList<>(events);
    }

    /** Test hook: the user id set. */
    public synchronized String getUserId() {
        return userId;
    }

    /** Test hook: the user properties set. */
    public synchronized Map<String, String> getUserProperties() {
        return new LinkedHashMap<>(userProperties);
    }
}
