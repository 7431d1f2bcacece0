/*
 * Receives ad callbacks keyed by a string: plain events, errors with an AdErrorCode, and boolean
 * results.
 */
package com.evlaLin.mediation;

import com.evlaLin.mediation.sdk.enums.AdErrorCode;

public interface AdCallback {
    void onAdEvent(String str);

    void onAdError(String str, AdErrorCode adErrorCode);

    void onAdResult(String str, boolean z);
}
