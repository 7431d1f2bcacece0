/*
 * Handles the TikTok Business SDK init result by setting AdRevenueTracker.trackingEnabled. A
 * failure logs an error and turns tracking off. A success logs a debug line and turns tracking on.
 */
package com.evlaLin.mediation;

import com.tiktok.TikTokBusinessSdk;

public final class TikTokInitCallback implements TikTokBusinessSdk.TTInitCallback {
    @Override
    public final void fail(int code, String message) {
        // Builds the error text with the int code appended first and the message after it, then
        // logs it under the SDK tag.
        String error = StringJoinUtils.appendJoinedToString("", "", StringBuilderIntUtils.appendJoinedInt("", "", new StringBuilder(), code), message);
        Logger2.logError(Logger2.sdkLogTag, error);
        AdRevenueTracker.trackingEnabled = false;
    }

    @Override
    public final void success() {
        final String message = StringDecryptor.decrypt("", "");
        Logger2.logDebug(Logger2.sdkLogTag, message);
        AdRevenueTracker.trackingEnabled = true;
    }
}
