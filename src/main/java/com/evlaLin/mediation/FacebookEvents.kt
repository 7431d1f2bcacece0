/*
 * Sets up the Facebook SDK from an app id in the manifest metadata, then reports level-based value
 * events through facebookLogger. initialize must run first, because both logging methods check
 * FacebookSdk.isInitialized and only log an error when it is false. logEventValue maps a level
 * number to one of the fixed event names. logLevelEvent instead looks the level up in the ad
 * condition config and keeps a flag in KeyValueStore, so each level event is sent at most once.
 * Events go out only while SdkBootstrap.activityRef holds an activity and facebookLogger is
 * non-null.
 */
package com.evlaLin.mediation

import android.app.Application
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger

object FacebookEvents {
    @JvmField
    var facebookLogger: AppEventsLogger? = null
    @JvmField
    val eventNameLevel3: String = StringDecryptor.decrypt("", "")
    @JvmField
    val eventNameLevel2: String = StringDecryptor.decrypt("", "")
    @JvmField
    val eventNameLevel1: String = StringDecryptor.decrypt("", "")
    @JvmField
    val eventNameLevel5: String = StringDecryptor.decrypt("", "")
    @JvmField
    val eventNameLevel4: String = StringDecryptor.decrypt("", "")
    @JvmField
    val sourceValue: String = StringDecryptor.decrypt("", "")
    @JvmField
    val fallbackEventName: String = StringDecryptor.decrypt("", "")

    /**
     * Exceptions are caught and printed, never rethrown, so the caller gets no failure signal.
     */
    fun initialize(application: Application) {
        try {
            val facebookAppIdKey = StringDecryptor.decrypt("", "")
            val facebookAppId: String? = try {
                val appInfo = application.packageManager.getApplicationInfo(
                    application.packageName,
                    PackageManager.GET_META_DATA
                )
                // A missing metaData bundle or key yields null, which is then rejected together
                // with a failed package lookup.
                appInfo.metaData?.getString(facebookAppIdKey)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                null
            }
            // An absent or empty id, or one that does not match validIdPattern, stops setup before
            // FacebookSdk is called.
            if (facebookAppId.isNullOrEmpty()) {
                Logger2.logError(
                    Logger2.sdkLogTag,
                    StringDecryptor.decrypt("", "")
                )
                return
            }
            if (!validIdPattern.matches(facebookAppId)) {
                Logger2.logError(
                    Logger2.sdkLogTag,
                    StringDecryptor.decrypt("", "") + facebookAppId
                )
                return
            }
            // logStartup runs from the SDK's completion callback, while activateApp is called as
            // soon as sdkInitialize returns.
            FacebookSdk.sdkInitialize(application) {
                logStartup()
            }
            AppEventsLogger.activateApp(application)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Although declared after initialize, it is set while the object is initialized, which happens
     * before initialize can be called from outside.
     */
    @JvmField
    val validIdPattern =
        Regex(StringDecryptor.decrypt("", ""))

    fun logStartup() {
        Logger2.logDebug(
            Logger2.sdkLogTag,
            StringDecryptor.decrypt("", "")
        )
    }

    fun logEventValue(level: Int, value: Double) {
        if (!FacebookSdk.isInitialized()) {
            Logger2.logError(
                Logger2.sdkLogTag,
                StringDecryptor.decrypt("", "")
            )
            return
        }
        // Levels 3 and 7 share eventNameLevel3. Any other value outside 1 to 5, such as 0 or 6,
        // yields an empty name, and the method then returns without sending or logging anything.
        val eventName = when (level) {
            1 -> eventNameLevel1
            2 -> eventNameLevel2
            3 -> eventNameLevel3
            4 -> eventNameLevel4
            5 -> eventNameLevel5
            7 -> eventNameLevel3
            else -> ""
        }
        if (TextUtils.isEmpty(eventName)) {
            return
        }
        // Without a referenced activity the event is skipped, but the debug message below is still
        // logged.
        if ((SdkBootstrap.activityRef.get()) != null) {
            val params = Bundle().apply {
                putString(
                    StringDecryptor.decrypt("", ""),
                    eventName
                )
                putString(
                    StringDecryptor.decrypt("", ""),
                    sourceValue
                )
            }
            facebookLogger?.logEvent(
                StringDecryptor.decrypt("", ""),
                value,
                params
            )
        }
        val message = StringDecryptor.decrypt("", "") + value + StringDecryptor.decrypt("", "")
        Logger2.logDebug(Logger2.sdkLogTag, message)
    }

    fun logLevelEvent(level: Int) {
        // The config entry must be named exactly this prefix followed by the level, so level 4
        // matches only the entry named with the prefix and then 4.
        val eventName = StringDecryptor.decrypt("", "") + level
        val matchedEvent0 = AdConfigManager.getAdCondConfig().fbLvEvents.firstOrNull {
            it.name == eventName
        }
        if (matchedEvent0 != null) {
            // A value that does not parse as a number falls back to 0.0, and the event is still
            // sent.
            val eventValue = (matchedEvent0.value.toDoubleOrNull() ?: 0.0)
            // This check comes after the lookup and before the flag is read, so an uninitialized
            // SDK leaves the flag unset and a later call can still send the event.
            if (!FacebookSdk.isInitialized()) {
                Logger2.logError(
                    Logger2.sdkLogTag,
                    StringDecryptor.decrypt("", "")
                )
                return
            }
            // Each level event is reported only once; a stored flag marks it as sent
            val dedupKey = StringDecryptor.decrypt("", "") + eventName
            // If the flag is already set, the call ends with only a debug message and nothing is
            // sent.
            if (com.evlaLin.mediation.KeyValueStore.getBoolean(
                    dedupKey,
                    false
                )
            ) {
                val message =
                    StringDecryptor.decrypt(
                        "",
                        ""
                    ) +
                            eventName + StringDecryptor.decrypt(
                        "",
                        ""
                    ) +
                            eventValue + StringDecryptor.decrypt("", "")
                Logger2.logDebug(Logger2.sdkLogTag, message)
                return
            }
            if ((SdkBootstrap.activityRef.get()) != null) {
                val params = Bundle().apply {
                    putString(
                        StringDecryptor.decrypt(
                            "",
                            ""
                        ),
                        sourceValue
                    )
                }
                facebookLogger?.logEvent(
                    eventName,
                    eventValue,
                    params
                )
            }
            // The flag is written after the activity check, so it is set even when no activity was
            // present or facebookLogger was null and logEvent did not run.
            com.evlaLin.mediation.KeyValueStore.putBoolean(
                StringDecryptor.decrypt(
                    "",
                    ""
                ) + eventName, true
            )
            val message =
                StringDecryptor.decrypt("", "") +
                        eventName + StringDecryptor.decrypt(
                    "",
                    ""
                ) +
                        eventValue + StringDecryptor.decrypt("", "")
            Logger2.logDebug(Logger2.sdkLogTag, message)
            return
        }
        // Reached only when no config entry carries the built name; no flag is written in this
        // case.
        Logger2.logError(
            Logger2.sdkLogTag,
            StringDecryptor.decrypt("", "") + eventName + StringDecryptor.decrypt("", "")
        )
    }
}
