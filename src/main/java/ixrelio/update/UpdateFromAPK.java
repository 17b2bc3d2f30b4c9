/*
 * Offers an update when the official APK version exceeds the installed package version, and opens
 * the official APK URL as the download page.
 */
package ixrelio.update;

import android.app.Activity;

import ixrelio.common.GtSetting;
import ixrelio.protocol.PromoteInfoUpdateNotify;

public class UpdateFromAPK extends UpdateNotifier {

    public UpdateFromAPK(PromoteInfoUpdateNotify updateInfo) {
        super(updateInfo);
    }

    @Override
    protected boolean needUpdate() {
        return GtSetting.getPackageVersion() < updateInfo.officialApkVersion;
    }

    @Override
    public void openDownloadPage(Activity act) {
        openWebPage(updateInfo.officialApkUrl);
    }
}
