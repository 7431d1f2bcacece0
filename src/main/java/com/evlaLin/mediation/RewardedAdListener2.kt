/*
 * Turns MAX rewarded-ad callbacks into calls on the shared RewardedAdWrapper's config. The loaded
 * flag tracks the reward. onAdDisplayed clears it, onUserRewarded sets it, and onAdHidden reads it
 * to report whether the user earned the reward. Load success and failure both report the seconds
 * since state.loadTime.
 */
package com.evlaLin.mediation

import android.os.Handler
import android.os.Looper
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.evlaLin.mediation.sdk.enums.AdErrorCode
import java.util.UUID

class RewardedAdListener2(val state: RewardedAdWrapper) : MaxRewardedAdListener {

    override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
        Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", ""))
        // Set here so that an immediate or delayed close reports the show as rewarded.
        state.loaded = true
        state.config?.reportRevenue(state.label, ad.networkName, state.score)
    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        state.config?.onAdEvent(error.message, error.code, AbstractAdAdapter.toSeconds(System.currentTimeMillis() - state.loadTime))
    }

    override fun onAdDisplayed(ad: MaxAd) {
        // Cleared on every display so a reward from an earlier show cannot carry over.
        state.loaded = false
        state.config?.onAdEvent(
            state.label,
            ad.networkName ?: StringDecryptor.decrypt("", ""),
            state.score,
            ad.format.label ?: StringDecryptor.decrypt("", ""),
            ad.placement ?: StringDecryptor.decrypt("", ""),
            UUID.randomUUID().toString()
        )
    }

    override fun onAdHidden(ad: MaxAd) {
        // If the reward has already arrived, the close is reported at once as rewarded.
        if (state.loaded) {
            state.config?.onAdFinished(state.label, true)
        } else {
            // Give a late reward callback time to arrive before reporting the close
            Handler(Looper.getMainLooper()).postDelayed({
                // dispatchClose reads loaded when it runs, so a reward that arrives within the 300
                // ms still counts.
                dispatchClose(state)
            }, 300L)
        }
    }

    override fun onAdClicked(ad: MaxAd) {
        state.config?.onAdEvent(state.label, ad.networkName, state.score)
    }

    override fun onAdLoaded(ad: MaxAd) {
        // A zero revenue from this network is replaced by a fixed 0.1
        state.bidPrice = if (StringDecryptor.decrypt("", "") == ad.networkName && 0.0 == ad.revenue) 0.1 else ad.revenue
        state.config?.onAdEvent(ad.networkName, AbstractAdAdapter.toSeconds(System.currentTimeMillis() - state.loadTime))
    }

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        // Display failures become error 10000001, whose message embeds the MAX error code and
        // message.
        state.config?.onAdEvent(state.label, AdErrorCode.create(10000001, StringDecryptor.decrypt("", "") + error.code + StringDecryptor.decrypt("", "") + error.message + ""))
    }

    companion object {
        fun dispatchClose(wrapper: RewardedAdWrapper) {
            wrapper.config?.onAdFinished(wrapper.label, wrapper.loaded)
        }
    }
}
