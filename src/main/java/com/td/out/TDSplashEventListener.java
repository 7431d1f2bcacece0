package com.td.out;

import androidx.annotation.NonNull;

import com.td.core.TDError;
import com.td.core.base.ad.BaseAdEventListener;

/**
 * Deprecated splash listener that adds only a show-failure callback, carrying a TDError, to the
 * base ad events.
 */
@kotlin.Deprecated(message = "Please use TDSplashAdListener instead!")
public interface TDSplashEventListener extends BaseAdEventListener {
    void onAdShowedFail(@NonNull TDError error);
}
