/*
 * Sends every analytics call to each analyst in a static list that is built once from the promote
 * config. The list order is Facebook, AppsFlyer, GameTaiwan, Firebase, then ThinkingData, and each
 * analyst is added only when its flag string equals "true". Until initialize succeeds the list is
 * null, and every dispatch method returns without doing anything. Purchases are also expanded into
 * tiered whale custom events from the configured gap list. A timer paired with a handler on the
 * calling thread drives periodic network ping uploads, which the two network-check methods start
 * and stop.
 */
package ixrelio.analytics;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import ixrelio.Gtv3;
import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;
import ixrelio.common.OrderTrace;
import ixrelio.protocol.PromoteInfoDetail;
import ixrelio.protocol.PromoteInfoping;
import ixrelio.task.PingTaskAnalytics;

public class GtAnalytics {
    /**
     * Null until initialize runs with a non-null config; every dispatcher checks for null here
     * before doing anything.
     */
    private static List<AnalystInf> analysts;
    private static Timer timer;
    private static TimerTask timerTask;
    private static Handler handler;
    private static final int ANDROID_VER_4_4 = Build.VERSION_CODES.KITKAT;
    /**
     * Set only after every analyst's initialize has returned, so onAppResume skips the window when
     * the list already exists but analysts are still initializing.
     */
    private static boolean initialized = false;
    /**
     * Read by purchaseEvent for the gap list. It is assigned in the same call that creates the
     * list, so it is non-null whenever analysts is non-null.
     */
    private static PromoteInfoDetail promoteInfoDetail = null;


    private static boolean confirmAndroidVersion() {
        return Build.VERSION.SDK_INT >= ANDROID_VER_4_4;
    }

    // 分析建立
    private static void createAnalyst(PromoteInfoDetail promoteInfo) {

        analysts = new ArrayList<AnalystInf>();
        GtLog.i("Analytics init start", "create");
        // The flag field is the receiver of equals, so a null flag throws NullPointerException;
        // any value other than exactly "true" leaves that analyst out.
        if (promoteInfo.Facebook.enableAnalytic.equals("true")) {
            analysts.add(new AnalystInfFacebook());
        }
        if (promoteInfo.AppsFlyer.enable.equals("true")) {
            analysts.add(new AnalystInfAppsFlyer());
        }
        if (promoteInfo.GameTaiwan.enable.equals("true")) {
            analysts.add(new AnalystInfGameTaiwan());
        }
        if (promoteInfo.Firebase.enable.equals("true")) {
            analysts.add(new AnalystInfFirebase());
        }
        if (promoteInfo.Thinkingdata.enable.equals("true")) {
            analysts.add(new AnalystInfThinkingdata());
        }
    }

    // 活動初始化
    public static void initialize(Activity activity, PromoteInfoDetail promoteInfo) {
        GtLog.i("IxrelioSDK", "Analytics init start");
        // Once the list exists, later calls are ignored, so the config and activity from the first
        // successful call stay in effect.
        if (analysts == null && promoteInfo != null) {
            createAnalyst(promoteInfo);
            promoteInfoDetail = promoteInfo;
            for (AnalystInf analyst : analysts) {
                analyst.initialize(activity, promoteInfo);
            }

            initialized = true;
        }

    }

    // 遊戲登入
    public static void loginWithServerId(String roleName, int server_id) {
        GtLog.i("IxrelioSDK", "analysts set ServerId");
        if (analysts == null)
            return;
        for (AnalystInf analyst : analysts) {
            analyst.loginWithServerId(roleName, server_id);
        }
    }

    // 玩家登入基於玩家的賬號Id
    public static void loginGTComplete(String real_uid) {
        if (analysts == null)
            return;
        for (AnalystInf analyst : analysts) {
            analyst.loginGTComplete(real_uid);
        }
    }

    // 創建角色
    public static void createRole() {
        if (analysts == null)
            return;
        for (AnalystInf analyst : analysts) {
            analyst.createRole();
        }
    }

    // 儲值
    public static void getMoney(String currency, int virtual_currency_amount, String payment_type, String virtual_currency_type) {
        if (analysts == null)
            return;
        for (AnalystInf analyst : analysts) {
            analyst.getMoney(currency, virtual_currency_amount, payment_type, virtual_currency_type);
        }
    }

    // 購買
    public static void purchaseEvent(OrderTrace orderTrace) {
        if(analysts == null)
            return;
        // Each entry in the gap list is a threshold step on the total purchase amount. Tiers are
        // sent inside the analyst loop, so every analyst receives every tier.
        List<String> gapList = promoteInfoDetail.billingEvent.purchaseGapList;

        int old_totalPurchase = orderTrace.getProductInfo().old_totalPurchase;
        int new_totalPurchase = orderTrace.getProductInfo().new_totalPurchase;
        // 各家分析儲值
        for (AnalystInf analyst : analysts) {
            // 各家內部儲值
            analyst.purchase(orderTrace);

            // 階梯儲值
            for(String gapKey : gapList){
                // A non-numeric gap throws NumberFormatException and a gap of 0 throws
                // ArithmeticException; either one leaves the method after earlier analysts have
                // already received the purchase.
                int gap = Integer.parseInt(gapKey);
                int old_value = old_totalPurchase / gap;
                int new_value = new_totalPurchase / gap;

                // 送出 old_value 之後到 new_value 為止的每一階
                for(int i = old_value + 1; i < new_value + 1; i++){
                    analyst.CustomEvent("whale" + gapKey, i);
                }
            }
        }
    }

    // 購買
    public static void buyItem(String item_id, int price_per_each, String currency, String tag) {
        if (analysts == null)
            return;
        for (AnalystInf analyst : analysts) {
            analyst.buyItem(item_id, price_per_each, currency, tag);
        }
    }

    public static void completedTutorial(String tutorialName, boolean success) {
        if (analysts == null)
            return;
        for (AnalystInf analyst : analysts) {
            analyst.completedTutorial(tutorialName, success);
        }
    }

    public static void achievedLevel(int level) {
        if (analysts == null)
            return;
        for (AnalystInf analyst : analysts) {
            analyst.achievedLevel(level);
        }
    }

    public static void customevent(String event_name, int value) {
        if(analysts == null)
            return;
        for (AnalystInf analyst : analysts) {
            analyst.CustomEvent(event_name, value);
        }
    }

    public static void logNetworkPing(String logString) {
        if(analysts == null)
            return;
        for (AnalystInf analyst : analysts) {
            analyst.logNetworkPing(logString);
        }
    }

    public static void gameProgress(AnalyticsDefine.ProgressionStatus progress, String level, String fromUserType, String toUserType) {
        if(analysts == null)
            return;
        for (AnalystInf analyst : analysts) {
            analyst.gameProgressEvent(progress, level, fromUserType, toUserType);
        }

    }

    public static void onAppResume() {
        if(analysts == null)
            return;
        if(initialized == false)
            return;

        for (AnalystInf analyst : analysts) {
            analyst.onAppResume();
        }
    }

    public static void startUploadNetworkCheck(boolean sniffer_mode) {
        if (sniffer_mode) {
            GtLog.i("IxrelioSDK", "startUploadNetworkCheck");
            final PromoteInfoping pingParams = GtSetting.getPingPromoInfo();
            // The Handler is bound to the looper of the thread that calls this method, so the ping
            // task starts there and not on the timer thread.
            handler = new Handler() {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    PingTaskAnalytics.InsExecute(Gtv3.getMainActivity(), pingParams.getSiteList(), pingParams.timeout, 4);
                    super.handleMessage(msg);
                }
            };

            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // handleMessage ignores what, so any message it receives triggers a ping run.
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);

                }
            };
            // The first run comes after 2 seconds. With logInterval 5 it then repeats every 300000
            // ms; with 0 or less it runs only once.
            if (pingParams.logInterval > 0) {
                timer.schedule(timerTask, 2000, pingParams.logInterval * 60 * 1000);
            } else {
                timer.schedule(timerTask, 2000);
            }
        }

    }


    /**
     * Works whether or not a check was started: the null checks skip the timer, and
     * PingTaskAnalytics.InsAbort is called in every case.
     */
    public static void stopUploadNetworkCheck() {
        GtLog.i("IxrelioSDK", "stopUploadNetworkCheck");
        if (timer != null) {
            // cancel stops future runs and purge drops cancelled tasks from the queue. Setting the
            // field to null lets a later start create a new Timer, because a cancelled Timer
            // cannot schedule again.
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if (timerTask != null) {
            timerTask = null;
        }
        PingTaskAnalytics.InsAbort();
    }

}
