/*
 * Reads an enable string (default "false") and a key (default empty) from JSON; a null JSON keeps
 * both defaults.
 */
package ixrelio.protocol;

import org.json.JSONObject;

public class PromoteInfoAppsFly {
  public String enable = "false";
  public String AppsFlyerKey;

  PromoteInfoAppsFly(JSONObject json) {
    AppsFlyerKey = "";
    if (json == null) return;
    enable = json.optString("enable", "false");
    AppsFlyerKey = json.optString("AppsFlyerKey", "");
  }
}
