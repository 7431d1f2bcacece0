package com.ironsource.adapters.custom.adsurge;

import com.adsurge.adn.ads.AdConfig;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;

/** Reads the AdSurge network's settings (the LevelPlay configuration of the network and its instance). */
public class AdapterUtils {
    private static final String KEY_APP_ID = "app_id";
    private static final String KEY_PLACEMENT_ID = "placement_id";
    private static final String KEY_IS_MUTED = "is_muted";
    /** The AdSurge error code for "no ad to serve". */
    private static final int ERROR_CODE_NO_FILL = 204;

    public static String getAppId(AdData adData) {
        return getString(adData, KEY_APP_ID);
    }

    public static String getPlacementId(AdData adData) {
        return getString(adData, KEY_PLACEMENT_ID);
    }

    public static boolean isInvalidParameter(String value) {
        return value == null || value.trim().isEmpty();
    }

    /** "true" (any case) or "1" is true; anything else, null included, is false. */
    public static boolean parseBoolean(String value) {
        return value != null && (value.trim().equalsIgnoreCase("true") || value.trim().equals("1"));
    }

    public static AdConfig.SoundState getMuteState(AdData adData) {
        return parseBoolean(getString(adData, KEY_IS_MUTED)) ? AdConfig.SoundState.MUTED : AdConfig.SoundState.UNMUTED;
    }

    public static AdapterErrorType getAdapterErrorType(int errorCode) {
        return errorCode == ERROR_CODE_NO_FILL ? AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL : AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL;
    }

    private static String getString(AdData adData, String key) {
        Object value = adData != null && adData.getConfiguration() != null ? adData.getConfiguration().get(key) : null;
        return value != null ? value.toString() : null;
    }
}
