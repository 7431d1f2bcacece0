// Stand-in for LevelPlay (com.unity3d.ads-mediation:mediation-sdk); only the members this project calls.
package com.unity3d.mediation.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.unity3d.mediation.LevelPlay;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.LevelPlayAdSize;
import com.unity3d.mediation.impression.LevelPlayImpressionData;
import com.unity3d.mediation.impression.LevelPlayImpressionDataListener;

/** Loads at once; once loaded and attached to a window it reports the impression and displayed, once per load. */
public class LevelPlayBannerAdView extends FrameLayout {
    private final String adUnitId;
    private LevelPlayBannerAdViewListener listener;
    private LevelPlayImpressionDataListener impressionListener;
    private LevelPlayAdInfo loaded;
    private boolean displayed;

    public LevelPlayBannerAdView(Context context, String adUnitId, Config config) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public void setBannerListener(LevelPlayBannerAdViewListener listener) {
        this.listener = listener;
    }

    public void setImpressionDataListener(LevelPlayImpressionDataListener listener) {
        impressionListener = listener;
    }

    /**
     * Unlike LevelPlay, loading fetches nothing and never fails: it always posts onAdLoaded with a
     * locally made ad info, and no load failure, click or expand callback is ever sent.
     */
    public void loadAd() {
        LevelPlayAdInfo info = new LevelPlayAdInfo(adUnitId, "BANNER", null);
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = info;
            displayed = false;
            if (listener != null) listener.onAdLoaded(info);
            if (isAttachedToWindow()) reportDisplayed();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded != null) reportDisplayed();
    }

    private void reportDisplayed() {
        LevelPlayAdInfo info = loaded;
        if (displayed) return;
        displayed = true;
        LevelPlay.notifyImpression(impressionListener, new LevelPlayImpressionData(info.getAuctionId(), adUnitId, info.getAdNetwork(), info.getPlacementName(), info.getRevenue()));
        if (listener != null) listener.onAdDisplayed(info);
    }

    public void destroy() {
        listener = null;
        impressionListener = null;
        loaded = null;
    }

    public static class Config {
        private Config() {
        }

        public static class Builder {
            /**
             * The size is ignored, and the view's constructor drops the config, so no banner size
             * is applied here, unlike LevelPlay.
             */
            public Builder setAdSize(LevelPlayAdSize size) {
                return this;
            }

            public Config build() {
                return new Config();
            }
        }
    }
}
