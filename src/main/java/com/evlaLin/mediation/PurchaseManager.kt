/*
 * Keeps one in-process record of completed in-app purchases and sends each purchase to the SDK
 * listener, analytics, attribution and ad platforms. The purchase lists and maps below are shared,
 * thread-safe collections that callers on any thread can read. handlePurchase is the main path. It
 * files the purchase by type and token, saves a per-product flag, notifies the listener, and adds
 * the paid amount to PlayerMetricsProvider. For purchases that are not restores, it also reports
 * revenue to the analytics reporter, Adjust, Firebase and Facebook. Fetching unacknowledged orders
 * and acknowledging a token run as coroutines on AppScopes.mainScope and report back through
 * SdkBootstrap.sdkListener. productPrices must be filled before handlePurchase runs for the
 * price-based steps to include an amount.
 */
package com.evlaLin.mediation

import android.os.Bundle
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.facebook.FacebookSdk
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.evlaLin.mediation.sdk.FoolTools
import com.evlaLin.mediation.sdk.bean.PlayerMetricsVo
import com.evlaLin.mediation.sdk.enums.SkuProductType
import com.evlaLin.mediation.sdk.models.PurchaseInfo
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Collections
import java.util.Currency
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

/**
 * A Kotlin object, so every field below is a single instance shared across the whole process.
 */
object PurchaseManager {

    var purchaseListener : BillingClientBuilder? = null

    @Volatile
    var isListening = false// 标记是否正在监听

    /**
     * Synchronized lists; code that iterates them must hold the list's own lock, as
     * addPurchaseIfAbsent does. Entries added through that helper are unique by product.
     */
    val nonConsumablePurchases = Collections.synchronizedList(mutableListOf<PurchaseInfo>())
    val subscriptionPurchases = Collections.synchronizedList(mutableListOf<PurchaseInfo>())
    @JvmField
    val productPrices = java.util.concurrent.ConcurrentHashMap<String, String>() // 存储商品ID和价格
    /**
     * Maps product ID to a Boolean, not to a name.
     */
    val productNames = java.util.concurrent.ConcurrentHashMap<String, Boolean>() // 存储商品ID和产品名称
    /**
     * Keyed by purchaseToken; a later purchase with the same token replaces the earlier entry.
     */
    val purchasesByToken = java.util.concurrent.ConcurrentHashMap<String, PurchaseInfo>()

    @Volatile
    var currentUserId: String? = null // 用于存储当前用户ID

    @Volatile
    var isSdkReady = false // 标记 SDK 是否准备好处理购买

    /**
     * 校验应用签名是否在配置的 SHA1 列表中，均不匹配时抛出异常。
     */
    fun checkPendingPurchases() {
        // A null list returns without any check. An empty list runs the loop zero times, so it
        // falls through to the error log and the throw.
        val sha1List = SdkInitializer.sha1List ?: return
        for (sha1 in sha1List) {
            // Each configured entry is trimmed, so surrounding whitespace in the config does not
            // stop a match. The first match returns at once.
            val you = FoolTools.isYou(SdkBootstrap.application, sha1.trim())
            if (you) {
                Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", ""))
                return
            }
        }
        Logger2.logError(Logger2.sdkLogTag, StringDecryptor.decrypt("", ""))
        // Thrown only after every entry fails to match; the exception reaches the caller unless
        // the caller catches it.
        throw IllegalArgumentException(StringDecryptor.decrypt("", ""))
    }


    /**
     * 获取未确认购买列表
     */
    fun fetchUnAckPurchases() {
        // Launches and returns at once; the callback runs in the main scope's context.
        AppScopes.mainScope.launch {
            // success and errorMessage are not passed on. A null list becomes an empty list, so
            // the listener always gets a non-null list.
            UnAckOrderFetchJob { success, purchaseList, errorMessage ->
                val application = SdkBootstrap.application

                val listener = SdkBootstrap.sdkListener
                listener?.onUnAckPurchaseListFetched(purchaseList ?: emptyList())
            }.fetch()
        }
    }

    /**
     * 请求确认购买订单
     */
    fun requestAckPurchase(purchaseToken: String) {
        // The token is passed to the job and also forwarded as orderId to onAckPurchaseResult when
        // the job finishes.
        AppScopes.mainScope.launch {
            SdkInitCoroutine2( { success, errorMessage ->
                onAckPurchaseResult(purchaseToken, success, errorMessage)

            }, purchaseToken).execute()
        }
    }

    /**
     * 确认购买结果回调
     */
    fun onAckPurchaseResult(
        orderId: String?,
        success: Boolean,
        errorMessage: String?
    ) {
        val listener = SdkBootstrap.sdkListener
        listener?.onAckPurchaseCallBack(success, errorMessage)

        // Nulls become empty strings because JSONObject.put with a null value removes the key
        // instead of storing it.
        val order = orderId ?: ""
        val msg = errorMessage ?: ""

        val properties = JSONObject()
        try {
            properties.put(StringDecryptor.decrypt("", ""), order)
            properties.put(StringDecryptor.decrypt("", ""), success)
            if (!success) {
                // 失败时添加错误码与截断后的错误描述
                properties.put(StringDecryptor.decrypt("", ""), 200)
                val errorDesc = AnalyticsReporter.truncateString(msg)
                properties.put(StringDecryptor.decrypt("", ""), errorDesc)
            }
        } catch (e: JSONException) {
            // If a put throws, the properties added so far are kept and the event below is still
            // tracked.
            e.printStackTrace()
        }
        // 上报SA事件
        AnalyticsReporter.getSdk()?.track(StringDecryptor.decrypt("", ""), properties)
    }

    /**
     * 辅助函数：基于 product 判断，仅添加不重复的内购项。
     */
    fun addPurchaseIfAbsent(list: MutableList<PurchaseInfo>, newPurchase: PurchaseInfo) {
        // The lock makes the any() check and the add one atomic step, so two threads cannot both
        // add the same product. It also meets the synchronizedList rule for iteration.
        synchronized(list) {
            if (!list.any { it.product == newPurchase.product }) {
                list.add(newPurchase)
            }
        }
    }


    /**
     * isRestored skips all revenue reporting, isSeedPay skips the local amount total, and
     * alreadyAcknowledged skips the lists but still saves the flag. Example: an unacknowledged
     * NON_CONSUMABLE goes into the list and sets the flag, an unacknowledged SUBSCRIPTION only
     * goes into its list, and an unacknowledged CONSUMABLE does neither.
     */
    fun handlePurchase(
        purchase: PurchaseInfo,
        isRestored: Boolean,
        isSeedPay: Boolean,
        alreadyAcknowledged: Boolean
    ) {
        // 1. 根据永久/订阅类型添加到本地列表
        if (!alreadyAcknowledged && purchase.skuProductType == SkuProductType.NON_CONSUMABLE) {
            addPurchaseIfAbsent(nonConsumablePurchases, purchase)
            // The key is built from the product in the same way as in the acknowledged branch, so
            // both paths set the same stored flag.
            val storageKey = StringJoinUtils.appendJoinedToString("", "", StringBuilder(), purchase.product)
            KeyValueStore.putBoolean(storageKey, true)

        } else if (!alreadyAcknowledged && purchase.skuProductType == SkuProductType.SUBSCRIPTION) {
            addPurchaseIfAbsent(subscriptionPurchases, purchase)
        } else if (alreadyAcknowledged) {
            val storageKey = StringJoinUtils.appendJoinedToString("", "", StringBuilder(), purchase.product)
            KeyValueStore.putBoolean(storageKey, true)
        }


        // Stored for every purchase, whatever its type or flags.
        purchasesByToken[purchase.purchaseToken] = purchase


        // 2. 调用监听器，通知外部购买成功
        (SdkBootstrap.sdkListener)?.onPurchaseSuccess(purchase)


        // 4. SA 行为事件埋点
        val properties = JSONObject()
        // Only JSONException is caught here; if a put fails, the track call inside the try is
        // skipped.
        try {
            properties.put(StringDecryptor.decrypt("", ""), purchase.product)
            properties.put(StringDecryptor.decrypt("", ""), isSeedPay)
            properties.put(StringDecryptor.decrypt("", ""), "")
            AnalyticsReporter.getSdk()?.track(StringDecryptor.decrypt("", ""), properties)


        } catch (e: JSONException) {
            e.printStackTrace()
        }


        // Seed-pay purchases are left out of the local paid-amount total.
        if (!isSeedPay) {
            // 安全地从 Map 获取实际支付价格
            val priceStr = productPrices[purchase.product]
            // A missing or non-numeric price gives null, which leads to the error log in the else
            // branch.
            val finalAmount = priceStr?.toDoubleOrNull()

            // 记录待发送金额
            if (finalAmount != null && finalAmount > 0) {
                if (finalAmount <= 0) return
                // The amount is added to a pending total, and the timestamp records when that
                // total last changed.
                val currentTime = System.currentTimeMillis() // 获取当前时间

                // 累加待发送金额
                PlayerMetricsProvider.pendingPayAmount += finalAmount
                PlayerMetricsProvider.lastUpdateMillis = currentTime // 更新最后更新时间


                // Starts from the existing metrics, or from an empty object. Example: a total of
                // 10.0 and a price of "4.99" give newTotal 14.99.
                var currentMetrics = PlayerMetricsProvider.metrics ?: PlayerMetricsVo()

                // 获取当前的累计金额（如果 total_pay_amount 为 null，则初始化为 0.0）
                val currentTotal = currentMetrics.total_pay_amount ?: 0.0

                // 计算新的累计金额
                val newTotal = currentTotal + finalAmount

                // copy() replaces the whole metrics object instead of changing it in place.
                PlayerMetricsProvider.metrics = currentMetrics.copy(
                    total_pay_amount = newTotal, // 使用新的累计总额
                    payment_status = StringDecryptor.decrypt("", "")
                )

                val message = DecryptAppender.decryptAppend(
                    "", "",
                    StringBuilder()
                        .append(StringDecryptor.decrypt("", ""))
                        .append(finalAmount)
                        .append(StringDecryptor.decrypt("", ""))
                        .append(newTotal)
                )
                Logger2.logDebug(Logger2.sdkLogTag, message)


            } else {
                Logger2.logError(
                    Logger2.sdkLogTag,
                    DecryptAppender.decryptAppend(
                        "", "",
                        StringBuilder().append(StringDecryptor.decrypt("", "")).append(purchase.product)
                    )
                )
            }
        }


        // 5. 非恢复购买时执行收入上报
        if (!isRestored) {

            // Maps the type to 1, 2 or 3 for the analytics payload. A null type throws here, after
            // the listener and local steps have already run.
            val skuProductType: Int
            when (purchase.skuProductType) {
                null -> throw NoWhenBranchMatchedException()
                SkuProductType.CONSUMABLE -> {
                    skuProductType = 1
                }

                SkuProductType.NON_CONSUMABLE -> {
                    skuProductType = 2
                }

                SkuProductType.SUBSCRIPTION -> {
                    skuProductType = 3
                }
            }
            // 收集价格与货币数据
            var revenueMicros = purchase.productInfo?.priceAmountMicros
            var priceCurrencyCode = purchase.productInfo?.priceCurrencyCode

            // Converts micros to currency units: 4990000 becomes 4.99. A missing productInfo gives
            // 0.0.
            val revenue = (revenueMicros ?: 0L) / 1_000_000.0
            // Falls back to ConfigStrings.label when the product has no currency code.
            if (priceCurrencyCode == null) {
                priceCurrencyCode = ConfigStrings.label
            }
            // Uses the product ID when productInfo or its name is missing.
            val productName = purchase.productInfo?.name ?: purchase.product // 安全访问产品名称

            val orderId: String = purchase.orderId
            val productId: String = purchase.product

            // 2. 调用 AdParamValidator 进行校验
            AdParamValidator.validateArgs(
                productId,
                StringLookup.lookup("", "", orderId, "", ""),
                "",
                "",
                productName
            )

            val properties = JSONObject()
            try {
                properties.put(StringDecryptor.decrypt("", ""), orderId)
                properties.put(StringDecryptor.decrypt("", ""), productId)
                properties.put(StringDecryptor.decrypt("", ""), productName)
                properties.put(StringDecryptor.decrypt("", ""), skuProductType)
                // Revenue is scaled by 1000, so 4.99 is sent as 4990.0.
                properties.put(StringDecryptor.decrypt("", ""), revenue * 1000)
                properties.put(StringDecryptor.decrypt("", ""), priceCurrencyCode)
                properties.put(StringDecryptor.decrypt("", ""), "")

                // 安全处理 Map 查找可能为 null 的情况
                if (productPrices.containsKey(productId)) {
                    val bigDecimal = productPrices[productId]?.let {
                        BigDecimal(it).setScale(2, RoundingMode.HALF_UP)
                    }
                    val price = bigDecimal?.toDouble() ?: 0.0
                    properties.put(StringDecryptor.decrypt("", ""), price.toFloat())
                }


                // SA 行为事件埋点
                AnalyticsReporter.getSdk()?.track(StringDecryptor.decrypt("", ""), properties)

                when (skuProductType) {
                    1 -> {
                        val proTypeName = StringDecryptor.decrypt("", "")
                    }

                    2 -> {
                        val proTypeName = StringDecryptor.decrypt("", "")
                    }

                    else -> {
                        val proTypeName = StringDecryptor.decrypt("", "")
                    }
                }

            } catch (e: Exception) { // 捕获更广泛的异常
                e.printStackTrace()
            }


            // 6. 发送 Adjust 事件
            val appToken = SdkInitializer.sdkConfig
            // The token is trimmed. A null or blank token skips both the Adjust revenue event and
            // the per-product Firebase event nested inside this block.
            val adjustConfig =
                SdkInitializer.sdkConfig?.adjust_config?.sdk_iap_revenue_token?.trim()

            if (!adjustConfig.isNullOrEmpty()) {
                val currency = priceCurrencyCode
                val event = AdjustEvent(adjustConfig)
                // Revenue is in currency units, from the micros conversion above.
                event.setRevenue(revenue, currency)
                // 关联内购数据
                event.addCallbackParameter(StringDecryptor.decrypt("", ""), purchase.orderId)
                event.addCallbackParameter(StringDecryptor.decrypt("", ""), "")
                event.addCallbackParameter(StringDecryptor.decrypt("", ""), purchase.product)
                event.addCallbackParameter(StringDecryptor.decrypt("", ""), productName)
                // The price parameter is added only when productPrices has an entry for the
                // product.
                productPrices[purchase.product]?.let { price ->
                    event.addCallbackParameter(
                        StringDecryptor.decrypt("", ""),
                        price
                    )
                }


                Adjust.trackEvent(event)

                // 配置中开启的商品 Firebase 事件
                val eventProduct: String = purchase.product
                val eventOrderId = purchase.orderId
                val eventKey = StringJoinUtils.appendJoinedToString("", "", StringBuilder(), eventProduct)
                // The Firebase event is logged only when this product-derived key appears in the
                // configured firebaseEvents list; otherwise only an error is logged.
                if (AdConfigManager.getAdCondConfig().firebaseEvents.contains(eventKey)) {
                    val eventBundle = Bundle()
                    eventBundle.putString(StringDecryptor.decrypt("", ""), eventProduct)
                    eventBundle.putString(StringDecryptor.decrypt("", ""), productName)
                    eventBundle.putDouble(StringDecryptor.decrypt("", ""), revenue)
                    eventBundle.putString(StringDecryptor.decrypt("", ""), priceCurrencyCode)
                    if (!eventOrderId.isNullOrBlank()) {
                        eventBundle.putString(StringDecryptor.decrypt("", ""), eventOrderId)
                    }
                    Firebase.analytics.logEvent(eventKey, eventBundle)
                    val builder = StringBuilder()
                        .append(StringDecryptor.decrypt("", "")).append(eventKey)
                        .append('=')
                    val bundleText = eventBundle.toString()
                    val bundleJson: String? = try {
                        // Creates the shared Gson instance lazily, once, when it is first needed.
                        if (JsonUtils.gson == null) {
                            JsonUtils.gson = GsonBuilder().create()
                        }
                        val gson = JsonUtils.gson!!
                        // Serializes the Bundle's toString() text as a JSON string literal, for
                        // the debug log only.
                        gson.toJson(bundleText)
                    } catch (e: JsonSyntaxException) {
                        e.printStackTrace()
                        null
                    }
                    Logger2.logDebug(
                        Logger2.sdkLogTag,
                        DecryptAppender.decryptAppend("", "", builder.append(bundleJson))
                    )
                } else {
                    Logger2.logError(
                        Logger2.sdkLogTag,
                        DecryptAppender.decryptAppend(
                            "", "",
                            StringBuilderJoinUtils.appendJoined("", "", StringBuilder(), eventKey)
                        )
                    )
                }
            }


            val adTrackerConfig = AdjustHolder.attribution


            // A product-specific event name, tracked through AdjustHolder whether or not a revenue
            // token is configured.
            val eventName = StringDecryptor.decrypt("", "") + purchase.product
            AdjustHolder.trackEvent(eventName, null)


            // Without an initialized Facebook SDK, nothing is sent to Facebook; only an error is
            // logged.
            if (!FacebookSdk.isInitialized()) {
                Logger2.logError(Logger2.sdkLogTag, StringDecryptor.decrypt("", ""))
            } else {

                // 确保价格和货币数据不为空且有效
                val revenue = (purchase.productInfo?.priceAmountMicros ?: 0L) / 1_000_000.0
                // A null or blank currency code falls back to FacebookEvents.sourceValue.
                val currency =
                    purchase.productInfo?.priceCurrencyCode?.takeIf { it.isNotBlank() }
                        ?: FacebookEvents.sourceValue


                // Subscriptions are sent as a custom event with the revenue as its value; all
                // other types go through logPurchase.
                if (purchase.skuProductType == SkuProductType.SUBSCRIPTION) {
                    // 订阅型商品使用单独的事件名上报
                    val paramsBundle = Bundle().apply {
                        putString(StringDecryptor.decrypt("", ""), purchase.orderId)
                        putString(StringDecryptor.decrypt("", ""), currency)
                    }

                    val eventName = FacebookEvents.fallbackEventName
                    FacebookEvents.facebookLogger?.logEvent(
                        eventName,
                        revenue,
                        paramsBundle
                    )

                    Logger2.logDebug(
                        Logger2.sdkLogTag,
                        DecryptAppender.decryptAppend(
                            "", "",
                            StringBuilder()
                                .append(StringDecryptor.decrypt("", ""))
                                .append(purchase.product).append(StringDecryptor.decrypt("", ""))
                                .append(revenue).append(' ').append(currency)
                        )
                    )

                } else {
                    // 其他商品按购买事件上报
                    val paramsBundle = Bundle().apply {
                        putString(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""))
                        putString(StringDecryptor.decrypt("", ""), purchase.product)
                        // A quantity of 0 or less is reported as 1.
                        putInt(
                            StringDecryptor.decrypt("", ""),
                            purchase.quantity.coerceAtLeast(1)
                        )
                        putString(StringDecryptor.decrypt("", ""), currency)
                    }

                    // 将浮点价格转换为 BigDecimal
                    val bdRevenue = BigDecimal.valueOf(revenue)

                    // 将货币字符串转换为 Currency 对象，无效时为 null
                    val currencyObject: Currency? =
                        runCatching { Currency.getInstance(currency) }.getOrNull()


                    // currencyObject is null when Currency.getInstance rejects the code;
                    // runCatching turns that exception into null.
                    FacebookEvents.facebookLogger?.logPurchase(
                        bdRevenue,
                        currencyObject,
                        paramsBundle
                    )

                    Logger2.logDebug(
                        Logger2.sdkLogTag,
                        DecryptAppender.decryptAppend(
                            "", "",
                            StringBuilder()
                                .append(StringDecryptor.decrypt("", ""))
                                .append(purchase.product).append(StringDecryptor.decrypt("", ""))
                                .append(revenue).append(' ').append(currency)
                        )
                    )
                }
            }


            // 从广告策略配置中获取 iapRevenueSdk 因子
            val adStrategy = AdConfigManager.adStrategyItems
            // With no ad strategy, the factor is 0.7. With a strategy, it is the configured
            // iapRevenueSdk, and any value of 0 or less becomes 0.0, which turns this report off.
            // Example: 4.99 × 0.7 = 3.493.
            val iapFactor = if (adStrategy == null) {
                // 未配置广告策略相关参数，使用默认值 0.7
                0.7
            } else {
                val configFactor = AdConfigManager.getAdCondConfig().iapRevenueSdk

                if (configFactor > 0) configFactor else 0.0
            }

            // iapRevenueSdk 配置因子小于等于 0 时不上报
            if (iapFactor <= 0.0) {
                Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", ""))

            } else {

                // 原始收入
                val originalRevenue = (purchase.productInfo?.priceAmountMicros ?: 0L) / 1_000_000.0
                // Unlike the Facebook path, this keeps a blank currency code and falls back only
                // on null.
                val currency = purchase.productInfo?.priceCurrencyCode ?: ConfigStrings.label

                // 计算新的 value (收入 * 因子)
                val adjustedValue = originalRevenue * iapFactor

                val itemName = purchase.productInfo?.name ?: purchase.product


                // 构建 Firebase Bundle
                val firebaseBundle = Bundle().apply {
                    putDouble(StringDecryptor.decrypt("", ""), adjustedValue)
                    putString(StringDecryptor.decrypt("", ""), currency)
                    // Quantity is sent as-is here, with no minimum of 1.
                    putLong(StringDecryptor.decrypt("", ""), purchase.quantity.toLong())
                    putString(StringDecryptor.decrypt("", ""), purchase.product)
                    putString(StringDecryptor.decrypt("", ""), itemName)
                    putString(StringDecryptor.decrypt("", ""), purchase.orderId)
                    // The unscaled revenue is sent next to the factored value so both figures
                    // reach Firebase.
                    putDouble(StringDecryptor.decrypt("", ""), originalRevenue)
                }

                // 触发 Firebase 事件
                Firebase.analytics.logEvent(StringDecryptor.decrypt("", ""), firebaseBundle)

                // 记录日志
                val logMessage = StringBuilderJoinUtils.appendJoined(
                    "", "",
                    StringBuilderJoinUtils.appendJoined(
                        "", "",
                        StringBuilder()
                            .append(StringDecryptor.decrypt("", "")).append(adjustedValue),
                        currency
                    )
                        .append(StringDecryptor.decrypt("", "")).append(purchase.quantity)
                        .append(StringDecryptor.decrypt("", "")).append(purchase.product),
                    itemName
                ).append(StringDecryptor.decrypt("", ""))
                    .append(purchase.orderId).append(StringDecryptor.decrypt("", "")).append(originalRevenue)
                    .append(StringDecryptor.decrypt("", "")).append(iapFactor).toString()
                Logger2.logDebug(Logger2.sdkLogTag, logMessage)
            }
        } else {
            // Restored purchases skip all revenue reporting and only log the raw purchase JSON.
            Logger2.logError(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + purchase.originalJson)
        }
    }

}
