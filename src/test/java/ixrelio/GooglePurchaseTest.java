/*
 * Robolectric tests cover Gtv3's Google Play billing against the shared local server and the
 * billing client. They follow a purchase from server order to store payment, signature check,
 * credit, consume and report, and also cover the checks answered before any request, server
 * refusals and a purchase kept after a failed signature check. The missing-store dialog and price
 * queries through product details or the older sku calls are tested as well. Each test sets up the
 * billing client's next answer before acting. The callbacks add their lines to TestGame.said and
 * keep the last success maps in bought and prices.
 */
package ixrelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import java.net.URL;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import com.android.billingclient.api.BillingClient;

import gameserver.GameServer;
import gameserver.HttpProxy;
import ixrelio.billingmodule.BillingManager;
import ixrelio.common.UserInfo;
import ixrelio.example.Browser;
import ixrelio.example.TestGame;

@RunWith(RobolectricTestRunner.class)
public class GooglePurchaseTest {
    /**
     * Registered with the billing client in startGame, priced at 1_990_000 micros in USD.
     */
    static final String GEMS = "exgame.gems60";
    /**
     * Static so the static callbacks can store the last successful purchase map here.
     */
    private static Map<String, String> bought;
    private static Map<String, Map<String, String>> prices;
    private final List<String> said = TestGame.said;
    private Activity game;
    private GameServer server;

    /** Callbacks that say what they get; the purchase's and the prices' maps are kept. */
    static final GtCallback.GoogleBillingEnd BILLING_END = new GtCallback.GoogleBillingEnd() {
        @Override
        public void error(String code) {
            TestGame.said.add("error " + code);
        }

        @Override
        public void success(Map<String, String> info) {
            bought = info;
            TestGame.said.add("success");
        }
    };

    static final GtCallback.searchCurrencyEnd CURRENCY_END = new GtCallback.searchCurrencyEnd() {
        @Override
        public void error(String code) {
            TestGame.said.add("error " + code);
        }

        @Override
        public void success(Map<String, Map<String, String>> info) {
            prices = info;
            TestGame.said.add("prices");
        }
    };

    @Before
    public void startGame() throws Exception {
        game = TestGame.start();
        server = Browser.server();
        // 1_990_000 micros is 1.99 USD, which the price test expects as "$1.99" with
        // PriceAmountMicros "1990000".
        BillingClient.addProduct(GEMS, "60 gems", 1_990_000, "USD");
    }

    @After
    public void endGame() {
        Gtv3.onDestroy();
    }

    /** Initialised, logged in and in a game server with a role. */
    private void enter() throws Exception {
        TestGame.init(game);
        TestGame.login();
        Gtv3.loginWithServerId(1, "r1", "Hero");
    }

    /** Starts a purchase and returns what the game is told. */
    private List<String> buy(String orderId, String productId) {
        // Clears said, then waits both for a callback line and for billing to stop working.
        // Without the second wait, the next purchase could be refused as busy.
        said.clear();
        Gtv3.startGoogleBilling(orderId, productId, BILLING_END);
        Browser.waitFor(() -> !said.isEmpty() && !BillingManager.isBillingWorking);
        // Returns a copy, because later callbacks can still append to said after the wait ends.
        return new ArrayList<>(said);
    }

    @Test
    public void aPaidPurchaseIsCreditedConsumedAndReported() throws Exception {
        enter();
        BillingClient.setNextPurchasePaid();
        assertEquals(List.of("success"), buy("order1", GEMS));
        // The signature data is the store's purchase JSON, and its orderId and purchaseToken must
        // match the reported fields.
        JSONObject receipt = new JSONObject(bought.get("googlePlaySignatureData"));
        assertEquals(Set.of("productID", "platFormOrderId", "gameOrderId", "extra", "money", "point", "googlePlaySignature",
                "googlePlaySignatureData", "googlePlayToken", "originalPlatformOrderId", "originalOrderId"), bought.keySet());
        assertEquals(List.of(GEMS, "order1", "60", "60", "60", receipt.getString("orderId"), receipt.getString("purchaseToken")),
                List.of(bought.get("productID"), bought.get("gameOrderId"), bought.get("money"), bought.get("point"),
                        bought.get("extra"), bought.get("platFormOrderId"), bought.get("googlePlayToken")));
        assertEquals(60, (int) server.deposits.totals.get(UserInfo.getUserId()));
        // The credit request carries the store's signed data and signature as the store gave them.
        HttpProxy.Request credit = server.received("finishPurchase.shtml").get(0);
        assertEquals(List.of(bought.get("googlePlaySignatureData"), bought.get("googlePlaySignature")),
                List.of(credit.param("signatureData"), credit.param("signature")));
        // The purchase record is sent after the success callback, so the test waits for it to
        // arrive.
        Browser.waitFor(() -> !server.received("PurchaseRec").isEmpty());
        assertEquals("60", server.received("PurchaseRec").get(0).param("money"));

        // Unpaid by default; the paid purchase was consumed, so nothing is left to credit again.
        assertEquals(List.of("error E1101"), buy("order2", GEMS));
        assertEquals(1, server.received("finishPurchase.shtml").size());
    }

    @Test
    public void checksBeforeAnyRequest() throws Exception {
        // The APK callback's lines end in a space after the code. Before init, each of the three
        // calls answers E1104.
        ArrayList<String> ids = new ArrayList<>(List.of(GEMS));
        GtCallback.APKBillingEnd apkEnd = ApkPurchaseTest.end(said);
        Gtv3.startGoogleBilling("o1", GEMS, BILLING_END);
        Gtv3.getCurrency(ids, CURRENCY_END);
        Gtv3.startGtBilling(GEMS, "o1", apkEnd);
        assertEquals(List.of("error E1104", "error E1104", "error E1104 "), said);
        TestGame.init(game);
        TestGame.login();
        // After init and login, an empty order ID answers E1106 and a missing role answers E1105,
        // while the APK purchase with a role answers E1108.
        Gtv3.startGoogleBilling("", GEMS, BILLING_END);
        Gtv3.startGtBilling(GEMS, "", apkEnd);
        Gtv3.startGoogleBilling("o1", GEMS, BILLING_END);
        Gtv3.startGtBilling(GEMS, "o1", apkEnd);
        Gtv3.loginWithServerId(1, "r1", "Hero");
        Gtv3.startGtBilling(GEMS, "o1", apkEnd);
        // While a price query is under way, billing is busy.
        Gtv3.getCurrency(ids, CURRENCY_END);
        Gtv3.startGoogleBilling("o1", GEMS, BILLING_END);
        Gtv3.getCurrency(ids, CURRENCY_END);
        Browser.waitFor(() -> said.contains("prices"));
        assertEquals(List.of("error E1106", "error E1106 ", "error E1105",
                "error E1105 ", "error E1108 ", "error E1103", "error E1103", "prices"), said);
        // None of these cases reach the server's pay-info endpoint.
        assertTrue(server.received("m_get_pay_info.shtml").isEmpty());
    }

    /** What the purchase tells the game while the server refuses the endpoint with result 9. */
    private List<String> refusedBy(String endpoint, String orderId) {
        // put returns the previous handler, so the finally block can restore it even if the
        // purchase throws.
        GameServer.Handler handler = server.handlers.put(endpoint, r -> GameServer.json("9", "refused"));
        try {
            return buy(orderId, GEMS);
        } finally {
            server.handlers.put(endpoint, handler);
        }
    }

    @Test
    public void refusalsOfPayInfoOrderAndCredit() throws Exception {
        enter();
        // Error codes start with the server's result, such as "9" from refusedBy, followed by the
        // SDK code. An unknown product gives result 0 with E1111.
        assertEquals(List.of("error 0E1111"), buy("o1", "exgame.gems999"));
        assertEquals(List.of("error 9E1111"), refusedBy("m_get_pay_info.shtml", "o1"));
        // The first o1 order is not paid, since setNextPurchasePaid was not called, so it answers
        // E1101.
        assertEquals(List.of("error E1101"), buy("o1", GEMS));
        // The server opens one order per game order.
        assertEquals(List.of("error 1E1112"), buy("o1", GEMS));
        BillingClient.setNextPurchasePaid();
        // A refused credit answers 9E1114 and leaves no deposit total for the user.
        assertEquals(List.of("error 9E1114"), refusedBy("finishPurchase.shtml", "o2"));
        assertNull(server.deposits.totals.get(UserInfo.getUserId()));
    }

    /** The server's TLS key: a real RSA key, but not the one the store signs with. */
    private static String anotherKey() throws Exception {
        // Connects to the deposit host and takes the first certificate's public key, Base64 of its
        // encoded form. The server serves this key in place of the store's, so the signature check
        // fails.
        HttpsURLConnection c = (HttpsURLConnection) new URL("https://deposit.sdkhost.example/check.jsp").openConnection();
        c.getResponseCode();
        return Base64.getEncoder().encodeToString(c.getServerCertificates()[0].getPublicKey().getEncoded());
    }

    @Test
    public void aPurchaseFailingTheSignatureCheckIsKeptAndCreditedOnTheNextPurchase() throws Exception {
        enter();
        String storeKey = server.deposits.key;
        server.deposits.key = anotherKey();
        try {
            BillingClient.setNextPurchasePaid();
            assertEquals(List.of("error E1113"), buy("o1", GEMS));
        } finally {
            server.deposits.key = storeKey;
        }
        // The failed check stops the purchase before any credit request is sent.
        assertTrue(server.received("finishPurchase.shtml").isEmpty());

        // The next purchase finds it unconsumed, consumes it and credits the order saved for it, then goes on unpaid.
        buy("o2", GEMS);
        Browser.waitFor(() -> said.size() == 2);
        assertEquals(Set.of("success", "error E1101"), Set.copyOf(said));
        assertEquals("o1", bought.get("gameOrderId"));
        assertEquals(60, (int) server.deposits.totals.get(UserInfo.getUserId()));
    }

    @Test
    public void noStoreDialogOnlyWhenTheGameAsksForIt() {
        TestGame.init(game);
        // With the default setting, the missing-store call neither answers nor shows a dialog.
        Gtv3.GoogleMarketNotFind(BILLING_END);
        assertTrue(said.isEmpty());
        // After this call, the missing-store call answers E1107 and shows an alert titled "Error".
        Gtv3.setactANDcallback(false);
        Gtv3.GoogleMarketNotFind(BILLING_END);
        assertEquals(List.of("error E1107"), said);
        assertEquals("Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void pricesOfTheStoreProductsByProductDetailsOrSku() throws Exception {
        TestGame.init(game);
        ArrayList<String> ids = new ArrayList<>(List.of(GEMS, "exgame.gems999"));
        // The unknown exgame.gems999 has no entry, so only GEMS is in the answer.
        Map<String, Map<String, String>> expected = Map.of(GEMS, Map.of("productId", GEMS, "type", "inapp", "name", "60 gems",
                "title", "60 gems", "price", "$1.99", "PriceAmountMicros", "1990000", "CurrencyCode", "USD"));
        Gtv3.getCurrency(ids, CURRENCY_END);
        Browser.waitFor(() -> said.contains("prices"));
        assertEquals(expected, prices);

        // A Play Store without product details answers through the sku calls.
        BillingClient.setWithoutProductDetails();
        said.clear();
        prices = null;
        Gtv3.getCurrency(ids, CURRENCY_END);
        Browser.waitFor(() -> said.contains("prices"));
        assertEquals(expected, prices);

        said.clear();
        // A null product list answers E1110.
        Gtv3.getCurrency(null, CURRENCY_END);
        Browser.waitFor(() -> !said.isEmpty());
        assertEquals(List.of("error E1110"), said);
    }
}
