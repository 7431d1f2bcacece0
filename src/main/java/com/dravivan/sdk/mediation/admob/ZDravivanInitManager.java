package com.dravivan.sdk.mediation.admob;

import android.content.Context;

import com.dravivan.sdk.core.InitCallback;
import com.zmaticoo.sdk.base.common.ZDravivanAds;

/**
 * The one SDK start that initialize and every load go through. Starting again only refreshes the
 * context, so it may run any number of times.
 */
public class ZDravivanInitManager {
    private static final ZDravivanInitManager INSTANCE = new ZDravivanInitManager();

    public static ZDravivanInitManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, InitCallback callback) {
        ZDravivanAds.init(context);
        callback.onSuccess();
    }
}
