// Stand-in for Play Billing: a registered product as the older sku queries answer it.
package com.android.billingclient.api;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public final class SkuDetails {
    private final ProductDetails product;

    SkuDetails(ProductDetails product) {
        this.product = product;
    }

    /** The description. */
    public String a() {
        // The name stands in here; Play Billing gives the product's own description.
        return product.a();
    }

    /** The original JSON. */
    public String b() {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("productId", f());
        json.put("type", h());
        json.put("title", g());
        json.put("description", a());
        json.put("price", c());
        json.put("price_amount_micros", d());
        json.put("price_currency_code", e());
        return new JSONObject(json).toString();
    }

    /** The formatted price. */
    public String c() {
        return product.b().a();
    }

    /** The price in micros. */
    public long d() {
        return product.b().b();
    }

    /** The currency code. */
    public String e() {
        return product.b().c();
    }

    /** The sku. */
    public String f() {
        return product.c();
    }

    /** The title. */
    public String g() {
        return product.e();
    }

    /** The type. */
    public String h() {
        return product.d();
    }
}
