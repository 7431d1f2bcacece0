// Stand-in for LevelPlay (com.unity3d.ads-mediation:mediation-sdk); only the members this project calls.
package com.unity3d.mediation.impression;

/** What the stand-in knows of an impression; the rest (country, segment, A/B group ...) is unknown: null. */
public class LevelPlayImpressionData {
    private final String auctionId;
    private final String mediationAdUnitId;
    private final String adNetwork;
    private final String placement;
    private final Double revenue;

    public LevelPlayImpressionData(String auctionId, String mediationAdUnitId, String adNetwork, String placement, Double revenue) {
        this.auctionId = auctionId;
        this.mediationAdUnitId = mediationAdUnitId;
        this.adNetwork = adNetwork;
        this.placement = placement;
        this.revenue = revenue;
    }

    public String getAuctionId() {
        return auctionId;
    }

    public String getMediationAdUnitId() {
        return mediationAdUnitId;
    }

    public String getAdNetwork() {
        return adNetwork;
    }

    public String getPlacement() {
        return placement;
    }

    public Double getRevenue() {
        return revenue;
    }

    /**
     * These getters give null for every impression here, unlike the LevelPlay SDK, which fills
     * them from the impression data it reports.
     */
    public String getInstanceName() {
        return null;
    }

    public String getInstanceId() {
        return null;
    }

    public String getCountry() {
        return null;
    }

    public String getPrecision() {
        return null;
    }

    public String getAb() {
        return null;
    }

    public String getSegmentName() {
        return null;
    }

    public String getEncryptedCPM() {
        return null;
    }
}
