// Stand-in for the Facebook SDK's setup: holds the app id that logins and app events run under.
package com.facebook;

public final class FacebookSdk {
    private static String applicationId;

    private FacebookSdk() {
    }

    /** The stand-in writes no log of its own, so debug mode changes nothing. */
    public static void setIsDebugEnabled(boolean enabled) {
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
    }

    public static void setApplicationId(String appId) {
        applicationId = appId;
    }

    public static String getApplicationId() {
        return applicationId;
    }
}
