/*
 * Base for full-screen adapters that report AdType.REWARDED and track a public loaded flag.
 */
package com.evlaLin.mediation;

public abstract class FullScreenAdBase extends AbstractAdAdapter {
    public boolean loaded;

    @Override
    public final AdType getAd() {
        return AdType.REWARDED;
    }
}
