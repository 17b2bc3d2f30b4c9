/*
 * Holds package name, AppleID and currency strings; the currency is "TWD" both when the section is
 * null and when its key is absent.
 */
package ixrelio.protocol;

import org.json.JSONObject;

public class PromoteInfoShare {

    public String AppPackageName = "";
    public String AppleID = "";
    public String Currency = "TWD";


    PromoteInfoShare(JSONObject data) {
        if (data == null)
            return;
        this.AppPackageName = data.optString("AppPackageName", "");
        this.AppleID = data.optString("AppleID", "");
        this.Currency = data.optString("Currency", "TWD");

    }


}
