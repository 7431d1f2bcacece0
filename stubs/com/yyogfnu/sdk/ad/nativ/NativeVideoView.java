// Stand-in for the "Appic" ad SDK (com.yyogfnu.sdk, a private AAR); only the members this project calls.
package com.yyogfnu.sdk.ad.nativ;

import android.content.Context;
import android.view.View;

/** What AdNative.getVideo() gives: the ad's video view (empty here). */
public class NativeVideoView extends View {
    public NativeVideoView(Context context) {
        super(context);
    }

    public void setMute(boolean mute) {
    }
}
