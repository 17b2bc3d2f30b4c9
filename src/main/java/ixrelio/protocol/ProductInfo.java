/*
 * One product with its id, price, points and text kept as strings. old_totalPurchase comes from
 * "extra" (default 0), and new_totalPurchase adds the price to it.
 */
package ixrelio.protocol;

import org.json.JSONObject;

public class ProductInfo {
  public String productId;
  public String money;
  public String point;
  public String text;
  public int    old_totalPurchase;
  public int    new_totalPurchase;

  ProductInfo(JSONObject json) {
    productId = json.optString("productid");
    money = json.optString("money");
    point = json.optString("point");
    text  = json.optString("text");
    // money must be an integer string: "60" with extra "100" gives 160. A value like "60.5", or a
    // missing money (which reads as ""), throws NumberFormatException.
    old_totalPurchase  = Integer.parseInt(json.optString("extra","0"));
    new_totalPurchase  = Integer.parseInt(money) + old_totalPurchase;
  }

  /**
   * Computes the same totals from strings passed in, with the text left empty.
   */
  public ProductInfo(String productId, String price, String point, String extra) {
    this.productId = productId;
    this.money = price;
    this.point = point;
    this.text  = "";
    this.old_totalPurchase = Integer.parseInt(extra);
    this.new_totalPurchase  = Integer.parseInt(price) + old_totalPurchase;
  }
}
