// Stand-in for the zMaticoo ad SDK (com.zmaticoo.sdk, the build the com.dravivan wrapper sits on): only the members the project calls.
package com.zmaticoo.sdk.callbacks;

import android.view.View;
import com.zmaticoo.sdk.base.common.DravivanIds;

/** The banner callback: a loaded banner comes with its view. */
public interface a_2 extends AdCallback {
    void onAdComplete(DravivanIds ids, View view);
    void onLeaveApp(DravivanIds ids);
}
