// Stand-in for Google Play Billing (com.android.billingclient:billing 8.x): only the members the project calls.
package com.android.billingclient.api;

import java.util.List;

public final class BillingFlowParams {
    private BillingFlowParams() {}

    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        /**
         * Setters discard their arguments and build() checks nothing, unlike Play Billing, which
         * rejects an empty product list.
         */
        public Builder setProductDetailsParamsList(List<ProductDetailsParams> list) { return this; }
        public Builder setObfuscatedAccountId(String accountId) { return this; }
        public BillingFlowParams build() { return new BillingFlowParams(); }
    }

    public static final class ProductDetailsParams {
        private ProductDetailsParams() {}

        public static Builder newBuilder() { return new Builder(); }

        public static final class Builder {
            public Builder setProductDetails(ProductDetails productDetails) { return this; }
            public Builder setOfferToken(String offerToken) { return this; }
            public ProductDetailsParams build() { return new ProductDetailsParams(); }
        }
    }
}
