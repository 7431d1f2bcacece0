/*
 * Bridges LevelPlay interstitial requests to an AdSurge InterstitialAd. The class is its own
 * AdSurge listener and forwards each SDK callback to the LevelPlay listener stored by loadAd.
 * Three fields carry the state: loadAd creates the ad and stores the listener, onAdLoaded marks it
 * loaded, and showAd needs isAdAvailable to be true. onAdDismissed clears the loaded mark, and
 * destroyAd clears everything, after which late SDK callbacks are logged and dropped.
 */
package com.ironsource.adapters.custom.adsurge;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.adsurge.adn.ads.AdConfig;
import com.adsurge.adn.ads.AdSurgeAd;
import com.adsurge.adn.ads.AdSurgeAdError;
import com.adsurge.adn.ads.interstitial.InterstitialAd;
import com.adsurge.adn.ads.interstitial.InterstitialAdListener;
import com.ironsource.mediationsdk.adunit.adapter.BaseInterstitial;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;
import com.ironsource.mediationsdk.model.NetworkSettings;

public class AdSurgeCustomInterstitial extends BaseInterstitial<AdSurgeCustomAdapter> implements InterstitialAdListener {

    private static final String TAG = AdSurgeCustomInterstitial.class.getSimpleName();

    /**
     * Replaced by a fresh instance on each loadAd, which drops the previous one.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * True only from a successful load callback until dismissal or destroyAd.
     */
    private boolean mIsAdLoaded = false;
    /**
     * Show-time callbacks such as impression, click and dismiss go to this listener from loadAd,
     * not to the one passed to showAd.
     */
    private com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener mListener;

    public AdSurgeCustomInterstitial(NetworkSettings networkSettings) {
        super(networkSettings);
    }

    @Override
    public void loadAd(AdData adData,
                       Context context,
                       com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener interstitialAdListener) {
        Log.i(TAG, "loadAd called");
        // The listener is stored before validation so that the failure path below can report
        // through it.
        mListener = interstitialAdListener;

        String adUnitId = AdapterUtils.getPlacementId(adData);
        if (AdapterUtils.isInvalidParameter(adUnitId)) {
            Log.e(TAG, "loadInterstitialAd: " + "adUnitId ID is empty");
            mListener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL, 1002, "adUnitId is required");
            return;
        }

        AdConfig.SoundState soundState = AdapterUtils.getMuteState(adData);

        mInterstitialAd = new InterstitialAd(context, adUnitId);
        AdConfig adConfig = new AdConfig.Builder().mute(soundState).build();

        // Passing this routes the load result and all later ad events to this class's
        // InterstitialAdListener methods.
        mInterstitialAd.loadAd(adConfig, this);
    }

    @Override
    public boolean isAdAvailable(AdData adData) {
        Log.i(TAG, "isAdAvailable called");
        // The local flag and a non-null ad are not enough; the SDK's own isValid must also agree.
        return mIsAdLoaded && mInterstitialAd != null && mInterstitialAd.isValid();
    }

    @Override
    public void showAd(AdData adData,
                       Activity activity,
                       com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener interstitialAdListener) {
        Log.i(TAG, "showAd called");

        if (!isAdAvailable(adData)) {
            Log.e(TAG, "showAd: " + "No interstitial ads available");
            // Only this not-ready failure goes to the listener passed to showAd, with code 1001.
            interstitialAdListener.onAdShowFailed(1001, "Ad not ready");
            return;
        }

        mInterstitialAd.showAd(activity);
    }

    @Override
    public void destroyAd(AdData adData) {
        Log.i(TAG, "destroyAd called");

        // With the listener cleared, every later SDK callback returns at its null check without
        // reporting.
        mInterstitialAd = null;
        mIsAdLoaded = false;
        mListener = null;
    }

    @Override
    public void onAdLoaded(AdSurgeAd ad) {
        if (mListener == null) {
            Log.e(TAG, "onAdLoaded: listener is null, ad destroyed");
            return;
        }
        // A null ad in the load callback is reported as no fill with code 1000.
        if (ad == null) {
            Log.e(TAG, "onAdLoaded: " + " AdSurge Interstitial load error（NO FILL）");
            mListener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL, 1000, "no filled");
            return;
        }

        Log.i(TAG, "onAdLoaded: " + "AdSurge Interstitial load success：" + ad);
        mIsAdLoaded = true;
        mListener.onAdLoadSuccess();
    }

    @Override
    public void onAdFailed(AdSurgeAdError error) {
        if (mListener == null) {
            Log.w(TAG, "onAdFailed: listener is null, ad destroyed");
            return;
        }

        int errorCode = error.getErrorCode();
        String errorMsg = error.getErrorMsg();
        Log.e(TAG, "onAdFailed: " + "AdSurge Interstitial error | code: " + errorCode + ", msg: " + errorMsg);

        // The error type is mapped from the SDK code by AdapterUtils, but the numeric code sent to
        // LevelPlay is always 1000.
        mListener.onAdLoadFailed(AdapterUtils.getAdapterErrorType(errorCode), 1000, errorMsg);
    }

    @Override
    public void onAdShowFailed(AdSurgeAd ad, AdSurgeAdError error) {
        if (mListener == null) {
            Log.w(TAG, "onAdShowFailed: listener is null, ad destroyed");
            return;
        }

        int errorCode = error.getErrorCode();
        String errorMsg = error.getErrorMsg();
        Log.e(TAG, "onAdShowFailed: " + "AdSurge Interstitial error | code: " + errorCode + ", msg: " + errorMsg);
        mListener.onAdShowFailed(1000, errorMsg);
    }

    @Override
    public void onAdImpression(AdSurgeAd ad) {
        if (mListener == null) {
            Log.w(TAG, "onAdImpression: listener is null, ad destroyed");
            return;
        }

        Log.i(TAG, "onAdImpression: " + "AdSurge Interstitial displayed");
        // An AdSurge impression is reported to LevelPlay as the ad opening.
        mListener.onAdOpened();
    }

    @Override
    public void onAdClicked(AdSurgeAd ad) {
        if (mListener == null) {
            Log.w(TAG, "onAdClicked: listener is null, ad destroyed");
            return;
        }

        Log.i(TAG, "onAdClicked: " + "AdSurge Interstitial clicked");
        mListener.onAdClicked();
    }

    @Override
    public void onAdDismissed(AdSurgeAd ad) {
        if (mListener == null) {
            Log.w(TAG, "onAdDismissed: listener is null, ad destroyed");
            return;
        }

        Log.i(TAG, "onAdDismissed: " + "AdSurge Interstitial ad hidden");
        // Cleared before onAdClosed, so isAdAvailable returns false from then on until a new load
        // succeeds.
        mIsAdLoaded = false;
        mListener.onAdClosed();
    }
}
