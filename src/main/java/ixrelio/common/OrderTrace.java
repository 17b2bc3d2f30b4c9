/*
 * Holds the data for one purchase order: server, product and order ids, the signature and receipt,
 * a key, and the product details. A trace is built either by the public constructor or by
 * fromAPKBilling, which parses a JSON order reply. fromGoogleBilling can then be called on the
 * same instance to fill in the signature and receipt.
 */
package ixrelio.common;

import com.android.billingclient.api.Purchase;

import org.json.JSONException;
import org.json.JSONObject;

import ixrelio.protocol.ProductInfo;

/**
 * 商品訂單Trace資料
 */
public class OrderTrace {
	/**
	 * 伺服器編號
	 */
	private int serverId;
	
	/**
	 * 商品編號
	 */
	private String productId;
	
	/**
	 * 遊戲指定的訂單編號
	 */
	private String srcOrderId;
	
	/**
	 * 太友的訂單編號
	 */
	private String gtOrderId;
	
	/**
	 * 公鑰
	 */
	private String googleKey;
	
	/**
	 * 簽名
	 */
	private String googleSignature;
	
	/**
	 * 收據檔
	 */
	private String googleReceipt;
	
	/**
	 * 商品資訊
	 */
	private ProductInfo productInfo;
	
	/**
	 * Only the three given values are set. The key, signature, receipt, gtOrderId and productInfo
	 * stay null until their setters or fromGoogleBilling run. The private constructor instead
	 * starts receipt and signature as "".
	 */
	public OrderTrace(int serverId, String productId, String srcOrderId){
		this.serverId = serverId;
		this.productId = productId;
		this.srcOrderId =srcOrderId;
	}
	
	private OrderTrace(){
		this.googleReceipt = "";
		this.googleSignature = "";
	}
	
	/**
	 * Server id comes from UserInfo, not from the JSON. The keys map as cmid→gtOrderId,
	 * pid→productId, money→price, point→point and extra→currency. A missing key gives "" for ids
	 * and "0" for the others. On malformed JSON the trace is still returned: serverId is set,
	 * receipt and signature stay "", and productId, srcOrderId and productInfo stay null, because
	 * srcOrderId is assigned only after a successful parse.
	 */
	public static OrderTrace fromAPKBilling(String strJsonData, String srcOrderId){
		OrderTrace oTrace = new OrderTrace();
		oTrace.serverId = UserInfo.getServerId();
		try {
			JSONObject jsonObject = new JSONObject(strJsonData); // 解析第－層
			oTrace.gtOrderId = jsonObject.optString("cmid", "");
			oTrace.productId = jsonObject.optString("pid", "");
			oTrace.srcOrderId = srcOrderId;
			String price = jsonObject.optString("money", "0");
			String point = jsonObject.optString("point", "0");
			String currency = jsonObject.optString("extra", "0");
			oTrace.setProductInfo(new ProductInfo(oTrace.productId, price, point, currency));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return oTrace;
	}

	/**
	 * 取得資料
	 * @param purchaseData 訂單內容
	 */
	public void fromGoogleBilling(Purchase purchaseData) {
		// Overwrites the "" defaults from the private constructor with the values returned by d()
		// and a().
		this.googleSignature = purchaseData.d();
		this.googleReceipt = purchaseData.a();
	}

	public String getGoogleKey() {
		return googleKey;
	}
	
	/**
	 * 取得收據檔。
	 * @return 收據檔
	 */
	public String getGoogleReceipt() {
		return googleReceipt;
	}
	
	public String getGoogleSignature() {
		return googleSignature;
	}
	
	public String getGtOrderId() {
		return gtOrderId;
	}
	
	/**
	 * 取得商品編號。
	 * @return 商品編號
	 */
	public String getProductId() {
		return productId;
	}
	
	public ProductInfo getProductInfo() {
		return productInfo;
	}
	public int getServerId() {
		return serverId;
	}
	
	/**
	 * Decimal text of the server id, e.g. 12 gives "12".
	 */
	public String getServerIdStr(){
		return Integer.toString(serverId);
	}
	
	public String getSrcOrderId() {
		return srcOrderId;
	}
	
	/**
	 * 公鑰
	 * @param googleKey 公鑰
	 */
	public void setGoogleKey(String googleKey) {
		this.googleKey = googleKey;
	}
	/**
	 * 太友訂單編號
	 * @param gtOrderId 訂單編號
	 */
	public void setGtOrderId(String gtOrderId) {
		this.gtOrderId = gtOrderId;
	}
	/**
	 * 設定商品資訊。
	 * @param productInfo  商品資訊
	 */
	public void setProductInfo(ProductInfo productInfo) {
		this.productInfo = productInfo;
	}
	
}
