// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads): only the members the project calls.
// A stand-in native ad has a headline and no other assets; its impression (and paid event) comes
// once, when a NativeAdView is bound to it.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.StandIn;

/**
 * This class is concrete with a public constructor here, while the SDK's NativeAd is abstract and
 * only comes from its loader.
 */
public class NativeAd {
    private final AdListener adListener;
    private final ResponseInfo responseInfo = new ResponseInfo();
    private OnPaidEventListener onPaidEventListener;
    private boolean impressionRecorded;
    private boolean destroyed;

    public NativeAd(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The headline is fixed and every other asset getter below returns null, where the SDK returns
     * the loaded ad's own assets.
     */
    public String getHeadline() { return "Stand-in ad"; }
    public String getBody() { return null; }
    public String getCallToAction() { return null; }
    public Image getIcon() { return null; }
    public String getPrice() { return null; }
    public String getStore() { return null; }
    public Double getStarRating() { return null; }
    public String getAdvertiser() { return null; }
    public MediaContent getMediaContent() { return null; }
    public ResponseInfo getResponseInfo() { return responseInfo; }

    public void setOnPaidEventListener(OnPaidEventListener listener) { onPaidEventListener = listener; }

    public void destroy() { destroyed = true; }

    void recordImpression() {
        if (impressionRecorded || destroyed) return;
        impressionRecorded = true;
        StandIn.post(() -> {
            if (adListener != null) adListener.onAdImpression();
            if (onPaidEventListener != null) onPaidEventListener.onPaidEvent(StandIn.paidValue());
        });
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
