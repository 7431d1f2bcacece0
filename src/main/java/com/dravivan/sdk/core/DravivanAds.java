package com.dravivan.sdk.core;

import android.content.Context;

import com.zmaticoo.sdk.base.common.ZDravivanAds;

/**
 * Public settings of the SDK.
 */
public final class DravivanAds {

    private DravivanAds() {
    }

    /**
     * 1 marks the app's traffic as child-directed, 0 as not.
     */
    public static void setCoppa(Context context, int coppa) {
        ZDravivanAds.setCoppa(context, coppa);
    }

    public static String getSDKVersion() {
        return ZDravivanAds.getSDKVersion();
    }
}
