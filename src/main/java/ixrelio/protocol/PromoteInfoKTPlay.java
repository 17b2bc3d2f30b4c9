/*
 * Holds an enable flag and an AppKey/AppSecret pair; disable() is true only when the flag reads
 * "false", ignoring case.
 */
package ixrelio.protocol;

import org.json.JSONObject;

public class PromoteInfoKTPlay {
    /**
     * Starts as "" rather than "false", so with a null section disable() returns false.
     */
    public String enable = "";
    public String AppKey = "";
    public String AppSecret = "";

    PromoteInfoKTPlay(JSONObject data) {
        if (data == null)
            return;
        this.enable = data.optString("enable", "false");
        this.AppKey = data.optString("AppKey", "");
        this.AppSecret = data.optString("AppSecret", "");

    }

    public boolean disable() {
        return this.enable.equalsIgnoreCase("false");
    }


}
