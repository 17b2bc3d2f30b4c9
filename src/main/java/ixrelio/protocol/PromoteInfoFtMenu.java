/*
 * Holds the floating-menu enable flag as a string, defaulting to "false" when the section or key
 * is missing.
 */
package ixrelio.protocol;

import org.json.JSONObject;

public class PromoteInfoFtMenu {
    public String enable = "false";

    PromoteInfoFtMenu(JSONObject data) {
        if (data == null)
            return;
        this.enable = data.optString("enable", "false");

    }
}
