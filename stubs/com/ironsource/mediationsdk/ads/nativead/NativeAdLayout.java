// Stand-in for ironSource / LevelPlay (com.unity3d.ads-mediation:mediation-sdk); only the members this project calls.
package com.ironsource.mediationsdk.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/** Holds the views an app registers; registerNativeAdViews makes them clickable and reports the impression. */
public class NativeAdLayout extends FrameLayout {
    private final List<View> assetViews = new ArrayList<>();

    public NativeAdLayout(Context context) {
        super(context);
    }

    public NativeAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitleView(View view) {
        assetViews.add(view);
    }

    public void setBodyView(View view) {
        assetViews.add(view);
    }

    public void setIconView(View view) {
        assetViews.add(view);
    }

    public void setMediaView(LevelPlayMediaView view) {
        assetViews.add(view);
    }

    public void setCallToActionView(View view) {
        assetViews.add(view);
    }

    public void registerNativeAdViews(LevelPlayNativeAd ad) {
        for (View v : assetViews) {
            if (v != null) v.setOnClickListener(x -> ad.reportClick());
        }
        ad.reportImpression();
    }
}
