// Stand-in for the zMaticoo ad SDK (com.zmaticoo.sdk, the build the com.dravivan wrapper sits on): only the members the project calls.
package com.zmaticoo.sdk.callbacks;

import com.zmaticoo.sdk.base.common.DravivanIds;
import com.zmaticoo.sdk.flow.model.ComponentError;

/** The events every ad format sends (interstitials use it as it is). */
public interface AdCallback {
    void onAdComplete(DravivanIds ids);
    void onAdError(DravivanIds ids, ComponentError error);
    void onAdShow(DravivanIds ids);
    void onAdClick(DravivanIds ids);
    void onAdClose(DravivanIds ids);
    void onShowError(DravivanIds ids, ComponentError error);
}
