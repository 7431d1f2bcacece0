// Stand-in for LevelPlay (com.unity3d.ads-mediation:mediation-sdk); only the members this project calls.
package com.unity3d.mediation;

import java.util.UUID;

/** An ad the stand-in served itself: a fresh auction id, network "ironSource", revenue 0. */
public class LevelPlayAdInfo {
    private final String auctionId = UUID.randomUUID().toString();
    private final String adUnitId;
    private final String adFormat;
    private final String placementName;

    public LevelPlayAdInfo(String adUnitId, String adFormat, String placementName) {
        this.adUnitId = adUnitId;
        this.adFormat = adFormat;
        this.placementName = placementName;
    }

    public String getAuctionId() {
        return auctionId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getAdFormat() {
        return adFormat;
    }

    public String getPlacementName() {
        return placementName;
    }

    public String getAdNetwork() {
        return "ironSource";
    }

    public Double getRevenue() {
        return 0.0;
    }
}
