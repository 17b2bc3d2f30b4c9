/*
 * Checks that the SDK's analytics calls reach each provider library (Facebook, AppsFlyer,
 * Firebase, Thinking) and the game server with the event names and fields each one expects. Before
 * each test, startGame swaps the server's promo sections for enabled ones and keeps the old values
 * in promo, so endGame can put them back; the provider logs are cleared before and after. Helpers
 * turn each provider's logged events into "name {key=value}" lines with sorted keys, and server
 * requests into sets of chosen parameters, so every assertion compares plain strings. Tests build
 * on init, login and loggedIn, and each of these waits for the server records its step sends
 * before anything is asserted.
 */
package ixrelio;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Set;
import java.util.TreeSet;

import cn.thinkingdata.android.TDConfig;
import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gameserver.GameServer;
import gameserver.HttpProxy;
import ixrelio.analytics.AnalyticsDefine;
import ixrelio.analytics.GtAnalytics;
import ixrelio.common.GtSetting;
import ixrelio.common.OrderTrace;
import ixrelio.common.UserInfo;
import ixrelio.example.Browser;
import ixrelio.example.TestGame;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    /**
     * The started game activity; Firebase's instance is looked up through it.
     */
    private Activity game;
    private GameServer server;
    /**
     * Each promo section as it was before enable replaced it, keyed by section name, for endGame
     * to restore.
     */
    private final Map<String, Object> promo = new HashMap<>();

    @Before
    public void startGame() throws Exception {
        server = Browser.server();
        enable("Facebook", "{'enableAnalytic':'true','AppID':'100','FansID':'','TwitterID':''}");
        enable("AppsFlyer", "{'enable':'true','AppsFlyerKey':'af-key'}");
        enable("Firebase", "{'enable':'true','ClientId':'client-1'}");
        enable("Thinking", "{'enable':'true','AppID':'ta-app','URL':'https://ta.sdkhost.example'}");
        // The whale list holds one tier, 100, which the purchase test expects back as the whale100
        // event.
        enable("WhaleEvent", "{'List':['100']}");
        // Cleared before the game starts so events left by an earlier test cannot show up in this
        // one.
        clearLogs();
        game = TestGame.start();
    }

    @After
    public void endGame() throws Exception {
        Gtv3.onDestroy();
        // Restores each saved section by its name; the keys are distinct, so the order does not
        // matter.
        for (Map.Entry<String, Object> section : promo.entrySet())
            server.promo.put(section.getKey(), section.getValue());
        clearLogs();
    }

    /**
     * Saves the current value before overwriting it, so calling this twice for one section in a
     * test would save the already enabled value. The single-quoted JSON is accepted by org.json.
     */
    private void enable(String section, String json) throws Exception {
        promo.put(section, server.promo.get(section));
        server.promo.put(section, new JSONObject(json));
    }

    /** Forgets the events the stand-ins logged for the last test. */
    private static void clearLogs() {
        AppEventsLogger.loggedEvents.clear();
        AppsFlyerLib.getInstance().loggedEvents.clear();
    }

    private static String line(String name, Map<String, ?> values) {
        // The TreeMap sorts the keys, so a map holding value=0 and userId=U always prints as
        // "reg_first {userId=U, value=0}", whatever the source map's order.
        return name + " " + new TreeMap<>(values);
    }

    private static String line(String name, Bundle values) {
        // Copies the Bundle into a map so it prints with sorted keys, the same way as the other
        // providers.
        Map<String, Object> map = new HashMap<>();
        for (String key : values.keySet())
            map.put(key, values.get(key));
        return line(name, map);
    }

    /** The Facebook events, with the uid written U. */
    private static List<String> facebook(String uid) {
        List<String> lines = new ArrayList<>();
        // The amount and currency are appended only when the event has an amount, e.g. "...
        // userId=U} 120 TWD". The uid is replaced so the expected lines do not depend on the uid
        // the server assigns.
        for (AppEventsLogger.Event e : AppEventsLogger.loggedEvents)
            lines.add((line(e.name, e.parameters) + (e.amount == null ? "" : " " + e.amount + " " + e.currency))
                    .replace("userId=" + uid, "userId=U"));
        return lines;
    }

    private static List<String> appsFlyer() {
        List<String> lines = new ArrayList<>();
        for (AppsFlyerLib.Event e : AppsFlyerLib.getInstance().loggedEvents)
            lines.add(line(e.name, e.values));
        return lines;
    }

    /**
     * Not static, because Firebase's instance needs the game as its context.
     */
    private List<String> firebase() {
        List<String> lines = new ArrayList<>();
        for (Map.Entry<String, Bundle> e : FirebaseAnalytics.getInstance(game).getEvents())
            lines.add(line(e.getKey(), e.getValue()));
        return lines;
    }

    /** The server's records of this kind, each its parameters named, in no set order. */
    private TreeSet<String> records(String name, String... params) {
        // A set, so identical records count once and arrival order is ignored; tests that need
        // counts wait on server.received sizes instead.
        TreeSet<String> lines = new TreeSet<>();
        for (HttpProxy.Request r : server.received(name)) {
            Map<String, String> values = new TreeMap<>();
            for (String p : params)
                values.put(p, r.param(p));
            lines.add(values.toString());
        }
        return lines;
    }

    /** Initialises, and waits for the install record that the advertising id lets the SDK send. */
    private void init() {
        TestGame.init(game);
        // Waits until exactly one InstallRec has arrived.
        Browser.waitFor(() -> server.received("InstallRec").size() == 1);
    }

    /** Logs in, enters the game's server 7 as role-7 "Hero" and waits for the records; returns the uid. */
    private String login() throws Exception {
        // Clears earlier requests so the waits below count only the records that this login sends.
        server.requests.clear();
        // The second space-separated word of TestGame.login's answer is the uid.
        String uid = TestGame.login().split(" ")[1];
        Gtv3.loginWithServerId(7, "role-7", "Hero");
        // Two CustomRec (reg_first and GTLoginFinish) and one LoginServerRec are what a login
        // sends, as installAndLoginReachEveryProvider asserts.
        Browser.waitFor(() -> server.received("CustomRec").size() == 2 && server.received("LoginServerRec").size() == 1);
        return uid;
    }

    /** Initialised and logged in, with what that logged cleared; returns the uid. */
    private String loggedIn() throws Exception {
        init();
        String uid = login();
        // Firebase's log is not cleared here, so tests that use loggedIn compare only the tail of
        // firebase().
        AppEventsLogger.loggedEvents.clear();
        AppsFlyerLib.getInstance().loggedEvents.clear();
        server.requests.clear();
        return uid;
    }

    /** Every event call a game makes. */
    private static void play() {
        // Every game event call once, in a fixed order that the expected lists follow.
        Gtv3.gameProgress(AnalyticsDefine.ProgressionStatus.COMPLETE, "stage-1", "stage-2", "stage-3");
        Gtv3.achievedLevel(12);
        Gtv3.createRole();
        Gtv3.FinishTutorial("intro", true);
        Gtv3.customevent("boss", 3);
        Gtv3.buyItem("sword-1", 50, "Sword", "gold");
        Gtv3.getMoney("gem-pack", 300, "Gems", "gem");
    }

    @Test
    public void installAndLoginReachEveryProvider() throws Exception {
        init();
        // The install record carries the advertising id and the AppsFlyer uid that the SDK saved
        // in GtSetting.
        assertEquals(Set.of("{advid=" + GtSetting.advid + ", af=" + GtSetting.AfUid + "}"), records("InstallRec", "advid", "af"));
        assertEquals(AppsFlyerLib.getInstance().getAppsFlyerUID(game), GtSetting.AfUid);
        ThinkingAnalyticsSDK ta = ThinkingAnalyticsSDK.sharedInstance(TDConfig.getInstance(game, "ta-app", ""));
        assertEquals(4, ta.autoTrackEventTypes.size());
        assertEquals(List.of(GtSetting.advid, GtSetting.advid), List.of(ta.getDistinctId(), ta.superProperties.getString("advid")));

        String uid = login();
        assertEquals(List.of("reg_first {userId=U, value=0}", "GTLoginFinish {userId=U, value=0}",
                "login_server {character_name=Hero, serverId=7, userId=U}"), facebook(uid));
        // reg_first and GTLoginFinish are logged before loginWithServerId sets a server, so they
        // carry an empty rid and serverId -1; af_login carries the role and server.
        assertEquals(List.of("reg_first {rid=, serverId=-1, value=0}", "GTLoginFinish {rid=, serverId=-1, value=0}",
                "af_login {rid=role-7, serverId=7}"), appsFlyer());
        assertEquals(uid, AppsFlyerLib.getInstance().loggedEvents.get(0).customerUserId);
        FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(game);
        // app_open comes from init; the later entries follow the login.
        assertEquals(List.of("app_open {}", "reg_first {currency=TWD, value=0}", "gTLoginFinish {currency=TWD, value=0}",
                "login {server_id=7}"), firebase());
        assertEquals(uid, firebase.getUserId());
        assertEquals(Map.of("gtID", uid), firebase.getUserProperties());
        assertEquals("Hero", ta.getAccountId());
        // Compared as a JSON string, so the order uid then af is part of what is checked.
        assertEquals("{\"uid\":\"" + uid + "\",\"af\":\"" + GtSetting.AfUid + "\"}", ta.userProperties.toString());
        assertEquals(Set.of("{eventType=GTLoginFinish, eventValue=0}", "{eventType=reg_first, eventValue=0}"),
                records("CustomRec", "eventType", "eventValue"));
        assertEquals(Set.of("{character_name=Hero, rid=role-7, roleName=Hero, sid=7, uid=" + uid + "}"),
                records("LoginServerRec", "character_name", "rid", "roleName", "sid", "uid"));
    }

    @Test
    public void gameEventsReachEveryProviderInTheFieldsNamedForThem() throws Exception {
        String uid = loggedIn();

        play();
        // Shared fragments; AppsFlyer's lines also carry the rid and serverId set by the login in
        // loggedIn.
        String progress = "class1=stage-1, class2=stage-2, class3=stage-3", role = "rid=role-7, serverId=7";
        String buy = "buy_item {currency=gold, item_category=sword-1, item_name=Sword, price=50";
        String money = "{currency=gem, item_category=gem-pack, item_name=Gems, price=300";
        assertEquals(List.of("gameProgress {" + progress + ", status=COMPLETE, userId=U}", "achieved_level {level=12}",
                "create_role {userId=U}", "completed_tutorial {content_id=intro, success=1}", "boss {userId=U, value=3}",
                buy + "}", "getmoney " + money + "}"), facebook(uid));
        assertEquals(List.of("game_progress {" + progress + ", " + role + ", status=COMPLETE}", "levelup {levelup=12, " + role + "}",
                "createRole {" + role + "}", "finishTutorial {" + role + ", value=intro}", "boss {" + role + ", value=3}",
                buy + ", " + role + "}", "getmoney " + money + ", " + role + "}"), appsFlyer());
        List<String> firebase = firebase();
        assertEquals(List.of("game_progress {" + progress + ", status=COMPLETE}", "levelup {level=12}", "create_role {}",
                "tutorial_complete {contentId=intro, finish=true}", "boss {currency=TWD, value=3}", buy + "}", "get_money " + money + "}"),
                firebase.subList(firebase.size() - 7, firebase.size()));
        // Of the calls in play, only boss and createRole produce a CustomRec on the server.
        Browser.waitFor(() -> server.received("CustomRec").size() == 2);
        assertEquals(Set.of("{eventType=boss, eventValue=3, rid=role-7, uid=" + uid + "}", "{eventType=create_role, eventValue=1, rid=role-7, uid=" + uid + "}"),
                records("CustomRec", "eventType", "eventValue", "rid", "uid"));
    }

    @Test
    public void aPurchaseReachesEveryProviderWithTheWhaleTiersItCrosses() throws Exception {
        String uid = loggedIn();

        // What the official-APK purchase page answers: 120 more on a total of 150 crosses 200.
        GtAnalytics.purchaseEvent(OrderTrace.fromAPKBilling(
                "{'cmid':'gt-9','pid':'gem-pack','money':'120','point':'300','extra':'150'}", "game-order-9"));
        assertEquals(List.of("purchase {PlatformOrderId=gt-9, Point=300, ProductId=gem-pack, bp_oid=game-order-9, userId=U} 120 TWD",
                "whale100 {userId=U, value=2}"), facebook(uid));
        assertEquals(List.of("af_purchase {af_content_id=gem-pack, af_currency=TWD, af_quantity=1, af_revenue=120.0, bp_oid=game-order-9,"
                + " oid=gt-9, rid=role-7, serverId=7}", "whale100 {rid=role-7, serverId=7, value=2}"), appsFlyer());
        List<String> firebase = firebase();
        assertEquals("whale100 {currency=TWD, value=2}", firebase.get(firebase.size() - 1));
        // Both records are sent to the server asynchronously, so wait for both before reading
        // them.
        Browser.waitFor(() -> server.received("CustomRec").size() == 1 && server.received("PurchaseRec").size() == 1);
        assertEquals(Set.of("{eventType=whale100, eventValue=2, uid=" + uid + "}"), records("CustomRec", "eventType", "eventValue", "uid"));
        assertEquals(Set.of("{bp_oid=game-order-9, money=120, oid=gt-9, sid=7, uid=" + uid + "}"),
                records("PurchaseRec", "bp_oid", "money", "oid", "sid", "uid"));
    }

    @Test
    public void eventsBeforeInitOrLoginAndToAProviderTurnedOffAreDropped() throws Exception {
        // Facebook goes back to the section saved in startGame, which this test relies on leaving
        // Facebook's events off.
        server.promo.put("Facebook", promo.get("Facebook"));
        // Before init, both the events and the server login must be dropped.
        play();
        Gtv3.loginWithServerId(7, "role-7", "Hero");
        init();
        // After init but before TestGame.login they are still dropped, so the server id stays -1.
        play();
        Gtv3.loginWithServerId(7, "role-7", "Hero");
        assertEquals(-1, UserInfo.getServerId());
        assertEquals(List.of(), appsFlyer());
        // Only app_open, which comes from init itself, reaches Firebase.
        assertEquals(List.of("app_open {}"), firebase());

        TestGame.login();
        // Once logged in, the event reaches the server even though Facebook logs nothing.
        Gtv3.customevent("boss", 3);
        Browser.waitFor(() -> records("CustomRec", "eventType").contains("{eventType=boss}"));
        assertEquals(List.of(), facebook(""));
        // Every loginWithServerId call came before the login, so no LoginServerRec was sent.
        assertEquals(List.of(), server.received("LoginServerRec"));
    }
}
