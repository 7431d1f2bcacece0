/*
 * Routes WebView page events for a PlayableAdActivity back into that activity's flags and
 * handlers. The first completed main-page load cancels the activity's scheduled auto-close task,
 * dismisses the loading dialog, starts the countdown and reports the playable to the loader's
 * callback. Main-frame load errors, HTTP statuses of 400 or more, and a lost render process are
 * passed to activity.showError, while subresource failures are ignored. Both URL-override hooks
 * defer to activity.handleOverrideUrl. The activity's pageLoaded, errorShown and finishing flags
 * are the shared state read and written here.
 */
package com.evlaLin.mediation;

import android.net.Uri;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evlaLin.mediation.ad.playable.PlayableAdActivity;

import kotlin.Unit;

public final class PlayableWebViewClient extends WebViewClient {
    /**
     * The activity whose flags, handler and methods each callback reads or drives; set once in the
     * constructor.
     */
    public final PlayableAdActivity activity;

    public PlayableWebViewClient(PlayableAdActivity activity) {
        this.activity = activity;
    }

    /**
     * Reads the current request and pending config from PlayableInterstitialManager's static
     * fields, logs the loader label with the pending key, then calls onAdEvent on the loader's
     * callback with 0.0 as the numeric argument. It does nothing if the request, loader or
     * callback is null. It returns Unit.INSTANCE so it can be passed as a Kotlin function to
     * safeNotify.
     */
    public static final Unit reportPlayableState() {
        AdUnit request = PlayableInterstitialManager.currentRequest;
        if (request != null) {
            AbstractAdAdapter loader = request.loader;
            if (loader != null) {
                String logTag = Logger2.sdkLogTag;
                String decrypt = StringDecryptor.decrypt("", "");
                String labelText = decrypt + loader.label + StringDecryptor.decrypt("", "");
                StringPair pair = PlayableInterstitialManager.pendingConfig;
                Logger2.logDebug(logTag, labelText + (pair != null ? pair.key : null));
                AdLoadCallback callback = loader.config;
                if (callback != null) {
                    String label = loader.label;
                    String decrypt2 = StringDecryptor.decrypt("", "");
                    String decrypt3 = StringDecryptor.decrypt("", "");
                    String adPosition = request.config.getAdPosition();
                    StringPair pair2 = PlayableInterstitialManager.pendingConfig;
                    // If no config is pending, the callback receives an empty string instead of
                    // null, although the log line above prints "null" in that case.
                    String playableId = pair2 != null ? pair2.key : null;
                    if (playableId == null) {
                        playableId = "";
                    }
                    callback.onAdEvent(label, decrypt2, 0.0d, decrypt3, adPosition, playableId);
                }
            }
        }
        return Unit.INSTANCE;
    }

    @Override // android.webkit.WebViewClient
    public final void onPageFinished(WebView webView, String str) {
        super.onPageFinished(webView, str);
        // onPageFinished can fire more than once, so this guard limits the work below to the first
        // finish, and skips it entirely once an error is shown or the activity is finishing.
        if (this.activity.pageLoaded || activity.errorShown || activity.finishing) {
            return;
        }
        // The flag is set before the remaining steps, so any later call stops at the guard above.
        activity.pageLoaded = true;
        // Removes the pending autoCloseTask from the main handler, so it no longer runs now that
        // the page has loaded.
        activity.mainHandler.removeCallbacks(activity.autoCloseTask);
        LoadingDialogManager.dismiss();
        Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + str);
        activity.startCountdown();
        // Goes through safeNotify instead of a direct call; the method reference fits because
        // reportPlayableState returns Unit.
        activity.safeNotify(PlayableWebViewClient::reportPlayableState);
    }

    @Override // android.webkit.WebViewClient
    public final void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        super.onReceivedError(webView, webResourceRequest, webResourceError);
        // Only main-frame failures count; failed images, scripts or other subresources leave the
        // ad running.
        if (webResourceRequest == null || !webResourceRequest.isForMainFrame()) {
            return;
        }
        // -10 is WebViewClient.ERROR_UNSUPPORTED_SCHEME; it is only logged with the URL, and the
        // page stays up.
        if (webResourceError != null && webResourceError.getErrorCode() == -10) {
            Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + webResourceRequest.getUrl());
            return;
        }
        // Any other main-frame error is shown with its numeric code appended, or "null" when no
        // error object was given.
        activity.showError(StringDecryptor.decrypt("", "") + (webResourceError != null ? Integer.valueOf(webResourceError.getErrorCode()) : null));
    }

    @Override // android.webkit.WebViewClient
    public final void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
        if (webResourceRequest == null || !webResourceRequest.isForMainFrame()) {
            return;
        }
        // A missing response maps to -1, which is below 400 and so shows nothing. For example, 404
        // calls showError with "404" appended, while 200 or 302 do not.
        int statusCode = webResourceResponse != null ? webResourceResponse.getStatusCode() : -1;
        if (statusCode >= 400) {
            activity.showError(StringDecryptor.decrypt("", "") + statusCode);
        }
    }

    @Override // android.webkit.WebViewClient
    public final boolean onRenderProcessGone(WebView webView, RenderProcessGoneDetail renderProcessGoneDetail) {
        // Logs whether the renderer crashed (true), was killed (false) or had no detail (null),
        // then shows an error. Returning true tells the WebView the app handled the loss, so the
        // app process is not killed along with the renderer.
        String logTag = Logger2.sdkLogTag;
        String decrypt = StringDecryptor.decrypt("", "");
        Object didCrash = renderProcessGoneDetail != null ? Boolean.valueOf(renderProcessGoneDetail.didCrash()) : null;
        Logger2.logError(logTag, decrypt + didCrash);
        activity.showError(StringDecryptor.decrypt("", ""));
        return true;
    }

    @Override // android.webkit.WebViewClient
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        String str;
        Uri url = webResourceRequest != null ? webResourceRequest.getUrl() : null;
        // A null request or URL returns false, so the WebView loads it normally; otherwise the
        // activity decides.
        return (url == null || (str = url.toString()) == null) ? false : activity.handleOverrideUrl(webView, str);
    }

    @Override // android.webkit.WebViewClient
    @kotlin.Deprecated(message = "Deprecated in Java")
    public boolean shouldOverrideUrlLoading(WebView webView, String str) {
        // The legacy string overload uses the same rule: a null URL loads normally, and otherwise
        // activity.handleOverrideUrl decides.
        if (str == null) {
            return false;
        }
        return activity.handleOverrideUrl(webView, str);
    }
}
