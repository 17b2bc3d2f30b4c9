/*
 * Fetches promotion settings at start-up, sets up the SDK's wrappers, analytics, ads and stored
 * settings from them, then finishes Gtv3's initialisation. A zero result is parsed into
 * PromoteInfoDetail and each of its sections is passed to the module that uses it. A non-zero
 * result, or any exception, clears Gtv3.initApp and calls Gtv3.initEnd. An exception also marks
 * the server connection as failed, shows an alert and puts the ping settings back to a default
 * PromoteInfoDetail.
 */
package ixrelio.task;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONObject;

import ixrelio.Gtv3;
import ixrelio.activity.BannerActivity;
import ixrelio.advertisement.AdMobManager;
import ixrelio.analytics.GtAnalytics;
import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;
import ixrelio.common.MD5;
import ixrelio.common.Opt;
import ixrelio.common.TextId;
import ixrelio.common.i18n;
import ixrelio.protocol.PromoteInfoDetail;
import ixrelio.wrapper.FBWrapper;
import ixrelio.wrapper.FtMenuWrapper;
import ixrelio.wrapper.ShareWrapper;
import ixrelio.wrapper.UpdateWrapper;

public class ApiTaskPromoInfo extends ApiDialogTask
{
	public ApiTaskPromoInfo(Activity activity)
	{
		super(activity, TextId.title_get_promote_info);
	}

	@Override
	protected String getPostData()
	{
		GtLog.i("IxrelioSDK", ClassLogTitle + "getpostData");

		final String gameCode = GtSetting.get(Opt.GAME_CODE);
		final String ostype = "0";
		final String time = System.currentTimeMillis() / 1000 + "";
		// Same signed form as the pay-info request: MD5 over gamecode, ostype, seconds and the
		// key, with no separators.
		String hash = gameCode + ostype + time + GtSetting.get(Opt.MD5_KEY);
		return "gamecode=" + gameCode + "&ostype=" + ostype + "&time=" + time + "&hash=" + MD5.crypt(hash);
	}

	@Override
	protected String getURL()
	{
		return GtSetting.get(Opt.URL_GET_PROMOTE_INFO);
	}

	@Override
	protected void onResponse(String result)
	{
		GtLog.d("IxrelioSDK", ClassLogTitle + "onResponse: " + result);

		try
		{
			JSONObject jsonObj = new JSONObject(result);
			final String code = jsonObj.getString("result");

			if (code.equalsIgnoreCase("0") == false)
			{
				GtLog.d("IxrelioSDK", ClassLogTitle + "onResponse failed, result: " + code);
				// A refusal ends the initialisation as failed, as an error below does.
				Gtv3.initApp = false;
				Gtv3.initEnd();
				return;
			}

			// getJSONObject throws when "message" is missing, so that reply takes the catch path
			// and counts as a server connection failure.
			final JSONObject message = jsonObj.getJSONObject("message");
			PromoteInfoDetail promoInfo = new PromoteInfoDetail(message);

			// handle promoteInfo
			GtSetting.setCanDebugLog(promoInfo.logger.checkDebugLogState());
			// Each module gets its own section of the same parsed promoInfo; nothing below
			// re-reads the response.
			ShareWrapper.init(promoInfo);
			FBWrapper.init(activity, promoInfo.Facebook, GtSetting.isTesting());
			GtAnalytics.initialize(activity, promoInfo);
			UpdateWrapper.init(activity, promoInfo.UpdateNotify);
			FtMenuWrapper.init(promoInfo.FtMenu);
			BannerActivity.setBannerInfo(promoInfo.Banner);
			AdMobManager.init(activity, promoInfo.AdMobile, AdMobManager.getTestModeAd());

			// These stored sections are read back through GtSetting; the ping one is used on the
			// next line.
			GtSetting.setTermsPromoInfo(promoInfo.term);
			GtSetting.setPingPromoInfo(promoInfo.ping);
			GtSetting.setNotificationPromoInfo(promoInfo.notification);

			// upload ping log
			GtAnalytics.startUploadNetworkCheck(GtSetting.getPingPromoInfo().enableLog.equals("true"));

			// Only the first success runs onAppResume and initEnd; when initApp is already true,
			// only getResource runs.
			if (Gtv3.initApp == false)
			{
				Log.i("IxrelioSDK", ClassLogTitle + "set initApp = true");
				Gtv3.initApp = true;
				Gtv3.onAppResume(activity);
				Gtv3.initEnd();
			}

			Gtv3.getResource();
		}
		catch (Exception ex)
		{
			try
			{
				GtLog.d("IxrelioSDK", ClassLogTitle + "onResponse get Error: " + ex.getMessage());
				// mark as server connect fail
				Gtv3.ServerConnect = false;

				// get error msg from TextID
				String msg = i18n.get(activity, TextId.server_connect_fail);
				// Falls back to fixed English text when no localized string exists.
				if (msg.isEmpty())
				{
					msg = "server connect failed";
				}

				Gtv3.ServerConnectFailAlert(activity, msg, Toast.LENGTH_LONG);

				// reset ping promo info to defaults
				GtSetting.setPingPromoInfo(new PromoteInfoDetail().ping);

			}
			catch (Exception e1)
			{
				Log.e("IxrelioSDK", e1.getMessage());
			}

			// Runs even when the alert code above threw, because the inner catch swallows that
			// error.
			Gtv3.initApp = false;
			Gtv3.initEnd();
		}
	}
}
