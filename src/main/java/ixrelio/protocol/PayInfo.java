/*
 * Groups the purchasable products under one key, parsed from JSON shaped like the sample above the
 * constructor, and looks products up by id.
 */
package ixrelio.protocol;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayInfo {
  private String key;
  private List<ProductInfo> products;

  // "key": "3",
  // "info": [
  //        {
  //        "productid": "3_60_15_0",
  //        "money": "60",
  //        "point": "15",
  //        "text": "昨天30點免費點"
  //        },
  //        {
  //        "productid": "3_120_30",
  //        "money": "120",
  //        "point": "15",
  //        "text": "今天60點免費點"
  //        }
  //        ]
  //
  public PayInfo(JSONObject json) {
    key = json.optString("key");
    products = new ArrayList<>();

    // The "info" array must be present: without it optJSONArray returns null and arr.length()
    // throws.
    JSONArray arr = json.optJSONArray("info");
    for(int i = 0; i < arr.length(); ++i) {
      JSONObject p = arr.optJSONObject(i);
      products.add(new ProductInfo(p));
    }
  }

  /**
   * Scans the products in order and returns the first one with an equal id, or null if none
   * matches.
   */
  public ProductInfo findProduct(String productId) {
    for(ProductInfo p : products) {
      if(p.productId.equals(productId)) return p;
    }
    return null;
  }

  public boolean isValid() {
    // Valid only with a non-empty key and at least one product.
    return this.key.length() > 0 && products.size() > 0;
  }

  public String getKey() {
    return key;
  }
}
