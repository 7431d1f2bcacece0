// Stand-in for the zMaticoo ad SDK (com.zmaticoo.sdk, the build the com.dravivan wrapper sits on): only the members the project calls.
package com.zmaticoo.sdk.ads.nativead;

import android.content.Context;
import android.widget.FrameLayout;

/** The ad-choices badge of a native ad. */
public class AdChoicesView extends FrameLayout {
    private NativeAd nativeAd;

    public AdChoicesView(Context context) { super(context); }

    public void setNativeAd(NativeAd nativeAd) { this.nativeAd = nativeAd; }
}
