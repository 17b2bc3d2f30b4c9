/*
 * Fetches the game's billing configuration from the server and checks that it lists the product in
 * the given order before the next billing step starts. The constructor records the order's server
 * id in UserInfo. getPostData and getURL build the signed request, and onResponse parses the
 * reply. A non-zero result, an invalid PayInfo or a missing product each fail the order through
 * forceFailID. On success the key and the product go into the shared OrderTrace, which is passed
 * on to ApiTaskMakeGtOrder.
 */
package ixrelio.task;

import android.app.Activity;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import ixrelio.Gtv3;
import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;
import ixrelio.common.MD5;
import ixrelio.common.Opt;
import ixrelio.common.OrderTrace;
import ixrelio.common.TextId;
import ixrelio.common.UserInfo;
import ixrelio.protocol.PayInfo;
import ixrelio.protocol.ProductInfo;

public class ApiTaskPayInfo extends ApiTaskGoogleBillingBase
{
	public ApiTaskPayInfo(Activity activity, OrderTrace orderTrace)
	{
		super(activity, orderTrace, TextId.title_get_pay_info);

		UserInfo.setServerId(orderTrace.getServerId());
	}

	@Override
	protected String getPostData()
	{
		GtLog.i("IxrelioSDK", "ApiTaskPayInfo getpostData");

		final String gameCode = GtSetting.get(Opt.GAME_CODE);
		final String ostype = "0";
		// Whole seconds since the epoch; the one string is used in both the hash and the time
		// field, so the two always agree.
		final String time = System.currentTimeMillis() / 1000 + "";
		// Fields are joined with no separators before the key, e.g. game code G and time 1700 hash
		// "G01700" followed by the key.
		String hash = gameCode + ostype + time + GtSetting.get(Opt.MD5_KEY);
		return "gamecode=" + gameCode + "&ostype=" + ostype + "&time=" + time + "&hash=" + MD5.crypt(hash);
	}

	@Override
	protected String getURL()
	{
		return GtSetting.get(Opt.URL_GOOGLE_BILLING_GET_PAY_INFO);
	}

	@Override
	protected void onResponse(String result)
	{
		GtLog.d("IxrelioSDK", "ApiTaskPayInfo onResponse: " + result);

		try
		{
			JSONObject jsonObj = new JSONObject(result);
			final String code = jsonObj.getString("result");

			if (code.equalsIgnoreCase("0") == false)
			{
				// The server code prefixes the error id, e.g. result "3" gives "3E1111".
				forceFailID(activity, code + "E1111", TextId.google_billing_response_error);
				return;
			}

			final JSONObject message = jsonObj.optJSONObject("message");
			PayInfo payInfo = new PayInfo(message);
			if (payInfo.isValid() == false)
			{
				forceFailID(activity, code + "E1111", TextId.google_billing_invalid_pay_info);
				return;
			}

			ProductInfo productInfo = payInfo.findProduct(orderTrace.getProductId());
			if (productInfo == null)
			{
				forceFailID(activity, code + "E1111", TextId.google_billing_no_product);
				return;
			}

			// success
			orderTrace.setGoogleKey(payInfo.getKey());
			orderTrace.setProductInfo(productInfo);
			// Google Billing Mode : Create Order
			new ApiTaskMakeGtOrder(activity, orderTrace).executeOnExecutor(Gtv3.Cached_Thread_Pool);
		}
		catch (JSONException ex)
		{
			try
			{
				GtLog.d("IxrelioSDK", "Error! ApiTaskPayInfo onResponse: " + ex.getMessage());
			}
			catch (Exception e1)
			{
				Log.e("IxrelioSDK", e1.getMessage());
			}
			// A malformed reply reports only the bare "E1111" and skips forceFailID.
			Gtv3.handleGoogleBillingError("E1111");
		}
	}
}
