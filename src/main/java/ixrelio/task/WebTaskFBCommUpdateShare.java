/*
 * Reports a finished share to the server as a community task under the SHARE option. shareSuccess
 * closes the current activity and calls execute. getData builds a JSON-like payload from the
 * user's server, user and role ids and the Facebook like state, with isTwitter fixed at false,
 * pageIndex fixed at 1 and an empty email. It then encrypts the payload with the AES key and IV
 * from settings and URL-encodes it.
 */
package ixrelio.task;

import android.app.Activity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import ixrelio.common.AesUtility;
import ixrelio.common.FBCommOption;
import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;
import ixrelio.common.Opt;
import ixrelio.common.UserInfo;
import ixrelio.wrapper.FBWrapper;
import ixrelio.wrapper.LocaleHelper;

public class WebTaskFBCommUpdateShare extends WebTaskFBCommBase {

	public WebTaskFBCommUpdateShare(Activity activity) {
		super(activity, FBCommOption.SHARE);
	}

	@Override
	String getData() {
		GtLog.i("IxrelioSDK", "WebTaskFBCommUpdateShare getData");

		String data = "";
		int sid = UserInfo.getServerId();
		String uid = UserInfo.getUserId();
		String rid = UserInfo.getRoleId();
		boolean isFBLike = FBWrapper.isLikedFans();
		boolean isTwitterLike = false;
		String email = "";
		String language = LocaleHelper.getLanguage();
		String platform = "Android";

		int pageIndex = 1;

		Locale.getDefault();

		String key = GtSetting.get(Opt.AES_KEY);
		String iv = GtSetting.get(Opt.AES_IV);

		AesUtility aesUtility = new AesUtility(key, iv);

		// Byte count equals char count only for single-byte text, so a role id with multi-byte
		// chars is replaced by an empty string.
		if (rid == null || rid.getBytes().length != rid.length()) {
			// 檢查為避免亂碼
			GtLog.e("IxrelioSDK", "WebTaskFBCommOpen: rid is null or getBytes length != length");
			rid = "";
		}

		// Locale.US makes %d print ASCII digits, e.g. sid 12 stays "12" even under an Arabic
		// locale.
		String json = String.format(Locale.US, "{sid:%d, uid:\"%s\", rid:\"%s\", isLike:%b, isTwitter:%b, email:\"%s\", language:\"%s\", platform:\"%s\", pageIndex:%d}", sid, uid, rid, isFBLike, isTwitterLike, email, language, platform, pageIndex);

		// If UTF-8 encoding throws, getData returns an empty string and no encrypted text.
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
	public void shareSuccess() {
		activity.finish();

		execute();
	}
}
