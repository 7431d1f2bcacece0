/*
 * Base for adapters in this group; every one reports AdType.INTERSTITIAL as its type.
 */
package com.evlaLin.mediation;

public abstract class NativeAdBase extends AbstractAdAdapter {
    @Override
    public final AdType getAd() {
        return AdType.INTERSTITIAL;
    }
}
