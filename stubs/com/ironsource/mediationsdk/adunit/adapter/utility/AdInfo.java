// Stand-in for ironSource / LevelPlay (com.unity3d.ads-mediation:mediation-sdk); only the members this project calls.
package com.ironsource.mediationsdk.adunit.adapter.utility;

public class AdInfo {
    private final String auctionId;
    private final String adNetwork;
    private final String instanceName;
    private final Double revenue;

    public AdInfo(String auctionId, String adNetwork, String instanceName, Double revenue) {
        this.auctionId = auctionId;
        this.adNetwork = adNetwork;
        this.instanceName = instanceName;
        this.revenue = revenue;
    }

    public String getAuctionId() {
        return auctionId;
    }

    public String getAdNetwork() {
        return adNetwork;
    }

    public String getInstanceName() {
        return instanceName;
    }

    public Double getRevenue() {
        return revenue;
    }
}
