// Stand-in for the "Appic" ad SDK (com.yyogfnu.sdk, a private AAR); only the members this project calls.
package com.yyogfnu.sdk.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Starts at once; keeps the application context for the ad views. */
public class SDK {
    private static Context context;

    public static void init(Context ctx, String appId, SDKListener listener) {
        context = ctx.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(listener::onSDKInitializeSuccess);
    }

    public static String getSdkVersion() {
        return "0.0.0";
    }

    /** The stand-in's own: the context given to init (null before it). */
    public static Context getContext() {
        return context;
    }
}
