/*
 * Asks the server for localized text resources, sending the local resource version and the current
 * language, and loads the returned map into i18n. A non-zero result only logs and keeps the
 * current resources. It still calls the locale callback and completes initialisation. A parse
 * error instead clears Gtv3.initApp and calls initEnd, and it skips the callback.
 */
package ixrelio.task;

import android.app.Activity;
import android.util.Log;

import org.json.JSONObject;

import ixrelio.Gtv3;
import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;
import ixrelio.common.Opt;
import ixrelio.common.i18n;
import ixrelio.wrapper.LocaleHelper;

public class ApiTaskResourceLanguage extends ApiTask {

	private Activity activity = null;

	public ApiTaskResourceLanguage(Activity activity)
	{
		this.activity = activity;
	}

	@Override
	protected String getPostData() {
		GtLog.i("IxrelioSDK", ClassLogTitle + "getpostData");
		return "resver=" + i18n.getIns().getVersion(activity)+
				"&language="+LocaleHelper.getLanguage();
	}

	@Override
	protected String getURL() {
		return GtSetting.get(Opt.URL_RESOURCE_LANGUAGE);
	}

	@Override
	protected void onResponse(String result) {
		GtLog.d("IxrelioSDK", ClassLogTitle + "onResponse: " + result);

		try
		{
			JSONObject jsonObj = new JSONObject(result);
			String code = jsonObj.getString("result");

			if (code.equalsIgnoreCase("0") == false)
			{
				GtLog.d("IxrelioSDK", ClassLogTitle + "onResponse failed, result: " + code);
			}
			else
			{
				JSONObject message = jsonObj.getJSONObject("message");
				final String serverVer = message.getString("version");
				JSONObject resourceMap = message.optJSONObject("map");
				// optJSONObject yields null when "map" is absent, and that null goes to i18n.init
				// unchanged.
				i18n.getIns().init(activity, serverVer, resourceMap);
			}

			// call done
			if(LocaleHelper.getCallback() != null)
			{
				LocaleHelper.getCallback().onCall(LocaleHelper.getLanguage());
			}

			// Only the first success sets initApp and calls initEnd; later runs just refresh
			// resources and notify the callback.
			if (Gtv3.initApp == false)
			{
				GtLog.i("IxrelioSDK", ClassLogTitle + "set initApp = true");
				Gtv3.initApp = true;
				Gtv3.initEnd();
			}

		}
		catch (Exception ex)
		{
			try
			{
				GtLog.d("IxrelioSDK", ClassLogTitle + "onResponse get Error: " + ex.getMessage());
			}
			catch (Exception e1)
			{
				Log.e("IxrelioSDK", e1.getMessage());
			}

			Gtv3.initApp = false;
			Gtv3.initEnd();
		}
	}

}
