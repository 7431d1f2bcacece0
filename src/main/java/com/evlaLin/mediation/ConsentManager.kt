/*
 * Decides whether a user consent flow is needed before ad adapters start, and reports the outcome
 * to an AdapterInitCallback as one Boolean. A stored country code that is not in eeaCountryCodes
 * short-circuits to true. Otherwise the callback is parked in pendingCallback, and Google's User
 * Messaging Platform is asked to refresh consent info and then to show a form if one is available.
 * From then on, each result goes through pendingCallback: canRequestAds on success, and false on
 * any form or update error.
 */
package com.evlaLin.mediation

import android.app.Activity
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform

object ConsentManager {

    /**
     * Carries the callback from gatherConsent to the asynchronous UMP results; a second
     * gatherConsent on the consent path overwrites it, so only the latest caller hears the
     * outcome, and it is not cleared after use.
     */
    @JvmField
    var pendingCallback: AdapterInitCallback? = null

    /**
     * Looked up with the uppercased stored country code, so only uppercase entries can ever match.
     */
    @JvmField
    val eeaCountryCodes = setOf(
        StringDecryptor.decrypt("", ""),
        StringDecryptor.decrypt("", ""),
        StringDecryptor.decrypt("", ""),
        StringDecryptor.decrypt("", ""),
        StringDecryptor.decrypt("", ""),
        StringDecryptor.decrypt("", ""),
        StringDecryptor.decrypt("", ""),
        StringDecryptor.decrypt("", ""),
        StringDecryptor.decrypt("", ""),
        StringDecryptor.decrypt("", ""),
        StringDecryptor.decrypt("", ""),
        StringDecryptor.decrypt("", ""),
        StringDecryptor.decrypt("", ""),
        StringDecryptor.decrypt("", ""),
        StringDecryptor.decrypt("", ""),
        StringDecryptor.decrypt("", ""),
        StringDecryptor.decrypt("", ""),
        StringDecryptor.decrypt("", ""),
        StringDecryptor.decrypt("", ""),
        StringDecryptor.decrypt("", ""),
        StringDecryptor.decrypt("", ""),
        StringDecryptor.decrypt("", ""),
        StringDecryptor.decrypt("", ""),
        StringDecryptor.decrypt("", ""),
        StringDecryptor.decrypt("", ""),
        StringDecryptor.decrypt("", ""),
        StringDecryptor.decrypt("", ""),
        StringDecryptor.decrypt("", ""),
        StringDecryptor.decrypt("", "")
    )

    @JvmStatic
    fun gatherConsent(activity: Activity, callback: AdapterInitCallback) {
        // The code is read from KeyValueStore with an empty default and uppercased before lookup,
        // so a stored "de" is checked as "DE"; a blank code never matches.
        val currentCountryCode = KeyValueStore.getString(StringDecryptor.decrypt("", ""), "")
        Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + currentCountryCode)
        val isRequiresGDPR = !currentCountryCode.isNullOrBlank() && eeaCountryCodes.contains(
            currentCountryCode.uppercase()
        )

        // Without a consent requirement the callback is called synchronously with true, UMP is
        // never contacted and pendingCallback is left as it was.
        if (!isRequiresGDPR) {
            Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", ""))
            callback.onCall(true)
            return
        }

        // Must be set before requestConsentInfoUpdate, because its listeners reach the caller only
        // through this field.
        pendingCallback = callback

        // Built but not passed to the request parameters.
        ConsentDebugSettings.Builder(activity)
            .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
            .addTestDeviceHashedId(StringDecryptor.decrypt("", ""))
            .build()

        val params = ConsentRequestParameters.Builder()
            .build()

        // Consent info is fetched for the application object, while the update request and the
        // form use the activity.
        val consentInformation = UserMessagingPlatform.getConsentInformation(
            SdkBootstrap.application
        )

        consentInformation.requestConsentInfoUpdate(
            activity, params,
            {
                showConsentFormIfRequired(consentInformation, activity)
            },
            this::handleConsentError
        )
    }

    @JvmStatic
    fun showConsentFormIfRequired(consentInformation: ConsentInformation, activity: Activity) {
        // When no form is available, the result rests on canRequestAds alone, which reflects
        // whatever consent is already on record.
        if (consentInformation.isConsentFormAvailable) {
            Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", ""))
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                activity
            ) { formError -> handleConsentResult(consentInformation, formError) }
        } else {
            Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", ""))
            pendingCallback?.onCall(consentInformation.canRequestAds())
        }
    }

    @JvmStatic
    fun handleConsentResult(consentInformation: ConsentInformation, formError: FormError?) {
        // A form error reports false even when canRequestAds would allow ads.
        if (formError != null) {
            Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + formError.errorCode + StringDecryptor.decrypt(
                "",
                ""
            ) + formError.message
            )
            pendingCallback?.onCall(false)
            return
        }

        pendingCallback?.onCall(consentInformation.canRequestAds())
    }

    /**
     * Failure listener for requestConsentInfoUpdate; the form step is skipped and the parked
     * callback gets false.
     */
    @JvmStatic
    fun handleConsentError(error: FormError) {
        Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + error.errorCode + StringDecryptor.decrypt(
            "",
            ""
        ) + error.message
        )
        pendingCallback?.onCall(false)
    }
}
