/*
 * Maps NativePosition ordinals to case numbers for switch lookups: Bottom to 1 and TOP to 2. Any
 * other constant, or one missing at runtime, keeps the default 0.
 */
package com.evlaLin.mediation;

import com.evlaLin.mediation.sdk.enums.NativePosition;

public abstract class NativePositionSwitchMap {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[NativePosition.values().length];
        try {
            mapping[NativePosition.Bottom.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[NativePosition.TOP.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        $EnumSwitchMapping$0 = mapping;
    }
}
