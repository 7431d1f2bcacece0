// Stand-in for ironSource / LevelPlay (com.unity3d.ads-mediation:mediation-sdk); only the members this project calls.
package com.ironsource.mediationsdk;

import org.json.JSONObject;

/** Handed in by the host. */
public interface AdapterNetworkData {
    JSONObject allData();
}
