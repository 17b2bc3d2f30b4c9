/*
 * Reads the enable string from JSON, keeping "false" when the JSON or the key is missing.
 */
package ixrelio.protocol;

import org.json.JSONObject;

public class PromoteInfoBanner {
  public String enable = "false";

  PromoteInfoBanner(JSONObject json) {
    if (json == null) return;
    enable = json.optString("enable", "false");
  }
}
