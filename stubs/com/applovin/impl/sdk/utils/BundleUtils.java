// Stand-in for AppLovin MAX (com.applovin:applovin-sdk); only the members this project calls.
package com.applovin.impl.sdk.utils;

import android.os.Bundle;

public class BundleUtils {
    /** A number or a numeric string under key, else defaultValue. */
    public static int getInt(String key, int defaultValue, Bundle bundle) {
        Object value = bundle != null ? bundle.get(key) : null;
        if (value instanceof Number) return ((Number) value).intValue();
        if (value instanceof String) {
            try {
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }
}
