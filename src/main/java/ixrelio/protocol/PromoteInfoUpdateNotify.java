/*
 * Holds a package name with its version and an APK URL with its version. optInt gives 0 when a
 * version key is missing or not convertible to a number. A null section leaves both strings null
 * and both versions 0.
 */
package ixrelio.protocol;

import org.json.JSONObject;

public class PromoteInfoUpdateNotify {

    public String googlePackageName;
    public int googleVersion;
    public String officialApkUrl;
    public int officialApkVersion;


    PromoteInfoUpdateNotify(JSONObject data) {

        if (data == null)
            return;
        this.googleVersion = data.optInt("GoogleVersion");
        this.officialApkVersion = data.optInt("OfficialApkVersion");
        this.googlePackageName = data.optString("GooglePackageName", "");
        this.officialApkUrl = data.optString("OfficialApkUrl", "");
    }


}
