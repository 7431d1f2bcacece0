// Stand-in for the "Appic" ad SDK (com.yyogfnu.sdk, a private AAR); only the members this project calls.
package com.yyogfnu.sdk.ad.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.yyogfnu.sdk.ad.listener.InterstitialListener;
import com.yyogfnu.sdk.core.others.Error;

/** Loads at once; a present of a loaded ad fires present success, then dismiss (one show per load). */
public class AdInterstitial {
    private final InterstitialListener listener;
    private boolean loaded;

    public AdInterstitial(String slotId, InterstitialListener listener) {
        this.listener = listener;
    }

    public void setMute(boolean mute) {
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            listener.onInterstitialLoadSuccess(this);
        });
    }

    public void presentWithActivity(Activity activity) {
        boolean ready = loaded;
        loaded = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!ready) {
                listener.onInterstitialPresentFail(this, new Error(1, "ad not loaded"));
                return;
            }
            listener.onInterstitialPresentSuccess(this);
            listener.onInterstitialDismiss(this);
        });
    }

    public void destroy() {
        loaded = false;
    }
}
