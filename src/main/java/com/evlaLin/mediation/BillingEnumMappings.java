/*
 * Builds two lookup tables that turn enum ordinals into fixed case numbers 1 to 3, one for
 * SkuProductType and one for SupportState, so switch statements can branch on stable numbers. Each
 * entry is set in its own try block that swallows NoSuchFieldError. A constant missing at runtime
 * therefore leaves its slot at 0 instead of failing class initialization.
 */
package com.evlaLin.mediation;

import com.evlaLin.mediation.sdk.enums.SkuProductType;
import com.evlaLin.mediation.sdk.enums.SupportState;

public abstract class BillingEnumMappings {
    public static final int[] $EnumSwitchMapping$0;
    public static final int[] $EnumSwitchMapping$1;

    static {
        // Sized to the whole enum, so any constant not listed below maps to 0, the default branch.
        int[] skuMapping = new int[SkuProductType.values().length];
        try {
            skuMapping[SkuProductType.CONSUMABLE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            skuMapping[SkuProductType.NON_CONSUMABLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            skuMapping[SkuProductType.SUBSCRIPTION.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        $EnumSwitchMapping$0 = skuMapping;
        // Uses the same pattern for SupportState: SUPPORTED 1, DISCONNECTED 2, NOT_SUPPORTED 3.
        int[] supportMapping = new int[SupportState.values().length];
        try {
            supportMapping[SupportState.SUPPORTED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            supportMapping[SupportState.DISCONNECTED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            supportMapping[SupportState.NOT_SUPPORTED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        $EnumSwitchMapping$1 = supportMapping;
    }
}
