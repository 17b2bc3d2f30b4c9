/*
 * Holds promotion settings read from JSON: an enable flag kept as a string (default "false"), a
 * project id, an app id, and three lists of unit keys. A null JSON keeps the defaults: empty
 * strings and empty lists.
 */
package ixrelio.protocol;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ixrelio.common.GtLog;

public class PromoteInfoAdMob {
  public String enable = "false";
  public String ProjectID;
  public String AppID = "";
  public List<String> BannerKey;
  public List<String> InterstitialKey;
  public List<String> RewardedKey;

  public PromoteInfoAdMob(JSONObject json) {
    ProjectID = "";
    BannerKey = new ArrayList<String>();
    InterstitialKey = new ArrayList<String>();
    RewardedKey = new ArrayList<String>();

    if (json == null) return;
    enable = json.optString("enable", "false");

    ProjectID = json.optString("ProjectID", "");
    AppID = json.optString("AppID", "");

    // When one of the three list keys is present, it must hold an array, or the cast throws
    // ClassCastException, which is not caught here. An entry that cannot be read ends only that
    // list and keeps the keys read before it. Entries are stored through toString, so numbers
    // become their text.
    JSONArray array = (JSONArray) json.opt("BannerKey");
    if (array != null) {
      try {
        for (int i = 0; i < array.length(); i++) {
          BannerKey.add(array.get(i).toString());
        }
      } catch (JSONException e) {
        GtLog.w("IxrelioSDK", e.getMessage());
      }
    }
    array = (JSONArray) json.opt("InterstitialKey");
    if (array != null) {
      try {
        for (int i = 0; i < array.length(); i++) {
          InterstitialKey.add(array.get(i).toString());
        }
      } catch (JSONException e) {
        GtLog.w("IxrelioSDK", e.getMessage());
      }
    }
    array = (JSONArray) json.opt("RewardedKey");
    if (array != null) {
      try {
        for (int i = 0; i < array.length(); i++) {
          RewardedKey.add(array.get(i).toString());
        }
      } catch (JSONException e) {
        GtLog.w("IxrelioSDK", e.getMessage());
      }
    }
  }
}
