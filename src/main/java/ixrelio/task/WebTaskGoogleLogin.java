/*
 * Logs in or binds a game account with Google. loginSuccess stores the id token from the Google
 * sign-in result and calls execute. getParams sends that token as code, together with the game
 * code and the cookie saved from the last login. getURL reads the login or bind URL from settings,
 * and the base class handles the server reply.
 */
package ixrelio.task;

import android.app.Activity;
import android.os.Bundle;

import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;
import ixrelio.common.Opt;
import ixrelio.inf.GoogleResultCallback;

public class WebTaskGoogleLogin extends WebTaskLoginBase implements GoogleResultCallback {
	private Opt google_login_bind;
	/**
	 * Empty until loginSuccess runs, so a request made earlier would send an empty code.
	 */
	private String id_token = "";

	public WebTaskGoogleLogin(Activity activity, Opt google_login) {
		super(activity, "get");
		this.google_login_bind = google_login;
	}

	@Override
	public void fail(String responseCode, String msg) {
		forceFail(responseCode, msg);
	}

	@Override
	protected String getParams() {
		GtLog.i("IxrelioSDK", "WebTaskGoogleLogin getParams");

		String gameID = GtSetting.get(Opt.GAME_CODE);
		String cookie = spRef.getString("GTLoginCookie", "");

		String params = "gamecode=" + gameID + "&code=" + id_token + "&platform=Android" + "&version=21" + "&cookie=" + cookie;

		return params;
	}

	@Override
	protected String getURL() {
		String url = "";

		// Any other option leaves url empty, which has no "shtml", so the method falls to GET.
		if (google_login_bind.equals(Opt.URL_GOOGLE_LOGIN) || google_login_bind.equals(Opt.URL_GOOGLE_BIND)) {

			url = GtSetting.get(google_login_bind);
		}

		if (url.contains("shtml")) {
			this.setMethod("post");

		}
		else {
			this.setMethod("get");

		}

		return url;
	}

	@Override
	public void loginSuccess(String token) {
		id_token = token;
		execute();
	}

	@Override
	public void onResponse(Bundle bundle) {
		super.onResponse(bundle);

	}

}
