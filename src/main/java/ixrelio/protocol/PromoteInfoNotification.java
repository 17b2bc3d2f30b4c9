/*
 * Holds the notification section's enable flag and URL, keeping "false" and empty defaults when
 * the section or a key is missing.
 */
package ixrelio.protocol;

import org.json.JSONObject;

public class PromoteInfoNotification
{
  public String enable = "false";
  public String URL = "";


  public PromoteInfoNotification(JSONObject data) {
    if (data == null)
      return;
    this.enable = data.optString("enable", "false");
    this.URL = data.optString("URL", "");
  }
  
}
