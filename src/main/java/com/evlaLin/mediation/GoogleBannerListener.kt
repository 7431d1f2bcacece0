/*
 * Forwards Google banner AdListener events to an AdLoadCallback and keeps the BannerAdapter's
 * loaded flag current. A successful load takes the unit label from the mediation adapter's class
 * name. Impressions are reported one second later through the adapter's own config.
 */
package com.evlaLin.mediation

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import java.util.UUID

class GoogleBannerListener(
    private val callback: AdLoadCallback,
    private val holder: BannerAdapter
) : AdListener() {

    override fun onAdClicked() {
        callback.onAdEvent(
            holder.label,
            holder.unitLabel,
            holder.score
        )
    }

    override fun onAdClosed() {
        holder.loaded = false
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        holder.loaded = false
        callback.onAdEvent(error.message, error.code, 0)
    }

    /**
     * Posting through mainHandler delays the report by 1000 ms. Each report carries a new random
     * UUID, so two impressions produce two distinct identifiers.
     */
    override fun onAdImpression() {
        val adapter = holder
        val adImpressionDelay = 1000L
        ThreadUtils.mainHandler.postDelayed(
            { reportAdImpression(adapter) },
            adImpressionDelay
        )
    }

    override fun onAdLoaded() {
        // When the response info or adapter class name is missing, an empty string goes to
        // setLabel.
        holder.unitLabel = AdsManager.setLabel(
            holder.adView?.responseInfo?.mediationAdapterClassName ?: ""
        )
        holder.loaded = true
        callback.onAdEvent(holder.unitLabel, 0)
    }

    override fun onAdOpened() {}

    companion object {
        private fun reportAdImpression(adapter: BannerAdapter) {
            adapter.config?.onAdEvent(
                adapter.label,
                adapter.unitLabel,
                adapter.score,
                StringDecryptor.decrypt("", ""),
                adapter.name ?: StringDecryptor.decrypt("", ""),
                UUID.randomUUID().toString()
            )
        }
    }
}
