/*
 * Common contract for the analytics forwarders in this package, which each implement the same game
 * events, login steps, purchase tracking and app hooks.
 */
package ixrelio.analytics;

import android.app.Activity;

import ixrelio.common.OrderTrace;
import ixrelio.protocol.PromoteInfoDetail;

interface AnalystInf {
    void achievedLevel(int level);
    void buyItem(String category, int gold, String id, String name);
    void completedTutorial(String contentId, boolean finished);
    void createRole();
    void gameProgressEvent(AnalyticsDefine.ProgressionStatus status, String class1, String class2, String class3);
    void getMoney(String category, int gold, String id, String name);
    /**
     * The implementations in this package keep the activity and currency from this call, and their
     * event methods rely on them.
     */
    void initialize(Activity act, PromoteInfoDetail info);
    void loginGTComplete(String uid);
    void loginWithServerId(String name, int serverId);
    void purchase(OrderTrace orderInfo);
    void onAppResume();

    void CustomEvent(String name, int value);
    void logNetworkPing(String msg);
}
