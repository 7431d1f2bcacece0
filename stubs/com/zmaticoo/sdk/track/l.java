// Stand-in for the zMaticoo ad SDK (com.zmaticoo.sdk, the build the com.dravivan wrapper sits on): only the members the project calls.
package com.zmaticoo.sdk.track;

import android.util.Log;

/** The event tracker: with no server here, events are logged. */
public class l {
    private static final l INSTANCE = new l();

    public static l a() { return INSTANCE; }

    public void a(f_2 event) {
        Log.d("ZmaticooTrack", event.name + " " + event.ids + " " + event.values);
    }
}
