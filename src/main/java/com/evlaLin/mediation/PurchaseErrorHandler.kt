/*
 * Handles a failed billing response. It always logs it. For any error type other than
 * BILLING_ERROR, it tracks an analytics event when a user id is known, shows a short toast, tells
 * the SDK listener and dismisses the loading dialog. The toast shows the debug message, or the
 * error type name when the debug message is empty.
 */
package com.evlaLin.mediation

import android.text.TextUtils
import android.widget.Toast

import com.evlaLin.mediation.sdk.enums.ErrorType
import com.evlaLin.mediation.sdk.models.BillingResponse

import org.json.JSONException
import org.json.JSONObject

object PurchaseErrorHandler {
    fun reportPurchaseFailure(builder: BillingClientBuilder, response: BillingResponse) {
        // Logging happens before the BILLING_ERROR check, so even ignored errors are logged.
        Logger2.logDebug(
            StringDecryptor.decrypt(
                "",
                ""
            ), StringDecryptor.decrypt(
                "",
                ""
            ) + response.errorType + StringDecryptor.decrypt(
                "",
                ""
            ) + response.responseCode + StringDecryptor.decrypt(
                "",
                ""
            ) + response.debugMessage
        )

        // Every failure except BILLING_ERROR is tracked, shown and passed to the listener
        if (ErrorType.BILLING_ERROR != response.errorType) {
            // With no current user id, only the analytics event is skipped; the toast, listener
            // call and dismiss still run.
            PurchaseManager.currentUserId?.let { userId ->
                val errorType = response.errorType.toString()
                val responseCode = response.responseCode
                val debugMessage = response.debugMessage
                AnalyticsReporter.apply {
                    val data = JSONObject().apply {
                        // One try covers all four puts. A JSONException stops at the failing key,
                        // keeps the keys added before it, and the event is still tracked.
                        try {
                            put(
                                StringDecryptor.decrypt(
                                    "",
                                    ""
                                ), userId
                            )
                            put(
                                StringDecryptor.decrypt(
                                    "",
                                    ""
                                ), errorType
                            )
                            put(
                                StringDecryptor.decrypt(
                                    "",
                                    ""
                                ), responseCode
                            )
                            // Only the debug message passes through truncateString; the other
                            // values go in as they are.
                            put(
                                StringDecryptor.decrypt(
                                    "",
                                    ""
                                ), truncateString(debugMessage)
                            )
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                    // If getSdk() returns null, the event is silently not sent.
                    getSdk()?.track(
                        StringDecryptor.decrypt(
                            "",
                            ""
                        ), data
                    )
                }
            }

            // isEmpty is true for null or "". A debug message of " " is not empty, so the else
            // branch is taken, and isNotBlank then suppresses the toast.
            if (TextUtils.isEmpty(response.debugMessage)) {
                val message = response.errorType.toString()
                if (message.isNotBlank()) {
                    Toast.makeText(
                        SdkBootstrap.application,
                        message,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                val message = response.debugMessage
                if (message.isNotBlank()) {
                    Toast.makeText(
                        SdkBootstrap.application,
                        message,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            // The user id is read again here and replaced with "" when it is absent, so the
            // listener always gets a non-null id.
            SdkBootstrap.sdkListener?.onPurchaseFail(
                PurchaseManager.currentUserId ?: "",
                response.responseCode,
                response.errorType.toString(),
                response.debugMessage
            )
            // The loading dialog is dismissed only after the listener has been notified.
            LoadingDialogManager.dismiss()

        }
    }

}
