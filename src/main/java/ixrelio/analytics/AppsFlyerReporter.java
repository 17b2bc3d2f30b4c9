/*
 * Receives AppsFlyer's conversion and attribution results, ignoring the data and logging only the
 * two failure messages as warnings.
 */
package ixrelio.analytics;

import com.appsflyer.AppsFlyerConversionListener;

import java.util.Map;

import ixrelio.common.GtLog;

/**
 * The conversion listener used outside testing: attribution data is not logged, only failures.
 */
public class AppsFlyerReporter implements AppsFlyerConversionListener {
    @Override
    public void onConversionDataSuccess(Map<String, Object> map) {
    }

    @Override
    public void onConversionDataFail(String errorMessage) {
        // Logged under the SDK's shared tag, like the attribution failure below.
        GtLog.w("IxrelioSDK", "AppsFlyer conversion data failed: " + errorMessage);
    }

    @Override
    public void onAppOpenAttribution(Map<String, String> map) {
    }

    @Override
    public void onAttributionFailure(String errorMessage) {
        GtLog.w("IxrelioSDK", "AppsFlyer attribution failed: " + errorMessage);
    }
}
