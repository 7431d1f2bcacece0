/*
 * Resolves a device identifier and publishes it to UniqueIdUtil.cachedDeviceId and the optional
 * callback. It prefers the Google Play advertising ID. When that ID is missing or unusable, it
 * reuses a value saved in KeyValueStore or generates and saves a new one. The Play services lookup
 * blocks, so load belongs off the main thread.
 */
package com.evlaLin.mediation

import android.content.Context
import android.text.TextUtils
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import java.io.IOException

class AdIdLoader(
    private val appContext: Context,
    private val callback: ((String?) -> Unit)?
) {

    fun load() {
        // raw stays null whenever the lookup throws, so every failure falls through to the
        // fallback branch below.
        var raw: AdvertisingIdClient.Info? = null
        try {
            raw = AdvertisingIdClient.getAdvertisingIdInfo(appContext)
        } catch (e: GooglePlayServicesNotAvailableException) {
            Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("","") + e.message)
        } catch (e: GooglePlayServicesRepairableException) {
            Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("","") + e.message)
        } catch (e: IOException) {
            Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("","") + e.message)
        } catch (e: Exception) {
            // The generic catch keeps any other failure inside load, so the callback at the end
            // still runs.
            Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("","") + e.javaClass.simpleName + StringDecryptor.decrypt("","") + e.message)
        }

        val advId = raw?.id
        Logger2.logDebug(
            Logger2.sdkLogTag,
            StringBuilder().append(StringDecryptor.decrypt("","")).append(advId).append(StringDecryptor.decrypt("","")).append(raw?.isLimitAdTrackingEnabled).append(StringDecryptor.decrypt("","")).toString()
        )

        // TextUtils.isEmpty is true for null as well as empty text. An ID equal to the decoded
        // constant is treated as unusable too.
        if (TextUtils.isEmpty(advId) || StringDecryptor.decrypt("","") == advId) {
            // Reusing the stored value keeps the fallback ID stable across runs. A new ID is
            // generated and stored only when nothing usable was saved.
            val saved = KeyValueStore.getString(StringDecryptor.decrypt("",""), "")
            if (!TextUtils.isEmpty(saved) && StringDecryptor.decrypt("","") != saved) {
                UniqueIdUtil.cachedDeviceId = saved
            } else {
                val fallback = UniqueIdUtil.generateUniqueId()
                UniqueIdUtil.cachedDeviceId = fallback
                KeyValueStore.putString(StringDecryptor.decrypt("",""), fallback)
            }
            Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("","") + UniqueIdUtil.cachedDeviceId + StringDecryptor.decrypt("",""))
        } else {
            UniqueIdUtil.cachedDeviceId = advId
            // advId is non-null in this branch because isEmpty returned false for it, so the !!
            // cannot throw here.
            KeyValueStore.putString(StringDecryptor.decrypt("",""), advId!!)
        }

        callback?.invoke(UniqueIdUtil.cachedDeviceId)
    }
}
