package ixrelio.activity;

import android.app.Activity;

import ixrelio.common.AppStatusConstant;
import ixrelio.common.AppStatusManager;
import ixrelio.common.GtLog;

/**
 * Base of the SDK's activities. The system may revive one of them in a new process where the SDK
 * was never initialised; such an activity finishes at once.
 */
public class PreventDisposeActivity extends Activity {
    /**
     * Returns true when the SDK's state is there; otherwise disposes this activity and returns
     * false, and onCreate must stop.
     */
    protected boolean checkStatus(String tag) {
        // Only STATUS_NORMAL passes. AppStatusManager starts at STATUS_FORCE_KILLED, so every SDK
        // activity finishes until the status is set.
        if (AppStatusManager.getInstance().getAppStatus() == AppStatusConstant.STATUS_NORMAL)
            return true;
        GtLog.w(tag, "SDK is not initialised in this process, finish");
        FinishDispose();
        return false;
    }

    public void FinishDispose() {
        finish();
    }
}
