package com.evlaLin.mediation;

import com.tiktok.TikTokBusinessSdk;

public final class TikTokInitCallback implements TikTokBusinessSdk.TTInitCallback {
    @Override
    public final void fail(int i, String str) {
        String error = StringJoinUtils.appendJoinedToString("", "", StringBuilderIntUtils.appendJoinedInt("", "", new StringBuilder(), i), str);
        AppLog.logError(AppLog.sdkLogTag, error);
        AdRevenueTracker.trackingEnabled = false;
    }

    @Override
    public final void success() {
        final String message = StringDecryptor.decrypt("", "");
        AppLog.logDebug(AppLog.sdkLogTag, message);
        AdRevenueTracker.trackingEnabled = true;
    }
}
