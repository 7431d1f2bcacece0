// Stand-in for Google Play Billing (com.android.billingclient:billing 8.x): only the members the project calls.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult result, String purchaseToken);
}
