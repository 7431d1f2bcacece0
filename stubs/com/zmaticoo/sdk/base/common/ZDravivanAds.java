// Stand-in for the zMaticoo ad SDK (com.zmaticoo.sdk, the build the com.dravivan wrapper sits on): only the members the project calls.
// The SDK starts at once (it has no server here); privacy flags and adapter event reports are logged.
package com.zmaticoo.sdk.base.common;

import android.content.Context;
import android.util.Log;

public final class ZDravivanAds {
    private static final String TAG = "ZDravivanAds";
    private static int coppa = -1;

    private ZDravivanAds() {}

    public static void init(Context context) {
        ContextProvider.getInstance().setContext(context.getApplicationContext());
    }

    public static void setCoppa(Context context, int value) {
        coppa = value;
        Log.d(TAG, "coppa = " + coppa);
    }

    public static String getSDKVersion() { return "1.0.2"; }

    public static void adapterEventReport(String event, String description) {
        Log.d(TAG, event + " " + description);
    }
}
