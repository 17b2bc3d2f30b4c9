/*
 * Shared failure handling for Google Billing tasks that show a loading dialog: forceFail closes
 * the dialog when one exists, logs the code and message, and reports the code to
 * Gtv3.handleGoogleBillingError.
 */
package ixrelio.task;

import android.app.Activity;

import ixrelio.Gtv3;
import ixrelio.common.GtLog;
import ixrelio.common.OrderTrace;
import ixrelio.common.i18n;

abstract class ApiTaskGoogleBillingBase extends ApiDialogTask {
    /**
     * Built from the runtime class, so a subclass logs as, for example, "ApiTaskMakeGtOrder- ".
     */
    protected String ClassLogTitle = this.getClass().getSimpleName() + "- ";

    OrderTrace orderTrace;

    ApiTaskGoogleBillingBase(Activity activity, OrderTrace orderTrace, String titleId) {
        super(activity);

        this.orderTrace = orderTrace;
    }

    void forceFail(Activity activity, String errCode, String msg) {
        if (dialog != null) {
            GtLog.debugLog("IxrelioSDK", ClassLogTitle + "forceFail, close loading dialog");
            dialog.dismiss();
        }

        GtLog.i("IxrelioSDK", ClassLogTitle + "Google Billing aborted, errCode=" + errCode + ", msg=" + msg);

        // 訂單失敗打API: fail
        Gtv3.handleGoogleBillingError(errCode);
    }

    void forceFailID(Activity activity, String errCode, String msgId) {
        // Turns a text id into its translated message, which forceFail only logs.
        String msg = i18n.get(activity, msgId);
        forceFail(activity, errCode, msg);
    }


}
