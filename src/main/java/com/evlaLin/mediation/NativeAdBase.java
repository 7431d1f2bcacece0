package com.evlaLin.mediation;

public abstract class NativeAdBase extends AbstractAdAdapter {
    @Override
    public final AdPlacementType getAd() {
        return AdPlacementType.NATIVE;
    }
}
