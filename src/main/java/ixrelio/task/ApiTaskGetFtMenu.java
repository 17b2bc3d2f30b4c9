/*
 * Fetches the menu item list for the game and the current resource language from the menu endpoint
 * and stores it in FtMenuWrapper. The request is signed with an MD5 over the game code, the fixed
 * ostype "0", the time in seconds and the MD5 key, and it also sends the fixed version "21".
 */
package ixrelio.task;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;
import ixrelio.common.MD5;
import ixrelio.common.Opt;
import ixrelio.wrapper.FtMenuWrapper;
import ixrelio.wrapper.LocaleHelper;

public class ApiTaskGetFtMenu extends ApiTask {

    @Override
    protected String getURL() {
        return GtSetting.get(Opt.URL_GET_FT_MENU);
    }

    @Override
    protected String getPostData() {
        GtLog.i("IxrelioSDK", ClassLogTitle + "getPostData");

        String gamecode = GtSetting.get(Opt.GAME_CODE);
        String ostype = "0";
        String time = "" + (System.currentTimeMillis() / 1000);
        String MD5key = GtSetting.get(Opt.MD5_KEY);
        // For example, code "g1", time "T" and key "K" produce MD5("g10TK"); the key itself is not
        // posted.
        String hash = MD5.crypt(gamecode + ostype + time + MD5key);
        String language = LocaleHelper.getLanguage();
        return "gamecode=" + gamecode +
                "&ostype=" + ostype +
                "&time=" + time +
                "&hash=" + hash +
                "&language=" + language +
                "&version=21";
    }

    @Override
    protected void onResponse(String response) {
        GtLog.d("IxrelioSDK", ClassLogTitle + "onResponse: " + response);

        try {
            JSONObject jsonObject = new JSONObject(response);
            String res = jsonObject.getString("result");
            if (res.equalsIgnoreCase("0")) {
                // optJSONArray returns null when message is missing or is not an array, so the
                // wrapper can receive null.
                JSONArray messageTxt = jsonObject.optJSONArray("message");
                FtMenuWrapper.setMenuItems(messageTxt);
            } else {
                // On a non-zero result, and on a parse error, the menu items stored earlier stay
                // as they were.
                GtLog.d("IxrelioSDK", ClassLogTitle + "onResponse failed, result: " + res);
            }
        } catch (Exception e) {
            try {
                GtLog.d("IxrelioSDK", ClassLogTitle + "onResponse get Error: " + e.getMessage());
            } catch (Exception e1) {
                Log.e("IxrelioSDK", e1.getMessage());
            }
        }
    }
}
