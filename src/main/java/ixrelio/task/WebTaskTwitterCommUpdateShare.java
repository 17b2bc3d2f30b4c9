/*
 * Builds the request payload for a Twitter community update. getData gathers ids from UserInfo,
 * the Twitter-liked flag from FBWrapper and the current language into a JSON-like string. It
 * passes that string through AesUtility.encrypt with the configured key and IV, then URL-encodes
 * the result. shareSuccess closes the hosting activity and runs the task again.
 */
package ixrelio.task;

import android.app.Activity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import ixrelio.common.AesUtility;
import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;
import ixrelio.common.Opt;
import ixrelio.common.TwitterCommOption;
import ixrelio.common.UserInfo;
import ixrelio.wrapper.FBWrapper;
import ixrelio.wrapper.LocaleHelper;

public class WebTaskTwitterCommUpdateShare extends WebTaskTwitterCommBase {
	public WebTaskTwitterCommUpdateShare(Activity activity) {
		super(activity, TwitterCommOption.TWITTER);
	}
	
	@Override
	String getData(){
		GtLog.i("IxrelioSDK", "WebTaskTwitterCommUpdateShare getData");
		
		int serverID = UserInfo.getServerId();
		String UserID = UserInfo.getUserId();
		String RoleID = UserInfo.getRoleId();
		boolean isTwitter = FBWrapper.isTwitterLikedFans();
		
		//pre get every field
		String language = LocaleHelper.getLanguage();
		Locale lcl = Locale.getDefault();
		String email = "";
		boolean isFB = false;
		
		AesUtility au = new AesUtility(GtSetting.get(Opt.AES_KEY), GtSetting.get(Opt.AES_IV));
		String data = "";
		
		// A null role id, or one with any character that takes more than one byte in the default
		// charset, is sent as an empty string.
		if (RoleID == null || RoleID.getBytes().length != RoleID.length()) {
			GtLog.e("IxrelioSDK", "WebTaskFBCommOpen: rid is null or getBytes length != length");
			RoleID = "";
		}
		// Locale.US keeps the %d digits in ASCII whatever the device locale; isLike is always
		// false, email is always empty and pageIndex is fixed at 3.
		data = String.format(Locale.US,
				"{sid:%d, uid:\"%s\", rid:\"%s\", isLike:%b, isTwitter:%b, email:\"%s\", language:\"%s\", platform:\"%s\", pageIndex:%d}",
	            serverID, UserID, RoleID, isFB, isTwitter, email, language,"Android", 3);
	        // If encoding fails, the method returns an empty string rather than throwing.
	        try {
	            data = URLEncoder.encode(au.encrypt(data), "UTF-8");
	        } catch (UnsupportedEncodingException e) {
	            e.printStackTrace();
	            data = "";
	        }
        return  data;
	}
		
	@Override
	public void shareSuccess(){
		activity.finish();
		execute();
	}
}
