// Stand-in for the "Appic" ad SDK (com.yyogfnu.sdk, a private AAR); only the members this project calls.
package com.yyogfnu.sdk.ad.nativ;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.yyogfnu.sdk.ad.listener.NativeListener;
import com.yyogfnu.sdk.core.SDK;

import java.util.List;

/**
 * Loads at once an ad with no creative: no texts, no images, an empty video view (needs SDK.init first).
 * Binding it to a view presents it; a click on a bound view reports it.
 */
public class AdNative {
    private final NativeListener listener;
    private NativeVideoView video;

    public AdNative(String slotId, NativeListener listener) {
        this.listener = listener;
    }

    public void setDeeplinkTipWithTitle(String title) {
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            video = new NativeVideoView(SDK.getContext());
            listener.onNativeDidLoadSuccess(this);
        });
    }

    public void destroy() {
        video = null;
    }

    public String getIconUrl() {
        return null;
    }

    public String getScreenshotUrl() {
        return null;
    }

    public NativeVideoView getVideo() {
        return video;
    }

    public String getTitle() {
        return null;
    }

    public String getDescription() {
        return null;
    }

    public String getActionText() {
        return null;
    }

    public void bindAdToView(NativeAdContainer container, List<View> clickableViews) {
        for (View view : clickableViews) view.setOnClickListener(v -> listener.onNativeDidClick(this));
        new Handler(Looper.getMainLooper()).post(() -> listener.onNativePresentSuccess(this));
    }
}
