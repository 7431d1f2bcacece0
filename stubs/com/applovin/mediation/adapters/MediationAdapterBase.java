// Stand-in for AppLovin MAX (com.applovin:applovin-sdk); only the members this project calls.
package com.applovin.mediation.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.sdk.AppLovinSdk;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public abstract class MediationAdapterBase implements MaxAdapter {
    private static final ExecutorService CACHING_EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "max-adapter");
        t.setDaemon(true);
        return t;
    });
    private final AppLovinSdk sdk;

    public MediationAdapterBase(AppLovinSdk sdk) {
        this.sdk = sdk;
    }

    protected Context getApplicationContext() {
        return sdk.getApplicationContext();
    }

    protected ExecutorService getCachingExecutorService() {
        return CACHING_EXECUTOR;
    }

    /** Downloads and decodes the image at url. */
    protected Future<Drawable> createDrawableFuture(String url, Resources resources) {
        return CACHING_EXECUTOR.submit(() -> {
            try (InputStream in = new URL(url).openStream()) {
                return new BitmapDrawable(resources, BitmapFactory.decodeStream(in));
            }
        });
    }
}
