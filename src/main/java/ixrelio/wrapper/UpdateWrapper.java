/*
 * Picks an update notifier by distribution channel at init, then forwards manual and automatic
 * update checks to it.
 */
package ixrelio.wrapper;

import android.app.Activity;

import ixrelio.common.GtSetting;
import ixrelio.protocol.PromoteInfoUpdateNotify;
import ixrelio.update.UpdateFromAPK;
import ixrelio.update.UpdateFromGoogle;
import ixrelio.update.UpdateNotifier;

public class UpdateWrapper {

    private static UpdateNotifier notifier;

    public static void init(Activity activity, PromoteInfoUpdateNotify info) {

            // Channels other than these two leave notifier unchanged, so it stays null if never
            // set.
            switch (GtSetting.getChannel()) {
                case GOOGLE_PLAY:
                    notifier = new UpdateFromGoogle(info);
                    break;
                case IXRELIO_OFFICIAL:
                    notifier = new UpdateFromAPK(info);
                    break;
                default:
                    break;
            }

    }

    public static void triggerCheck(Activity activity) {
        // A null notifier, from no init or an unhandled channel, makes both checks do nothing.
        if (notifier != null)
            notifier.triggerCheckOut(activity);
    }

    public static void autoCheck(Activity activity) {
        if (notifier != null)
            notifier.autoCheckOut(activity);
    }

}
