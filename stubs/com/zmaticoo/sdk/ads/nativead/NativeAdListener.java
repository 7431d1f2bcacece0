// Stand-in for the zMaticoo ad SDK (com.zmaticoo.sdk, the build the com.dravivan wrapper sits on): only the members the project calls.
package com.zmaticoo.sdk.ads.nativead;

import com.zmaticoo.sdk.base.common.DravivanIds;
import com.zmaticoo.sdk.flow.model.ComponentError;

public interface NativeAdListener {
    void onAdLoaded(DravivanIds ids, NativeAd nativeAd);
    void onAdFailedToLoad(DravivanIds ids, ComponentError error);
    void onAdClicked(DravivanIds ids);
    void onAdDisplayed(DravivanIds ids);
    void onAdDisplayFailed(DravivanIds ids, ComponentError error);
}
