// Stand-in for Play Billing: names the skus and type of an sku details query.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class QuerySkuDetailsParams {
    final List<String> skus;
    final String type;

    private QuerySkuDetailsParams(List<String> skus, String type) {
        this.skus = skus;
        this.type = type;
    }

    public static Builder c() {
        return new Builder();
    }

    public static final class Builder {
        private List<String> skus = new ArrayList<>();
        private String type;

        /** Sets the skus. */
        public Builder b(List<String> skus) {
            this.skus = new ArrayList<>(skus);
            return this;
        }

        /** Sets the type. */
        public Builder c(String type) {
            this.type = type;
            return this;
        }

        public QuerySkuDetailsParams a() {
            return new QuerySkuDetailsParams(skus, type);
        }
    }
}
