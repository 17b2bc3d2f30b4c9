/*
 * Holds the "Facebook" section as strings, keeping "false" and empty-string defaults when the
 * section is null or a key is absent.
 */
package ixrelio.protocol;

import org.json.JSONObject;

public class PromoteInfoFacebook {
    public String enableAnalytic = "false";
    public String AppID = "";
    public String FansID = "";
    public String TwitterID = "";

    PromoteInfoFacebook(JSONObject data) {
        if (data == null)
            return;
        enableAnalytic = data.optString("enableAnalytic", "false");
        AppID = data.optString("AppID", "");
        FansID = data.optString("FansID", "");
        TwitterID = data.optString("TwitterID", "");
    }
}
