/*
 * An open base class whose every method is an empty hook, so unhandled events are ignored. Each
 * event comes in a placement-id form with Error, or a DravivanIds form with ComponentError.
 * Leave-app and the view-less ready event exist only in the ids form.
 */
package com.dravivan.sdk.ad.banner;

import android.view.View;

import com.dravivan.sdk.ad.utils.error.Error;
import com.zmaticoo.sdk.base.common.DravivanIds;
import com.zmaticoo.sdk.flow.model.ComponentError;

/**
 * BannerAd's events; BannerAd calls each overload in turn, so a subclass overrides the ones it needs.
 */
public class BannerAdListener {
    public void onBannerAdReady(String placementId, View view) {
    }

    /**
     * Of the three ready overloads, only this one and the placement-id one pass the banner View.
     */
    public void onBannerAdReady(DravivanIds ids, View view) {
    }

    public void onBannerAdReady(DravivanIds ids) {
    }

    public void onBannerAdFailed(String placementId, Error error) {
    }

    public void onBannerAdFailed(DravivanIds ids, ComponentError error) {
    }

    public void onBannerAdClosed(String placementId) {
    }

    public void onBannerAdClosed(DravivanIds ids) {
    }

    public void onBannerAdShow(String placementId) {
    }

    public void onBannerAdShow(DravivanIds ids) {
    }

    public void onBannerAdClicked(String placementId) {
    }

    public void onBannerAdClicked(DravivanIds ids) {
    }

    public void onBannerAdLeaveApp(DravivanIds ids) {
    }

    public void onBannerAdShowFailed(String placementId, Error error) {
    }

    public void onBannerAdShowFailed(DravivanIds ids, ComponentError error) {
    }
}
