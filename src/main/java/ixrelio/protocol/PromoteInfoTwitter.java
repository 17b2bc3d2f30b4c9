/*
 * Holds the enable flag and iPhone/iPad strings; these fields have no initializers, so a null
 * section leaves all three null.
 */
package ixrelio.protocol;

import org.json.JSONObject;

public class PromoteInfoTwitter {
    public String iPhone;
    public String iPad;
    public String enable;


    PromoteInfoTwitter(JSONObject data) {
        if (data == null)
            return;
        this.enable = data.optString("enable", "false");
        this.iPhone = data.optString("iPhone", "");
        this.iPad = data.optString("iPad", "");

    }

}
