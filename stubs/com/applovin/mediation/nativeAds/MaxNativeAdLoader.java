// Stand-in for AppLovin MAX (com.applovin:applovin-sdk); only the members this project calls.
package com.applovin.mediation.nativeAds;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;

/** Loads an empty native ad at once (no view: the caller renders); render reports the (zero) revenue. */
public class MaxNativeAdLoader {
    private final String adUnitId;
    private MaxNativeAdListener listener;
    private MaxAdRevenueListener revenueListener;

    public MaxNativeAdLoader(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }

    public void loadAd() {
        MaxAd ad = new MaxAd(adUnitId, MaxAdFormat.NATIVE, new MaxNativeAd(new MaxNativeAd.Builder()));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onNativeAdLoaded(null, ad);
        });
    }

    public boolean render(MaxNativeAdView view, MaxAd ad) {
        if (view == null || ad == null || ad.getNativeAd() == null) return false;
        view.bind(ad.getNativeAd());
        if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
        return true;
    }

    public void destroy(MaxAd ad) {
    }
}
