/*
 * Routes Google sign-in and Google Play purchases for the SDK. Both login methods start
 * GoogleActivity after registering a result callback on it, one with a login web task and one with
 * a bind task. startBilling and startQueryCurrency each create a fresh BillingManager. Purchase
 * outcomes come back through showResultDialog, which maps response codes to SDK error codes via
 * billingFail, or through consumeIAB on success.
 */
package ixrelio.wrapper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ixrelio.Gtv3;
import ixrelio.activity.GoogleActivity;
import ixrelio.analytics.GtAnalytics;
import ixrelio.billingmodule.BillingManager;
import ixrelio.common.GtLog;
import ixrelio.common.Opt;
import ixrelio.common.OrderTrace;
import ixrelio.common.TextId;
import ixrelio.common.i18n;
import ixrelio.inf.GoogleResultCallback;
import ixrelio.task.WebTaskBind_PlatformLogin;
import ixrelio.task.WebTaskGoogleLogin;
import ixrelio.ui.UIUtility;

public class GPBL_GoogleWrapper
{
    private static BillingManager mBillingManager;
    /**
     * Trace of the purchase most recently started by startBilling.
     */
    public static OrderTrace orderTrace;
    static String ClassLogTitle = GPBL_GoogleWrapper.class.getSimpleName()+ "- ";
    /**
     * Reports a finished purchase to analytics and to the SDK success handler, then blanks the
     * stored order trace in the Gtv3SDK preferences.
     */
    public static void consumeIAB(OrderTrace trace, Map<String,String> map)
    {
        GtLog.i("IxrelioSDK", ClassLogTitle + "consumeIAB");
        GtAnalytics.purchaseEvent(trace);
        Gtv3.handleGoogleBillingSuccess(map);
        SharedPreferences gtPref = Gtv3.getMainActivity().getSharedPreferences("Gtv3SDK", Context.MODE_PRIVATE);
        gtPref.edit().putString("IxrelioAndroidIAPOrderTrace", "").apply();
    }

    public static void login2Platform(Activity actHost)
    {
        GtLog.i("IxrelioSDK", ClassLogTitle + "login2Platform");
        loginGoogle(actHost, new WebTaskGoogleLogin(actHost, Opt.URL_GOOGLE_LOGIN));
    }

    public static void login2Platform_bind(Activity actHost)
    {
        GtLog.i("IxrelioSDK", ClassLogTitle + "login2Platform_bind");
        loginGoogle(actHost, new WebTaskBind_PlatformLogin(actHost, Opt.URL_GOOGLE_BIND));
    }

    /**
     * The callback is registered on GoogleActivity before the activity is started, so the result
     * handler is in place when it runs; a later call replaces it.
     */
    private static void loginGoogle(Activity actHost, GoogleResultCallback callback)
    {
        final Intent intent = new Intent();
            intent.setClass(actHost, GoogleActivity.class);
            GoogleActivity.setGoogleResultCallback(callback);
            actHost.startActivity(intent);
    }



    /**
     * When no store app is found, reports E1107 with a dialog and returns false.
     */
    public static boolean haveGoogleMarket(Activity actHost)
    {
        if (haveGoogleMarketClient(actHost))
        {
            return true;
        }
        else
        {
            billingFail(actHost, "E1107", "", i18n.get(actHost, TextId.google_billing_google_not_support), true);
            return false;
        }
    }

    private static boolean haveGoogleMarketClient(Activity actHost)
    {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri data = Uri.parse("market://search?q=foo");
        intent.setData(data);

        PackageManager pm = actHost.getPackageManager();
        List activities = pm.queryIntentActivities(intent, 0);

        for (ResolveInfo ri : (List<ResolveInfo>) activities)
            GtLog.debugLog("IxrelioSDK", ClassLogTitle + "Search Google Market, ResolveInfo: " + ri.resolvePackageName);

        if (activities.size() > 0)
            return true;
        else
            return false;
    }

    /**
     * With no usable host (null, finishing or destroyed), no dialog is shown,
     * Gtv3.setactANDcallback(false) is called and the error callback is skipped. Otherwise the
     * dialog title is logMsg, or the localized error title when logMsg is empty.
     */
    public static void billingFail(Activity actHost,String errorCode, String logMsg,
                                   String showDialogMsg, Boolean showDialog
    )
    {
        //check actHost > finishing
        if (actHost == null || actHost.isFinishing() || actHost.isDestroyed()){
            Gtv3.setactANDcallback(false);
             return;
        }
        else {
            String errorInfoer;
            if(logMsg.isEmpty()){
                errorInfoer = i18n.get(actHost, TextId.error_title);
            }else {
                errorInfoer = logMsg;
            }

            if(showDialog){
                UIUtility.showConfirmDialog(actHost, errorInfoer, showDialogMsg, i18n.get(actHost, TextId.ok), null);
            }
            Gtv3.handleGoogleBillingError(errorCode);
        }

    }

    /**
     * Maps a purchase response: 0 is success unless BillingManager flagged an error, 1 reports
     * E1101, 3 reports E1109, and any other code reports E1113; none of these paths shows a
     * dialog.
     */
    public static void showResultDialog(Activity host, int responseCode)
    {
        switch (responseCode)
        {
            case 0:
                if(BillingManager.BillingError)
                {
                    //handle error, kill activity, after startBilled
                    billingFail(host, "E1113",i18n.get(host, TextId.google_billing_fail_with),
                            i18n.get(host, TextId.IAP_fail),false);
                    // Clearing the flag keeps the next successful result from being reported as a
                    // failure.
                    BillingManager.BillingError = false;
                    return;
                }
                else
                    GtLog.i("IxrelioSDK", ClassLogTitle + "Google Billing process was successfully");
                break;
            case 1:
                billingFail(host, "E1101","", i18n.get(host, TextId.cancel), false);
                break;
            case 3:
                billingFail(host, "E1109", "", i18n.get(host, TextId.IAP_fail), false);
                break;
            default:
                billingFail(host, "E1113", "", i18n.get(host, TextId.IAP_fail), false);
        }
    }

    /**
     * Each call replaces the previous BillingManager and stored trace.
     */
    public static void startBilling(Activity host, OrderTrace storeTrace)
    {
        orderTrace = storeTrace;
        mBillingManager = new BillingManager(host);
        mBillingManager.startPurchaseProcess(storeTrace);
    }

    public static void startQueryCurrency(Activity host, ArrayList<String> code)
    {
        mBillingManager = new BillingManager(host);
        mBillingManager.startSearchCurrency(code);
    }

}
