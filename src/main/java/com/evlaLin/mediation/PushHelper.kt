/*
 * Gathers Firebase push and analytics tasks in one singleton. It stores the installation id in
 * KeyValueStore and logs the messaging token. It also asks for a runtime permission on API 33 and
 * later, and turns a tapped push intent into a tracked event plus a listener callback. Step events
 * are sent to Firebase Analytics only when the ad config lists them. The two fetches finish
 * asynchronously in task listeners, so callers get nothing back, and their results reach only
 * KeyValueStore or the log.
 */
package com.evlaLin.mediation

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.gms.tasks.Task
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import org.json.JSONException
import org.json.JSONObject

internal object PushHelper {

    val tag = StringDecryptor.decrypt("", "")

    /**
     * Volatile so that a write on one thread is seen by reads on other threads. Nothing in this
     * object reads or writes the field.
     */
    @Volatile
    var launchIntent: Intent? = null

    /**
     * The listener runs when the Installations task completes. A failure is only logged, and
     * nothing is stored.
     */
    fun fetchInstallationId() {
        FirebaseInstallations.getInstance().id.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                // orEmpty turns a null result into an empty string, so the blank check that
                // follows covers both null and blank ids.
                val installationId = task.result.orEmpty()
                if (installationId.isNotBlank()) {
                    KeyValueStore.putString(
                        StringDecryptor.decrypt("", ""), installationId
                    )
                    Logger2.logDebug(Logger2.sdkLogTag, "${StringDecryptor.decrypt("", "")}${installationId}")
                }
            } else {
                Logger2.logDebug(Logger2.sdkLogTag, "${StringDecryptor.decrypt("", "")}${task.exception}")
            }
        }
    }

    fun fetchFcmToken() {
        // without the app's Firebase settings there is no default FirebaseApp and so no token
        val messaging = try { FirebaseMessaging.getInstance() } catch (e: IllegalStateException) {
            Logger2.logDebug(Logger2.sdkLogTag, "${StringDecryptor.decrypt("", "")}$e")
            return
        }
        messaging.token.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                // The token is only logged here. It is not stored or sent anywhere.
                val token = task.result
                Logger2.logDebug(Logger2.sdkLogTag, "${StringDecryptor.decrypt("", "")}$token")
            } else {
                Logger2.logDebug(Logger2.sdkLogTag, "${StringDecryptor.decrypt("", "")}${task.exception}")
            }
        }
    }

    /**
     * From API 33 (TIRAMISU) the permission must be granted at run time, while older versions set
     * the flag to true at once. When a request is made, the flag is not set here, and the user's
     * answer arrives through the activity's permission-result callback with request code 999.
     */
    fun requestNotificationPermission(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(
                    activity, StringDecryptor.decrypt("", "")
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                AnalyticsReporter.setUserFlag(true)
            } else {
                ActivityCompat.requestPermissions(
                    activity,
                    arrayOf(StringDecryptor.decrypt("", "")),
                    999
                )
            }
        } else {
            AnalyticsReporter.setUserFlag(true)
        }
    }

    /**
     * Does nothing unless the intent carries a non-blank message id extra. getSdk may return null,
     * and then tracking is skipped while the listener is still told.
     */
    fun handlePushIntent(intent: Intent) {
        val messageId = intent.getStringExtra(StringDecryptor.decrypt("", ""))
        if (!messageId.isNullOrBlank()) {
            Logger2.logDebug(Logger2.sdkLogTag, "${StringDecryptor.decrypt("", "")}$messageId")
            try {
                val eventObj = JSONObject().put(StringDecryptor.decrypt("", ""), messageId)
                AnalyticsReporter.getSdk()?.track(StringDecryptor.decrypt("", ""), eventObj)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            SdkBootstrap.sdkListener?.onPushMessageClick(messageId)
        }
    }

    /**
     * The event name is a decrypted prefix followed by the step number, so step 3 gives the prefix
     * plus "3". Names missing from firebaseEvents are logged as errors and never sent.
     */
    fun reportEvent(eventStep: Int) {
        val eventKey = "${StringDecryptor.decrypt("", "")}$eventStep"
        val firebaseEvents = AdConfigManager.getAdCondConfig().firebaseEvents
        if (firebaseEvents.contains(eventKey)) {
            val params = Bundle().apply {
                putString(StringDecryptor.decrypt("", ""), eventStep.toString())
                // The params hold the step as text and the long value 1.
                putLong(StringDecryptor.decrypt("", ""), 1L)
            }
            Firebase.analytics.logEvent(eventKey, params)
            val paramsText = params.toString()
            // The shared Gson instance is created lazily on first use
            val paramsJson = try {
                if (JsonUtils.gson == null) {
                    JsonUtils.gson = GsonBuilder().create()
                }
                // The argument is the Bundle's toString text, so the output is one quoted and
                // escaped JSON string rather than an object of the bundle's fields.
                JsonUtils.gson!!.toJson(paramsText)
            } catch (e: JsonSyntaxException) {
                e.printStackTrace()
                null
            }
            Logger2.logDebug(
                Logger2.sdkLogTag,
                "${StringDecryptor.decrypt("", "")}$eventKey=$paramsJson${StringDecryptor.decrypt("", "")}"
            )
        } else {
            Logger2.logError(
                Logger2.sdkLogTag,
                "${StringDecryptor.decrypt("", "")}$eventKey${StringDecryptor.decrypt("", "")}"
            )
        }
    }
}
