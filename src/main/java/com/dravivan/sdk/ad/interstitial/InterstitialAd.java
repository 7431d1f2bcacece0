/*
 * A static facade over a full-screen ad manager for each placement. Each call fetches the manager
 * for its placement id, using the context held by ContextProvider, and then loads, shows or
 * rewires it. setAdListener adapts the manager's AdCallback events onto an InterstitialAdListener.
 */
package com.dravivan.sdk.ad.interstitial;

import com.zmaticoo.sdk.ads.FullScreenAdManager;
import com.zmaticoo.sdk.base.common.ContextProvider;
import com.zmaticoo.sdk.base.common.DravivanIds;
import com.zmaticoo.sdk.base.common.DravivanSDKManager;
import com.zmaticoo.sdk.callbacks.AdCallback;
import com.zmaticoo.sdk.flow.model.ComponentError;

import java.util.Map;

/**
 * InterstitialAd, this is use for the interstitial load and show, one ad per placement id.
 */
public final class InterstitialAd {

    /**
     * Fetched afresh on every call. The three entry points act on the same ad only if
     * createInterstitialAd returns the same manager for the same id.
     */
    private static FullScreenAdManager<AdCallback> getAdManager(String placementId) {
        return DravivanSDKManager.createInterstitialAd(ContextProvider.getInstance().getContext(), placementId);
    }

    /**
     * Replaces the placement's listener; a completed load is passed on as a load success.
     */
    public static void setAdListener(String placementId, final InterstitialAdListener listener) {
        // A null listener clears the callback. Otherwise the wrapper captures the listener, and a
        // later call replaces it.
        getAdManager(placementId).adCallback = listener == null ? null : new AdCallback() {
            @Override
            public void onAdComplete(DravivanIds ids) {
                listener.onAdLoadSuccess(ids);
            }

            @Override
            public void onAdError(DravivanIds ids, ComponentError error) {
                // onAdError is reported as a load failure. Show errors arrive separately, through
                // onShowError, as display failures.
                listener.onAdLoadFailed(ids, error);
            }

            @Override
            public void onAdShow(DravivanIds ids) {
                listener.onAdDisplayed(ids);
            }

            @Override
            public void onAdClick(DravivanIds ids) {
                listener.onAdClicked(ids);
            }

            @Override
            public void onAdClose(DravivanIds ids) {
                listener.onAdClosed(ids);
            }

            @Override
            public void onShowError(DravivanIds ids, ComponentError error) {
                listener.onAdDisplayFailed(ids, error);
            }
        };
    }

    public static void loadAd(String placementId, Map<String, Object> localExtra) {
        // localExtra is forwarded to the manager unchanged.
        getAdManager(placementId).loadAd(localExtra);
    }

    public static void showAd(String placementId) {
        // The outcome arrives through the callback installed by setAdListener.
        getAdManager(placementId).showAd();
    }
}
