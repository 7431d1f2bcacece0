// Stand-in for MMKV (com.tencent:mmkv), whose native library cannot load on the JVM; only the members the
// project calls exist. Values are really kept: as text in the SharedPreferences file "mmkv_<id>".
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.function.Function;

public final class MMKV {
    public static final int MULTI_PROCESS_MODE = 2;

    private static Context context;
    private final SharedPreferences prefs;

    private MMKV(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /**
     * MMKV's initialize returns its root folder; this one returns nothing and only keeps the
     * context for mmkvWithID.
     */
    public static void initialize(Context appContext) {
        context = appContext;
    }

    /** The crypt key is not used: values are stored in plain text. */
    public static MMKV mmkvWithID(String mmapID, int mode, String cryptKey) {
        if (context == null) throw new IllegalStateException("MMKV.initialize was not called");
        // Unlike MMKV, the mode is ignored, so MULTI_PROCESS_MODE gives none of MMKV's
        // multi-process consistency; each id just gets its own private preferences file.
        return new MMKV(context.getSharedPreferences("mmkv_" + mmapID, Context.MODE_PRIVATE));
    }

    public boolean encode(String key, String value) {
        prefs.edit().putString(key, value).apply();
        return true;
    }

    public boolean encode(String key, int value) {
        return encode(key, String.valueOf(value));
    }

    public boolean encode(String key, long value) {
        return encode(key, String.valueOf(value));
    }

    public boolean encode(String key, float value) {
        return encode(key, String.valueOf(value));
    }

    public boolean encode(String key, double value) {
        return encode(key, String.valueOf(value));
    }

    public boolean encode(String key, boolean value) {
        return encode(key, String.valueOf(value));
    }

    public String decodeString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public int decodeInt(String key, int defaultValue) {
        return decode(key, defaultValue, Integer::valueOf);
    }

    public long decodeLong(String key, long defaultValue) {
        return decode(key, defaultValue, Long::valueOf);
    }

    public float decodeFloat(String key, float defaultValue) {
        return decode(key, defaultValue, Float::valueOf);
    }

    public double decodeDouble(String key, double defaultValue) {
        return decode(key, defaultValue, Double::valueOf);
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        return decode(key, defaultValue, Boolean::valueOf);
    }

    public void removeValueForKey(String key) {
        prefs.edit().remove(key).apply();
    }

    public void clearAll() {
        prefs.edit().clear().apply();
    }

    private <T> T decode(String key, T defaultValue, Function<String, T> parse) {
        String text = prefs.getString(key, null);
        if (text == null) return defaultValue;
        try {
            return parse.apply(text);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
