/*
 * Opens the customer-service page at URL_SERVICE with a signed request. The server id, user id, IP
 * and current time are sent along with an MD5 hash built over them and a secret from settings. The
 * page's response is ignored.
 */
package ixrelio.task;

import android.app.Activity;
import android.os.Bundle;

import ixrelio.common.AndroidUtility;
import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;
import ixrelio.common.MD5;
import ixrelio.common.Opt;
import ixrelio.common.UserInfo;
import ixrelio.wrapper.LocaleHelper;

public class WebTaskService extends WebViewTask {

	/**
	 * Sent to the server as "sid".
	 */
	private final int pid;

	public WebTaskService(Activity activity, int _pid) {
		super(activity, "post");

		pid = _pid;
	}

	@Override
	protected String getParams() {
		GtLog.i("IxrelioSDK", "WebTaskService getParams");

		String gameID = GtSetting.get(Opt.GAME_CODE);
		String pid = String.valueOf(this.pid);
		String uid = UserInfo.getUserId();
		String ip = AndroidUtility.getIPAddress(true);
		// Milliseconds since the epoch, the same string that goes into the hash and the "time"
		// parameter.
		String time = String.valueOf(System.currentTimeMillis());
		String secretKey = GtSetting.get(Opt.MD5_KEY);
		// Hashes gameID, pid, uid, ip, time and secret key joined in that order with no
		// separators; the key itself is never sent, and changing the order or any value changes
		// the hash.
		String hash = MD5.crypt(gameID + pid + uid + ip + time + secretKey);
		String locale = LocaleHelper.getWebLocale();

		String params = "gamecode=" + gameID + "&GameID=" + gameID + "&uid=" + uid + "&sid=" + pid + "&ip=" + ip + "&time="
			+ time + "&hash=" + hash + "&version=21" + "&platform=Android&request_locale=" + locale;


		return params;
	}

	@Override
	protected String getURL() {
		String url = GtSetting.get(Opt.URL_SERVICE);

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

	}

}
