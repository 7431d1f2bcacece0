/*
 * Turns the full-screen lifecycle of an AppOpenAdAdapter's ad into reports on the adapter's
 * config, skipping each report when config is null. Dismissal and show failure both clear
 * appOpenAd, so isReady turns false and the ad cannot be shown again. Clicks and impressions leave
 * the ad in place.
 */
package com.evlaLin.mediation

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.evlaLin.mediation.sdk.enums.AdErrorCode
import java.util.UUID

internal class AppOpenAdCallback constructor(val adapter: AppOpenAdAdapter) :
    FullScreenContentCallback() {
    companion object {

        /**
         * Sends the label, adUnitId and score, with a new random UUID on each call. The score is
         * read when this runs, so a value set by onPaidEvent before then is included.
         */
        fun reportPaidEvent(adapter: AppOpenAdAdapter) {
            adapter.config?.let { callback ->
                callback.onAdEvent(
                    adapter.label,
                    adapter.adUnitId,
                    adapter.score,
                    StringDecryptor.decrypt("", ""),
                    adapter.name ?: StringDecryptor.decrypt("", ""),
                    UUID.randomUUID().toString(),
                )

            }
        }
    }

    override fun onAdDismissedFullScreenContent() {
        adapter.appOpenAd = null
        adapter.config?.let { callback ->
            callback.onAdFinished(
                adapter.label,
                true
            )

        }
    }

    override fun onAdFailedToShowFullScreenContent(error: AdError) {
        adapter.appOpenAd = null
        // The failure is wrapped as code 10000001, with the SDK error's code and message joined
        // into the text.
        adapter.config?.let { callback ->
            callback.onAdEvent(
                adapter.label,
                AdErrorCode.create(
                    10000001,
                    "${StringDecryptor.decrypt("", "")}${error.code}${StringDecryptor.decrypt("", "")}${error.message}${""}"
                )
            )

        }
    }

    override fun onAdClicked() {
        adapter.config?.let { callback ->
            callback.onAdEvent(
                adapter.label,
                AdsManager.setLabel(
                    adapter.appOpenAd?.responseInfo?.mediationAdapterClassName
                        ?: ""
                ),
                adapter.score
            )

        }
    }

    // The impression is reported one second after it happens.
    override fun onAdImpression() {
        ThreadUtils.mainHandler.postDelayed({
            reportPaidEvent(adapter)
        }, 1000)
    }


}
