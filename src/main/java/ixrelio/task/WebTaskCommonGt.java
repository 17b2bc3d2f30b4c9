/*
 * Requests a fixed URL with the default parameters plus an MD5 hash over game code, server id,
 * user id, IP, time in seconds and the MD5 key, and ignores the response.
 */
package ixrelio.task;

import android.app.Activity;
import android.os.Bundle;

import ixrelio.common.AndroidUtility;
import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;
import ixrelio.common.MD5;
import ixrelio.common.Opt;
import ixrelio.common.UserInfo;

public class WebTaskCommonGt extends WebViewTask
{
    private String url;

    public WebTaskCommonGt(Activity activity, String url)
    {
        super(activity, "get");
        this.url = url;
        // Get is kept otherwise; subclasses can still change the method in their own getURL.
        if(url.contains(".shtml"))
            setMethod("post");
    }

    @Override
    protected String getParams()
    {
        // Time here is whole seconds, currentTimeMillis() / 1000, unlike the millisecond timestamp
        // in the billing hash.
        String strHash = MD5.crypt(GtSetting.get(Opt.GAME_CODE) + UserInfo.getServerId() +
                UserInfo.getUserId() + AndroidUtility.getIPAddress(true) + System.currentTimeMillis() / 1000
                + GtSetting.get(Opt.MD5_KEY));

        String params = GtSetting.getDefaultpostParams() +
                "&hash=" + strHash;

        if (GtSetting.isTesting() || GtSetting.getCanDebugLog()) GtLog.i("IxrelioSDK", ClassLogTitle + "getParams: " + params);

        return params;
    }

    @Override
    protected String getURL()
    {
        return this.url;
    }

    @Override
    public void onResponse(Bundle ret)
    {

    }
}
