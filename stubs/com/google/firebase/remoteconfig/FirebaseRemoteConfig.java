// Stand-in for Firebase Remote Config: the values a test set as the server's become active on fetchAndActivate.
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.app.Application;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Map;

public final class FirebaseRemoteConfig {
    public static final class Info {
        private final long fetchTimeMillis;

        Info(long fetchTimeMillis) {
            this.fetchTimeMillis = fetchTimeMillis;
        }

        public long getFetchTimeMillis() {
            return fetchTimeMillis;
        }
    }

    private static FirebaseRemoteConfig instance;

    private final Application app = ActivityThread.currentApplication();
    private Map<String, String> serverValues = new LinkedHashMap<>();
    private Map<String, String> active = new LinkedHashMap<>();
    private long fetchTimeMillis;

    private FirebaseRemoteConfig() {
    }

    /** One instance per application, so each test's application starts with no values. */
    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null || instance.app != ActivityThread.currentApplication()) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /** Test hook: the values the Remote Config server holds for this app. */
    public synchronized void setServerValues(Map<String, String> values) {
        serverValues = new LinkedHashMap<>(values);
    }

    /** Fetches are not throttled here, so the settings change nothing. */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    /** Fetches the server's values and activates them; the result tells whether the active values changed. */
    public synchronized Task<Boolean> fetchAndActivate() {
        fetchTimeMillis = System.currentTimeMillis();
        boolean changed = !active.equals(serverValues);
        active = new LinkedHashMap<>(serverValues);
        // The task is already complete when returned here; in Firebase it completes only after the
        // network fetch finishes.
        return Tasks.forResult(changed);
    }

    public synchronized Info getInfo() {
        return new Info(fetchTimeMillis);
    }

    public synchronized Map<String, FirebaseRemoteConfigValue> getAll() {
        Map<String, FirebaseRemoteConfigValue> all = new LinkedHashMap<>();
        for (Map.Entry<String, String> entry : active.entrySet()) {
            all.put(entry.getKey(), new FirebaseRemoteConfigValue(entry.getValue()));
        }
        return all;
    }
}
