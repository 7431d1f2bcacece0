/*
 * Passes an Adjust event to the Adjust SDK only after AdjustHolder reports that it is initialized.
 * It then logs the event as JSON, using a Gson shared through JsonUtils and created on first use.
 * Calls made before initialization, or with a null event, are dropped with a debug log.
 */
package com.evlaLin.mediation.sdk

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.evlaLin.mediation.AdjustHolder
import com.evlaLin.mediation.JsonUtils
import com.evlaLin.mediation.Logger2
import com.evlaLin.mediation.StringDecryptor

object AdjustTrackUtils {
    fun trackEvent(event: AdjustEvent?) {
        if (!AdjustHolder.initialized) {
            Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", ""))
            return
        }
        if (event != null) {
            // Tracking happens before serialization, so a failed log does not stop the event.
            Adjust.trackEvent(event)
            var json: String? = null
            try {
                if (JsonUtils.gson == null) {
                    JsonUtils.gson = GsonBuilder().create()
                }
                json = JsonUtils.gson!!.toJson(event)
            } catch (e: JsonSyntaxException) {
                e.printStackTrace()
            }
            Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + json)
        } else {
            Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", ""))
        }
    }

}
