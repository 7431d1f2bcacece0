/*
 * Accepts every ad callback and discards it, for callers that need an AdCallback but no reporting.
 */
package com.evlaLin.mediation

import com.evlaLin.mediation.sdk.enums.AdErrorCode

internal class NoOpAdCallback : AdCallback {
    override fun onAdResult(adName: String, success: Boolean) {}

    override fun onAdEvent(adName: String) {}

    override fun onAdError(adName: String?, error: AdErrorCode) {}
}
