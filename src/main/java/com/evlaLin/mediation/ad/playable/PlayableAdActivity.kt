package com.evlaLin.mediation.ad.playable

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import android.window.OnBackInvokedCallback
import android.window.OnBackInvokedDispatcher
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.safedk.android.utils.Logger
import com.evlaLin.mediation.AppLog
import com.evlaLin.mediation.FullScreenAd
import com.evlaLin.mediation.LoadingDialogManager
import com.evlaLin.mediation.PlayableAdPicker
import com.evlaLin.mediation.PlayableCountdownTimer
import com.evlaLin.mediation.PlayableInterstitialManager
import com.evlaLin.mediation.PlayableWebViewClient
import com.evlaLin.mediation.R
import com.evlaLin.mediation.StringDecoder
import com.evlaLin.mediation.sdk.enums.AdErrorCode

class PlayableAdActivity : Activity() {

    lateinit var webView: WebView
    lateinit var countdownText: TextView
    lateinit var errorView: View
    lateinit var soundIcon: ImageView
    var soundMuted = false
    var countdownTimer: PlayableCountdownTimer? = null
    var pageLoaded = false
    var errorShown = false
    var closeAllowed = false
    var backCallback: OnBackInvokedCallback? = null
    var finishing = false
    var savedVolume: Int? = null

    val mainHandler = Handler(Looper.getMainLooper())
    val autoCloseTask = Runnable { onAutoCloseTimeout() }
    var countdownSeconds = 30

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.wsdk_activity_playable_ad)

        val window = this.window
        val controller = WindowCompat.getInsetsController(window, window.decorView)
        controller.systemBarsBehavior =
            WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        controller.hide(WindowInsetsCompat.Type.navigationBars())
        countdownSeconds = intent.getIntExtra(EXTRA_COUNTDOWN_SECONDS, 30)

        webView = findViewById(R.id.web_playable)
        countdownText = findViewById(R.id.tv_playable_countdown)
        errorView = findViewById(R.id.ll_playable_error)
        soundIcon = findViewById(R.id.iv_playable_sound)

        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            databaseEnabled = true
            mediaPlaybackRequiresUserGesture = false
            allowFileAccess = false
            allowContentAccess = false
            mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }
        webView.webChromeClient = WebChromeClient()
        webView.webViewClient = PlayableWebViewClient(this)

        bindCloseClick()
        bindSoundClick()
        countdownText.text = countdownSeconds.toString()

        val url = intent.getStringExtra(EXTRA_URL) ?: PlayableAdPicker.pickPlayable()?.value
        LoadingDialogManager.show(this)
        if (url.isNullOrBlank()) {
            AppLog.logError(StringDecoder.decode("", ""))
            showError(StringDecoder.decode("", ""))
        } else {
            AppLog.logDebug(StringDecoder.decode("", "") + countdownSeconds + StringDecoder.decode("", ""))
            webView.loadUrl(url)
        }
        // Falls back to the error view if the page has not loaded in time.
        mainHandler.postDelayed(autoCloseTask, 8000L)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val callback = OnBackInvokedCallback { onBackPressed() }
            onBackInvokedDispatcher.registerOnBackInvokedCallback(
                OnBackInvokedDispatcher.PRIORITY_DEFAULT,
                callback,
            )
            backCallback = callback
        }
    }

    @Deprecated("Deprecated in Java")
    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        if (!closeAllowed && !errorShown) {
            AppLog.logDebug(StringDecoder.decode("", ""))
            return
        }
        finishAd()
    }

    public override fun onResume() {
        super.onResume()
        if (::webView.isInitialized) {
            webView.onResume()
        }
    }

    public override fun onPause() {
        super.onPause()
        if (::webView.isInitialized) {
            webView.onPause()
        }
    }

    public override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            val window = this.window
            val controller = WindowCompat.getInsetsController(window, window.decorView)
            controller.systemBarsBehavior =
                WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            controller.hide(WindowInsetsCompat.Type.navigationBars())
        }
    }

    public override fun onDestroy() {
        finishing = true
        LoadingDialogManager.dismiss()
        restoreVolume()
        mainHandler.removeCallbacksAndMessages(null)
        countdownTimer?.cancel()
        countdownTimer = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            backCallback?.let { onBackInvokedDispatcher.unregisterOnBackInvokedCallback(it) }
            backCallback = null
        }
        if (::webView.isInitialized) {
            safeNotify {
                webView.stopLoading()
                webView.webViewClient = WebViewClient()
                webView.removeAllViews()
                webView.destroy()
            }
        }
        safeNotify { clearAdSession() }
        super.onDestroy()
    }

    // Returns true when the URL was handled here instead of being loaded by the WebView.
    fun handleOverrideUrl(view: WebView?, url: String): Boolean {
        val uri = Uri.parse(url)
        val scheme = uri.scheme ?: return false
        if (!scheme.equals(StringDecoder.decode("", ""), ignoreCase = true) &&
            !scheme.equals(StringDecoder.decode("", ""), ignoreCase = true)
        ) {
            AppLog.logDebug(StringDecoder.decode("", "") + url)
            try {
                if (scheme.equals(StringDecoder.decode("", ""), ignoreCase = true)) {
                    if (openExternalUrl(url)) {
                        notifyLinkOpened()
                    }
                } else if (scheme.equals(StringDecoder.decode("", ""), ignoreCase = true)) {
                    val parsedIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    val fallbackUrl = parsedIntent.getStringExtra(StringDecoder.decode("", ""))
                    try {
                        safeStartActivity(this, parsedIntent)
                        notifyLinkOpened()
                    } catch (error: ActivityNotFoundException) {
                        error.printStackTrace()
                        if (!fallbackUrl.isNullOrBlank()) {
                            view?.loadUrl(fallbackUrl)
                        } else {
                            AppLog.logError(StringDecoder.decode("", "") + url)
                        }
                    }
                } else {
                    safeStartActivity(this, Intent(StringDecoder.decode("", ""), uri))
                    notifyLinkOpened()
                }
            } catch (error: Exception) {
                AppLog.logError(StringDecoder.decode("", "") + url + '，' + error.message)
            }
            return true
        }
        val host = uri.host
        if (host != null && host.endsWith(StringDecoder.decode("", ""))) {
            val path = uri.path
            if (path != null && path.startsWith(StringDecoder.decode("", ""))) {
                val queryValue = uri.getQueryParameter(StringDecoder.decode("", ""))
                if (!queryValue.isNullOrBlank()) {
                    if (openExternalUrl(StringDecoder.decode("", "") + queryValue)) {
                        notifyLinkOpened()
                    }
                    return true
                }
            }
        }
        return false
    }

    private fun notifyLinkOpened() {
        safeNotify { reportAdLoaded() }
    }

    fun startCountdown() {
        countdownTimer?.cancel()
        val timer = PlayableCountdownTimer(this, countdownSeconds * 1000L)
        countdownTimer = timer
        timer.start()
    }

    fun openExternalUrl(url: String): Boolean =
        try {
            val viewIntent = Intent(StringDecoder.decode("", ""), Uri.parse(url)).apply {
                setPackage(TARGET_PACKAGE)
            }
            if (viewIntent.resolveActivity(packageManager) != null) {
                safeStartActivity(this, viewIntent)
                AppLog.logDebug(StringDecoder.decode("", "") + url)
            } else {
                safeStartActivity(this, Intent(StringDecoder.decode("", ""), Uri.parse(url)))
                AppLog.logDebug(StringDecoder.decode("", "") + url)
            }
            true
        } catch (error: Exception) {
            AppLog.logError(StringDecoder.decode("", "") + url + '，' + error.message)
            false
        }

    private fun bindCloseClick() {
        countdownText.setOnClickListener { onCloseClicked() }
    }

    private fun onCloseClicked() {
        // 关键：没允许关闭，就禁止关闭
        if (!closeAllowed && !errorShown) {
            return
        }
        finishAd()
    }

    private fun bindSoundClick() {
        soundIcon.setOnClickListener {
            soundMuted = !soundMuted
            try {
                val audioManager = getSystemService(StringDecoder.decode("", "")) as AudioManager
                if (soundMuted) {
                    if (savedVolume == null) savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0)
                } else {
                    restoreVolume()
                }
            } catch (error: Exception) {
                AppLog.logError(StringDecoder.decode("", "") + error.message)
            }
            soundIcon.setImageResource(
                if (soundMuted) R.drawable.wsdk_ic_playable_sound_off else R.drawable.wsdk_ic_playable_sound_on,
            )
            AppLog.logDebug(StringDecoder.decode("", "") + soundMuted)
        }
    }

    fun showError(message: String) {
        if (errorShown || finishing) return
        errorShown = true
        mainHandler.removeCallbacks(autoCloseTask)
        countdownTimer?.cancel()
        countdownText.text = ERROR_TEXT
        soundIcon.visibility = View.GONE
        LoadingDialogManager.dismiss()
        errorView.visibility = View.VISIBLE
        try {
            webView.stopLoading()
        } catch (e: Exception) {
        }
        AppLog.logError(StringDecoder.decode("", "") + message)
        safeNotify { reportLoadFailure(message) }
    }

    // Runs the callback and logs instead of propagating any exception.
    fun safeNotify(block: () -> Unit) {
        try {
            block()
        } catch (error: Exception) {
            AppLog.logError(StringDecoder.decode("", "") + error.message)
        }
    }

    private fun onAutoCloseTimeout() {
        if (pageLoaded || errorShown || finishing) return
        showError(StringDecoder.decode("", ""))
    }

    fun finishAd() {
        if (finishing) return
        finishing = true
        if (errorShown) {
            finish()
        } else {
            safeNotify { reportAdClosed() }
            finish()
        }
    }

    private fun restoreVolume() {
        savedVolume?.let {
            try {
                val audioManager = getSystemService(StringDecoder.decode("", "")) as AudioManager
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, it, 0)
            } catch (error: Exception) {
                AppLog.logError(StringDecoder.decode("", "") + error.message)
            }
        }
        savedVolume = null
    }

    companion object {
        @JvmField
        val EXTRA_URL = StringDecoder.decode("", "")

        @JvmField
        val EXTRA_COUNTDOWN_SECONDS = StringDecoder.decode("", "")

        @JvmField
        val TARGET_PACKAGE = StringDecoder.decode("", "")

        @JvmField
        val ERROR_TEXT = StringDecoder.decode("", "")

        fun reportLoadFailure(message: String) {
            val request = PlayableInterstitialManager.currentRequest ?: return
            val loader = request.loader ?: return
            AppLog.logError(StringDecoder.decode("", "") + message)
            val pendingConfig = PlayableInterstitialManager.pendingConfig
            val domain = runCatching { pendingConfig?.value?.let(Uri::parse)?.host }.getOrNull().orEmpty()
            val detailedMessage = buildString {
                append(StringDecoder.decode("", ""))
                append(message)
                if (pendingConfig != null) {
                    append(StringDecoder.decode("", ""))
                    append(pendingConfig.key)
                    if (domain.isNotBlank()) {
                        append(StringDecoder.decode("", ""))
                        append(domain)
                    }
                    append(StringDecoder.decode("", ""))
                }
            }
            loader.config?.onAdEvent(
                loader.label,
                AdErrorCode.create(10000001, detailedMessage),
            )
        }

        fun reportAdLoaded() {
            val request = PlayableInterstitialManager.currentRequest ?: return
            val loader = request.loader ?: return
            AppLog.logDebug(StringDecoder.decode("", "") + loader.label)
            loader.config?.onAdEvent(loader.label, StringDecoder.decode("", ""), 0.0)
        }

        fun reportAdClosed() {
            val request = PlayableInterstitialManager.currentRequest ?: return
            val loader = request.loader ?: return
            val hadRealContent = (loader as? FullScreenAd)?.hasRealAd == true
            AppLog.logDebug(
                StringDecoder.decode("", "") + loader.label + StringDecoder.decode("", "") + hadRealContent,
            )
            loader.config?.onAdFinished(loader.label, hadRealContent)
        }

        fun clearAdSession() {
            PlayableInterstitialManager.playableLaunched = false
            val request = PlayableInterstitialManager.currentRequest ?: return
            AppLog.logDebug(StringDecoder.decode("", ""))
            if (PlayableInterstitialManager.currentRequest === request) {
                PlayableInterstitialManager.currentRequest = null
                PlayableInterstitialManager.pendingConfig = null
                PlayableInterstitialManager.playableLaunched = false
            }
            request.loader?.release()
            request.loader = null
            request.slotState = null
        }

        @JvmStatic
        fun safeStartActivity(context: Context, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
            if (intent == null) {
                return
            }
            context.startActivity(intent)
        }
    }
}
