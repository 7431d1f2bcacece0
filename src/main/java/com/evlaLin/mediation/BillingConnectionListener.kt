package com.evlaLin.mediation

import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult

internal class BillingConnectionListener(private val manager: BillingClientBuilder) :
    BillingClientStateListener {
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        when (billingResult.getResponseCode()) {
            BillingResponseCode.OK -> {
                manager.log(ObfuscatedStrings.decrypt("", ""))
                manager.retryDelayMs = 1000L
                val (iapQueryParams, subQueryParams) = manager.buildQueryParams()
                if (iapQueryParams.isNotEmpty()) {
                    manager.queryProductDetails(
                        ObfuscatedStrings.decrypt("", ""),
                        iapQueryParams
                    )
                }
                if (subQueryParams.isNotEmpty()) {
                    manager.queryProductDetails(
                        ObfuscatedStrings.decrypt("", ""),
                        subQueryParams
                    )
                }
            }

            BillingResponseCode.BILLING_UNAVAILABLE -> {
                manager.log(ObfuscatedStrings.decrypt("", ""))
                manager.scheduleReconnect()
            }

            else -> {
                manager.log(ObfuscatedStrings.decrypt("", ""))
                manager.scheduleReconnect()
            }
        }
    }

    override fun onBillingServiceDisconnected() {
        manager.log(ObfuscatedStrings.decrypt("", ""))
    }
}
