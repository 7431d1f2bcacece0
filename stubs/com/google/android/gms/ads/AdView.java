// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads): only the members the project calls.
// A banner loads at once; its impression (and paid event) comes once per load when it is on screen.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private OnPaidEventListener onPaidEventListener;
    private ResponseInfo responseInfo;
    private boolean destroyed;
    private boolean impressionPending;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }
    public void setAdSize(AdSize adSize) { this.adSize = adSize; }
    public void setAdListener(AdListener listener) { adListener = listener; }
    public void setOnPaidEventListener(OnPaidEventListener listener) { onPaidEventListener = listener; }
    public ResponseInfo getResponseInfo() { return responseInfo; }

    public void loadAd(AdRequest request) {
        // Never fails here, unlike the real SDK, which can call onAdFailedToLoad; no check is made
        // that an ad unit id and size were set.
        StandIn.post(() -> {
            if (destroyed) return;
            responseInfo = new ResponseInfo();
            impressionPending = true;
            if (adListener != null) adListener.onAdLoaded();
            if (isAttachedToWindow()) recordImpression();
        });
    }

    public void destroy() {
        destroyed = true;
        impressionPending = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (impressionPending) StandIn.post(this::recordImpression);
    }

    private void recordImpression() {
        if (!impressionPending || destroyed) return;
        impressionPending = false;
        if (adListener != null) adListener.onAdImpression();
        // The paid value is always zero here.
        if (onPaidEventListener != null) onPaidEventListener.onPaidEvent(StandIn.paidValue());
    }
}
