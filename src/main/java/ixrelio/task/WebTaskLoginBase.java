/*
 * Handles the login reply that every login task shares. A "result" of "0", after trimming, counts
 * as success. Success stores the user id, name and recover-deposit JSON, saves the cookie, sends
 * analytics, starts the update check and the terms dialog, parses the deposit list and hands
 * everything to the pending login callback once. Any other non-null result fails with E1099, and a
 * null result is ignored.
 */
package ixrelio.task;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ixrelio.GtCallback;
import ixrelio.Gtv3;
import ixrelio.analytics.GtAnalytics;
import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;
import ixrelio.common.TextId;
import ixrelio.common.UserInfo;
import ixrelio.ui.UIUtility;
import ixrelio.wrapper.UpdateWrapper;

public abstract class WebTaskLoginBase extends WebViewTask {
	/**
	 * Keeps the activity given at construction for the terms dialog.
	 */
	private Activity act;

	WebTaskLoginBase(Activity activity, String method) {
		super(activity, method);
		act = activity;
	}

	@Override
	public void onResponse(Bundle bundle) {

		// 檢查登入後的回應
		String resCode = bundle.getString("result");

		if (resCode == null) {
			GtLog.d("IxrelioSDK", "Task Login onResponse: result is null");
			return;
		}

		// Trimming lets " 0 " count as success; "00" does not.
		if (resCode.trim().equalsIgnoreCase("0")) {
			GtLog.i("IxrelioSDK", "Login success, set uid/username");

			String uid = bundle.getString("userId");
			UserInfo.setUserId(uid);

			String userName = bundle.getString("userName");
			UserInfo.setUsername(userName);

			String token = bundle.getString("token");

			String cookie = bundle.getString("cookie");

			// 庫存產品 json
			String recoverDepositList = bundle.getString("recoverDepositList");
			UserInfo.setUserRecoverDepositJson(recoverDepositList);

			GtAnalytics.loginGTComplete(uid);

			// Points spRef at the main activity's "Gtv3SDK" preferences, the same file the
			// subclasses read the cookie from.
			spRef = Gtv3.getMainActivity().getSharedPreferences("Gtv3SDK", Context.MODE_PRIVATE);
			// Resets the clean flag so the next login page gets this cookie with
			// cleanCookie=false.
			spRef.edit().putString("GTLoginCookie", cookie).putBoolean("GTLoginCookieClean", false).apply();

			// 第一次登入時回報 reg_first，GTLoginFinish 的值為 0
			boolean regFirst = spRef.getBoolean("reg_first", false);
			// On the first login reg_first is false, so it is set, a reg_first event is sent and
			// GTLoginFinish is 0; every later login sends 1.
			int loginFinishValue = 1;
			if (!regFirst) {
				spRef.edit().putBoolean("reg_first", true).apply();
				GtAnalytics.customevent("reg_first", 0);
				loginFinishValue = 0;
			}
			GtAnalytics.customevent("GTLoginFinish", loginFinishValue);
			UpdateWrapper.autoCheck(activity);// 開啟自動檢查更新

			// The dialog is skipped only if terms were accepted and the saved version matches the
			// current one; acceptance of an older version shows it again.
			if (spRef.getBoolean("GTAcceptTermsPrivacy", false) && spRef.getString("GTTermsVersion", "").equals(GtSetting.getTermsPromoInfo().version)) {
				GtLog.d("IxrelioSDK", "ShowInfoAccept when login finished: has been accepted and version is the same");
			}
			else {
				UIUtility.ShowInfoAccept_i18n(act, TextId.termPolicyTitle, TextId.termPolicyGuide, TextId.agree, TextId.goTerm, TextId.goPolicy);
			}

			// 解析庫存產品清單
			List<Map<String, String>> recoverList = new ArrayList<>();
			// A null or empty string leaves the list empty; a parse error keeps only the entries
			// read before it.
			if (recoverDepositList != null && !recoverDepositList.isEmpty()) {
				try {
					JSONArray array = new JSONArray(recoverDepositList);
					for (int i = 0; i < array.length(); i++) {
						Map<String, String> map = new HashMap<>();
						JSONObject jsonObject = array.getJSONObject(i);
						// Missing fields become empty strings, so every map always has all four
						// keys.
						map.put("recoverPID", jsonObject.optString("recoverPID", ""));
						map.put("originalSupplierOrderId", jsonObject.optString("originalSupplierOrderId", ""));
						map.put("originalPlatformOrderId", jsonObject.optString("originalPlatformOrderId", ""));
						map.put("originalOrderId", jsonObject.optString("originalOrderId", ""));
						recoverList.add(map);
					}
				}
				catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// The running flag is cleared even when no callback is waiting.
			Gtv3.runningLogin = false;
			GtCallback.LoginEnd loginCallback = Gtv3.loginCallback;
			if (loginCallback != null) {
				loginCallback.success(uid, userName, token, recoverList);
				// Clearing the callback means a repeated success reply does not report twice.
				Gtv3.loginCallback = null;
			}

		}
		else {
			GtLog.d("IxrelioSDK", "Login response failed, resCode=" + resCode);
			forceFail("E1099", TextId.login_fail);
		}
	}

}
