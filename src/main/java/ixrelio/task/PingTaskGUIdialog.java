/*
 * Runs at most one network ping check at a time through a static instance, then turns the per-host
 * round-trip results into a summary for the network-check dialog. InsExecute creates the task and
 * starts it on Gtv3's cached thread pool, and onPostExecute and onCancelled clear the shared ins
 * and isExecute state so a later InsExecute can start again. When results arrive,
 * showResultOnDialog averages each host group listed in the ping promo settings, grades each
 * average to a color and a quality label with the same threshold list, and passes all three groups
 * to UIUtility.
 */
package ixrelio.task;

import android.app.Activity;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.Map;

import ixrelio.Gtv3;
import ixrelio.common.Const;
import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;
import ixrelio.common.TextId;
import ixrelio.common.i18n;
import ixrelio.ui.UIUtility;

public class PingTaskGUIdialog extends PingTask
{
    /**
     * The task started by InsExecute; set back to null when the task finishes or is cancelled.
     */
    private static PingTask ins = null;
    /**
     * Guards InsExecute against starting a second check; true from InsExecute until onPostExecute
     * or onCancelled runs.
     */
    private static boolean isExecute = false;

    private static String ClassLogTitle = PingTaskGUIdialog.class.getSimpleName() + "- ";


    PingTaskGUIdialog(Activity requestActivity, @NonNull List<String> taskList, int timeout_ms, int pingCount)
    {
        super(requestActivity, taskList, timeout_ms, pingCount);
    }

    /***
     * 停止網路檢測Task
     */
    public static void InsAbort()
    {
        // cancel(false) asks the running task to stop without interrupting its thread; the shared
        // state is reset in onCancelled, not here.
        if (isExecute || ins != null)
        {
            GtLog.i("IxrelioSDK", ClassLogTitle + "InsAbort");
            ins.cancel(false);
        }
        else
        {
            GtLog.i("IxrelioSDK", ClassLogTitle + "InsAbort: Task is no running");
        }
    }

    /***
     * 執行網路檢測Task
     */
    public static void InsExecute(Activity requestActivity, @NonNull List<String> pingIpList, int timeout_ms, int pingCount)
    {
        if (isExecute)
        {
            GtLog.i("IxrelioSDK", ClassLogTitle + "InsExecute: Task is still running");
            return;
        }

        GtLog.i("IxrelioSDK", ClassLogTitle + "InsExecute");

        // Set before the task is built, so a second call made while this one is pending returns at
        // the check above.
        isExecute = true;

        ins = new PingTaskGUIdialog(requestActivity, pingIpList, timeout_ms, pingCount);
        ins.executeOnExecutor(Gtv3.Cached_Thread_Pool);
    }

    @Override
    protected void actionOnPostExecute(Map<String, Float> result)
    {
        showResultOnDialog(result);
    }

    @Override
    protected void onCancelled()
    {
        super.onCancelled();

        // Clearing both fields lets InsExecute start a fresh check after an abort.
        isExecute = false;
        ins = null;
    }

    /**
     * @param rtt_result = 網路檢測結果毫秒數
     * @return String 返回色碼
     */
    public String getPingColor(int rtt_result)
    {
        // Walks the thresholds in order and keeps the color of the last one the time reaches: with
        // thresholds 0, 100, 200, 300, an input of 150 passes indices 0 and 1 and returns the
        // second color. A time below every threshold returns the initial value.
        String color = "";
        String performColor[] = new String[]{"#1FC135", "#2081CB", "#FF8000", "#EA0000"};
        List<Integer> performList = GtSetting.getPingPromoInfo().getPerformList();

        for (int i = 0; i < performList.size(); i++)
            if (rtt_result >= (performList.get(i)))
                color = performColor[i];

        return color;
    }

    /**
     * @param rtt_result = 網路檢測結果毫秒數
     * @return String 返回網路等級(佳 / 中 / 劣 / 差)
     */
    public String getPingLevel(int rtt_result)
    {
        // Uses the same threshold walk as getPingColor, so a color and its label share an index;
        // each label falls back to the Const text when i18n has no translation.
        String level = "";
        String performLevel[] = new String[]
                {
                        i18n.get(activity, TextId.goodQuality).isEmpty() ? Const.NetTool_GoodQuality : i18n.get(activity, TextId.goodQuality),
                        i18n.get(activity, TextId.normalQuality).isEmpty() ? Const.NetTool_NormalQuality : i18n.get(activity, TextId.normalQuality),
                        i18n.get(activity, TextId.badQuality).isEmpty() ? Const.NetTool_BadQuality : i18n.get(activity, TextId.badQuality),
                        i18n.get(activity, TextId.veryBadQuality).isEmpty() ? Const.NetTool_VeryBadQuality : i18n.get(activity, TextId.veryBadQuality)
                };
        List<Integer> performList = GtSetting.getPingPromoInfo().getPerformList();

        for (int i = 0; i < performList.size(); i++)
            if (rtt_result >= (performList.get(i)))
                level = performLevel[i];

        return level;
    }

    /**
     * 將網路檢測結果通知在dialog上
     *
     * @param result = 網路檢測結果map(自動計算)
     */
    void showResultOnDialog(Map<String, Float> result)
    {
        GtLog.i("IxrelioSDK", ClassLogTitle + "showResultOnDialog");

        float tmpInternetPing;
        // The sum is divided by the full size of the configured list, so a host missing from
        // result counts as zero: three hosts with results 30 and 60 and one missing give 90 / 3 =
        // 30. An empty list uses timeout_ms instead.
        if (GtSetting.getPingPromoInfo().getInternetList().size() > 0)
        {
            float tmp = 0;
            for (String itp : GtSetting.getPingPromoInfo().getInternetList())
            {
                if (result.containsKey(itp))
                    tmp += result.get(itp);
            }

            tmpInternetPing = tmp / GtSetting.getPingPromoInfo().getInternetList().size();
        }
        else
            tmpInternetPing = timeout_ms;

        String internetColor = getPingColor(Math.round(tmpInternetPing));
        String internetLevel = getPingLevel(Math.round(tmpInternetPing));

        float tmpIxrelioPing;
        if (GtSetting.getPingPromoInfo().getIxrelioList().size() > 0)
        {
            float tmp = 0;
            for (String gtp : GtSetting.getPingPromoInfo().getIxrelioList())
            {
                if (result.containsKey(gtp))
                    tmp += result.get(gtp);
            }

            tmpIxrelioPing = tmp / GtSetting.getPingPromoInfo().getIxrelioList().size();
        }
        else
            tmpIxrelioPing = timeout_ms;

        String ixrelioColor = getPingColor(Math.round(tmpIxrelioPing));
        String ixrelioLevel = getPingLevel(Math.round(tmpIxrelioPing));

        float tmpGamePing;
        if (GtSetting.getPingPromoInfo().getGameList().size() > 0)
        {
            float tmp = 0;
            for (String gp : GtSetting.getPingPromoInfo().getGameList())
            {
                if (result.containsKey(gp))
                    tmp += result.get(gp);
            }

            tmpGamePing = tmp / GtSetting.getPingPromoInfo().getGameList().size();
        }
        else
            tmpGamePing = timeout_ms;

        String gameColor = getPingColor(Math.round(tmpGamePing));
        String gameLevel = getPingLevel(Math.round(tmpGamePing));

        // The network counts as good only when no group graded to the third or fourth color; a
        // time below every threshold gives no color and still counts as good.
        boolean isGoodNetwork = !(internetColor.equals("#FF8000") || internetColor.equals("#EA0000") ||
                ixrelioColor.equals("#FF8000") || ixrelioColor.equals("#EA0000") ||
                gameColor.equals("#FF8000") || gameColor.equals("#EA0000"));

        // Passes 1 or 0 for the good flag, then the rounded averages as text, then the labels,
        // then the colors, each in internet, ixrelio, game order.
        UIUtility.SetUI_NetChkDialog(
                isGoodNetwork ? (byte) 1 : (byte) 0,
                "" + Math.round(tmpInternetPing),
                "" + Math.round(tmpIxrelioPing),
                "" + Math.round(tmpGamePing),
                internetLevel,
                ixrelioLevel,
                gameLevel,
                internetColor,
                ixrelioColor,
                gameColor
        );
    }

    @Override
    protected void onPostExecute(Map<String, Float> result)
    {
        super.onPostExecute(result);
        // Reset after super.onPostExecute returns, so InsExecute accepts a new check only once
        // this one has been handled.
        ins = null;
        isExecute = false;
    }
}
