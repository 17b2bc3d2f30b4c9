// Stand-in for Play Billing: a paid purchase of the stand-in store, its JSON signed by the store's key.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class Purchase {
    public static final class PurchaseState {
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    private final String json;
    private final String signature;
    private final String token;
    private final String productId;

    Purchase(String json, String signature, String token, String productId) {
        this.json = json;
        this.signature = signature;
        this.token = token;
        this.productId = productId;
    }

    /** The original JSON. */
    public String a() {
        return json;
    }

    /** The purchase state: the store only makes paid purchases. */
    public int b() {
        // Always PURCHASED here; Play Billing can also report PENDING.
        return PurchaseState.PURCHASED;
    }

    /** The purchase token. */
    public String c() {
        return token;
    }

    /** The base64 SHA1withRSA signature of the original JSON. */
    public String d() {
        return signature;
    }

    /** The product ids. */
    public List<String> e() {
        return Collections.singletonList(productId);
    }

    @Override
    public String toString() {
        return json;
    }
}
