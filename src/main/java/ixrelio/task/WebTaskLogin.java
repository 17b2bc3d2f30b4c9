/*
 * Opens the main login page at the given URL and acts on the "login_action" the page returns.
 * LOGIN_DONE goes to the base success handling, and each other action starts a Facebook or Google
 * login or bind through the wrappers on the main activity. The request carries the game code, web
 * locale, screen size, and the cookie plus clean flag saved in the "Gtv3SDK" preferences.
 */
package ixrelio.task;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import ixrelio.Gtv3;
import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;
import ixrelio.common.Opt;
import ixrelio.wrapper.FBWrapper;
import ixrelio.wrapper.GPBL_GoogleWrapper;
import ixrelio.wrapper.LocaleHelper;

public class WebTaskLogin extends WebTaskLoginBase {

	/**
	 * Values arrive as a Serializable under "login_action" in the response bundle.
	 */
	public enum Action {
		LOGIN_DONE, FB_LOGIN, FB_BIND, GOOGLE_LOGIN, GOOGLE_BIND;
	}

	private String url;

	public WebTaskLogin(Activity activity, String url) {
		super(activity, "get");
		this.url = url;
	}

	private boolean hasPermission() {
		if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			return false;
		}

		return true;
	}

	@Override
	protected String getParams() {
		GtLog.i("IxrelioSDK", "WebTaskLogin getParams");

		// Reads the same preferences and keys the base class writes after a successful login, so
		// the last session cookie is sent back.
		SharedPreferences sp = activity.getSharedPreferences("Gtv3SDK", Context.MODE_PRIVATE);

		String gameID = GtSetting.get(Opt.GAME_CODE);
		String locale = LocaleHelper.getWebLocale();
		String cookie = sp.getString("GTLoginCookie", "");
		boolean cleanCookie = sp.getBoolean("GTLoginCookieClean", false);

		// 加上 WH
		int height = activity.getResources().getDisplayMetrics().heightPixels;
		int width = activity.getResources().getDisplayMetrics().widthPixels;

		// deviceID is always sent empty; the clean flag prints as "true" or "false".
		String params = "GameID=" + gameID + "&deviceID=" + "" + "&version=21" + "&cookie=" + cookie + "&cleanCookie=" + cleanCookie + "&platform=Android" + "&request_locale=" + locale + "&width=" + width + "&height=" + height;

		GtLog.debugLog("IxrelioSDK", "WebTaskLogin getParams: " + params);

		return params;
	}

	@Override
	protected String getURL() {
		// Any URL containing "shtml" is sent as POST, and any other as GET.
		if (url.contains("shtml")) {
			this.setMethod("post");

		}
		else {
			this.setMethod("get");

		}

		return this.url;
	}

	@Override
	public void onResponse(Bundle bundle) {
		Action action = (Action) bundle.getSerializable("login_action");
		// A bundle with no action is ignored, including its result code.
		if (action == null) {
			return;
		}

		switch (action) {
		case LOGIN_DONE:
			super.onResponse(bundle);
			break;

		case FB_LOGIN:

			// The Facebook app id comes from the page, so login and bind can use the id the server
			// supplies.
			String fbLoginAppId = bundle.getString("appId");
			FBWrapper.login2Platform(Gtv3.getMainActivity(), fbLoginAppId);
			break;

		case FB_BIND:
			String fbbindAppId = bundle.getString("appId");
			FBWrapper.login2Platform_bind(Gtv3.getMainActivity(), fbbindAppId);
			break;

		case GOOGLE_LOGIN:
			GPBL_GoogleWrapper.login2Platform(Gtv3.getMainActivity());
			break;

		case GOOGLE_BIND:
			GPBL_GoogleWrapper.login2Platform_bind(Gtv3.getMainActivity());
			break;

		default:
			break;
		}
	}

}
