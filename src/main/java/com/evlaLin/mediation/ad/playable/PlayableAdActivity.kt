/*
 * Hosts a full-screen WebView that plays an HTML ad page, with a countdown label that also acts as
 * the close button, a mute toggle and an error panel. onCreate configures the WebView and takes
 * the URL and countdown length from the intent, or from a picked playable config. It then arms an
 * 8-second timeout that switches to the error panel unless pageLoaded has been set by then.
 * PlayableWebViewClient and PlayableCountdownTimer are given this activity, and its public flags
 * and methods stay open to them. Closing is refused until closeAllowed or errorShown is true;
 * finishAd and onDestroy then report to the current request in PlayableInterstitialManager and
 * release the WebView, timers and volume.
 */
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
import com.evlaLin.mediation.Logger2
import com.evlaLin.mediation.FullScreenAdBase
import com.evlaLin.mediation.LoadingDialogManager
import com.evlaLin.mediation.PlayableAdPicker
import com.evlaLin.mediation.PlayableCountdownTimer
import com.evlaLin.mediation.PlayableInterstitialManager
import com.evlaLin.mediation.PlayableWebViewClient
import com.evlaLin.mediation.R
import com.evlaLin.mediation.StringDecryptor
import com.evlaLin.mediation.sdk.enums.AdErrorCode

class PlayableAdActivity : Activity() {

    lateinit var webView: WebView
    lateinit var countdownText: TextView
    lateinit var errorView: View
    lateinit var soundIcon: ImageView
    /**
     * Mute state flipped by the sound icon; it decides whether a tap saves and zeroes the volume
     * or restores it.
     */
    var soundMuted = false
    var countdownTimer: PlayableCountdownTimer? = null
    @JvmField
    var pageLoaded = false
    @JvmField
    var errorShown = false
    /**
     * Not set in this class; together with errorShown it gates the back gesture and the close tap.
     */
    var closeAllowed = false
    var backCallback: OnBackInvokedCallback? = null
    @JvmField
    var finishing = false
    /**
     * Music-stream volume captured at the first mute; null means there is nothing to restore.
     */
    var savedVolume: Int? = null

    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())
    @JvmField
    val autoCloseTask = Runnable { onLoadTimeout() }
    /**
     * Defaults to 30 when the intent carries no extra, and is shown on the label before any timer
     * starts.
     */
    var countdownSeconds = 30

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.wsdk_activity_playable_ad)

        val window = this.window
        val controller = WindowCompat.getInsetsController(window, window.decorView)
        controller.systemBarsBehavior =
            WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        // Navigation bars are hidden, and a swipe only shows them briefly; onWindowFocusChanged
        // repeats this each time the window regains focus.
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
            // Lets the ad page start audio or video without a tap.
            mediaPlaybackRequiresUserGesture = false
            allowFileAccess = false
            allowContentAccess = false
            // Allows http resources to load inside an https page.
            mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }
        webView.webChromeClient = WebChromeClient()
        webView.webViewClient = PlayableWebViewClient(this)

        bindCloseClick()
        bindSoundClick()
        countdownText.text = countdownSeconds.toString()

        // An intent URL takes priority over the picker; if both are null or blank, the error panel
        // is shown instead of loading.
        val url = intent.getStringExtra(EXTRA_URL) ?: PlayableAdPicker.pickPlayable()?.value
        // The dialog stays up until showError or onDestroy dismisses it, or other code does.
        LoadingDialogManager.show(this)
        if (url.isNullOrBlank()) {
            Logger2.logError(StringDecryptor.decrypt("", ""))
            showError(StringDecryptor.decrypt("", ""))
        } else {
            Logger2.logDebug(StringDecryptor.decrypt("", "") + countdownSeconds + StringDecryptor.decrypt("", ""))
            webView.loadUrl(url)
        }
        // Falls back to the error view if the page has not loaded in time.
        mainHandler.postDelayed(autoCloseTask, 8000L)

        // On API 33 and above the system back callback is routed to onBackPressed, so the same
        // close gate applies; it is kept so onDestroy can unregister it.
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
        // Back is swallowed until closing is allowed or an error is showing.
        if (!closeAllowed && !errorShown) {
            Logger2.logDebug(StringDecryptor.decrypt("", ""))
            return
        }
        finishAd()
    }

    public override fun onResume() {
        super.onResume()
        // Guards against touching webView if onCreate never assigned it.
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
        // Set before teardown so that a showError or timeout reached during teardown returns
        // early.
        finishing = true
        LoadingDialogManager.dismiss()
        // Puts back the volume if the user left the ad muted.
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
                // Replacing the client stops further page events from reaching
                // PlayableWebViewClient, which holds this activity.
                webView.webViewClient = WebViewClient()
                webView.removeAllViews()
                webView.destroy()
            }
        }
        // Failures while clearing the session are logged and do not stop super.onDestroy.
        safeNotify { clearAdSession() }
        super.onDestroy()
    }

    // Returns true when the URL was handled here instead of being loaded by the WebView.
    fun handleOverrideUrl(view: WebView?, url: String): Boolean {
        // A URL without a scheme returns false, so the WebView loads it itself.
        val uri = Uri.parse(url)
        val scheme = uri.scheme ?: return false
        // Two schemes fall through to the host check below; any other scheme is handled here and
        // returns true even if opening fails, so the WebView never navigates to it.
        if (!scheme.equals(StringDecryptor.decrypt("", ""), ignoreCase = true) &&
            !scheme.equals(StringDecryptor.decrypt("", ""), ignoreCase = true)
        ) {
            Logger2.logDebug(StringDecryptor.decrypt("", "") + url)
            try {
                if (scheme.equals(StringDecryptor.decrypt("", ""), ignoreCase = true)) {
                    if (openExternalUrl(url)) {
                        notifyLinkOpened()
                    }
                } else if (scheme.equals(StringDecryptor.decrypt("", ""), ignoreCase = true)) {
                    // The component and selector are cleared and BROWSABLE is added, so the intent
                    // resolves only through action, data and category matching, not to a named
                    // component.
                    val parsedIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    parsedIntent.addCategory(Intent.CATEGORY_BROWSABLE)
                    parsedIntent.component = null
                    parsedIntent.selector = null
                    val fallbackUrl = parsedIntent.getStringExtra(StringDecryptor.decrypt("", ""))
                    try {
                        safeStartActivity(this, parsedIntent)
                        notifyLinkOpened()
                    } catch (error: ActivityNotFoundException) {
                        error.printStackTrace()
                        if (!fallbackUrl.isNullOrBlank()) {
                            view?.loadUrl(fallbackUrl)
                        } else {
                            Logger2.logError(StringDecryptor.decrypt("", "") + url)
                        }
                    }
                } else {
                    // Any other scheme is started as a plain intent with the URI as its data.
                    safeStartActivity(this, Intent(StringDecryptor.decrypt("", ""), uri))
                    notifyLinkOpened()
                }
            } catch (error: Exception) {
                Logger2.logError(StringDecryptor.decrypt("", "") + url + '，' + error.message)
            }
            return true
        }
        val host = uri.host
        // For the pass-through schemes, a matching host and path with a non-blank query parameter
        // are rewritten by prefixing a fixed string to that value and opened externally. True is
        // returned whether or not the open succeeds.
        if (host != null && host.endsWith(StringDecryptor.decrypt("", ""))) {
            val path = uri.path
            if (path != null && path.startsWith(StringDecryptor.decrypt("", ""))) {
                val queryValue = uri.getQueryParameter(StringDecryptor.decrypt("", ""))
                if (!queryValue.isNullOrBlank()) {
                    if (openExternalUrl(StringDecryptor.decrypt("", "") + queryValue)) {
                        notifyLinkOpened()
                    }
                    return true
                }
            }
        }
        return false
    }

    /**
     * A successful link open is reported through reportAdLoaded, which sends an ad event with
     * value 0.0.
     */
    private fun notifyLinkOpened() {
        safeNotify { reportAdLoaded() }
    }

    fun startCountdown() {
        // Any running timer is cancelled first so only one counts down; 30 seconds becomes 30000
        // ms.
        countdownTimer?.cancel()
        val timer = PlayableCountdownTimer(this, countdownSeconds * 1000L)
        countdownTimer = timer
        timer.start()
    }

    fun openExternalUrl(url: String): Boolean =
        try {
            // First tries an intent pinned to TARGET_PACKAGE when it resolves, then the same
            // intent without a package. The result is true when starting did not throw and false
            // on any exception; it reports nothing itself.
            val viewIntent = Intent(StringDecryptor.decrypt("", ""), Uri.parse(url)).apply {
                setPackage(TARGET_PACKAGE)
            }
            if (viewIntent.resolveActivity(packageManager) != null) {
                safeStartActivity(this, viewIntent)
                Logger2.logDebug(StringDecryptor.decrypt("", "") + url)
            } else {
                safeStartActivity(this, Intent(StringDecryptor.decrypt("", ""), Uri.parse(url)))
                Logger2.logDebug(StringDecryptor.decrypt("", "") + url)
            }
            true
        } catch (error: Exception) {
            Logger2.logError(StringDecryptor.decrypt("", "") + url + '，' + error.message)
            false
        }

    private fun bindCloseClick() {
        // The countdown label doubles as the close button.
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
            // The flag flips before the audio call, so the icon and log follow the new state even
            // if the volume change throws.
            soundMuted = !soundMuted
            try {
                val audioManager = getSystemService(StringDecryptor.decrypt("", "")) as AudioManager
                if (soundMuted) {
                    // The level is saved only when none is stored, so a saved level is not
                    // overwritten.
                    if (savedVolume == null) savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0)
                } else {
                    restoreVolume()
                }
            } catch (error: Exception) {
                Logger2.logError(StringDecryptor.decrypt("", "") + error.message)
            }
            soundIcon.setImageResource(
                if (soundMuted) R.drawable.wsdk_ic_playable_sound_off else R.drawable.wsdk_ic_playable_sound_on,
            )
            Logger2.logDebug(StringDecryptor.decrypt("", "") + soundMuted)
        }
    }

    fun showError(message: String) {
        // Runs at most once and never after finishing begins. It cancels the timeout and
        // countdown, swaps the label to ERROR_TEXT, hides the sound icon, shows the error panel,
        // and reports the failure to the current request.
        if (errorShown || finishing) return
        errorShown = true
        mainHandler.removeCallbacks(autoCloseTask)
        countdownTimer?.cancel()
        countdownText.text = ERROR_TEXT
        soundIcon.visibility = View.GONE
        LoadingDialogManager.dismiss()
        errorView.visibility = View.VISIBLE
        try {
            // Any exception from stopLoading is ignored so the failure is still logged and
            // reported.
            webView.stopLoading()
        } catch (e: Exception) {
        }
        Logger2.logError(StringDecryptor.decrypt("", "") + message)
        safeNotify { reportLoadFailure(message) }
    }

    // Runs the callback and logs instead of propagating any exception.
    fun safeNotify(block: () -> Unit) {
        try {
            block()
        } catch (error: Exception) {
            Logger2.logError(StringDecryptor.decrypt("", "") + error.message)
        }
    }

    private fun onLoadTimeout() {
        // The timeout shows an error only if the page has not loaded, no error is shown and the
        // activity is not finishing.
        if (pageLoaded || errorShown || finishing) return
        showError(StringDecryptor.decrypt("", ""))
    }

    fun finishAd() {
        if (finishing) return
        finishing = true
        // The error path skips reportAdClosed because showError has already reported a load
        // failure.
        if (errorShown) {
            finish()
        } else {
            safeNotify { reportAdClosed() }
            finish()
        }
    }

    private fun restoreVolume() {
        // Does nothing when no volume was saved; savedVolume is cleared even if restoring throws.
        savedVolume?.let {
            try {
                val audioManager = getSystemService(StringDecryptor.decrypt("", "")) as AudioManager
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, it, 0)
            } catch (error: Exception) {
                Logger2.logError(StringDecryptor.decrypt("", "") + error.message)
            }
        }
        savedVolume = null
    }

    companion object {
        @JvmField
        val EXTRA_URL = StringDecryptor.decrypt("", "")

        @JvmField
        val EXTRA_COUNTDOWN_SECONDS = StringDecryptor.decrypt("", "")

        @JvmField
        val TARGET_PACKAGE = StringDecryptor.decrypt("", "")

        @JvmField
        val ERROR_TEXT = StringDecryptor.decrypt("", "")

        fun reportLoadFailure(message: String) {
            // Returns silently when there is no current request or loader. The message appends the
            // pending config key, and the host of its value when the host parses to non-blank
            // text; a parse failure just leaves the host out. It is sent with error code 10000001.
            val request = PlayableInterstitialManager.currentRequest ?: return
            val loader = request.loader ?: return
            Logger2.logError(StringDecryptor.decrypt("", "") + message)
            val pendingConfig = PlayableInterstitialManager.pendingConfig
            val domain = runCatching { pendingConfig?.value?.let(Uri::parse)?.host }.getOrNull().orEmpty()
            val detailedMessage = buildString {
                append(StringDecryptor.decrypt("", ""))
                append(message)
                if (pendingConfig != null) {
                    append(StringDecryptor.decrypt("", ""))
                    append(pendingConfig.key)
                    if (domain.isNotBlank()) {
                        append(StringDecryptor.decrypt("", ""))
                        append(domain)
                    }
                    append(StringDecryptor.decrypt("", ""))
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
            Logger2.logDebug(StringDecryptor.decrypt("", "") + loader.label)
            loader.config?.onAdEvent(loader.label, StringDecryptor.decrypt("", ""), 0.0)
        }

        fun reportAdClosed() {
            val request = PlayableInterstitialManager.currentRequest ?: return
            val loader = request.loader ?: return
            // True only when the loader is a FullScreenAdBase whose loaded flag is true; any other
            // loader counts as false.
            val hadRealContent = (loader as? FullScreenAdBase)?.loaded == true
            Logger2.logDebug(
                StringDecryptor.decrypt("", "") + loader.label + StringDecryptor.decrypt("", "") + hadRealContent,
            )
            loader.config?.onAdFinished(loader.label, hadRealContent)
        }

        fun clearAdSession() {
            // playableLaunched is cleared first, even when there is no current request.
            PlayableInterstitialManager.playableLaunched = false
            val request = PlayableInterstitialManager.currentRequest ?: return
            Logger2.logDebug(StringDecryptor.decrypt("", ""))
            // Manager fields are cleared only while currentRequest is still the request captured
            // above. The loader's load() is then called before the request drops its loader and
            // slot state.
            if (PlayableInterstitialManager.currentRequest === request) {
                PlayableInterstitialManager.currentRequest = null
                PlayableInterstitialManager.pendingConfig = null
                PlayableInterstitialManager.playableLaunched = false
            }
            request.loader?.load()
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
