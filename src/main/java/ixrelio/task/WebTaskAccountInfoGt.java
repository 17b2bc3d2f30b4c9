/*
 * Handles an account-info page response by reading its login_action and, for a Facebook or Google
 * bind request, starting that platform's bind login on the main activity; a missing or other
 * action does nothing.
 */
package ixrelio.task;

import android.app.Activity;
import android.os.Bundle;

import ixrelio.Gtv3;
import ixrelio.wrapper.FBWrapper;
import ixrelio.wrapper.GPBL_GoogleWrapper;

public class WebTaskAccountInfoGt extends WebTaskCommonGt
{
    public WebTaskAccountInfoGt (Activity activity, String url)
    {
        super(activity, url);
    }

    @Override
    public void onResponse(Bundle ret)
    {
        WebTaskLogin.Action action = (WebTaskLogin.Action) ret.getSerializable("login_action");

        if (action == null)
            return;

        switch (action)
        {
            case FB_BIND :
                String appId = ret.getString("appId");
                FBWrapper.login2Platform_bind(Gtv3.getMainActivity(), appId);
                break;
            case GOOGLE_BIND :
                GPBL_GoogleWrapper.login2Platform_bind(Gtv3.getMainActivity());
                break;
        }
    }
}
