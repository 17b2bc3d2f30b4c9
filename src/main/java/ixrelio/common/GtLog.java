package ixrelio.common;

import android.util.Log;

/**
 * The SDK's log, over android.util.Log. It never throws, also before GtSetting.init.
 */
public class GtLog {
    public static void i(String tag, String msg) {
        // A null message is logged as the text "null".
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * Logs sensitive values (cookies, ids, purchase data), so only while testing or with debug
     * logging enabled by the server.
     */
    public static void debugLog(String tag, String msg) {
        // Checked on every call, so a change in the server's setting applies to the next message.
        if (debugEnabled())
            Log.d(tag, String.valueOf(msg));
    }

    /**
     * True while testing or with debug logging on; false before GtSetting.init.
     */
    public static boolean debugEnabled() {
        try {
            // Any NullPointerException raised while reading these settings also gives false, not
            // only the uninitialised case.
            return GtSetting.isTesting() || GtSetting.getCanDebugLog();
        } catch (NullPointerException e) {
            // GtSetting is not initialised yet.
            return false;
        }
    }
}
