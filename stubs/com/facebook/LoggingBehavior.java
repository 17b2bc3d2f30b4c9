// Stand-in for Facebook's log categories: the ones the SDK turns on in debug builds.
package com.facebook;

public enum LoggingBehavior {
    REQUESTS, INCLUDE_ACCESS_TOKENS, APP_EVENTS
}
