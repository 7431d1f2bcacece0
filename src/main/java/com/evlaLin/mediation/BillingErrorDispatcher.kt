/*
 * Turns billing failures into BillingResponse objects, logs them and delivers them on the main
 * thread. postError takes an explicit ErrorType and code. postBillingResult instead looks up the
 * Play Billing response code in errorCodeMap. Both paths end in the same private helpers. These
 * hand the builder and response to PurchaseErrorHandler.reportPurchaseFailure, but only when a
 * non-null handler is passed.
 */
package com.evlaLin.mediation

import android.os.Handler
import android.os.Looper
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.evlaLin.mediation.sdk.bean.BillingCode
import com.evlaLin.mediation.sdk.enums.ErrorType
import com.evlaLin.mediation.sdk.models.BillingResponse

/** Central dispatcher for billing-flow errors back to the caller. */
object BillingErrorDispatcher {

    /**
     * Bound to the main looper, so failure reports reach the handler on the UI thread whatever
     * thread reported them.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Each Play Billing response code maps to an ErrorType and an internal numeric code. For
     * example, NETWORK_ERROR becomes (NETWORK_ERROR, 230000). Codes absent from the table, such as
     * OK or FEATURE_NOT_SUPPORTED, take the BILLING_ERROR fallback in postBillingResult.
     */
    private val errorCodeMap = mapOf(
        BillingClient.BillingResponseCode.USER_CANCELED                  to (ErrorType.USER_CANCELED           to 140000),
        BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE            to (ErrorType.SERVICE_UNAVAILABLE     to 150000),
        BillingClient.BillingResponseCode.BILLING_UNAVAILABLE            to (ErrorType.BILLING_UNAVAILABLE     to 160000),
        BillingClient.BillingResponseCode.ITEM_UNAVAILABLE               to (ErrorType.ITEM_UNAVAILABLE        to 170000),
        BillingClient.BillingResponseCode.DEVELOPER_ERROR                to (ErrorType.DEVELOPER_ERROR         to 180000),
        BillingClient.BillingResponseCode.ERROR                          to (ErrorType.ERROR                   to 190000),
        BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED             to (ErrorType.ITEM_ALREADY_OWNED      to 200000),
        BillingClient.BillingResponseCode.NETWORK_ERROR                  to (ErrorType.NETWORK_ERROR           to 230000),
    )

    private fun notifyCallback(errorHandler: PurchaseErrorHandler?, builder: BillingClientBuilder, response: BillingResponse) {
        // errorHandler acts only as a null gate. reportPurchaseFailure is called on the
        // PurchaseErrorHandler type, not on the instance.
        errorHandler?.let { PurchaseErrorHandler.reportPurchaseFailure(builder, response) }
    }

    private fun runCallback(errorHandler: PurchaseErrorHandler?, builder: BillingClientBuilder, response: BillingResponse) {
        errorHandler?.let { PurchaseErrorHandler.reportPurchaseFailure(builder, response) }
    }

    /** Post an error path by ErrorType + numeric code. */
    fun postError(builder: BillingClientBuilder, errorHandler: PurchaseErrorHandler?, type: ErrorType, code: Int, message: String) {
        // The response is built on the calling thread and only its delivery is deferred to the
        // main thread.
        val response = BillingResponse(type, message, code)
        Logger2.logDebug(StringDecryptor.decrypt("",""), StringDecryptor.decrypt("","") + type + StringDecryptor.decrypt("","") + code + StringDecryptor.decrypt("","") + message)
        mainHandler.post { runCallback(errorHandler, builder, response) }
    }

    /** Map a billing response code to a BillingResponse via the error-code table and dispatch. */
    fun postBillingResult(builder: BillingClientBuilder, errorHandler: PurchaseErrorHandler?, responseCode: Int, result: BillingResult?) {
        // Mapped (ErrorType, responseCode) pair, or a generic fallback for unknown codes.
        val response = errorCodeMap[responseCode]?.let { (type, code) ->
            BillingResponse(type, BillingCode.getMessageByCode(code), code)
        } ?: BillingResponse(ErrorType.BILLING_ERROR, result)
        // For a mapped code, the message comes from BillingCode.getMessageByCode with the internal
        // code, and result is ignored. For example, USER_CANCELED gives code 140000 and that
        // code's message. Only an unmapped code builds the response from result.
        Logger2.logDebug(
            StringDecryptor.decrypt("",""),
            StringDecryptor.decrypt("","") + response.errorType + StringDecryptor.decrypt("","") + response.responseCode + StringDecryptor.decrypt("","") + response.debugMessage
        )
        val mappedResponse = response
        // The post returns at once, so the handler runs after postBillingResult has returned.
        mainHandler.post { notifyCallback(errorHandler, builder, mappedResponse) }
    }
}
