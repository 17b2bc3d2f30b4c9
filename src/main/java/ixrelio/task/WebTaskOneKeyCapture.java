/*
 * Opens the one-key page from URL_ONEKEY_CAPTURE with the game code, web locale and an empty
 * device id. The constructor also writes the given id into UserInfo as the server id, as soon as
 * the task is created. Only the LOGIN_DONE action is acted on, through the base success handling;
 * a missing action or any other action is ignored.
 */
package ixrelio.task;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;
import ixrelio.common.Opt;
import ixrelio.common.UserInfo;
import ixrelio.wrapper.LocaleHelper;

public class WebTaskOneKeyCapture extends WebTaskLoginBase {
	public WebTaskOneKeyCapture(Activity activity, int _pid) {
		// "post" is only the starting method; getURL resets it from the URL.
		super(activity, "post");

		// Set at construction, before any request, so it changes the global server id even if the
		// task never runs.
		UserInfo.setServerId(_pid);
	}

	private boolean hasPermission() {
		if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			return false;
		}

		return true;
	}

	@Override
	protected String getParams() {
		GtLog.i("IxrelioSDK", "WebTaskOneKeyCapture getParams");

		String gameID = GtSetting.get(Opt.GAME_CODE);
		String locale = LocaleHelper.getWebLocale();

		String params = "GameID=" + gameID + "&platform=Android&deviceID=" + "" + "&version=21" + "&request_locale=" + locale;

		return params;
	}

	@Override
	protected String getURL() {
		String url = GtSetting.get(Opt.URL_ONEKEY_CAPTURE);

		if (url.contains("shtml")) {
			this.setMethod("post");

		}
		else {
			this.setMethod("get");

		}

		return url;
	}

	@Override
	public void onResponse(Bundle bundle) {
		WebTaskLogin.Action action = (WebTaskLogin.Action) bundle.getSerializable("login_action");
		// A bundle with no action is dropped, whatever its result code.
		if (action == null) {
			return;
		}

		switch (action) {
		case LOGIN_DONE:
			super.onResponse(bundle);
			break;
		default:
			break;
		}
	}
}
