/*
 * Assigns case numbers to ProductType ordinals for switch branching: INAPP 1, SUBS 2, COMBINED 3.
 * Each assignment sits in its own try block, so a constant absent at runtime is skipped and its
 * slot stays 0.
 */
package com.evlaLin.mediation;

import com.evlaLin.mediation.sdk.enums.ProductType;

public abstract class ProductTypeSwitchMap {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[ProductType.values().length];
        try {
            mapping[ProductType.INAPP.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[ProductType.SUBS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[ProductType.COMBINED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        $EnumSwitchMapping$0 = mapping;
    }
}
