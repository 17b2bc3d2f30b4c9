/*
 * Holds this section's enable flag as a string, defaulting to "false" when the section or key is
 * missing.
 */
package ixrelio.protocol;

import org.json.JSONObject;

public class PromoteInfoGameTaiwan {
    public String enable = "false";

    PromoteInfoGameTaiwan(JSONObject data) {
        if (data == null)
            return;
        this.enable = data.optString("enable", "false");

    }
}
