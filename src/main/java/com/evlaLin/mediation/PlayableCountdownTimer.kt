/*
 * Shows a whole-second countdown in PlayableAdActivity, then allows closing and, through the
 * activity's safeNotify, marks the current playable request's loader as loaded and reports zero
 * revenue for it.
 */
package com.evlaLin.mediation

import android.os.CountDownTimer
import com.evlaLin.mediation.ad.playable.PlayableAdActivity

class PlayableCountdownTimer(
        val activity: PlayableAdActivity,
        millisInFuture: Long
) : CountDownTimer(millisInFuture, 1000) {

    override fun onTick(millisUntilFinished: Long) {
        // Rounds up to whole seconds, e.g. 4001 ms shows 5 and 1000 ms shows 1.
        activity.countdownText.text = ((millisUntilFinished + 999) / 1000).toString()
    }

    override fun onFinish() {
        activity.closeAllowed = true
        activity.countdownText.text = StringDecryptor.decrypt("", "")
        activity.safeNotify {
            reportCompletion()
        }
    }

    private fun reportCompletion() {
        // Nothing is reported when no request is current or its loader is not a FullScreenAdBase.
        val req = PlayableInterstitialManager.currentRequest ?: return
        val loader = req.loader

        if (loader != null) {
            (loader as? FullScreenAdBase)?.let { fsAd ->
                fsAd.loaded = true
                Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + fsAd.label)

                val cfg = fsAd.config
                if (cfg != null) {
                    cfg.reportRevenue(
                        fsAd.label,
                        StringDecryptor.decrypt("", ""),
                        0.0
                    )
                }
            }
        }
    }
}
