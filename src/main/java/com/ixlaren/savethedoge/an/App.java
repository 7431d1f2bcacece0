package com.ixlaren.savethedoge.an;

import android.app.Application;

import com.evlaLin.mediation.sdk.EvlaLinSdk;

/** The game's Application: starts the SDK. */
public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        EvlaLinSdk.INSTANCE.init(this);
    }
}
