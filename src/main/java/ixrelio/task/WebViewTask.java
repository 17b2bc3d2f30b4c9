/*
 * Base for requests shown in the SDK web view, where subclasses supply the URL and parameters.
 * execute adds the web locale and registers the task in WebViewTaskContainer under a key built
 * from the URL and parameters. It then opens a GtWebView page with that same key, so the response
 * can be matched back to this task. forceFail removes the task and ends a running login with an
 * error.
 */
package ixrelio.task;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import ixrelio.GtCallback;
import ixrelio.Gtv3;
import ixrelio.activity.GtWebView;
import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;
import ixrelio.common.i18n;
import ixrelio.inf.Executable;
import ixrelio.wrapper.LocaleHelper;

public abstract class WebViewTask implements Executable {
    protected Activity activity;
    private String taskKey;
    private String method; //post, get
	SharedPreferences spRef;
	protected String ClassLogTitle = (this.getClass().getSimpleName() + "- ");

    WebViewTask(Activity activity, String method){
        this.activity = activity;
        this.method = method;
        this.spRef = activity.getSharedPreferences("Gtv3SDK", Context.MODE_PRIVATE);
    }

	/**
	 * Example: params a=1 with locale xx give a=1&request_locale=xx, and empty params give
	 * request_locale=xx alone.
	 */
	private String getParamsWithLocale() {
		String locale = LocaleHelper.getWebLocale();
		String originParams = getParams();
		// if empty params, dont need a & to leading params
		if (originParams.isEmpty()) {
			return "request_locale=" + locale;
		}
		return originParams + "&request_locale=" + locale;
	}

	/**
	 * Example: /page?x=1 becomes /page?x=1&request_locale=xx, and /page becomes
	 * /page?request_locale=xx.
	 */
	private String getURLWithLocale() {
		String locale = LocaleHelper.getWebLocale();
		String url = getURL();
		// if url contains a ?, dont need a ? to leading params
		if (url.contains("?")) {
			return url + "&request_locale=" + locale;
		}
		return url + "?request_locale=" + locale;
	}

	@Override
    public void execute() {
		GtLog.i("IxrelioSDK", "WebViewTask execute start");
        String url;
        String data;
        // Any method other than post, in any letter case, takes the GET path with the locale in
        // the parameter string. For post the locale goes on the URL, so the body stays exactly as
        // getParams returns it. method must not be null.
        if (method.equalsIgnoreCase("post")) {
            url = getURLWithLocale();
            data = getParams();
        }else {
            url = getURL();
            data = getParamsWithLocale();
        }
        // solve duplicate per url
        taskKey = url + "?" + data;
		if(GtSetting.isTesting() || GtSetting.getCanDebugLog()){
			GtLog.i("IxrelioSDK", ClassLogTitle +"execute, url= " +url+ ", parameters= " +data);
		}
		WebViewTaskContainer.regist(taskKey, this);
		GtWebView.newPage(activity, taskKey, method, url, data);
		GtLog.i("IxrelioSDK", "WebViewTask execute finish");
	}

	// simply finished this task, replace complete, but not execute onResponse()
	public void forceFail(String code, String i18nKey) {
		WebViewTaskContainer.takeOut(getKey());
		Toast.makeText(activity, i18n.get(activity, i18nKey), Toast.LENGTH_LONG).show();
		// The login callback is cleared after one call, so a later failure cannot report the same
		// login twice.
		Gtv3.runningLogin = false;
		GtCallback.LoginEnd finishCallback = Gtv3.loginCallback;
		if(finishCallback!=null){
			finishCallback.error(code);
			Gtv3.loginCallback = null;
		}
	}

	public abstract void onResponse(Bundle bundle);

    protected void setMethod(String method) { this.method = method; }
    /**
     * Null until execute has run.
     */
    protected String getKey(){ return taskKey; }
    protected abstract String getURL();
    protected abstract String getParams();
}
