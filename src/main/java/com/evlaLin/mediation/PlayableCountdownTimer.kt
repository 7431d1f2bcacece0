package com.evlaLin.mediation

import android.os.CountDownTimer
import com.evlaLin.mediation.ad.playable.PlayableAdActivity

internal class PlayableCountdownTimer(
        val activity: PlayableAdActivity,
        millisInFuture: Long
) : CountDownTimer(millisInFuture, 1000) {

    override fun onTick(millisUntilFinished: Long) {
        activity.countdownText.text = ((millisUntilFinished + 999) / 1000).toString()
    }

    override fun onFinish() {
        activity.closeAllowed = true
        activity.countdownText.text = oOOO00.OooO00o("", "")
        activity.safeNotify {
            reportCompletion()
        }
    }

    private fun reportCompletion() {
        val req = PlayableInterstitialManager.currentRequest ?: return
        val loader = req.loader

        if (loader != null) {
            (loader as? FullScreenAdBase)?.let { fsAd ->
                fsAd.isShowing = true
                AppLog.logDebug(AppLog.sdkLogTag, oOOO00.OooO00o("", "") + fsAd.pDisplay)

                val cfg = fsAd.config
                if (cfg != null) {
                    cfg.reportRevenue(
                        fsAd.pDisplay,
                        oOOO00.OooO00o("", ""),
                        0.0
                    )
                }
            }
        }
    }
}
