/*
 * Declares functions implemented in native code and loads their library when the class is
 * initialized, so the library is present before any call.
 */
package com.example.ad_lib.sdk;

import decryption.StringDecryptor;

import android.content.Context;

public class FoolTools {
    public native static String method01(String input);
    public native static boolean isGarbage(Context context, String value);
    public native static boolean isFool(Context context, String value);
    public native static boolean isYou(Context context, String value);
    public native static boolean isCute(Context context, String value);

    static {
        // This static block runs once, on first use of the class, before any native method here
        // can be called.
        System.loadLibrary(StringDecryptor.decrypt("", ""));
    }
}
