/*
 * Sends an empty request to the network-check address and raises a long connection-failure alert,
 * prefixed "WebView: ", when the reply is null or empty.
 */
package ixrelio.task;

import android.util.Log;
import android.widget.Toast;

import ixrelio.Gtv3;
import ixrelio.common.GtSetting;
import ixrelio.common.Opt;
import ixrelio.common.TextId;
import ixrelio.common.i18n;

public class ApiTaskCheckIxrelio extends ApiTask {

    /**
     * Returns the plain getURL address instead of the inherited locale variant.
     */
    @Override
    protected String getURLWithLocale() {
        return getURL();
    }

    @Override
    protected String getURL() {
        return GtSetting.get(Opt.URL_CHECK_NETWORK);
    }

    @Override
    protected String getPostData() {
        return "";
    }

    @Override
    protected void onResponse(String response) {
        // The raw reply is printed only in testing or debug-log mode.
        if (GtSetting.isTesting() || GtSetting.getCanDebugLog())
            Log.i("IxrelioSDK", ClassLogTitle + "response="+response);

        // Any non-empty reply counts as success and needs no further handling.
        if (response == null || response.isEmpty()) {
            String msg = i18n.get(Gtv3.getMainActivity(), TextId.server_connect_fail);
            if (msg.isEmpty())
                msg = "server connect failed";
            Gtv3.ServerConnectFailAlert(Gtv3.getMainActivity(), "WebView: "+ msg, Toast.LENGTH_LONG);
        }
    }
}
