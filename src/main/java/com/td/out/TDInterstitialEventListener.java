package com.td.out;

import androidx.annotation.NonNull;

import com.td.core.TDError;
import com.td.core.base.ad.BaseAdEventListener;

/**
 * Deprecated interstitial listener that adds a single show-failure callback, carrying a TDError,
 * to the base ad events.
 */
@kotlin.Deprecated(message = "Please use TDInterstitialAdListener instead!")
public interface TDInterstitialEventListener extends BaseAdEventListener {
    void onAdShowedFail(@NonNull TDError error);


}
