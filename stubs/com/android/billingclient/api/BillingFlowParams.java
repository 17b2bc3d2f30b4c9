// Stand-in for Play Billing: names the product to buy (from sku or product details) and the buyer's account id.
package com.android.billingclient.api;

import java.util.List;

public final class BillingFlowParams {
    public static final class ProductDetailsParams {
        final ProductDetails productDetails;

        private ProductDetailsParams(ProductDetails productDetails) {
            this.productDetails = productDetails;
        }

        public static Builder a() {
            return new Builder();
        }

        public static final class Builder {
            private ProductDetails productDetails;

            /** Sets the product details. */
            public Builder b(ProductDetails productDetails) {
                this.productDetails = productDetails;
                return this;
            }

            public ProductDetailsParams a() {
                return new ProductDetailsParams(productDetails);
            }
        }
    }

    final String productId;
    final String accountId;

    private BillingFlowParams(String productId, String accountId) {
        this.productId = productId;
        this.accountId = accountId;
    }

    public static Builder a() {
        return new Builder();
    }

    public static final class Builder {
        private String productId;
        private String accountId;

        /** Sets the sku details of the product. */
        public Builder d(SkuDetails skuDetails) {
            productId = skuDetails.f();
            return this;
        }

        /** Sets the obfuscated account id. */
        public Builder b(String accountId) {
            this.accountId = accountId;
            return this;
        }

        /** Sets the product details; one product is bought at a time. */
        public Builder c(List<ProductDetailsParams> productDetailsParamsList) {
            productId = productDetailsParamsList.get(0).productDetails.c();
            return this;
        }

        /**
         * The product is not checked here, while Play Billing's build throws when no product is
         * given.
         */
        public BillingFlowParams a() {
            return new BillingFlowParams(productId, accountId);
        }
    }
}
