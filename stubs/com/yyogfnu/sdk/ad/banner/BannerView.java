// Stand-in for the "Appic" ad SDK (com.yyogfnu.sdk, a private AAR); only the members this project calls.
package com.yyogfnu.sdk.ad.banner;

import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.yyogfnu.sdk.ad.listener.BannerViewListener;
import com.yyogfnu.sdk.core.SDK;

/** An empty view (needs SDK.init first). Loads at once; presented once it is attached to a window; a click reports it. */
public class BannerView extends FrameLayout {
    private final BannerViewListener listener;
    private boolean loaded;

    public BannerView(String slotId, BannerSize size, BannerViewListener listener) {
        super(SDK.getContext());
        this.listener = listener;
        setOnClickListener(v -> listener.onBannerViewClick(this));
    }

    public void setImageAcceptedSize(int width, int height) {
    }

    public void setDeeplinkTipWithTitle(String title) {
    }

    public void setRefreshTimer(int seconds) {
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            listener.onBannerViewLoadSuccess(this);
        });
    }

    public void destroy() {
        loaded = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded) listener.onBannerViewPresentSuccess(this);
    }
}
