// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads): not an SDK class; the
// parts its stand-in ads share. Ads are served at once on the main Looper and earn nothing.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class StandIn {
    public static final String DOMAIN = "com.google.android.gms.ads";

    private StandIn() {}

    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    public static AdValue paidValue() {
        return new AdValue(0, "USD", 0L);
    }

    /** Loaded at once; show runs shown, impression, paid event, reward, and dismissed after its time on screen; a second show fails. */
    public abstract static class FullScreenAd {
        static final long ON_SCREEN_MS = 5000;
        private final ResponseInfo responseInfo = new ResponseInfo();
        private FullScreenContentCallback fullScreenContentCallback;
        private OnPaidEventListener onPaidEventListener;
        private boolean shown;

        protected static <T> void deliver(T ad, AdLoadCallback<T> callback) {
            post(() -> callback.onAdLoaded(ad));
        }

        public ResponseInfo getResponseInfo() { return responseInfo; }
        public FullScreenContentCallback getFullScreenContentCallback() { return fullScreenContentCallback; }
        public void setFullScreenContentCallback(FullScreenContentCallback callback) { fullScreenContentCallback = callback; }
        public OnPaidEventListener getOnPaidEventListener() { return onPaidEventListener; }
        public void setOnPaidEventListener(OnPaidEventListener listener) { onPaidEventListener = listener; }

        protected void showAd(Runnable reward) {
            post(() -> {
                FullScreenContentCallback callback = fullScreenContentCallback;
                if (shown) {
                    if (callback != null) {
                        callback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown.", DOMAIN));
                    }
                    return;
                }
                shown = true;
                if (callback != null) {
                    callback.onAdShowedFullScreenContent();
                    callback.onAdImpression();
                }
                if (onPaidEventListener != null) onPaidEventListener.onPaidEvent(paidValue());
                if (reward != null) reward.run();
                if (callback != null) new Handler(Looper.getMainLooper()).postDelayed(callback::onAdDismissedFullScreenContent, ON_SCREEN_MS);
            });
        }
    }
}
