/*
 * Holds the "Thinking" section's enable flag, app ID and URL as strings; a null section or missing
 * key leaves "false" or empty defaults.
 */
package ixrelio.protocol;

import org.json.JSONObject;

public class PromoteInfoThinkingdata {
    public String enable = "false";
    public String AppID = "";
    public String URL = "";

    PromoteInfoThinkingdata(JSONObject data) {
        if (data == null)
            return;
        this.enable = data.optString("enable", "false");
        this.AppID = data.optString("AppID", "");
        this.URL = data.optString("URL", "");

    }
}
