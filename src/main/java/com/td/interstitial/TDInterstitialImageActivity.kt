/*
 * Shows an HTML interstitial creative in a WebView, using the InterstitialAdImpl that a caller
 * stores in the static field before starting the activity. onCreate takes that instance, inflates
 * the layout and hands it to setupViews. setupViews wires the feedback and close buttons, adds and
 * sizes the WebView, loads the markup, starts a countdown and reports onAdShowed. WebView clicks
 * report onAdClicked, and onDestroy reports onAdDismissed. A six-second countdown replaces the
 * skip number with the close button, and the back key is ignored. onDestroy clears the static
 * field, so each stored instance drives at most one launch.
 */
package com.td.interstitial

import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import com.td.common.utils.AdSizeCalculator
import com.td.common.utils.DensityUtil
import com.td.common.utils.LogUtil
import com.td.common.view.ClickHandler
import com.td.common.view.ClickableWebView
import com.td.common.view.LockOrientationActivity
import com.td.core.utils.ClickLauncher
import com.td.pack.R

/**
 * Activity class that will display the interstitial image passed to it in static fields.
 *
 */
class TDInterstitialImageActivity : LockOrientationActivity() {

    /**
     * This is a hand-off slot that must be set before the activity starts. onDestroy resets it to
     * null, so a launch without setting it again finishes at once.
     */
    companion object {
        var staticInterstitialAdImpl: InterstitialAdImpl? = null
    }

    private var webView: WebView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // unitId keeps its default when the extras or the unit_id entry are absent.
        intent.extras?.let {
            it.getString("unit_id")?.let {
                unitId = it
            }
        }

        // The static field is read once into a local, so the rest of setup uses one instance even
        // if the field changes later.
        val localInterstitialImpl = staticInterstitialAdImpl
        if (localInterstitialImpl == null) {
            // interstitialImpl is null, maybe something went wrong. do not show
            finish()
            // Returning before setContentView leaves the lateinit views uninitialized.
            // interstitialImpl also stays null, so onDestroy reports no dismissal for this run.
            return
        } else {
            interstitialImpl = localInterstitialImpl
        }

        setContentView(R.layout.td_activity_inter_img)

        setupViews(localInterstitialImpl)
    }

    override fun onDestroy() {
        // The WebView is torn down and the timer cancelled before the dismissal callback, so no
        // tick or onFinish touches the views of a destroyed activity.
        releaseWebView()
        countDownTimer.cancel()
        interstitialImpl?.eventListener()?.onAdDismissed()
        staticInterstitialAdImpl = null
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Consuming the back key means the back key cannot close the ad. It is left through the
        // close button once it appears.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun setupViews(
        interstitialImpl: InterstitialAdImpl
    ) {
        // Each lookup uses !!, so the layout must contain these ids or setup throws.
        containerView = findViewById<ViewGroup>(R.id.td_container_inter_img)!!
        buttonContainer = findViewById<ViewGroup>(R.id.td_container_inter_img_buttons)!!
        skipTextView = findViewById<TextView>(R.id.td_tv_inter_img_skip)!!
        feedbackButton = findViewById<View>(R.id.td_btn_inter_img_feedback)!!.apply {
            setOnClickListener { openClickUrl(interstitialImpl) }
        }
        closeBtn = findViewById<View>(R.id.td_btn_inter_img_close)!!.apply {
            setOnClickListener { finish() }
        }

        // set webview
        val webView = ClickableWebView(this).apply {
            setClickCallback(ClickCallback(interstitialImpl))
        }
        containerView.addView(webView)
        // skip and close button should be on top of WebView
        containerView.bringChildToFront(buttonContainer)

        // placeholder for skip and close button
        val adLayoutParam = AdSizeCalculator.calculate(
            webView.context,
            interstitialImpl.adBean().creativeWidth,
            interstitialImpl.adBean().creativeHeight
        )
        LogUtil.d(
            "${adLayoutParam.width} ${adLayoutParam.height} " +
                    "${DensityUtil.pxToDp(
                        webView.context,
                        adLayoutParam.width
                    )} ${DensityUtil.pxToDp(webView.context, adLayoutParam.height)}"
        )
        webView.layoutParams = FrameLayout.LayoutParams(
            adLayoutParam.width,
            adLayoutParam.height
        ).apply {
            gravity = Gravity.CENTER
        }
        // The button container gets the same size and centering as the WebView, so its buttons sit
        // over the creative's area rather than the screen edges.
        buttonContainer.layoutParams = FrameLayout.LayoutParams(
            adLayoutParam.width,
            adLayoutParam.height
        ).apply {
            gravity = Gravity.CENTER
        }

        // The ad markup is loaded directly as HTML with no base URL.
        webView.loadDataWithBaseURL(
            null, interstitialImpl.adBean().adm, "text/html",
            "utf-8", null
        )
        // The WebView is stored only here, so releaseWebView has something to destroy only after
        // setup completes.
        this.webView = webView

        countDownTimer.start()
        // onAdShowed fires once loading is requested, not when the page finishes rendering.
        interstitialImpl.eventListener().onAdShowed()
    }

    private fun openClickUrl(
        interstitialImpl: InterstitialAdImpl
    ) {
        ClickLauncher.launch(
            ClickHandler(), this, interstitialImpl.adBean()
        )
    }

    private fun releaseWebView() {
        webView?.apply {
            // Loading a blank page first stops the creative's scripts and media. The view is then
            // detached from its parent before destroy.
            loadUrl("about:blank")
            (parent as ViewGroup?)?.removeView(this)
            stopLoading()
            settings?.javaScriptEnabled = false
            clearHistory()
            clearCache(true)
            removeAllViewsInLayout()
            removeAllViews()
            destroy()
            // Clearing the reference makes a second call a no-op.
            webView = null
        }
    }

    /**
     * This holds only the ad instance, so the WebView's click callback does not capture the
     * activity.
     */
    private class ClickCallback(private val interstitialImpl: InterstitialAdImpl) :
        () -> Unit {
        override fun invoke() {
            interstitialImpl.eventListener().onAdClicked()
        }
    }

    private lateinit var containerView: ViewGroup
    private lateinit var buttonContainer: ViewGroup
    private lateinit var skipTextView: TextView
    private lateinit var closeBtn: View
    private lateinit var feedbackButton: View

    private var interstitialImpl: InterstitialAdImpl? = null
    private var unitId: String = ""

    /**
     * With a 6000 ms timer ticking every 1000 ms, the first tick shows 6 and each later tick shows
     * one less.
     */
    private var countdownSeconds = 6
    /**
     * The timer is created lazily on first use. If setup never ran, cancel in onDestroy creates it
     * and cancels it.
     */
    private val countDownTimer: SkipCountDownTimer by lazy {
        SkipCountDownTimer(countdownSeconds * 1000L)
    }

    private inner class SkipCountDownTimer(millisInFuture: Long) :
        CountDownTimer(millisInFuture, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            // The text update is posted to the skip view's queue rather than applied inside the
            // tick.
            skipTextView.post { updateCountdownText() }
        }

        override fun onFinish() {
            // When time runs out, the countdown number is replaced by the close button.
            skipTextView.visibility = View.GONE
            closeBtn.visibility = View.VISIBLE
        }

        private fun updateCountdownText() {
            skipTextView.text = countdownSeconds.toString()
            // The value is decremented after it is displayed, so the shown number starts at the
            // initial value.
            countdownSeconds--
        }
    }
}
