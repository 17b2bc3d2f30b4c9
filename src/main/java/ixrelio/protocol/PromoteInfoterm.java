package ixrelio.protocol;

import org.json.JSONObject;

public class PromoteInfoterm
{
  public String enable = "false";
  public String version = "";


  /**
   * A missing section leaves terms off and the version empty; the JSON key is "Version", with a
   * capital.
   */
  public PromoteInfoterm(JSONObject data) {
    if (data == null)
      return;
    this.enable = data.optString("enable", "false");
    this.version = data.optString("Version", "");

  }
  
}
