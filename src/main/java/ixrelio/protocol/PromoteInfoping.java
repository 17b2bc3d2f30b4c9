/*
 * Builds a network-check configuration: an integer list performList, and host lists grouped into
 * all sites (siteList), two fixed hosts (InternetList), login and deposit hosts built from the
 * game code (IxrelioList), and payload hosts (GameList). Both constructors first fill the built-in
 * defaults, so GtSetting.getGameCode() must already be set when either runs. The JSON constructor
 * then overrides the flags and numbers and rebuilds performList, while siteList only grows. The
 * getters return the internal lists themselves.
 */
package ixrelio.protocol;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;

public class PromoteInfoping {
    /**
     * Stays "true" for the no-argument constructor or a null section, but a present section with
     * no "enable" key falls back to "false".
     */
    public String enable = "true";
    public String enableLog = "false";
    public int logInterval = 2;
    public int timeout = 3000;

    private List<Integer> performList = new ArrayList<>();
    private List<String> siteList = new ArrayList<>();
    private List<String> InternetList = new ArrayList<>();
    private List<String> IxrelioList = new ArrayList<>();
    private List<String> GameList = new ArrayList<>();

    public PromoteInfoping(JSONObject data) {

        InitNetworkCheckSetting();
        if (data == null)
            return;
        enable = data.optString("enable", "false");
        enableLog = data.optString("enableLog", "false");
        logInterval = data.optInt("logInterval", 2);
        timeout = data.optInt("timeout", 3000);
        // Replaces the four defaults with a list that starts at 0, followed by the payload values;
        // e.g. performList [200, 800] gives [0, 200, 800], and with no array the result is just
        // [0]. The local array below shadows the field, hence this.performList.
        performList.clear();
        performList.add(0);
        JSONArray performList = data.optJSONArray("performList");
        if (performList != null) {
            try {
                for (int index = 0; index < performList.length(); index++) {
                    this.performList.add(performList.getInt(index));
                }
            }
            catch (JSONException e) {
                GtLog.w("IxrelioSDK", e.getMessage());
            }
        }

        // Payload sites are appended after the four default sites and also fill GameList, which is
        // otherwise empty; e.g. two entries give a siteList of six and a GameList of two.
        JSONArray siteList = data.optJSONArray("siteList");
        if (siteList != null) {
            try {
                for (int index = 0; index < siteList.length(); index++) {
                    this.siteList.add(siteList.getString(index));
                    GameList.add(siteList.getString(index));
                }
            }
            catch (JSONException e) {
                GtLog.w("IxrelioSDK", e.getMessage());
            }
        }
    }

    /**
     * Appends without clearing, so a second call would duplicate every entry; each constructor
     * calls it exactly once.
     */
    private void InitNetworkCheckSetting(){
        performList.add(0);
        performList.add(100);
        performList.add(500);
        performList.add(1000);

        siteList.add("www.google.com");
        InternetList.add("www.google.com");

        siteList.add("www.facebook.com");
        InternetList.add("www.facebook.com");

        // The game code is read at construction time; a later change of game code does not update
        // these hosts.
        String loginSite = "login-" + GtSetting.getGameCode() + ".gametaiwan.com";
        siteList.add(loginSite);
        IxrelioList.add(loginSite);

        String depositSite = "deposit-" + GtSetting.getGameCode() + ".gametaiwan.com";
        siteList.add(depositSite);
        IxrelioList.add(depositSite);

    }

    public List<String> getGameList(){
        return GameList;
    }

    public List<String> getInternetList(){
        return  InternetList;
    }

    public List<Integer> getPerformList() {
        return performList;
    }

    public List<String> getSiteList() {
        return siteList;
    }

    public List<String> getIxrelioList(){
        return IxrelioList;
    }

    public PromoteInfoping() {
        InitNetworkCheckSetting();
    }
}
