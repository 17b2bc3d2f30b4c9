/*
 * Abstract base for community pages keyed by a TwitterCommOption. getParams asks the subclass for
 * its data through getData and sends it as "data" to URL_FB_COMMUNITY, with the option name, game
 * code and web locale. It implements FBResultCallback with empty success handlers. On failure,
 * fail removes the task from WebViewTaskContainer by its key and shows a toast built from the
 * localized message.
 */
package ixrelio.task;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.AccessToken;

import java.util.List;

import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;
import ixrelio.common.Opt;
import ixrelio.common.TwitterCommOption;
import ixrelio.common.i18n;
import ixrelio.inf.FBResultCallback;
import ixrelio.wrapper.LocaleHelper;

abstract class WebTaskTwitterCommBase extends WebViewTask implements FBResultCallback {
	private TwitterCommOption option;

	WebTaskTwitterCommBase(Activity activity, TwitterCommOption option) {
		super(activity, "get");
		this.option = option;
	}

	@Override
	public void fail(String code, String message) {
		// The code is dropped; the message is used as the i18n lookup key.
		forceFail(message);
	}

	void forceFail(String msgCode) {
		// Removal comes before the toast, so the task is gone from the container even if showing
		// the toast fails.
		WebViewTaskContainer.takeOut(getKey());
		Toast.makeText(activity, i18n.get(activity, msgCode), Toast.LENGTH_LONG).show();
	}

	@Override
	public void inviteSuccess(List<String> inviteList) {

	}

	@Override
	protected String getParams() {
		GtLog.i("IxrelioSDK", "WebTaskFBCommBase getParams");

		String gameID = GtSetting.get(Opt.GAME_CODE);
		String data = getData();
		String locale = LocaleHelper.getWebLocale();

		// option.name() sends the enum constant's name.
		String params = "GameID=" + gameID + "&option=" + option.name() + "&platform=Android" + "&request_locale=" + locale
				+ "&version=21" + "&data=" + data;

		return params;
	}

	@Override
	protected String getURL() {
		String url = GtSetting.get(Opt.URL_FB_COMMUNITY);

		if (url.contains("shtml")) {
			this.setMethod("post");
		}
		else {
			this.setMethod("get");
		}

		return url;
	}

	/**
	 * The result is appended to the query as is, so subclasses must return text that is already
	 * encoded.
	 */
	abstract String getData();

	@Override
	public void loginSuccess(AccessToken accessToken) {

	}

	@Override
	public void onResponse(Bundle bundle) {

	}

	@Override
	public void shareSuccess() {

	}

}
