/*
 * Parses the logger section into an enable flag and a list of IP strings from the "White" array.
 * checkDebugLogState() is true only for "true" in any case. getWhiteIPList() returns the internal
 * list itself, not a copy, so any change a caller makes to it shows up here.
 */
package ixrelio.protocol;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ixrelio.common.GtLog;

public class PromoteInfoLogger {
    public String enable = "false";
    private List<String> whiteIPList = new ArrayList<>();

    public PromoteInfoLogger(JSONObject data) {
        if (data == null)
            return;
        this.enable = data.optString("enable", "false");
        JSONArray ipList = data.optJSONArray("White");
        if (ipList != null) {
            try {
                // If reading an element throws, the loop stops there; entries already added stay
                // in the list, and the error is only logged.
                for (int index = 0; index < ipList.length(); index++) {
                    whiteIPList.add(ipList.getString(index));
                }
            }
            catch (JSONException e) {
                GtLog.w("IxrelioSDK", e.getMessage());
            }
        }
    }

    public boolean checkDebugLogState() {
        return this.enable.equalsIgnoreCase("true");
    }

    public List<String> getWhiteIPList(){
        return this.whiteIPList;
    }
}
