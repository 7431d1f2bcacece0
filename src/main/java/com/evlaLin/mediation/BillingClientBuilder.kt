package com.evlaLin.mediation

import android.app.Activity
import android.app.Application
import android.os.Handler
import android.os.Looper
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryProductDetailsResult
import com.android.billingclient.api.QueryPurchasesParams
import com.google.common.collect.ImmutableList
import com.evlaLin.mediation.sdk.bean.BillingCode
import com.evlaLin.mediation.sdk.bean.OrderVerifyData
import com.evlaLin.mediation.sdk.enums.ErrorType
import com.evlaLin.mediation.sdk.enums.ProductType
import com.evlaLin.mediation.sdk.enums.PurchasedResult
import com.evlaLin.mediation.sdk.enums.SkuProductType
import com.evlaLin.mediation.sdk.enums.SupportState
import com.evlaLin.mediation.sdk.models.ProductInfo
import com.evlaLin.mediation.sdk.models.PurchaseInfo
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import java.util.stream.Collectors
import kotlinx.coroutines.launch

internal class BillingClientBuilder(application: Application) {

    private val appContext = application.applicationContext
    var billingClient: BillingClient? = null
    var callback: PurchaseErrorHandler? = null
    var consumableIds: List<String>? = null
    var nonConsumableIds: List<String>? = null
    var subscriptionIds: List<String>? = null
    @Volatile
    var debugEnabled: Boolean = false

    private val allProductIds = CopyOnWriteArrayList<QueryProductDetailsParams.Product>()
    val productInfos = CopyOnWriteArrayList<ProductInfo?>()
    private val purchaseInfos = CopyOnWriteArrayList<PurchaseInfo>()

    @Volatile
    private var purchasesFetched = false

    @Volatile
    private var retryDelayMs: Long = 1000L

    private val mainHandler = Handler(Looper.getMainLooper())


    fun buildQueryParams(): Pair<List<QueryProductDetailsParams.Product>, List<QueryProductDetailsParams.Product>> {
        val productIds = (consumableIds.orEmpty() + nonConsumableIds.orEmpty()).map { id ->
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(id)
                .setProductType(decrypt("", ""))
                .build()
        }
        val subscriptionIds = subscriptionIds.orEmpty().map { id ->
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(id)
                .setProductType(decrypt("", ""))
                .build()
        }
        return productIds to subscriptionIds
    }

    fun startConnection(): BillingClientBuilder {
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(appContext)
                .enablePendingPurchases(
                    PendingPurchasesParams.newBuilder()
                        .enableOneTimeProducts()
                        .build()
                )
                .setListener(purchasesUpdatedListener)
                .enableAutoServiceReconnection()
                .build()
        }

        log(decrypt("", ""))
        allProductIds.clear()
        productInfos.clear()

        val (productIds, subscriptionIds) = buildQueryParams()
        allProductIds.addAll(productIds)
        allProductIds.addAll(subscriptionIds)

        billingClient?.startConnection(BillingConnectionListener(this))
        return this
    }

    /**
     * Retry time interval, maximum of 15 minutes
     */
    fun scheduleReconnect() {
        mainHandler.postDelayed(
            { startConnection() },
            retryDelayMs
        )
        retryDelayMs = minOf(retryDelayMs * 2, 900_000L)

    }

    fun queryPurchases(productType: String) {
        log(decrypt("", ""))
        if (!isBillingReady())
            return
        else if (decrypt("", "") == productType) {
            billingClient?.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                    .setProductType(decrypt("", ""))
                    .build()
            ) { billingResult, purchases ->
                onInAppPurchasesQueried(
                    billingResult, purchases
                )
            }

        } else if (decrypt("", "") == productType) {
            if (checkFeatureSupport() == SupportState.SUPPORTED) {
                billingClient?.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder()
                        .setProductType(decrypt("", ""))
                        .build()
                ) { billingResult, purchases ->
                    onSubscriptionsQueried(
                        billingResult, purchases
                    )
                }
            }
        }


    }

    private val purchasesUpdatedListener =
        PurchasesUpdatedListener { billingResult, purchases ->
            handlePurchasesUpdated(
                this,
                billingResult,
                purchases
            )
        }

    fun queryProductDetails(
        productType: String,
        productIds: List<QueryProductDetailsParams.Product>
    ) {
        log(decrypt("", ""))
        val params = QueryProductDetailsParams.newBuilder()
            .setProductList(productIds)
            .build()
        billingClient?.queryProductDetailsAsync(params) { productDetailResult, productDetailList ->
            onProductDetailsQueried(productType, productDetailResult, productDetailList)
        }
    }

    fun createProductInfo(details: ProductDetails): ProductInfo {
        val type = when (details.productType) {
            decrypt("", "") -> {
                val productId = details.productId
                when {
                    consumableIds?.contains(productId) == true -> SkuProductType.CONSUMABLE
                    else -> SkuProductType.NON_CONSUMABLE
                }
            }

            decrypt("", "") -> SkuProductType.SUBSCRIPTION
            else -> {
                logError(sdkLogTag, decrypt("", "") + details.productType)
                SkuProductType.NON_CONSUMABLE
            }
        }
        return ProductInfo(type, details)
    }

    fun launchPurchase(
        activity: Activity,
        product: String,
        accountId: String
    ) {
        // Check feature support prior to use
        val billingResult = billingClient?.isFeatureSupported(decrypt("", ""))
        val supportState: SupportState = when (billingResult?.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                log(decrypt("", ""))
                SupportState.SUPPORTED
            }

            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                log(decrypt("", ""))
                SupportState.DISCONNECTED
            }

            else -> {
                log(
                    decrypt("", "") + billingResult?.responseCode + " " + billingResult?.debugMessage
                )
                SupportState.NOT_SUPPORTED
            }

        }
        if (supportState == SupportState.DISCONNECTED) {
            notifyErrorToCallback(
                this,
                callback,
                ErrorType.CLIENT_DISCONNECTED,
                110000,
                BillingCode.getMessageByCode(110000)
            )
            return
        } else if (supportState == SupportState.NOT_SUPPORTED) {
            notifyErrorToCallback(
                this,
                callback,
                ErrorType.FEATURE_NOT_SUPPORTED,
                240000,
                BillingCode.getMessageByCode(240000)
            )
            return
        }
        val productInfo = productInfos.find { it?.product == product }
        val isPurchased = if (productInfo != null && productInfo.skuProductType != SkuProductType.CONSUMABLE) {
            // Only check purchase status for non-consumable/subscription
            checkPurchaseStatus(product) == PurchasedResult.YES
        } else {
            false
        }
        if (isPurchased) {
            notifyErrorToCallback(
                this,
                callback,
                ErrorType.ITEM_ALREADY_OWNED,
                200000,
                BillingCode.getMessageByCode(200000)
            )

            return
        }
        log(decrypt("", "") + allProductIds.size + decrypt("", "") + productInfos.size)
        if (billingClient == null || billingClient?.isReady == false) {
            notifyErrorToCallback(
                this,
                callback,
                ErrorType.CLIENT_NOT_READY,
                100000,
                BillingCode.getMessageByCode(100000)
            )

            return
        } else if (productInfos.isEmpty()) {
            notifyErrorToCallback(
                this,
                callback,
                ErrorType.PRODUCTS_LOADING,
                125000,
                BillingCode.getMessageByCode(125000)
            )

            return
        } else if (product != null && productInfos.find { it?.product == product } == null) {
            notifyErrorToCallback(
                this,
                callback,
                ErrorType.PRODUCT_NOT_EXIST,
                120000,
                String.format(
                    Locale.ENGLISH,
                    BillingCode.getMessageByCode(120000),
                    product
                )
            )

            PurchaseManager.productNames.clear()
            val productsListGroup = buildProductLists(sdkConfig?.iap_config)
            if (productsListGroup.primary.isEmpty() && productsListGroup.secondary.isEmpty()) {
                PurchaseManager.productNames[decrypt("", "")] = true
            }
            if (productsListGroup.tertiary.isEmpty()) {
                PurchaseManager.productNames[decrypt("", "")] = true
            }
            val purchaseListener = PurchaseManager.purchaseListener
            purchaseListener.productInfos.clear()
            purchaseListener.purchaseInfos.clear()
            val (productIds, subscriptionIds) = purchaseListener.buildQueryParams()
            if (productIds.isNotEmpty()) {
                purchaseListener.queryProductDetails(
                    decrypt(
                        "",
                        ""
                    ), productIds
                )
            }
            if (subscriptionIds.isNotEmpty()) {
                purchaseListener.queryProductDetails(
                    decrypt("", ""), subscriptionIds
                )
            }
            return
        }
        ioScope.launch {
            startPurchaseFlow(this@BillingClientBuilder, activity, product, "", accountId)
        }

    }

    fun checkPurchaseStatus(product: String): PurchasedResult {
        return when {
            isBillingReady() -> when {
                !purchasesFetched -> PurchasedResult.PURCHASED_PRODUCTS_NOT_FETCHED_YET
                purchaseInfos.any { it.product == product } -> PurchasedResult.YES
                else -> PurchasedResult.NO
            }

            else -> PurchasedResult.CLIENT_NOT_READY
        }
    }

    fun isBillingReady(): Boolean {
        return when {
            billingClient == null || billingClient?.isReady == false -> {
                log(decrypt("", ""))
                false
            }

            productInfos.isEmpty() -> {
                log(decrypt("", ""))
                false
            }

            else -> true
        }
    }

    fun checkFeatureSupport(): SupportState {
        val billingResult =
            billingClient?.isFeatureSupported(decrypt("", ""))
        return when (billingResult?.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                log(decrypt("", ""))
                SupportState.SUPPORTED
            }

            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                log(decrypt("", ""))
                SupportState.DISCONNECTED
            }

            else -> {
                log(
                    decrypt("", "") + billingResult?.responseCode + " " + billingResult?.debugMessage
                )
                SupportState.NOT_SUPPORTED
            }
        }
    }

    private fun log(message: String) {
        if (debugEnabled) logDebug(decrypt("", ""), message)
    }

    private fun handlePurchasesUpdated(
        builder: BillingClientBuilder,
        billingResult: BillingResult,
        purchases: MutableList<Purchase>?,
    ) {
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {

                purchases?.let {
                    builder.log(decrypt("", ""))
                    builder.processPurchases(ProductType.COMBINED, it, false)
                }
            }

            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                builder.log(decrypt("", ""))
            }

            BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> {
                notifyErrorToCallback(
                    builder,
                    builder.callback,
                    ErrorType.FEATURE_NOT_SUPPORTED,
                    billingResult.responseCode,
                    billingResult.debugMessage
                )
            }

            else -> {
                notifyBillingResultToCallback(
                    builder,
                    builder.callback,
                    billingResult.responseCode,
                    billingResult
                )
            }
        }
    }

    private fun onInAppPurchasesQueried(billingResult: BillingResult, purchases: List<Purchase>) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            processPurchases(ProductType.INAPP, purchases, isPurchasingFlow = true)
        } else {
            log(decrypt("", ""))
        }
    }

    private fun onSubscriptionsQueried(billingResult: BillingResult, purchases: List<Purchase>) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            processPurchases(ProductType.SUBS, purchases, isPurchasingFlow = true)
        } else {
            log(decrypt("", ""))
        }
    }

    private fun startPurchaseFlow(
        builder: BillingClientBuilder,
        activity: Activity,
        product: String?,
        offerToken: String,
        accountId: String,
    ) {
        val productInfo = builder.productInfos.find { it?.product == product }
        if (productInfo != null) {
            val productDetails = productInfo.productDetails
            val productDetailsParams =
                if (productDetails.productType == decrypt("", "") &&
                    productDetails.subscriptionOfferDetails != null) {
                    val finalOfferToken = offerToken.ifBlank {
                        productDetails.subscriptionOfferDetails?.get(0)?.offerToken ?: ""
                    }
                    ImmutableList.of(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetails)
                            .setOfferToken(finalOfferToken)
                            .build()
                    )
                } else {
                    ImmutableList.of(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetails)
                            .build()
                    )
                }
            logDebug(sdkLogTag, decrypt("", "") + accountId)

            val billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParams)
                .setObfuscatedAccountId(accountId)
                .build()
            builder.billingClient?.launchBillingFlow(activity, billingFlowParams)
        } else {
            builder.log(decrypt("", ""))
            notifyErrorToCallback(
                builder,
                builder.callback,
                ErrorType.PRODUCT_NOT_EXIST,
                120000,
                String.format(
                    Locale.ENGLISH,
                    BillingCode.getMessageByCode(120000), product
                )
            )
        }
    }

    private fun notifyNonConsumablePurchase(
        builder: BillingClientBuilder,
        purchaseInfo: PurchaseInfo,
        isSandbox: Boolean,
        isPurchasingFlow: Boolean,
    ) {
        builder.callback?.run {

            logDebug(
                decrypt("", ""),
                decrypt(
                    "",
                    ""
                ) + purchaseInfo.product + decrypt("", "") + isSandbox
            )
            PurchaseManager.handlePurchase(
                purchaseInfo,
                isSandbox,
                isPurchasingFlow,
                false
            )
        }
    }

    private fun notifyConsumablePurchase(
        builder: BillingClientBuilder,
        purchaseInfo: PurchaseInfo,
        isSandbox: Boolean,
        isPurchasingFlow: Boolean,
    ) {
        builder.callback?.run {

            logDebug(
                decrypt("", ""),
                decrypt(
                    "",
                    ""
                ) + purchaseInfo.product + decrypt("", "") + isSandbox
            )
            PurchaseManager.handlePurchase(
                purchaseInfo,
                isSandbox,
                isPurchasingFlow,
                true
            )
        }
    }

    private fun onProductDetailsQueried(
        productType: String,
        productDetailResult: BillingResult,
        productDetailList: QueryProductDetailsResult
    ) {
        val productDetails = productDetailList.productDetailsList
        if (productDetailResult.responseCode == BillingClient.BillingResponseCode.OK) {
            if (productDetails.isEmpty()) {
                log(decrypt("", ""))
                return
            }
            val productInfoList = productDetails.stream()
                .map { createProductInfo(it) }
                .collect(Collectors.toList())
            productInfos.addAll(productInfoList)
            log(decrypt("", "") + productInfoList.size)
            when (productType) {
                decrypt("", "") ->
                    mainHandler.post { notifyProductsFetched(this, productType, productInfoList) }
                decrypt("", "") ->
                    mainHandler.post { notifyProductsFetched(this, productType, productInfoList) }
                else -> {
                    logError(
                        sdkLogTag,
                        decrypt(
                            "",
                            ""
                        ) + productType)
                    return
                }
            }

            if (productInfoList.isNotEmpty()) {
                // query for purchases after query for details
                queryPurchases(productType)
            }
        } else {
            log(decrypt("", ""))
        }
    }

    private fun notifyProductsFetched(
        builder: BillingClientBuilder,
        productType: String,
        products: List<ProductInfo>
    ) {
        builder.callback?.run {
            when (productType) {
                decrypt("", "") -> PurchaseManager.productNames[decrypt("", "")] = true
                decrypt("", "") -> PurchaseManager.productNames[decrypt("", "")] = true
                else -> {
                    logError(
                        decrypt("", ""),
                        decrypt("", "")
                                + productType
                    )
                    return
                }
            }
            if (PurchaseManager.productNames[decrypt("", "")] == true &&
                PurchaseManager.productNames[decrypt("", "")] == true
            ) {
                val products = PurchaseManager.purchaseListener.productInfos.filterNotNull().toList()
                products.forEach { info: ProductInfo ->
                    logDebug(
                        decrypt("", ""),
                        decrypt("", "") + info.product + decrypt("", "") + info.skuProductType +
                                (" " + info.formattedPrice)
                    )
                }
                SdkListenerHolder.sdkListener?.onProductsFetched(products.toMutableList())
            }
        }
    }

    private fun verifyOrder(
        type: Int,
        obfuscatedAccountId: String?,
        purchaseToken: String,
        onResultCallback: (Boolean, OrderVerifyData?, String?) -> Unit
    ) {
        if (obfuscatedAccountId != null && obfuscatedAccountId.isBlank()) {
            logError(sdkLogTag, decrypt("", ""))
            onResultCallback(false, null, decrypt("", ""))
            return
        }
        if (purchaseToken.isBlank()) {
            logError(sdkLogTag, decrypt("", ""))
            onResultCallback(false, null, decrypt("", ""))
            return
        }
        mainScope.launch {
            VerifyOrderRequest(
                onResultCallback,
                purchaseToken,
                obfuscatedAccountId,
                type = type
            )
        }

    }

    fun verifyPurchase(
        purchaseInfo: PurchaseInfo,
        isPurchasingFlow: Boolean
    ) {
        val type = when (purchaseInfo.skuProductType) {
            SkuProductType.CONSUMABLE -> 1
            SkuProductType.SUBSCRIPTION -> 2
            SkuProductType.NON_CONSUMABLE -> 3
        }
        val purchaseToken = purchaseInfo.purchaseToken
        val key = decrypt(
            "",
            ""
        ) + purchaseToken
        val verifiedSuccess =
            AdPreferenceStore.instance.getBoolean(key, false)
        if (verifiedSuccess) {
            log(decrypt("", "") + purchaseToken)
            return
        }
        if (sdkConfig == null) {
            log(decrypt("", ""))
            val reason = decrypt("", "")
            log(decrypt("", "") + reason)
            notifyErrorToCallback(
                this,
                callback,
                ErrorType.CONSUME_ERROR,
                130006,
                if (reason != null) {
                    reason
                } else {
                    decrypt("", "")
                }
            )
            return
        }
        verifyOrder(
            type = type,
            obfuscatedAccountId = purchaseInfo.obfuscatedAccountId,
            purchaseToken = purchaseInfo.purchaseToken,
            onResultCallback = { isSuccess, result, msg ->
                if (isSuccess) {
                    finishVerification(purchaseInfo, result, isPurchasingFlow, key)
                } else {
                    log(decrypt("", "") + msg)
                    notifyErrorToCallback(
                        this,
                        callback,
                        ErrorType.CONSUME_ERROR,
                        130006,
                        if (msg != null) {
                            msg
                        } else {
                            decrypt("", "")
                        }
                    )
                }
            }
        )
    }


    fun processPurchases(
        productType: ProductType,
        purchases: List<Purchase>,
        isPurchasingFlow: Boolean
    ) {
        val purchaseInfoList = mutableListOf<PurchaseInfo>()
        val productMap = productInfos.filterNotNull().associateBy { it.product }
        purchases.forEach { purchase ->
            purchase.products.forEach { sku ->
                productMap[sku]?.let { productInfo ->
                    val purchasedProduct =
                        createProductInfo(productInfo.productDetails!!)
                    purchaseInfoList.add(
                        PurchaseInfo(
                            purchasedProduct,
                            purchase
                        )
                    )
                }
            }
        }
        if (isPurchasingFlow) {

            log(decrypt("", "") + purchaseInfoList.size)
            purchasesFetched = true
            mainHandler.post {
                notifyPurchasedProducts(
                    this,
                    productType,
                    purchaseInfoList
                )
            }

        } else {
            mainHandler.post { notifyPurchasesRestored(this, purchaseInfoList) }
        }
        purchaseInfos.addAll(purchaseInfoList)
        // Verify purchases that are not acknowledged yet
        purchaseInfoList.filter { !it.isAcknowledged }
            .forEach { verifyPurchase(it, (productType != ProductType.COMBINED)) }
    }

    private fun notifyPurchasedProducts(
        builder: BillingClientBuilder,
        productType: ProductType,
        purchaseInfoList: List<PurchaseInfo>,
    ) {
        builder.callback?.run {
            when (productType) {
                ProductType.INAPP -> {
                    PurchaseManager.nonConsumablePurchases.clear()
                    logDebug(
                        decrypt("", ""),
                        decrypt(
                            "",
                            ""
                        ) + purchaseInfoList.size
                    )
                    purchaseInfoList.forEach {
                        logDebug(
                            decrypt("", ""),
                            decrypt(
                                "",
                                ""
                            ) + it.originalJson
                        )
                        //Only those that have been acknowledged can be recorded.
                        if (it.isAcknowledged) {
                            val key = decrypt(
                                "",
                                ""
                            ) + it.product
                            AdPreferenceStore.instance.putBoolean(key, true)
                            PurchaseManager.nonConsumablePurchases.add(it)
                        }
                    }

                }

                ProductType.SUBS -> {
                    PurchaseManager.subsPurchases.clear()
                    logDebug(
                        decrypt("", ""),
                        decrypt(
                            "",
                            ""
                        ) + purchaseInfoList.size
                    )
                    purchaseInfoList.forEach {
                        logDebug(
                            decrypt("", ""),
                            decrypt(
                                "",
                                ""
                            ) + it.originalJson
                        )
                        // Only subscriptions that have been acknowledged are recorded
                        if (it.isAcknowledged) {
                            PurchaseManager.subsPurchases.add(it)

                        }
                    }
                }

                ProductType.COMBINED -> {} // Currently does not process this type of purchased products
            }

            SdkListenerHolder.sdkListener?.onPurchasedProductsFetched(
                productType,
                purchaseInfoList
            )
        }
    }

    private fun notifyPurchasesRestored(
        builder: BillingClientBuilder,
        purchaseInfoList: List<PurchaseInfo>
    ) {
        builder.callback?.run {

            logDebug(
                decrypt("", ""),
                decrypt(
                    "",
                    ""
                ) + purchaseInfoList.size
            )
            purchaseInfoList.forEach {
                logDebug(
                    decrypt("", ""),
                    decrypt(
                        "",
                        ""
                    ) + it.product + decrypt("", "") + it.quantity + decrypt(
                        "",
                        ""
                    ) + it.originalJson
                )
            }
            LoadingDialogManager.dismiss()
        }
    }

    fun finishVerification(
        purchaseInfo: PurchaseInfo, result: OrderVerifyData?,
        isPurchasingFlow: Boolean, key: String
    ) {
        val isSandbox = result?.decrypt()?.isSandbox != false
        AdPreferenceStore.instance.putBoolean(key, true)
        if (purchaseInfo.skuProductType == SkuProductType.CONSUMABLE) {
            mainHandler.post {
                notifyConsumablePurchase(this, purchaseInfo, isSandbox, isPurchasingFlow)
            }
        } else {
            mainHandler.post {
                notifyNonConsumablePurchase(this, purchaseInfo, isSandbox, isPurchasingFlow)
            }
        }
    }

}
