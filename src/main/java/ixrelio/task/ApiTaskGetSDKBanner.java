/*
 * Fetches banner entries for the game and the current resource language from the SDK banner
 * endpoint and passes them to BannerActivity. Signing matches the menu request: an MD5 over the
 * game code, "0", the time in seconds and the MD5 key, with no version field.
 */
package ixrelio.task;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import ixrelio.activity.BannerActivity;
import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;
import ixrelio.common.MD5;
import ixrelio.common.Opt;
import ixrelio.wrapper.LocaleHelper;

public class ApiTaskGetSDKBanner extends ApiTask {

    @Override
    protected String getURL() {
        return GtSetting.get(Opt.URL_GET_SDK_BANNER);
    }

    @Override
    protected String getPostData() {
        GtLog.i("IxrelioSDK", ClassLogTitle + "getPostData");

        String gamecode = GtSetting.get(Opt.GAME_CODE);
        String ostype = "0";
        String time = "" + (System.currentTimeMillis() / 1000);
        String MD5key = GtSetting.get(Opt.MD5_KEY);
        String hash = MD5.crypt(gamecode + ostype + time + MD5key);
        String language = LocaleHelper.getLanguage();
        return "gamecode=" + gamecode +
                "&ostype=" + ostype +
                "&time=" + time +
                "&hash=" + hash +
                "&language=" + language;
    }

    @Override
    protected void onResponse(String response) {
        GtLog.d("IxrelioSDK", ClassLogTitle + "onResponse: " + response);

        try {
            JSONObject jsonObject = new JSONObject(response);
            String res = jsonObject.getString("result");
            if (res.equalsIgnoreCase("0")) {
                // A missing or non-array message gives null here, the same value the else branch
                // uses to clear the banners.
                JSONArray messageTxt = jsonObject.optJSONArray("message");
                BannerActivity.setBannerContent(messageTxt);
            } else {
                GtLog.d("IxrelioSDK", ClassLogTitle + "onResponse failed, result: " + res);
                // A non-zero result clears the banner content, whereas a parse failure in the
                // catch leaves the earlier content untouched.
                BannerActivity.setBannerContent(null);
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
