/*
 * Declares native methods backed by a JNI library that the static block loads when the class first
 * initializes. If System.loadLibrary throws, class initialization fails and none of these methods
 * can be called.
 */
package com.evlaLin.mediation.sdk;

import android.content.Context;

import com.evlaLin.mediation.StringDecryptor;

public class FoolTools {

    public static native String getConfigAesIv();

    public static native String getConfigAesKey();

    public static native String getSignSecret();

    public static native boolean isCute(Context ctx, String systemId);

    public static native boolean isFool(Context ctx, String systemId);

    public static native boolean checkAntiDebug();

    public static native boolean isYou(Context ctx, String systemId);

    public static native boolean isGarbage(Context ctx, String systemId);

    public static native String method01(String systemId);

    static {
        System.loadLibrary(StringDecryptor.decrypt("", ""));
    }
}
