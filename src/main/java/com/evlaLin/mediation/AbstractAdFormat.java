/*
 * Fixes getAd to SPLASH for every subclass; being final, no subclass can report another type.
 */
package com.evlaLin.mediation;

public abstract class AbstractAdFormat extends AbstractAdAdapter {
    @Override
    public final AdType getAd() {
        return AdType.SPLASH;
    }
}
