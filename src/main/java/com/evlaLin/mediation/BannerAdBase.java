package com.evlaLin.mediation;

import com.evlaLin.mediation.sdk.enums.BannerPosition;

/**
 * Base for banner adapters. It reports AdType.BANNER and keeps a placement position that starts at
 * Bottom until something changes it.
 */
public abstract class BannerAdBase extends AbstractAdAdapter {
    public BannerPosition position = BannerPosition.Bottom;

    public abstract void loadBanner(String str);

    @Override
    public final AdType getAd() {
        return AdType.BANNER;
    }
}
