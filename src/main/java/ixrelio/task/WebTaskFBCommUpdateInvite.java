/*
 * Reports a finished friend invite to the server as a community task under the INVITE option.
 * inviteSuccess stores the invited ids, closes the current activity and then calls execute.
 * getData turns those ids and the current user's server, user and role ids into a JSON-like
 * payload, encrypts it with the AES key and IV from settings, and URL-encodes it. inviteSuccess
 * must run before getData, because getData walks the list with no null check.
 */
package ixrelio.task;

import android.app.Activity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

import ixrelio.common.AesUtility;
import ixrelio.common.FBCommOption;
import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;
import ixrelio.common.Opt;
import ixrelio.common.UserInfo;
import ixrelio.wrapper.FBWrapper;
import ixrelio.wrapper.LocaleHelper;

public class WebTaskFBCommUpdateInvite extends WebTaskFBCommBase {

	/**
	 * Stays null until inviteSuccess sets it, so getData would throw a NullPointerException if it
	 * ran first.
	 */
	private List<String> inviteList;

	public WebTaskFBCommUpdateInvite(Activity activity) {
		super(activity, FBCommOption.INVITE);
	}

	@Override
	String getData() {
		GtLog.i("IxrelioSDK", "WebTaskFBCommUpdateInvite getData");

		String data = "";
		String _inviteList = "";

		// 前期處理 inviteList 將之合併成特定格式的字串
		for (String str : inviteList) {
			// Builds a comma-separated list of quoted ids for the brackets in the JSON, e.g.
			// ["a","b"] gives "a", "b"; an empty list gives an empty string, so the payload holds
			// inviteList:[].
			if (_inviteList.length() == 0) {
				_inviteList = "\"" + str + "\"";
			}
			else {
				_inviteList += ", \"" + str + "\"";
			}
		}

		int sid = UserInfo.getServerId();
		String uid = UserInfo.getUserId();
		String rid = UserInfo.getRoleId();
		boolean isFBLike = FBWrapper.isLikedFans();
		String email = "";
		String language = LocaleHelper.getLanguage();
		String platform = "Android";

		String key = GtSetting.get(Opt.AES_KEY);
		String iv = GtSetting.get(Opt.AES_IV);

		AesUtility aesUtility = new AesUtility(key, iv);

		// Byte count equals char count only when every char encodes to one byte in the default
		// charset, so a role id with multi-byte chars is sent as empty rather than dropped.
		if (rid == null || rid.getBytes().length != rid.length()) {
			// 檢查為避免亂碼
			GtLog.e("IxrelioSDK", "WebTaskFBCommOpen: rid is null or getBytes length != length");
			rid = "";
		}

		if (email.getBytes().length != email.length()) {
			// 檢查為避免亂碼
			GtLog.e("IxrelioSDK", "WebTaskFBCommOpen: email is null or getBytes length != length");
		}

		// Keys are left unquoted, so the payload is JSON-like rather than strict JSON; Locale.US
		// keeps %d digits in ASCII whatever the device locale.
		String json = String.format(Locale.US, "{sid:%d, uid:\"%s\", rid:\"%s\", isLike:%b, email:\"%s\", language:\"%s\", inviteList:[%s], platform:\"%s\"}", sid, uid, rid, isFBLike, email, language, _inviteList, platform);

		// If encoding throws, data stays empty and the request still goes out with an empty
		// payload.
		try {
			String encrypted = aesUtility.encrypt(json);
			data = URLEncoder.encode(encrypted, "UTF-8");
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return data;
	}

	@Override
	public void inviteSuccess(List<String> inviteList) {
		// The list is stored before execute so that the payload built during execute sees it.
		this.inviteList = inviteList;

		activity.finish();

		execute();
	}

}
