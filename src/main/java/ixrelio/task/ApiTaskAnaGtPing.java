/*
 * Posts a ping JSON string, encoded with GtSetting.encodeParams and appended to the default
 * parameters, to the analytics ping endpoint, and only logs the reply.
 */
package ixrelio.task;

import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;
import ixrelio.common.Opt;

public class ApiTaskAnaGtPing extends ApiTask {
    private String pingJson;

    public ApiTaskAnaGtPing(String pingJson) {
        this.pingJson = pingJson;
    }

    /**
     * Returns the same address as getURL instead of the inherited locale variant.
     */
    @Override
    protected String getURLWithLocale() {
        return getURL();
    }

    @Override
    protected String getPostData() {
        return GtSetting.getDefaultpostParams() +
                "&ping=" + GtSetting.encodeParams(pingJson);
    }

    @Override
    protected String getURL() {
        return GtSetting.get(Opt.URL_ANALYTIC_PING);
    }

    @Override
    protected void onResponse(String response) {
        GtLog.d("IxrelioSDK",ClassLogTitle + "onResponse: " + response);
    }
}
