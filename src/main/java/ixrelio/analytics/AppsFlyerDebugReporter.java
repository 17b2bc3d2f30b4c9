/*
 * Receives AppsFlyer conversion and attribution callbacks and only writes their contents or error
 * messages to the debug log; nothing is stored or passed on.
 */
package ixrelio.analytics;

import com.appsflyer.AppsFlyerConversionListener;

import java.util.Map;

import ixrelio.common.GtLog;

public class AppsFlyerDebugReporter implements AppsFlyerConversionListener {
    @Override
    public void onConversionDataSuccess(Map<String, Object> map) {

        // Values are joined as strings, so a null value prints as null.
        for (String attrName : map.keySet())
            GtLog.d("IxrelioSDK", "attribute: " + attrName + " = " + map.get(attrName));
    }

    @Override
    public void onConversionDataFail(String errorMessage) {
        GtLog.d("IxrelioSDK", "error onInstallConversionFailure : " + errorMessage);
    }

    @Override
    public void onAppOpenAttribution(Map<String, String> map) {
        printMap(map);
    }
    private void printMap(Map<String, String> map)
    {
        for (String key : map.keySet())
            GtLog.d("IxrelioSDK", key + " = " + map.get(key));
    }


    @Override
    public void onAttributionFailure(String errorMessage) {
        GtLog.d("IxrelioSDK", "error onAttributionFailure : " + errorMessage);
    }
}
