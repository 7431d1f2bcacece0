// Stand-in for the AdSurge ad SDK (com.adsurge.adn); only the members this project calls.
package com.adsurge.adn.ads;

import android.os.Handler;
import android.os.Looper;

/** A loaded ad (interstitial or rewarded): valid from its load until it is shown. */
public abstract class AdSurgeAd {
    protected final String adUnitId;
    protected boolean valid;

    protected AdSurgeAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public boolean isValid() {
        return valid;
    }

    protected static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + adUnitId + ")";
    }
}
