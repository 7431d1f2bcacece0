/*
 * Forwards LevelPlay rewarded ad callbacks for one RewardedAdController to its config. The
 * controller's loaded flag serves as the reward marker. Display clears it, onAdRewarded sets it,
 * and onAdClosed reads it to report whether the reward was earned. The score set at display time
 * is reused by the reward and click reports.
 */
package com.evlaLin.mediation

import android.os.Handler
import android.os.Looper
import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.rewarded.LevelPlayReward
import com.unity3d.mediation.rewarded.LevelPlayRewardedAdListener
import com.evlaLin.mediation.sdk.enums.AdErrorCode

class RewardedAdListener3(val owner: RewardedAdController) :
    LevelPlayRewardedAdListener {

    override fun onAdLoaded(info: LevelPlayAdInfo) {
        owner.apply {
            auctionId = info.auctionId

            val cpm = info.revenue
            // Zero revenue from one specific network becomes a bid price of 0.1; otherwise the
            // revenue is kept. For example, that network at 0.0 gives 0.1, while any other network
            // at 0.0 gives 0.0.
            bidPrice = if (StringDecryptor.decrypt(
                    "",
                    ""
                ) == info.adNetwork && 0.0 == cpm
            ) 0.1 else cpm
        }

        owner.config?.onAdEvent(
            info.adNetwork!!.ifBlank { StringDecryptor.decrypt("", "") },
            AbstractAdAdapter.toSeconds(System.currentTimeMillis() - owner.loadTime),
        )
    }

    override fun onAdLoadFailed(error: LevelPlayAdError) {
        owner.config?.onAdEvent(
            error.errorMessage,
            error.errorCode,
            AbstractAdAdapter.toSeconds(System.currentTimeMillis() - owner.loadTime)
        )
    }

    override fun onAdDisplayed(info: LevelPlayAdInfo) {
        owner.apply {
            // Stored impression revenue takes precedence over the display callback's revenue.
            score = impressionData?.revenue ?: info.revenue
            // Cleared so that a later close reports no reward unless onAdRewarded arrives first.
            loaded = false
        }

        owner.config?.onAdEvent(
            owner.label,
            info.adNetwork,
            owner.score,
            info.adFormat,
            info.placementName ?: StringDecryptor.decrypt("", ""),
            info.auctionId
        )
    }

    override fun onAdDisplayFailed(error: LevelPlayAdError, info: LevelPlayAdInfo) {
        // Display failures are reported with code 10000001 and a message built from the ad unit
        // id, error code and error message.
        owner.config?.onAdEvent(
            owner.label,
            AdErrorCode.create(
                10000001,
                StringDecryptor.decrypt("", "") + error.adUnitId + StringDecryptor.decrypt("", "") + error.errorCode + StringDecryptor.decrypt("", "") + error.errorMessage + ""
            )
        )
    }

    override fun onAdRewarded(reward: LevelPlayReward, info: LevelPlayAdInfo) {
        // Marks the reward for onAdClosed and the delayed close report.
        owner.loaded = true
        owner.config?.reportRevenue(
            owner.label,
            info.adNetwork,
            owner.score
        )
    }

    override fun onAdClicked(info: LevelPlayAdInfo) {
        owner.config?.onAdEvent(
            owner.label,
            info.adNetwork,
            owner.score
        )
    }

    override fun onAdInfoChanged(info: LevelPlayAdInfo) {}

    override fun onAdClosed(info: LevelPlayAdInfo) {
        // If the reward has already arrived, completion is reported at once with true.
        if (owner.loaded) {
            owner.config?.onAdFinished(owner.label, true)
        } else {
            // Report the close a little later so a reward arriving after it is still counted
            Handler(Looper.getMainLooper()).postDelayed(Runnable { notifyClosed(owner) }, 300L)
        }
    }

    private companion object {
        private fun notifyClosed(owner: RewardedAdController) {
            // loaded is read when the delayed task runs, so a reward delivered within the 300 ms
            // delay is reported as true.
            owner.config?.onAdFinished(owner.label, owner.loaded)
        }
    }
}
