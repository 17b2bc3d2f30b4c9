/*
 * Runs purchases through the billing page that the SDK opens when the game's manifest names the
 * ixrelio_official channel, and checks what the game's callback hears and what the server records.
 * startGame writes that channel into the app's meta-data before init, since init is where it is
 * read, then logs in on server 1. buy starts a purchase, takes one action on the page and waits
 * for the first callback answer. The Google Play billing and currency calls are checked to be
 * refused on this channel.
 */
package ixrelio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gameserver.GameServer;
import gameserver.HttpProxy.Request;
import ixrelio.common.UserInfo;
import ixrelio.example.Browser;
import ixrelio.example.TestGame;

/** The official APK's purchases: the game's manifest names the ixrelio_official channel. */
@RunWith(RobolectricTestRunner.class)
public class ApkPurchaseTest {
    /**
     * The same product the Google Play tests buy.
     */
    private static final String GEMS = GooglePurchaseTest.GEMS;
    /**
     * Shared with TestGame, so the GooglePurchaseTest callbacks used below also report into it.
     */
    private final List<String> said = TestGame.said;
    private GameServer server;

    /** A callback that says what it gets. */
    static GtCallback.APKBillingEnd end(List<String> said) {
        return new GtCallback.APKBillingEnd() {
            @Override
            public void error(String code, String message) {
                said.add("error " + code + " " + message);
            }

            @Override
            public void success() {
                said.add("success");
            }
        };
    }

    @Before
    public void startGame() throws Exception {
        Activity game = TestGame.start();
        server = Browser.server();
        // The app's meta-data as its manifest would give it, read when the SDK initialises.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName())
                .applicationInfo.metaData.putString("gt.gameChannel", "ixrelio_official");
        // Must come after the meta-data is set, since the channel is read when the SDK
        // initialises.
        TestGame.init(game);
        TestGame.login();
        Gtv3.loginWithServerId(1, "r1", "Hero");
    }

    @After
    public void endGame() {
        Gtv3.onDestroy();
    }

    /** Starts a purchase, takes the page's action and returns what the game is told. */
    private List<String> buy(String orderId, String action) throws Exception {
        // Emptied so only this purchase's answer is returned.
        said.clear();
        Gtv3.startGtBilling(GEMS, orderId, end(said));
        Browser.follow(Browser.open(), action);
        Browser.waitFor(() -> !said.isEmpty());
        // A copy, so a later clear of said cannot change the returned list.
        return new ArrayList<>(said);
    }

    @Test
    public void paidOnTheBillingPageIsReportedAndCounted() throws Exception {
        // Makes the server treat the next payment as paid.
        server.deposits.setNextPaymentPaid();
        assertEquals(List.of("success"), buy("o1", "apkBillingResult"));
        Browser.waitFor(() -> !server.received("PurchaseRec").isEmpty());
        Request record = server.received("PurchaseRec").get(0);
        assertEquals(List.of("60", "third", "o1"), List.of(record.param("money"), record.param("channel"), record.param("bp_oid")));
        assertEquals("o1", server.deposits.orders.get(record.param("oid")).gameOrderId);
        // After this one purchase, the player's total on the server is the record's 60.
        assertEquals(60, (int) server.deposits.totals.get(UserInfo.getUserId()));
    }

    @Test
    public void unpaidIsRefusedAndBackLeaves() throws Exception {
        assertEquals(List.of("error 1E1114 unpaid"), buy("o1", "apkBillingResult"));
        // Leaving the page with back answers E1002 with an empty message.
        assertEquals(List.of("error E1002 "), buy("o2", "pressBack"));
    }

    @Test
    public void playCallsAreRefusedOnThisChannel() {
        Gtv3.startGoogleBilling("o1", GEMS, GooglePurchaseTest.BILLING_END);
        Gtv3.getCurrency(new ArrayList<>(List.of(GEMS)), GooglePurchaseTest.CURRENCY_END);
        assertEquals(List.of("error E1108", "error E1108"), said);
    }
}
