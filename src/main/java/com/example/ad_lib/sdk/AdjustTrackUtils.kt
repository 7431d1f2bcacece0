/*
 * Passes Adjust events to the Adjust SDK, but only after AppContextHolder reports initialization.
 * An event that arrives too early or is null is logged and dropped, not queued. After tracking, a
 * formatted form of the event is logged.
 */
package com.example.ad_lib.sdk

import crypto.StringDecryptor
import common.AppContextHolder
import tracking.AdjustEventFormatter
import tracking.EventLogger
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent

object AdjustTrackUtils {

    fun trackEvent(adjustEvent: AdjustEvent?){
        if(!AppContextHolder.initialized){
            EventLogger.log(EventLogger.TAG, StringDecryptor.decrypt("", ""))
            return
        }
        if(adjustEvent == null){
            EventLogger.log(EventLogger.TAG, StringDecryptor.decrypt("", ""))
            return
        }
        Adjust.trackEvent(adjustEvent)
        EventLogger.log(EventLogger.TAG, StringDecryptor.decrypt("", "") + AdjustEventFormatter.format(adjustEvent))
    }
}
