package com.evlaLin.mediation;

import com.evlaLin.mediation.sdk.enums.SkuProductType;

/**
 * Maps SkuProductType ordinals to case numbers, CONSUMABLE 1, NON_CONSUMABLE 2 and SUBSCRIPTION 3,
 * the same numbering as BillingEnumMappings. Constants not listed, or missing at runtime, keep the
 * array default 0.
 */
public abstract class SkuProductTypeSwitchMap {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[SkuProductType.values().length];
        try {
            mapping[SkuProductType.CONSUMABLE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[SkuProductType.NON_CONSUMABLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[SkuProductType.SUBSCRIPTION.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        $EnumSwitchMapping$0 = mapping;
    }
}
