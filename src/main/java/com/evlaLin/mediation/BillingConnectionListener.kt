/*
 * Reacts to the billing client's connection result. A successful setup resets the retry delay and
 * requests product details for each non-empty parameter list. Any failure code is logged and the
 * builder is asked to schedule another connection attempt.
 */
package com.evlaLin.mediation

import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult

internal class BillingConnectionListener(private val manager: BillingClientBuilder) :
    BillingClientStateListener {
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        when (billingResult.getResponseCode()) {
            BillingResponseCode.OK -> {
                manager.log(StringDecryptor.decrypt("", ""))
                // Puts the builder's retry delay back to 1000 ms after a good connection, so a
                // value left by earlier failed attempts is not carried forward.
                manager.retryDelayMs = 1000L
                val (iapQueryParams, subQueryParams) = manager.buildQueryParams()
                // Each list is queried only when it is non-empty, so a kind with no parameters
                // issues no request.
                if (iapQueryParams.isNotEmpty()) {
                    manager.queryProductDetails(
                        StringDecryptor.decrypt("", ""),
                        iapQueryParams
                    )
                }
                if (subQueryParams.isNotEmpty()) {
                    manager.queryProductDetails(
                        StringDecryptor.decrypt("", ""),
                        subQueryParams
                    )
                }
            }

            BillingResponseCode.BILLING_UNAVAILABLE -> {
                manager.log(StringDecryptor.decrypt("", ""))
                manager.scheduleReconnect()
            }

            else -> {
                manager.log(StringDecryptor.decrypt("", ""))
                manager.scheduleReconnect()
            }
        }
    }

    /**
     * A disconnect only logs here; nothing is rescheduled from this callback.
     */
    override fun onBillingServiceDisconnected() {
        manager.log(StringDecryptor.decrypt("", ""))
    }
}
