package com.evlaLin.mediation

import cn.thinkingdata.analytics.ThinkingAnalyticsSDK
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import org.json.JSONObject

internal object AdvertisingIdReporter {
    /**
     * Fetches the Google advertising ID and, when it differs from the cached
     * value, caches it and sets it as a user property in the analytics SDK.
     */
    suspend fun report() {
        try {
            val info = AdvertisingIdClient.getAdvertisingIdInfo(SdkBootstrap.application)
            val googleAdId = info.id ?: return
            if (googleAdId != KeyValueStore.getString(StringDecryptor.decrypt("", ""), "")) {
                // Advertising ID changed — update cache and report
                KeyValueStore.putString(StringDecryptor.decrypt("", ""), googleAdId)

                val body = JSONObject()
                body.put(StringDecryptor.decrypt("", ""), googleAdId)

                // Send to analytics
                val sdk: ThinkingAnalyticsSDK? = AnalyticsReporter.getSdk()
                sdk?.user_set(body)
            }
        } catch (e: Exception) {
            val msg = ExceptionMessages.appendExceptionMessage(e,
                StringBuilder()
                    .append(StringDecryptor.decrypt("", ""))
            )
            Logger2.logDebug(Logger2.sdkLogTag, msg)
        }
    }
}
