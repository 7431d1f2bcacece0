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
            AppLog.logError(sdkLogTag, ObfuscatedStrings.decrypt("", ""))
            callback(false, null, 250000, ObfuscatedStrings.decrypt("", ""))
            return
        }
        mainScope.launch {
            OrderSubmitCoroutine(callback, productId).run()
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
            if (success && orderData != null) {
                manager.startPurchaseFlow(
                    activity,
                    productId,
                    orderTag,
                    orderData.passport_token
                )
            } else {
                val errorMsg: String? = msg ?: BillingCode.getMessageByCode(billingCode)
                mainHandler.postError(
                    manager,
                    manager.activity,
                    ErrorType.PLATFORM_ERROR,
                    billingCode,
                    errorMsg
                )
            }
            // 大数据上报：内购
            val orderNo = orderData?.order_no ?: ""
            val errMsg = msg ?: ""
            val props = JSONObject()
            try {
                props.put(ObfuscatedStrings.decrypt("", ""), productId)
                props.put(ObfuscatedStrings.decrypt("", ""), orderNo)
                props.put(ObfuscatedStrings.decrypt("", ""), success)
                if (!success) {
                    props.put(ObfuscatedStrings.decrypt("", ""), billingCode)
                    props.put(ObfuscatedStrings.decrypt("", ""), AnalyticsReporter.sanitizeMessage(errMsg))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            AnalyticsReporter.sdk()?.track(ObfuscatedStrings.decrypt("", ""), props)
        }
    }
}
