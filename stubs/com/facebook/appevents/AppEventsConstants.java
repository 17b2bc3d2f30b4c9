// Stand-in for Facebook's standard app event names and parameters used by the SDK's analytics.
package com.facebook.appevents;

public final class AppEventsConstants {
    /**
     * Values differ from the SDK's fb_-prefixed names.
     */
    public static final String EVENT_NAME_ACHIEVED_LEVEL = "achieved_level";
    public static final String EVENT_NAME_COMPLETED_TUTORIAL = "completed_tutorial";
    public static final String EVENT_PARAM_LEVEL = "level";
    public static final String EVENT_PARAM_CONTENT_ID = "content_id";
    public static final String EVENT_PARAM_SUCCESS = "success";

    private AppEventsConstants() {
    }
}
