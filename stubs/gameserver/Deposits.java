// Stand-in for the game's SDK server: deposits: the pay info, the game's orders and their crediting, and the official APK's billing page.
package gameserver;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.billingclient.api.BillingClient;

import gameserver.HttpProxy.Reply;
import gameserver.HttpProxy.Request;

/**
 * The products and the orders. startPurchase opens an order for an account's game order; finishPurchase
 * credits it once, with the Play order id; an APK billing page opens and credits one when the player pays.
 * An account's total is the money credited to it.
 */
public class Deposits {
    public static final class Order {
        public final String id;
        public final String uid;
        public final String gameOrderId;
        public final String productId;
        /** The payment's order id once credited, else "". */
        public volatile String paidAs = "";

        Order(String id, String uid, String gameOrderId, String productId) {
            this.id = id;
            this.uid = uid;
            this.gameOrderId = gameOrderId;
            this.productId = productId;
        }
    }

    /** The products that m_get_pay_info sends: productid, money, point, text. */
    public final JSONArray products;
    /** The key that m_get_pay_info sends to check the Play purchases' signatures with: the store's. */
    public volatile String key = BillingClient.publicKey();
    /** Orders by the server's order id. */
    public final Map<String, Order> orders = new ConcurrentHashMap<>();
    /** Money credited, by account. */
    public final Map<String, Integer> totals = new ConcurrentHashMap<>();
    private final AtomicInteger lastOrder = new AtomicInteger();
    private final AtomicBoolean nextPaymentPaid = new AtomicBoolean();

    Deposits(GameServer server) {
        try {
            products = new JSONArray("[{'productid':'exgame.gems60','money':'60','point':'60','text':'60 gems'},"
                    + "{'productid':'exgame.gems300','money':'300','point':'330','text':'330 gems'}]");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        server.handlers.put("m_get_pay_info.shtml", r -> GameServer.json("0", new JSONObject().put("key", key).put("info", products)));
        server.handlers.put("startPurchase.shtml", this::startPurchase);
        server.handlers.put("finishPurchase.shtml", this::finishPurchase);
        server.handlers.put("apkBillingV20.shtml", this::apkBillingPage);
    }

    /** Test hook: the player pays on the next APK billing page; otherwise they leave it unpaid. */
    public void setNextPaymentPaid() {
        nextPaymentPaid.set(true);
    }

    /** The product of this id, or null. */
    public JSONObject product(String productId) {
        for (int i = 0; i < products.length(); i++)
            if (products.optJSONObject(i).optString("productid").equals(productId))
                return products.optJSONObject(i);
        return null;
    }

    /** A new order for a known product and a game order the account has not used yet, else null. */
    private Order open(String uid, String gameOrderId, String productId) {
        for (Order o : orders.values())
            if (o.uid.equals(uid) && o.gameOrderId.equals(gameOrderId))
                return null;
        if (product(productId) == null)
            return null;
        Order order = new Order("GT" + lastOrder.incrementAndGet(), uid, gameOrderId, productId);
        orders.put(order.id, order);
        return order;
    }

    /** Credits the order's money to its account and returns the account's new total. */
    private int credit(Order order, String paidAs) {
        order.paidAs = paidAs;
        return totals.merge(order.uid, Integer.parseInt(product(order.productId).optString("money")), Integer::sum);
    }

    private Reply startPurchase(Request r) throws JSONException {
        Order order = open(r.param("uid"), r.param("oid"), r.param("pid"));
        return order == null ? GameServer.json("1", "order refused") : GameServer.json("0", order.id);
    }

    /** Credits an open order of this product once; the answer's extra is the account's new total. */
    private Reply finishPurchase(Request r) throws JSONException {
        Order order = orders.get(r.param("purchase"));
        if (order == null || !order.paidAs.isEmpty() || !order.productId.equals(r.param("pid")))
            return GameServer.json("1", "no such open order");
        String playOrderId = new JSONObject(r.param("signatureData")).getString("orderId");
        int total = credit(order, playOrderId);
        return Reply.text("application/json", new JSONObject().put("result", "0").put("message", playOrderId).put("extra", total).toString());
    }

    /** The official payment: paid, it credits a new order and hands it to the SDK, with the total before it as extra. */
    private Reply apkBillingPage(Request r) throws JSONException {
        String result = "1&msg=" + (nextPaymentPaid.get() ? "order_refused" : "unpaid");
        Order order = nextPaymentPaid.get() ? open(r.param("uid"), r.param("bp_oid"), r.param("oid")) : null;
        if (order != null) {
            nextPaymentPaid.set(false);
            JSONObject product = product(order.productId);
            JSONObject paid = new JSONObject().put("cmid", order.id).put("pid", order.productId).put("money", product.getString("money"))
                    .put("point", product.getString("point")).put("extra", String.valueOf(totals.getOrDefault(order.uid, 0)));
            credit(order, order.id);
            result = "0&msg=" + URLEncoder.encode(paid.toString(), StandardCharsets.UTF_8);
        }
        return GameServer.page("androidwebview://apkBillingResult?result=" + result, "androidwebview://pressBack?message=");
    }
}
