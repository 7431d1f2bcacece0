// Stand-in for Google Play Billing (com.android.billingclient:billing 8.x): only the members the project calls.
package com.android.billingclient.api;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult result, QueryProductDetailsResult productDetailsResult);
}
