// Stand-in for Play Billing: a local store answering registered products and owned purchases; unpaid unless a test says.
package com.android.billingclient.api;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Connecting succeeds; queries answer the products a test registered and the purchases made and not consumed;
 * consume and acknowledge succeed for an owned token. A purchase flow answers USER_CANCELED unless the test called
 * {@link #setNextPurchasePaid()}, then a PURCHASED purchase signed with the store's key.
 */
public final class BillingClient {
    public static final class BillingResponseCode {
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    /** The store's products and owned purchases belong to the running application, so each test starts empty. */
    private static final class Store {
        final Application app = ActivityThread.currentApplication();
        final Map<String, ProductDetails> products = new LinkedHashMap<>();
        final Map<String, Purchase> owned = new LinkedHashMap<>();
        boolean nextPaid;
        boolean withoutProductDetails;
    }

    private static Store store;
    private static KeyPair keys;

    private static synchronized Store store() {
        if (store == null || store.app != ActivityThread.currentApplication()) {
            store = new Store();
        }
        return store;
    }

    /** Test hook: registers a one-time product that the queries answer. */
    public static void addProduct(String productId, String name, long priceMicros, String currencyCode) {
        store().products.put(productId, new ProductDetails(productId, name, priceMicros, currencyCode));
    }

    /** Test hook: the next purchase flow ends paid instead of cancelled. */
    public static void setNextPurchasePaid() {
        store().nextPaid = true;
    }

    /** Test hook: the store is an older Play Store that lacks product details, so only the sku calls serve. */
    public static void setWithoutProductDetails() {
        store().withoutProductDetails = true;
    }

    /** Test hook: the public key (X.509, base64) whose private half signs the purchases. */
    public static String publicKey() {
        return Base64.getEncoder().encodeToString(keys().getPublic().getEncoded());
    }

    private static synchronized KeyPair keys() {
        if (keys == null) {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048);
                keys = generator.generateKeyPair();
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
        return keys;
    }

    private static String sign(String data) {
        try {
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(keys().getPrivate());
            signature.update(data.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(signature.sign());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static final class Builder {
        private final Activity activity;
        private PurchasesUpdatedListener listener;

        private Builder(Activity activity) {
            this.activity = activity;
        }

        /** Enables pending purchases; this store makes none. */
        public Builder b() {
            return this;
        }

        /** Sets the listener that receives purchase flow results. */
        public Builder c(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The listener is not checked here, while Play Billing's build throws when no
         * purchases-updated listener is given.
         */
        public BillingClient a() {
            return new BillingClient(activity.getPackageName(), listener);
        }
    }

    public static Builder g(Activity activity) {
        return new Builder(activity);
    }

    private static final BillingResult OK_RESULT = new BillingResult(BillingResponseCode.OK, "");
    private static final BillingResult NOT_OWNED =
            new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned by the user.");

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String packageName;
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(String packageName, PurchasesUpdatedListener listener) {
        this.packageName = packageName;
        this.listener = listener;
    }

    /** Acknowledges an owned purchase. */
    public void a(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        BillingResult result = store().owned.containsKey(params.purchaseToken) ? OK_RESULT : NOT_OWNED;
        main.post(() -> listener.onAcknowledgePurchaseResponse(result));
    }

    /** Consumes an owned purchase, so it is no longer owned. */
    public void b(ConsumeParams params, ConsumeResponseListener listener) {
        BillingResult result = store().owned.remove(params.purchaseToken) != null ? OK_RESULT : NOT_OWNED;
        main.post(() -> listener.onConsumeResponse(result, params.purchaseToken));
    }

    /** Ends the connection. */
    public void c() {
        // The calls here answer whether or not the client is connected. Play Billing answers
        // SERVICE_DISCONNECTED before connecting and after endConnection.
        ready = false;
    }

    /** Whether a feature is supported: product details ("fff", unless the store lacks them) and subscriptions are. */
    public BillingResult d(String feature) {
        if ("fff".equals(feature) && !store().withoutProductDetails || "subscriptions".equals(feature)) {
            return OK_RESULT;
        }
        return new BillingResult(BillingResponseCode.FEATURE_NOT_SUPPORTED, "Unknown feature " + feature);
    }

    /** Whether the client is connected. */
    public boolean e() {
        return ready;
    }

    /** Launches the purchase flow; its result reaches the purchases-updated listener. */
    public BillingResult f(Activity activity, BillingFlowParams params) {
        Store s = store();
        if (ownedProduct(s, params.productId)) {
            deliver(new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned."), null);
        } else if (!s.nextPaid) {
            deliver(new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled."), null);
        } else {
            s.nextPaid = false;
            Purchase purchase = newPurchase(params);
            s.owned.put(purchase.c(), purchase);
            deliver(OK_RESULT, Collections.singletonList(purchase));
        }
        return OK_RESULT;
    }

    private void deliver(BillingResult result, List<Purchase> purchases) {
        main.post(() -> listener.onPurchasesUpdated(result, purchases));
    }

    private static boolean ownedProduct(Store s, String productId) {
        for (Purchase purchase : s.owned.values()) {
            if (purchase.e().contains(productId)) {
                return true;
            }
        }
        return false;
    }

    private Purchase newPurchase(BillingFlowParams params) {
        String token = UUID.randomUUID().toString();
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("orderId", "GPA." + token.substring(0, 8));
        json.put("packageName", packageName);
        json.put("productId", params.productId);
        json.put("purchaseTime", System.currentTimeMillis());
        json.put("purchaseToken", token);
        json.put("obfuscatedAccountId", params.accountId);
        String data = new JSONObject(json).toString();
        return new Purchase(data, sign(data), token, params.productId);
    }

    /** Queries product details: the registered products of the asked id and type. */
    public void h(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product asked : params.products) {
            ProductDetails product = store().products.get(asked.productId);
            if (product != null && product.d().equals(asked.productType)) {
                found.add(product);
            }
        }
        main.post(() -> listener.onProductDetailsResponse(OK_RESULT, found));
    }

    /** Queries the owned purchases of a product type. */
    public void i(QueryPurchasesParams params, PurchasesResponseListener listener) {
        j(params.productType, listener);
    }

    /** Queries the owned purchases of a product type. */
    public void j(String productType, PurchasesResponseListener listener) {
        List<Purchase> owned = ProductType.INAPP.equals(productType)
                ? new ArrayList<>(store().owned.values()) : new ArrayList<>();
        main.post(() -> listener.onQueryPurchasesResponse(OK_RESULT, owned));
    }

    /** Queries sku details: the registered products of the asked ids and type. */
    public void k(QuerySkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.skus) {
            ProductDetails product = store().products.get(sku);
            if (product != null && product.d().equals(params.type)) {
                found.add(new SkuDetails(product));
            }
        }
        main.post(() -> listener.onSkuDetailsResponse(OK_RESULT, found));
    }

    /** Connects; the store is always there. */
    public void l(BillingClientStateListener listener) {
        // The connection is never lost here, so onBillingServiceDisconnected is never called,
        // unlike Play Billing, where the service can disconnect.
        ready = true;
        main.post(() -> listener.onBillingSetupFinished(OK_RESULT));
    }
}
