/*
 * Shows a splash image with a skip label that counts down from five seconds. Showing is deferred
 * until the window turns visible. Then a posted check reports either a full show or a
 * not-fully-shown event, depending on whether at least 60% of the view is on screen, and starts
 * the countdown. Both the timer's finish and a skip tap report dismissal, and detaching cancels
 * the timer.
 */
package com.td.splash

import android.annotation.SuppressLint
import android.content.Context
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.td.common.ext.isVisibleOnScreen
import com.td.common.ext.meetsVisibleRatio
import com.td.splash.databinding.TdSplashLandBinding

@SuppressLint("ClickableViewAccessibility")
class TDSplashView(
    context: Context,
    private val splashAd: SplashAd,
) : RelativeLayout(context) {
    //----View----
    private val binding: TdSplashLandBinding =
        TdSplashLandBinding.inflate(LayoutInflater.from(context), this, true)

    //----Data----
    private var countdownSeconds = 5

    /**
     * Stops a later change back to VISIBLE from reporting the show again and restarting the timer.
     */
    private var adShown = false
    /**
     * Lazy, so the length is read on first use, before any tick decrements the counter: 5 gives
     * 5000 ms.
     */
    private val countDownTimer: SplashCountDownTimer by lazy {
        SplashCountDownTimer(countdownSeconds * 1000L)
    }

    init {
        bindViews()
    }

    //初始化界面UI
    private fun bindViews() {
        binding.closeAndSkip.tdBtnVideoClose.visibility = View.GONE
        binding.closeAndSkip.tdTvVideoSkip.apply {
            visibility = View.VISIBLE
            text = countdownSeconds.toString() //文字
            setOnClickListener {
                onSkipClicked(it)
            }
        }
        //初始化UI
        binding.tdIvSplashMain.apply {
            loadImage(splashAd.adBean.imageUrl)
            setOnClickListener {
                onImageClicked(it)
            }
        }
    }

    private fun showAdAndStartTimer() {
        if (meetsVisibleRatio(0.6f) && isVisibleOnScreen()) {
            splashAd.listenerProxy.onAdShowed()
        } else {
            splashAd.listenerProxy.onAdNotFullyShow()
        }
        // The timer starts whichever visibility result was reported.
        countDownTimer.start()
        adShown = true
    }

    private fun onSkipClicked(view: View) {
        // Cancelled first so onFinish cannot report a second dismissal.
        countDownTimer.cancel()
        splashAd.listenerProxy.onAdDismissed()
    }

    private fun onImageClicked(view: View) {
        splashAd.listenerProxy.onAdClicked()
    }


    override fun onDetachedFromWindow() {
        // Keeps onFinish from reporting dismissal after the view has left its window.
        countDownTimer.cancel()
        super.onDetachedFromWindow()
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (visibility == VISIBLE && !adShown)
            // Posted so the visibility check runs after the pending layout pass.
            post {
                showAdAndStartTimer()
            }
    }

    private inner class SplashCountDownTimer(millisInFuture: Long) :
        CountDownTimer(millisInFuture, 1000) {
        override fun onFinish() {
            splashAd.listenerProxy.onAdDismissed()
        }

        override fun onTick(millisUntilFinished: Long) {
            binding.closeAndSkip.tdTvVideoSkip.post {
                updateSkipCountdown()
            }
        }

        private fun updateSkipCountdown() {
            // The label comes from the counter, not from millisUntilFinished: the first tick shows
            // 5 and leaves 4.
            binding.closeAndSkip.tdTvVideoSkip.text = countdownSeconds.toString()
            countdownSeconds--
        }
    }
}
