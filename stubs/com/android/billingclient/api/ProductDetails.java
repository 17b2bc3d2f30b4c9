// Stand-in for Play Billing: a one-time product that a test registered with BillingClient.addProduct.
package com.android.billingclient.api;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

public final class ProductDetails {
    public static final class OneTimePurchaseOfferDetails {
        private final long priceMicros;
        private final String currencyCode;

        OneTimePurchaseOfferDetails(long priceMicros, String currencyCode) {
            this.priceMicros = priceMicros;
            this.currencyCode = currencyCode;
        }

        /** The formatted price. */
        public String a() {
            NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
            format.setCurrency(Currency.getInstance(currencyCode));
            return format.format(priceMicros / 1_000_000.0);
        }

        /** The price in micros. */
        public long b() {
            return priceMicros;
        }

        /** The currency code. */
        public String c() {
            return currencyCode;
        }
    }

    private final String productId;
    private final String name;
    private final OneTimePurchaseOfferDetails offer;

    ProductDetails(String productId, String name, long priceMicros, String currencyCode) {
        this.productId = productId;
        this.name = name;
        this.offer = new OneTimePurchaseOfferDetails(priceMicros, currencyCode);
    }

    /** The name. */
    public String a() {
        return name;
    }

    /** The one-time offer. */
    public OneTimePurchaseOfferDetails b() {
        return offer;
    }

    /** The product id. */
    public String c() {
        return productId;
    }

    /** The product type: the store only sells one-time products. */
    public String d() {
        // Always INAPP here, unlike Play Billing, which also reports SUBS for subscriptions.
        return BillingClient.ProductType.INAPP;
    }

    /** The title. */
    public String e() {
        return name;
    }

    @Override
    public String toString() {
        return "ProductDetails{productId=" + productId + ", name=" + name + ", price=" + offer.a() + "}";
    }
}
