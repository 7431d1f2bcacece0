// Stand-in for ironSource / LevelPlay (com.unity3d.ads-mediation:mediation-sdk); only the members this project calls.
package com.ironsource.mediationsdk.ads.nativead;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.unity3d.mediation.LevelPlay;
import com.unity3d.mediation.impression.LevelPlayImpressionData;

import java.util.UUID;

/**
 * Loads at once an ad with no assets (title, body, icon ... are null). NativeAdLayout.registerNativeAdViews
 * reports its impression; a click on a registered view reports a click.
 */
public class LevelPlayNativeAd {
    private final String placementName;
    private final LevelPlayNativeAdListener listener;
    private AdInfo adInfo;

    private LevelPlayNativeAd(Builder b) {
        placementName = b.placementName;
        listener = b.listener;
    }

    public void loadAd() {
        // Revenue is fixed at 0.0 and onAdLoadFailed is never called in this stub, whereas the
        // real SDK requests an ad from the network, reports the served ad's revenue and can report
        // load failures such as no fill.
        AdInfo info = new AdInfo(UUID.randomUUID().toString(), "ironSource", null, 0.0);
        new Handler(Looper.getMainLooper()).post(() -> {
            adInfo = info;
            if (listener != null) listener.onAdLoaded(this, info);
        });
    }

    void reportImpression() {
        AdInfo info = adInfo;
        if (info == null) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            LevelPlay.notifyImpression(null, new LevelPlayImpressionData(info.getAuctionId(), null, info.getAdNetwork(), placementName, info.getRevenue()));
            if (listener != null) listener.onAdImpression(this, info);
        });
    }

    void reportClick() {
        if (listener != null && adInfo != null) listener.onAdClicked(this, adInfo);
    }

    public void destroyAd() {
        adInfo = null;
    }

    public String getTitle() {
        return null;
    }

    public String getBody() {
        return null;
    }

    public String getAdvertiser() {
        return null;
    }

    public String getCallToAction() {
        return null;
    }

    public Image getIcon() {
        return null;
    }

    public static class Image {
        private final Drawable drawable;

        public Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }

    public static class Builder {
        private String placementName;
        private LevelPlayNativeAdListener listener;

        public Builder withActivity(Activity activity) {
            return this;
        }

        public Builder withPlacementName(String placementName) {
            this.placementName = placementName;
            return this;
        }

        public Builder withListener(LevelPlayNativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        public LevelPlayNativeAd build() {
            return new LevelPlayNativeAd(this);
        }
    }
}
