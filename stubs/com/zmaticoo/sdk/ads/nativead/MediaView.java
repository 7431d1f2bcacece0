// Stand-in for the zMaticoo ad SDK (com.zmaticoo.sdk, the build the com.dravivan wrapper sits on): only the members the project calls.
package com.zmaticoo.sdk.ads.nativead;

import android.content.Context;
import android.widget.FrameLayout;

/** Where a native ad's media plays; the stand-in's ads have none. */
public class MediaView extends FrameLayout {
    public MediaView(Context context) { super(context); }
}
