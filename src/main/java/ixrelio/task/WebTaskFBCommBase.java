/*
 * Base for Facebook community requests sent to the URL_FB_COMMUNITY address. getParams combines
 * the game code, option name and locale with the string a subclass returns from getData. The
 * Facebook success callbacks do nothing here; fail removes the task from WebViewTaskContainer and
 * shows the error as a toast.
 */
package ixrelio.task;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.AccessToken;

import java.util.List;

import ixrelio.common.FBCommOption;
import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;
import ixrelio.common.Opt;
import ixrelio.common.i18n;
import ixrelio.inf.FBResultCallback;
import ixrelio.wrapper.LocaleHelper;

abstract class WebTaskFBCommBase extends WebViewTask implements FBResultCallback
{
    private FBCommOption option;

    WebTaskFBCommBase(Activity activity, FBCommOption option)
    {
        super(activity, "get");
        this.option = option;

    }

    /**
     * Appended to params unchanged, so the returned value must already be URL-safe.
     */
    abstract String getData();

    @Override
    public void loginSuccess(AccessToken token)
    {
    }

    @Override
    public void inviteSuccess(List<String> result)
    {
    }

    @Override
    public void shareSuccess()
    {
    }

    @Override
    public void fail(String errCode, String errMsg)
    {
        forceFail(errMsg);
    }

    /**
     * errMsg is looked up as an i18n key rather than shown as given.
     */
    void forceFail(String errMsg)
    {
        WebViewTaskContainer.takeOut(getKey());
        Toast.makeText(activity, i18n.get(activity, errMsg), Toast.LENGTH_LONG).show();
    }

    @Override
    protected String getURL()
    {
        String url = GtSetting.get(Opt.URL_FB_COMMUNITY);

        if (url.contains("shtml"))
            setMethod("post");
        else
            setMethod("get");

        return url;
    }

    @Override
    public void onResponse(Bundle ret)
    {
    }

    @Override
    protected String getParams()
    {
        GtLog.i("IxrelioSDK", "WebTaskFBCommBase getParams");
        String gameID  = GtSetting.get(Opt.GAME_CODE);
        String encData = getData();

        String webLocale = LocaleHelper.getWebLocale();

        // option.name() sends the enum constant's name, for example FANS_COUNT for the open task.
        String params = "GameID=" + gameID +
                        "&option=" + option.name() +
                        "&platform=Android" +
                        "&request_locale=" + webLocale +
                        "&version=21" +
                        "&data=" + encData;
        return params;
    }
}
