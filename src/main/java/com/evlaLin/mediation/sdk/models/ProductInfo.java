/*
 * Snapshots a Play Billing ProductDetails into flat final fields for one product. The constructor
 * copies the identity strings, then picks a single price. For SUBSCRIPTION it takes the first
 * pricing phase of the first offer; for any other type it takes the one-time purchase offer. When
 * that source is absent, it uses empty strings and 0 micros. Subscriptions also get every offer
 * serialized into a JSON array string by parseOfferDetails, while other types get "[]".
 */
package com.evlaLin.mediation.sdk.models;

import com.android.billingclient.api.ProductDetails;
import com.evlaLin.mediation.Logger2;
import com.evlaLin.mediation.StringDecryptor;
import com.evlaLin.mediation.sdk.enums.SkuProductType;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductInfo {

    /**
     * The source object is kept and returned unchanged by getProductDetails.
     */
    private final ProductDetails productDetails;
    private final SkuProductType skuProductType;

    private final String product;
    private final String description;
    private final String title;
    private final String type;
    private final String name;

    private final String formattedPrice;
    /**
     * The price in micro-units of the currency, so 1990000 means 1.99; it is 0 when no price
     * source was found.
     */
    private final long priceAmountMicros;
    private final String priceCurrencyCode;
    private final String subscriptionOfferJson;

    public ProductInfo(SkuProductType skuProductType,
            ProductDetails productDetails) {
        this.skuProductType = skuProductType;
        this.productDetails = productDetails;

        this.product = productDetails.getProductId();
        this.description = productDetails.getDescription();
        this.title = productDetails.getTitle();
        this.type = productDetails.getProductType();
        this.name = productDetails.getName();

        ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = productDetails.getOneTimePurchaseOfferDetails();
        List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetails = productDetails.getSubscriptionOfferDetails();
        // subs
        if (skuProductType == SkuProductType.SUBSCRIPTION) {
            if ((subscriptionOfferDetails != null && !subscriptionOfferDetails.isEmpty())) {
                // Only offer 0 and its phase 0 set the displayed price. For example, offers
                // [A(phases p1, p2), B] take p1's price.
                List<ProductDetails.PricingPhase> pricingPhaseList = subscriptionOfferDetails.get(0).getPricingPhases().getPricingPhaseList();
                if (!pricingPhaseList.isEmpty()) {
                    ProductDetails.PricingPhase pricingPhase = pricingPhaseList.get(0);
                    this.formattedPrice = pricingPhase.getFormattedPrice();
                    this.priceAmountMicros = pricingPhase.getPriceAmountMicros();
                    this.priceCurrencyCode = pricingPhase.getPriceCurrencyCode();
                } else {
                    this.formattedPrice = "";
                    this.priceAmountMicros = 0;
                    this.priceCurrencyCode = "";
                }
            } else {
                this.formattedPrice = "";
                this.priceAmountMicros = 0;
                this.priceCurrencyCode = "";
            }
            // product must be assigned above this call, because parseOfferDetails reads it into
            // every offer object; moving the call before that assignment would write null.
            this.subscriptionOfferJson = parseOfferDetails(subscriptionOfferDetails);
        } else {
            if (oneTimePurchaseOfferDetails != null) {
                this.formattedPrice = oneTimePurchaseOfferDetails.getFormattedPrice();
                this.priceAmountMicros = oneTimePurchaseOfferDetails.getPriceAmountMicros();
                this.priceCurrencyCode = oneTimePurchaseOfferDetails.getPriceCurrencyCode();
            } else {
                this.formattedPrice = "";
                this.priceAmountMicros = 0;
                this.priceCurrencyCode = "";
            }
            // Non-subscription products always expose "[]", so callers never receive null here.
            this.subscriptionOfferJson = new JSONArray().toString();
        }
    }

    /**
     * Builds one JSON object per offer, in list order. Each holds the product id, offer token,
     * offer id, tags, base plan id and a nested array of the offer's pricing phases. A null or
     * empty list yields "[]".
     */
    private String parseOfferDetails(List<ProductDetails.SubscriptionOfferDetails> list) {
        JSONArray jsonArray = new JSONArray();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                ProductDetails.SubscriptionOfferDetails e = list.get(i);
                // The try covers one offer, so a JSONException drops only that offer, logs it and
                // moves on. For example, if offer 2 of 3 fails, the result holds offers 1 and 3.
                try {
                    JSONObject out = new JSONObject();
                    out.put(StringDecryptor.decrypt("", ""), product);
                    out.put(StringDecryptor.decrypt("", ""), e.getOfferToken());
                    out.put(StringDecryptor.decrypt("", ""), e.getOfferId());
                    out.put(StringDecryptor.decrypt("", ""), e.getOfferTags());
                    out.put(StringDecryptor.decrypt("", ""), e.getBasePlanId());

                    List<ProductDetails.PricingPhase> pricingPhaseList = e.getPricingPhases().getPricingPhaseList();
                    JSONArray priceInfosJson = new JSONArray();
                    for (ProductDetails.PricingPhase pricingPhase : pricingPhaseList) {
                        JSONObject priceInfoJson = new JSONObject();
                        priceInfoJson.put(StringDecryptor.decrypt("", ""), pricingPhase.getFormattedPrice());
                        priceInfoJson.put(StringDecryptor.decrypt("", ""), pricingPhase.getBillingPeriod());
                        priceInfoJson.put(StringDecryptor.decrypt("", ""), pricingPhase.getRecurrenceMode());
                        priceInfoJson.put(StringDecryptor.decrypt("", ""), pricingPhase.getPriceCurrencyCode());

                        // Recurrence mode, price micros and billing cycle count are stored as JSON
                        // numbers; the formatted price, billing period and currency are stored as
                        // strings.
                        priceInfoJson.put(StringDecryptor.decrypt("", ""), pricingPhase.getPriceAmountMicros());
                        priceInfoJson.put(StringDecryptor.decrypt("", ""), pricingPhase.getBillingCycleCount());

                        priceInfosJson.put(priceInfoJson);
                    }
                    out.put(StringDecryptor.decrypt("", ""), priceInfosJson);

                    jsonArray.put(out);
                } catch (JSONException ex) {
                    Logger2.logError(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + ex.getMessage());
                }
            }
        }
        // Serialized once here, so callers get a fixed string rather than a JSONArray they could
        // modify.
        return jsonArray.toString();
    }

    public String getDescription() {
        return description;
    }

    public String getFormattedPrice() {
        return formattedPrice;
    }

    public String getName() {
        return name;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getProduct() {
        return product;
    }

    public ProductDetails getProductDetails() {
        return productDetails;
    }

    public SkuProductType getSkuProductType() {
        return skuProductType;
    }

    public String getSubscriptionOfferJson() {
        return subscriptionOfferJson;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }
}
