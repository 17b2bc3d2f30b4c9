/*
 * Fetches the device advertising ID through AdvertisingIdClient on a pool thread. On the UI thread
 * it then stores the ID in GtSetting.advid and passes it to an optional listener. If
 * GtSetting.checkSend() allows it and preferences do not yet mark the install as sent, it also
 * starts an ApiTaskAnaGtInstall. Static state limits it to one run at a time: InsExecute ignores
 * calls while a run is in flight, and onPostExecute clears the guard. The listener is static and
 * read only in onPostExecute, so setAdvidTaskRes must be called before a run finishes for that
 * run's result to reach it.
 */
package ixrelio.task;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import ixrelio.Gtv3;
import ixrelio.common.AndroidUtility;
import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;

public class AdvidTask extends AsyncTask<Void, Void, String> {
    /**
     * True from InsExecute until onPostExecute; while it is true, further InsExecute calls return
     * without starting a task.
     */
    private static boolean isExecute = false;
    private static AdvidTask ins = null;
    private static String ClassLogTitle = "AdvidTask - ";
    private Activity activity;
    private static AdvidTaskResult advidTaskResult;

    private AdvidTask(Activity activity) {
        this.activity = activity;
    }

    public static void InsExecute(Activity activity) {
        if (isExecute) {
            GtLog.i("IxrelioSDK", ClassLogTitle + "Task is executing...");
            return;
        }
        GtLog.i("IxrelioSDK", ClassLogTitle + "start");
        isExecute = true;
        ins = new AdvidTask(activity);
        ins.executeOnExecutor(Gtv3.Cached_Thread_Pool);
    }

    public static void setAdvidTaskRes(AdvidTaskResult result) {
        advidTaskResult = result;
    }

    @Override
    protected String doInBackground(Void... params) {

        GtLog.i("IxrelioSDK", ClassLogTitle + "doInBackground start");
        // Starts empty, so a thrown exception or a null Info yields "" instead of an ID.
        String advid = "";
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(activity);
            if (info != null) {
                advid = info.getId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        GtLog.i("IxrelioSDK", ClassLogTitle + "doInBackground finish");
        return advid;
    }

    @Override
    protected void onPostExecute(String advid) {
        GtLog.i("IxrelioSDK", ClassLogTitle + "onPostExecute, AdvId=" + advid);
        // Turns a null result into "", so GtSetting.advid and the listener never get null.
        if (advid == null)
            advid = "";
        GtSetting.advid = advid;

        if (advidTaskResult != null)
            advidTaskResult.taskFinish(advid);

        // ApiTaskAnaGtInstall writes SendInstall as true only after the server answers with result
        // "0", so the install request repeats on later runs until one succeeds.
        final SharedPreferences sp = activity.getSharedPreferences("Gtv3SDK", Context.MODE_PRIVATE);
        boolean sendInstall = sp.getBoolean("SendInstall", false);
        if (GtSetting.checkSend() && !sendInstall) {
            String country = AndroidUtility.getCountry();
            String language = AndroidUtility.getLanguage();
            new ApiTaskAnaGtInstall(activity, GtSetting.advid, country, language).executeOnExecutor(Gtv3.Cached_Thread_Pool);
            // Cleared as soon as the request starts, whatever its outcome.
            GtSetting.canSendInstall = false;
        }
        // The guard is reset last, after the install check, so a new InsExecute cannot start until
        // this run has fully finished.
        isExecute = false;
        Gtv3.requestingAdId = false;
        ins = null;
    }
}
