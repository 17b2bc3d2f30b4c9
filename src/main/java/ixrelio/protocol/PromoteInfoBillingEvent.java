/*
 * Reads the strings of the JSON "List" array into purchaseGapList.
 */
package ixrelio.protocol;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ixrelio.common.GtLog;

public class PromoteInfoBillingEvent {
  public List<String> purchaseGapList;

  PromoteInfoBillingEvent(JSONObject json) {
    // A null JSON leaves the list null instead of empty, so callers must check for null.
    if (json == null) {
      purchaseGapList = null;
      return;
    }

    JSONArray array = (JSONArray) json.opt("List");
    purchaseGapList  = new ArrayList<String>();
    // A missing "List" gives an empty list. A read error keeps the entries read before it, and a
    // non-array value makes the cast throw.
    if (array == null) return;
    try {
      for (int i = 0; i < array.length(); i++) {
        purchaseGapList.add(array.get(i).toString());
      }
    } catch (JSONException e) {
      GtLog.w("IxrelioSDK", e.getMessage());
    }
  }
}
