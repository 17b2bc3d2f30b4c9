/*
 * Reports a completed Google Play purchase to the game server and, once the server accepts it,
 * passes the purchase on for consumption. getPostData signs the order fields with MD5 and adds
 * three values from the Purchase, URL-encoded. onResponse stores the returned platform order id in
 * the OrderTrace and records before and after totals on its product. It then collects order and
 * purchase details into a map for GPBL_GoogleWrapper.consumeIAB. A non-zero result fails the order
 * with the code plus "E1114", and a JSON error fails it with bare "E1114".
 */
package ixrelio.task;

import android.util.Log;

import com.android.billingclient.api.Purchase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ixrelio.Gtv3;
import ixrelio.common.AndroidUtility;
import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;
import ixrelio.common.MD5;
import ixrelio.common.Opt;
import ixrelio.common.OrderTrace;
import ixrelio.common.TextId;
import ixrelio.common.UserInfo;
import ixrelio.wrapper.GPBL_GoogleWrapper;

public class GPBL_ApiTaskNotifyGoogleBilling extends ApiTaskGoogleBillingBase
{

	/**
	 * The Play purchase whose values go both into the request and into the map handed to
	 * consumeIAB.
	 */
	private Purchase purchase;

	public GPBL_ApiTaskNotifyGoogleBilling(OrderTrace tData, Purchase purchase)
	{
		super(Gtv3.getMainActivity(), tData, TextId.title_sync_google_order);
		this.purchase = purchase;
	}

	@Override
	protected String getPostData()
	{
		GtLog.i("IxrelioSDK", "ApiTaskNotifyGoogleBilling getPostData");
		final String gameCode = GtSetting.get(Opt.GAME_CODE);
		final String serverId = orderTrace.getServerIdStr();
		final String userId = UserInfo.getUserId();
		final String gameOrderID = orderTrace.getSrcOrderId();
		final String platform = "Android";
		final String platformOrderId = orderTrace.getGtOrderId();
		final String productID = orderTrace.getProductInfo().productId;
		final String money = orderTrace.getProductInfo().money;
		final String point = orderTrace.getProductInfo().point;
		final String ip = AndroidUtility.getIPAddress(true);
		final String tick = String.valueOf(System.currentTimeMillis() / 1000);

		// Fields are concatenated in this exact order with no separators, and the key goes last;
		// tick is the same string sent as the time field.
		final String data = gameCode + serverId + userId + gameOrderID + platform + platformOrderId + productID
				+ money + point + ip + tick + GtSetting.get(Opt.MD5_KEY);
		String hash = MD5.crypt(data);

		final String signatureData = purchase.a();
		final String signature = purchase.d();
		String token = "";
		try
		{
			final JSONObject detail = new JSONObject(purchase.a());
			// Takes "token" from the JSON string returned by purchase.a(), falling back to
			// "purchaseToken" and then to "". A parse failure leaves token empty, and the request
			// is still sent.
			token = detail.optString("token", detail.optString("purchaseToken"));
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		String post = "&gamecode=" + gameCode + "&sid=" + serverId + "&uid=" + userId + "&oid=" + gameOrderID
				+ "&platform=" + platform + "&purchase=" + platformOrderId + "&pid=" + productID + "&money=" + money
				+ "&point=" + point + "&signatureData=" + GtSetting.encodeParams(signatureData) + "&signature="
				+ GtSetting.encodeParams(signature) + "&token=" + GtSetting.encodeParams(token)
				+ "&ip=" + ip + "&time=" + tick + "&hash=" + hash;
		return post;
	}

	@Override
	protected String getURL()
	{
		return GtSetting.get(Opt.URL_PAY);
	}

	@Override
	protected void onResponse(String result)
	{
		GtLog.d("IxrelioSDK", "ApiTaskNotifyGoogleBilling onResponse: " + result);


		try
		{
			final Map<String, String> orderData = new HashMap<>();
			final JSONObject jsonObj = new JSONObject(result);

			// optString gives "" when "result" is missing; "" is not "0", so such a reply fails
			// with the id "E1114" and no prefix.
			final String code = jsonObj.optString("result");

			if (code.equalsIgnoreCase("0") == false)
			{
				forceFailID(Gtv3.getMainActivity(), code + "E1114", TextId.google_billing_response_error);
				return;
			}

			// success
			final String platformId = jsonObj.optString("message");
			// The server's "message" replaces the platform order id held in the shared OrderTrace,
			// so later steps see the server's value.
			orderTrace.setGtOrderId(platformId);

			orderData.put("productID", orderTrace.getProductId());
			orderData.put("platFormOrderId", platformId);
			orderData.put("gameOrderId", orderTrace.getSrcOrderId());

			// "extra" defaults to 0 when absent.
			final int e_extra = jsonObj.optInt("extra", 0);

			final String e_rawMoney = orderTrace.getProductInfo().money;
			final String e_rawPoint = orderTrace.getProductInfo().point;

			// money must parse as an int, otherwise NumberFormatException is thrown, which the
			// JSONException handler does not catch. e.g. extra 500 and money "30" give an old
			// total of 470 and a new total of 500.
			orderTrace.getProductInfo().old_totalPurchase = e_extra - Integer.parseInt(e_rawMoney);
			orderTrace.getProductInfo().new_totalPurchase = e_extra;

			orderData.put("extra", String.valueOf(e_extra));
			orderData.put("money", e_rawMoney);
			orderData.put("point", e_rawPoint);

			orderData.put("googlePlaySignature", purchase.d());
			orderData.put("googlePlaySignatureData", purchase.a());
			orderData.put("googlePlayToken", purchase.c());

			// Both original ids default to "" when the server omits them.
			orderData.put("originalPlatformOrderId", jsonObj.optString("originalPlatformOrderId", ""));
			orderData.put("originalOrderId", jsonObj.optString("originalOrderId", ""));

			GPBL_GoogleWrapper.consumeIAB(orderTrace, orderData);
		}
		catch (JSONException ex)
		{
			// The order fails before the error is logged, so the failure is reported even if
			// logging throws.
			forceFail(Gtv3.getMainActivity(), "E1114", ex.getMessage());

			try
			{
				GtLog.d("IxrelioSDK", "Error! ApiTaskNotifyGoogleBilling onResponse: " + ex.getMessage());
			}
			catch (Exception e)
			{
				Log.e("IxrelioSDK", e.getMessage());
			}
		}
	}
}
