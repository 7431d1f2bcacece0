// Stand-in for Google Play Billing (com.android.billingclient:billing 8.x): only the members the project calls.
// Product details carry the id and type asked for, no title or text, and no offer (so no price).
package com.android.billingclient.api;

import java.util.List;

public final class ProductDetails {
    private final String productId;
    private final String productType;

    ProductDetails(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }

    public String getProductId() { return productId; }
    public String getProductType() { return productType; }
    /**
     * Always empty in this stub, unlike Play Billing, which gives the listing's text.
     */
    public String getTitle() { return ""; }
    public String getName() { return ""; }
    public String getDescription() { return ""; }
    /**
     * Always null here; Play Billing gives in-app and subscription products their offers and
     * prices.
     */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() { return null; }
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() { return null; }

    public abstract static class OneTimePurchaseOfferDetails {
        public abstract String getFormattedPrice();
        public abstract long getPriceAmountMicros();
        public abstract String getPriceCurrencyCode();
    }

    public abstract static class SubscriptionOfferDetails {
        public abstract String getOfferToken();
        public abstract String getOfferId();
        public abstract List<String> getOfferTags();
        public abstract String getBasePlanId();
        public abstract PricingPhases getPricingPhases();
    }

    public abstract static class PricingPhases {
        public abstract List<PricingPhase> getPricingPhaseList();
    }

    public abstract static class PricingPhase {
        public abstract String getFormattedPrice();
        public abstract String getBillingPeriod();
        public abstract int getRecurrenceMode();
        public abstract String getPriceCurrencyCode();
        public abstract long getPriceAmountMicros();
        public abstract int getBillingCycleCount();
    }
}
