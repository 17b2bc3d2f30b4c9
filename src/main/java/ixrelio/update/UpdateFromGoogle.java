/*
 * Offers updates through the Play Store when the store's listed version is newer than the
 * installed package version.
 */
package ixrelio.update;

import android.app.Activity;
import android.content.ActivityNotFoundException;

import ixrelio.common.GtSetting;
import ixrelio.protocol.PromoteInfoUpdateNotify;

public class UpdateFromGoogle extends UpdateNotifier {

    public UpdateFromGoogle(PromoteInfoUpdateNotify updateInfo) {
        super(updateInfo);
    }

    @Override
    protected boolean needUpdate() {
        return GtSetting.getPackageVersion() < updateInfo.googleVersion;
    }

    @Override
    public void openDownloadPage(Activity act) {
        String googlePackageName = updateInfo.googlePackageName;
        // Tries the market scheme first; if no installed app handles it, the https store page in a
        // browser opens instead.
        try {
            openWebPage("market://details?id=" + googlePackageName);
        } catch (ActivityNotFoundException anfe) {
            openWebPage("https://play.google.com/store/apps/details?id=" + googlePackageName);
        }
    }
}
