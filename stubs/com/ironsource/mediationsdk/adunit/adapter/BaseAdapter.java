// Stand-in for ironSource / LevelPlay (com.unity3d.ads-mediation:mediation-sdk); only the members this project calls.
package com.ironsource.mediationsdk.adunit.adapter;

import android.content.Context;

import com.ironsource.mediationsdk.AdapterNetworkData;
import com.ironsource.mediationsdk.adunit.adapter.listener.NetworkInitializationListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;

/** A custom network's adapter; the host creates it by class name and calls setNetworkData, then init. */
public abstract class BaseAdapter {
    public abstract void init(AdData adData, Context context, NetworkInitializationListener listener);

    public abstract String getNetworkSDKVersion();

    public abstract String getAdapterVersion();

    public void setNetworkData(AdapterNetworkData data) {
    }
}
