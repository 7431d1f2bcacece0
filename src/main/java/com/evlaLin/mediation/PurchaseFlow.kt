/*
 * Starts a purchase for one product. A blank id fails at once with code 250000; otherwise an order
 * is submitted on the main scope, and its result returns through the callback. Success with order
 * data launches the builder's purchase flow with the order's passport token, and any other result
 * posts an error. Both paths then track an analytics event with the product, order number and
 * outcome.
 */
package com.evlaLin.mediation

import android.app.Activity
import com.evlaLin.mediation.sdk.bean.BillingCode
import com.evlaLin.mediation.sdk.bean.IapOrderData
import com.evlaLin.mediation.sdk.enums.ErrorType
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

internal class PurchaseFlow(
    private val productId: String,
    private val manager: BillingClientBuilder,
    private val activity: Activity,
    private val orderTag: String
) {
    fun run() {
        // The lambda binds this object's fields, so OrderSubmitCoroutine supplies only the four
        // result values.
        val callback =
            { success: Boolean, orderData: IapOrderData?, billingCode: Int, msg: String? ->
                onPurchaseResult(
                    manager,
                    activity,
                    productId,
                    orderTag,
                    success,
                    orderData,
                    billingCode,
                    msg
                )
            }
        if (productId.isBlank()) {
            Logger2.logError(Logger2.sdkLogTag, StringDecryptor.decrypt("", ""))
            callback(false, null, 250000, StringDecryptor.decrypt("", ""))
            return
        }
        AppScopes.mainScope.launch {
            OrderSubmitCoroutine(callback, productId).submit()
        }
    }

    companion object {
        private fun onPurchaseResult(
            manager: BillingClientBuilder,
            activity: Activity,
            productId: String,
            orderTag: String,
            success: Boolean,
            orderData: IapOrderData?,
            billingCode: Int,
            msg: String?
        ) {
            // A true flag with null order data still takes the error branch.
            if (success && orderData != null) {
                manager.startPurchaseFlow(
                    manager,
                    activity,
                    productId,
                    orderTag,
                    orderData.passport_token
                )
            } else {
                // An explicit message wins; otherwise the text is looked up by code, and a null
                // lookup is sent as an empty string.
                val errorMsg: String? = msg ?: BillingCode.getMessageByCode(billingCode)
                BillingErrorDispatcher.postError(
                    manager,
                    manager.callback,
                    ErrorType.PLATFORM_ERROR,
                    billingCode,
                    errorMsg ?: ""
                )
            }
            // 大数据上报：内购
            val orderNo = orderData?.order_no ?: ""
            val errMsg = msg ?: ""
            val props = JSONObject()
            try {
                props.put(StringDecryptor.decrypt("", ""), productId)
                props.put(StringDecryptor.decrypt("", ""), orderNo)
                props.put(StringDecryptor.decrypt("", ""), success)
                // Code and truncated message are added only on failure. A JSONException is
                // printed, and the event is still tracked with the fields already set.
                if (!success) {
                    props.put(StringDecryptor.decrypt("", ""), billingCode)
                    props.put(StringDecryptor.decrypt("", ""), AnalyticsReporter.truncateString(errMsg))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // Nothing is tracked when getSdk returns null.
            AnalyticsReporter.getSdk()?.track(StringDecryptor.decrypt("", ""), props)
        }
    }
}
