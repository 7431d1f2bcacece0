// Stand-in for the "Appic" ad SDK (com.yyogfnu.sdk, a private AAR); only the members this project calls.
package com.yyogfnu.sdk.ad.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdContainer extends FrameLayout {
    public NativeAdContainer(Context context) {
        super(context);
    }
}
