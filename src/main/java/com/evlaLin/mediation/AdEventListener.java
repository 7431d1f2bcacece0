/*
 * Overloaded onAdEvent callbacks that differ only by payload: none, ints, an AdErrorCode, a double
 * with strings, or extra strings.
 */
package com.evlaLin.mediation;

import com.evlaLin.mediation.sdk.enums.AdErrorCode;

public interface AdEventListener {
    void onAdEvent();

    void onAdEvent(String str, int i);

    void onAdEvent(String str, int i, int i2);

    void onAdEvent(String str, AdErrorCode adErrorCode);

    void onAdEvent(String str, String str2, double d);

    void onAdEvent(String str, String str2, double d, String str3, String str4, String str5);
}
