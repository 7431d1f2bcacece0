/*
 * A WebView that never navigates inside itself: every in-page navigation is caught and handed to
 * UrlOpener, but only if a tap came before it. dispatchTouchEvent watches each gesture before the
 * page gets it, marking a tap and calling clickCallback. openIfTapped spends that mark on the next
 * navigation. All three constructors apply the same settings (JavaScript, DOM storage, database,
 * network images, mixed content always allowed) and install the same client.
 */
package com.td.common.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.MotionEvent
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.td.common.utils.UrlOpener
import kotlin.math.abs

class ClickableWebView : WebView {

    constructor(context: Context) : super(context) {
        val webSettings = settings
        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        webSettings.javaScriptEnabled = true
        webSettings.databaseEnabled = true
        webSettings.blockNetworkImage = false
        webSettings.domStorageEnabled = true
        // Returning true keeps the page where it is. The target URL goes only to openIfTapped, so
        // without a tap the navigation is simply dropped.
        webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                openIfTapped(url)
                return true
            }

            // The remaining callbacks are empty and add no handling of page progress or load
            // errors.
            override fun onPageFinished(view: WebView?, url: String?) {}
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {}
            override fun onLoadResource(view: WebView?, url: String?) {}
            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
            }

            override fun onReceivedHttpError(
                view: WebView?,
                request: WebResourceRequest?,
                errorResponse: WebResourceResponse?
            ) {
            }

        }
    }

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs) {
        val webSettings = settings
        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        webSettings.javaScriptEnabled = true
        webSettings.databaseEnabled = true
        webSettings.blockNetworkImage = false
        webSettings.domStorageEnabled = true
        webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                openIfTapped(url)
                return true
            }

            override fun onPageFinished(view: WebView?, url: String?) {}
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {}
            override fun onLoadResource(view: WebView?, url: String?) {}
            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
            }

            override fun onReceivedHttpError(
                view: WebView?,
                request: WebResourceRequest?,
                errorResponse: WebResourceResponse?
            ) {
            }

        }
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        val webSettings = settings
        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        webSettings.javaScriptEnabled = true
        webSettings.databaseEnabled = true
        webSettings.blockNetworkImage = false
        webSettings.domStorageEnabled = true
        webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                openIfTapped(url)
                return true
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {}
            override fun onPageFinished(view: WebView?, url: String?) {}
            override fun onLoadResource(view: WebView?, url: String?) {}
            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
            }

            override fun onReceivedHttpError(
                view: WebView?,
                request: WebResourceRequest?,
                errorResponse: WebResourceResponse?
            ) {
            }

        }
    }

    /** Set by a tap and spent by the next navigation, so only a navigation the user asked for opens. */
    private var userTapped = false

    private fun openIfTapped(url: String) {
        // The flag is cleared whether or not the URL was opened, so one tap opens at most one URL.
        if (userTapped) UrlOpener.openUrl(context, url)
        userTapped = false
    }

    private var downX = 0f
    private var downY = 0f

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // A null event is passed straight to the base class.
        val action = event?.actionMasked ?: return super.dispatchTouchEvent(event)
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                // Each new gesture starts untapped, so a mark left by an earlier tap that led to
                // no navigation is dropped here.
                userTapped = false
                downX = event.x
                downY = event.y
            }

            MotionEvent.ACTION_UP -> {
                val deltaX = event.x - downX
                val deltaY = event.y - downY
                // A tap is an UP within 50 pixels of the DOWN on both axes. Down at (100,100) and
                // up at (130,140) gives deltas of 30 and 40 and counts as a tap; up at (100,160)
                // gives 60 on y and is treated as a drag.
                if (abs(deltaX) <= 50f && abs(deltaY) <= 50f) {
                    userTapped = true
                    // The callback fires on every tap, whether or not the page then navigates.
                    clickCallback?.invoke()
                }
                downX = 0f
                downY = 0f
            }
        }
        // The event reaches the page only after the flag is set, so a navigation the page starts
        // in answer already finds userTapped true.
        return super.dispatchTouchEvent(event)
    }


    /**
     * Only one callback is kept: a later setClickCallback replaces it, and while it is null taps
     * are not reported.
     */
    private var clickCallback: (() -> Unit)? = null

    fun setClickCallback(callback: () -> Unit) {
        clickCallback = callback
    }
}
