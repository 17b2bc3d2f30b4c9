/*
 * Logs in or binds a game account with Facebook in two stages. loginSuccess stores the Facebook
 * access token and calls execute. Because fbUid is still empty, execute sends an async Graph "me"
 * request. Its callback fills fbUid, email and the picture URL, then calls execute again, which
 * now passes on to the base login request. getURL reads the login or bind URL from settings, and
 * getParams sends the Facebook id as fbUid for login or as code for binding.
 */
package ixrelio.task;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;
import ixrelio.common.Opt;
import ixrelio.common.TextId;
import ixrelio.common.UserInfo;
import ixrelio.inf.FBResultCallback;
import ixrelio.wrapper.FBWrapper;

public class WebTaskFBLogin extends WebTaskLoginBase implements FBResultCallback {
	/**
	 * Picks both the settings URL and the parameter name; only URL_FACEBOOK_LOGIN and
	 * URL_FACEBOOK_BIND give a non-empty URL.
	 */
	private Opt fb_login_bind;
	/**
	 * Empty means the Graph lookup has not finished yet; execute branches on this.
	 */
	private String fbUid = "";
	private String email = "";
	private String fbProfilePicUrl;
	private AccessToken fbToken;

	public WebTaskFBLogin(Activity activity, Opt fb_login_bind) {
		super(activity, "get");
		this.fb_login_bind = fb_login_bind;
	}

	// 拿到 Facebook Official AccessToken 後間接取得 uid
	private void getFBUserId() {
		GraphRequest.GraphJSONObjectCallback callback = new GraphRequest.GraphJSONObjectCallback() {
			@Override
			public void onCompleted(JSONObject object, GraphResponse response) {
				try {
					// A null object means the Graph call returned no user data, so login fails
					// with E1302.
					if (object == null) {
						forceFail("E1302", TextId.login_fail_fb_error);
					}
					else {
						// 回到遊戲
						FBWrapper.switch2Game(activity);

						// getString throws if "id" is missing, which leads to the same E1302
						// failure; optString returns "" for a missing email.
						fbUid = object.getString("id");
						email = object.optString("email");
						fbProfilePicUrl = "";

						// The URL is read only when picture.data exists; otherwise an empty string
						// is stored as the account picture.
						if (object.has("picture") && object.getJSONObject("picture").has("data")) {
							fbProfilePicUrl = object.getJSONObject("picture").getJSONObject("data").optString("url");
							GtLog.d("IxrelioSDK", "WebTaskFBLogin profile picture URL: " + fbProfilePicUrl);
						}

						UserInfo.setAccountPicURL(fbProfilePicUrl);

						GtLog.debugLog("IxrelioSDK", "WebTaskFBLogin get fb uid : " + fbUid);

						// 取得 uid 後再呼叫一次 execute，繼續與 GT Server 的流程
						execute();
					}
				}
				catch (JSONException e) {
					forceFail("E1302", TextId.login_fail_fb_error);
				}
			}
		};

		GraphRequest request = GraphRequest.newMeRequest(fbToken, callback);
		Bundle bundle = new Bundle();
		// Requests the picture at type "normal", nested as picture.data.url, which the callback
		// reads above.
		bundle.putString("fields", "id,name,link,email,picture.type(normal)");
		request.setParameters(bundle);

		request.executeAsync();
	}

	@Override
	public void execute() {
		// Calls that come before loginSuccess has set a token do nothing.
		if (fbToken == null) {
			return;
		}

		// Called twice in a normal run: first to fetch the id, then from the Graph callback to
		// send the login request.
		if (fbUid.length() == 0) {
			getFBUserId();
		}
		else {
			super.execute();
		}
	}

	@Override
	public void fail(String errorCode, String errorMsg) {
		forceFail(errorCode, errorMsg);
	}

	@Override
	protected String getParams() {
		GtLog.i("IxrelioSDK", "WebTaskFBLogin getParams");

		String gameID = GtSetting.get(Opt.GAME_CODE);
		String cookie = spRef.getString("GTLoginCookie", "");

		String params = "GameID=" + gameID + "&fbUid=" + fbUid + "&email=" + email + "&platform=Android" + "&version=21" + "&cookie=" + cookie;

		// Binding sends the same value under "code" instead of "fbUid".
		if (fb_login_bind.equals(Opt.URL_FACEBOOK_BIND)) {
			params = "GameID=" + gameID + "&code=" + fbUid + "&email=" + email + "&platform=Android" + "&version=21" + "&cookie=" + cookie;

		}

		return params;
	}

	@Override
	protected String getURL() {
		String url = "";

		// Any other option leaves url empty; it has no "shtml", so the method becomes GET.
		if (fb_login_bind.equals(Opt.URL_FACEBOOK_LOGIN) || fb_login_bind.equals(Opt.URL_FACEBOOK_BIND)) {

			url = GtSetting.get(fb_login_bind);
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
	public void loginSuccess(AccessToken accessToken) {
		FBWrapper.setLoginMode(FBWrapper.Mode.PLATFORM);
		fbToken = accessToken;
		execute();
	}

	@Override
	public void inviteSuccess(List<String> inviteList) {

	}

	@Override
	public void shareSuccess() {

	}
}
