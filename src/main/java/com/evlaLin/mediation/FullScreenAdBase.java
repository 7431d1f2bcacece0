package com.evlaLin.mediation;

public abstract class FullScreenAdBase extends AbstractAdAdapter {
    public boolean loaded;

    @Override
    public final AdPlacementType getAd() {
        return AdPlacementType.FULL_SCREEN;
    }
}
