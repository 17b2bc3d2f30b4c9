/*
 * Opens the language page at URL_SELECT_LANGUAGE for the given language code. It sends the game
 * code under both "gamecode" and "GameID", together with the screen size in pixels. The page's
 * response is ignored.
 */
package ixrelio.task;

import android.app.Activity;
import android.os.Bundle;

import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;
import ixrelio.common.Opt;

public class WebTaskSelectLanguage extends WebViewTask {
	private String langCode;

	public WebTaskSelectLanguage(Activity activity, String langCode) {
		super(activity, "post");
		this.langCode = langCode;
	}

	@Override
	protected String getParams() {
		GtLog.i("IxrelioSDK", "WebTaskSelectLanguage getParams");

		String gameID = GtSetting.get(Opt.GAME_CODE);
		int height = activity.getResources().getDisplayMetrics().heightPixels;
		int width = activity.getResources().getDisplayMetrics().widthPixels;

		// E.g. game "g1", code "en", 1080x2340 gives
		// gamecode=g1&GameID=g1&language=en&platform=Android&width=1080&height=2340&version=21.
		String params = "gamecode=" + gameID + "&GameID=" + gameID + "&language=" + this.langCode + "&platform=Android"
			+ "&width=" + width + "&height=" + height + "&version=21";

		return params;
	}

	@Override
	protected String getURL() {
		String url = GtSetting.get(Opt.URL_SELECT_LANGUAGE);

		if (url.contains("shtml")) {
			this.setMethod("post");

		}
		else {
			this.setMethod("get");

		}

		return url;
	}

	/**
	 * Does nothing, so no reply from the page reaches the game.
	 */
	@Override
	public void onResponse(Bundle bundle) {

	}

}
