/*
 * Builds a table indexed by BannerPosition ordinal for switch use; Bottom maps to case 1 and every
 * other position stays 0.
 */
package com.evlaLin.mediation;

import com.evlaLin.mediation.sdk.enums.BannerPosition;

public abstract class BannerPositionSwitchMap {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[BannerPosition.values().length];
        try {
            mapping[BannerPosition.Bottom.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        $EnumSwitchMapping$0 = mapping;
    }
}
