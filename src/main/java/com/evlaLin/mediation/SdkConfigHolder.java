/*
 * Holds a singleton created after a static initializer that makes twelve decrypt calls, and
 * provides an accessor for the SDK app id. getSdkAppId reads SdkInitializer.sdkConfig at call time
 * rather than caching it. It therefore returns null until that config is set and reflects any
 * later replacement.
 */
package com.evlaLin.mediation;

import com.evlaLin.mediation.sdk.bean.SDKConfig;

public final class SdkConfigHolder {
    public static final SdkConfigHolder INSTANCE;

    static {
        // The decrypted values are not kept.
        StringDecryptor.decrypt("", "");
        StringDecryptor.decrypt("", "");
        StringDecryptor.decrypt("", "");
        StringDecryptor.decrypt("", "");
        StringDecryptor.decrypt("", "");
        StringDecryptor.decrypt("", "");
        StringDecryptor.decrypt("", "");
        StringDecryptor.decrypt("", "");
        StringDecryptor.decrypt("", "");
        StringDecryptor.decrypt("", "");
        StringDecryptor.decrypt("", "");
        StringDecryptor.decrypt("", "");
        INSTANCE = new SdkConfigHolder();
    }

    /**
     * Returns null while SdkInitializer.sdkConfig is unset; otherwise returns whatever that
     * config's getSdk_app_id gives.
     */
    public static String getSdkAppId() {
        SDKConfig sdkConfig = SdkInitializer.sdkConfig;

        if (sdkConfig != null) {
            return sdkConfig.getSdk_app_id();
        }
        return null;
    }
}
