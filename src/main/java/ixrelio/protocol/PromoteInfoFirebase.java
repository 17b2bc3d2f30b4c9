/*
 * Reads the enable flag and pushes ClientId to Gtv3.setClientId while parsing; with a null
 * section, enable stays null and nothing is pushed.
 */
package ixrelio.protocol;

import org.json.JSONObject;

import ixrelio.Gtv3;

public class PromoteInfoFirebase {
    public String enable;


    PromoteInfoFirebase(JSONObject data) {
        if (data == null)
            return;
        this.enable = data.optString("enable", "false");
        Gtv3.setClientId(data.optString("ClientId", ""));
    }
}
