// Stand-in for Play Billing: names the products (id and type) of a product details query.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Carries the products that a product details query names; unlike Play Billing, whose Product
 * builder throws on an unset id or type, these builders check nothing.
 */
public final class QueryProductDetailsParams {
    public static final class Product {
        final String productId;
        final String productType;

        private Product(String productId, String productType) {
            this.productId = productId;
            this.productType = productType;
        }

        public static Builder a() {
            return new Builder();
        }

        public static final class Builder {
            private String productId;
            private String productType;

            /** Sets the product id. */
            public Builder b(String productId) {
                this.productId = productId;
                return this;
            }

            /** Sets the product type. */
            public Builder c(String productType) {
                this.productType = productType;
                return this;
            }

            public Product a() {
                return new Product(productId, productType);
            }
        }
    }

    final List<Product> products;

    private QueryProductDetailsParams(List<Product> products) {
        this.products = products;
    }

    public static Builder a() {
        return new Builder();
    }

    public static final class Builder {
        private List<Product> products = new ArrayList<>();

        /** Sets the products. */
        public Builder b(List<Product> products) {
            this.products = new ArrayList<>(products);
            return this;
        }

        public QueryProductDetailsParams a() {
            return new QueryProductDetailsParams(products);
        }
    }
}
