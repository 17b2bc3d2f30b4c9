// Stand-in for ThinkingData's project config: app id, server URL and time zone, one per app id.
package cn.thinkingdata.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class TDConfig {
    private static final Map<String, TDConfig> configs = new HashMap<>();

    final Context context;
    final String appId;
    final String serverUrl;
    TimeZone timeZone = TimeZone.getDefault();

    private TDConfig(Context context, String appId, String serverUrl) {
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.serverUrl = serverUrl;
    }

    public static synchronized TDConfig getInstance(Context context, String appId, String serverUrl) {
        TDConfig config = configs.get(appId);
        if (config == null) {
            config = new TDConfig(context, appId, serverUrl);
            configs.put(appId, config);
        }
        return config;
    }

    public void setDefaultTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }
}
