package com.td.out;

import androidx.annotation.NonNull;

import com.td.core.TDError;
import com.td.core.base.ad.BaseAdEventListener;
import com.td.nativead.TDNativeView;

/**
 * Deprecated native-ad listener that adds render callbacks to the base ad events. Success passes
 * the rendered TDNativeView, and failure passes a TDError.
 */
@kotlin.Deprecated(message = "Please use TDNativeAdListener instead!")
public interface TDNativeEventListener extends BaseAdEventListener {
    void onRenderSuccess(@NonNull TDNativeView view);

    void onRenderFail(@NonNull TDError error);
}
