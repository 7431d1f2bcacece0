/*
 * Connects to Google Play Billing, loads product details for the configured consumable,
 * non-consumable and subscription ids, finds owned purchases, starts purchase flows and verifies
 * unacknowledged purchases with a server request. Control runs from startConnection through
 * BillingConnectionListener, which is given this builder, into queryProductDetails.
 * onProductDetailsQueried stores ProductInfo entries and calls queryPurchases, whose results go
 * through processPurchases to the notify and verify methods. productInfos, purchaseInfos and
 * purchasesFetched are shared state written from Play callbacks, so they use copy-on-write lists
 * and volatile flags, and listener-facing work is posted to the main looper. launchPurchase and
 * queryPurchases need a ready client and at least one loaded product.
 */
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

/**
 * One instance owns one BillingClient and all product and purchase state for it;
 * PurchaseManager.purchaseListener may point at an instance like this one.
 */
class BillingClientBuilder(application: Application) {

    /**
     * The client is built from the application context rather than an Activity, so it is not tied
     * to the lifetime of any one screen.
     */
    private val appContext = application.applicationContext
    /**
     * Stays null until the first startConnection; later calls, including scheduled reconnects,
     * reuse the same client.
     */
    var billingClient: BillingClient? = null
    /**
     * When null, every notify method does nothing, because each runs its body inside
     * callback?.run.
     */
    var callback: PurchaseErrorHandler? = null
    /**
     * A one-time product counts as CONSUMABLE only if its id is in this list; null is treated as
     * empty.
     */
    var consumableIds: List<String>? = null
    var nonConsumableIds: List<String>? = null
    var subscriptionIds: List<String>? = null
    /**
     * Read from Play callback threads by log(), so it is volatile.
     */
    @Volatile
    var debugEnabled: Boolean = false

    /**
     * Rebuilt on each startConnection from buildQueryParams; its size is written to the log in
     * launchPurchase.
     */
    private val allProductIds = CopyOnWriteArrayList<QueryProductDetailsParams.Product>()
    /**
     * Filled by onProductDetailsQueried and cleared by startConnection; while it is empty,
     * isBillingReady returns false and launchPurchase reports PRODUCTS_LOADING.
     */
    val productInfos = CopyOnWriteArrayList<ProductInfo?>()
    /**
     * processPurchases appends to it without replacing earlier entries, and checkPurchaseStatus
     * searches it by product id.
     */
    private val purchaseInfos = CopyOnWriteArrayList<PurchaseInfo>()

    /**
     * Set only by processPurchases on the query path and never reset here; until it is set,
     * checkPurchaseStatus answers PURCHASED_PRODUCTS_NOT_FETCHED_YET.
     */
    @Volatile
    private var purchasesFetched = false

    /**
     * Backoff for scheduleReconnect: 1000, 2000, 4000 ms and so on. The tenth call waits 512000 ms
     * and the eleventh 900000 ms, where it stays because nothing in this class resets it.
     */
    @Volatile
    var retryDelayMs: Long = 1000L

    /**
     * Bound to the main looper; it carries delayed reconnects and moves listener notifications off
     * the billing callback threads.
     */
    private val mainHandler = Handler(Looper.getMainLooper())


    /**
     * Splits the configured ids into two query lists. Consumable and non-consumable ids share one
     * decrypted type string and subscriptions get another. For example, consumable [a],
     * non-consumable [b] and subscription [c] give ([a, b], [c]). Null lists count as empty, and
     * an id listed twice is queried twice.
     */
    fun buildQueryParams(): Pair<List<QueryProductDetailsParams.Product>, List<QueryProductDetailsParams.Product>> {
        val productIds = (consumableIds.orEmpty() + nonConsumableIds.orEmpty()).map { id ->
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(id)
                .setProductType(StringDecryptor.decrypt("", ""))
                .build()
        }
        val subscriptionIds = subscriptionIds.orEmpty().map { id ->
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(id)
                .setProductType(StringDecryptor.decrypt("", ""))
                .build()
        }
        return productIds to subscriptionIds
    }

    /**
     * Builds the client once, with pending purchases enabled for one-time products and automatic
     * service reconnection. It then resets the product lists and starts an asynchronous connection
     * whose outcome goes to BillingConnectionListener. Returns this so calls can be chained.
     */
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

        log(StringDecryptor.decrypt("", ""))
        // Cleared before the new connection so details from an earlier session are not mixed with
        // the reload; isBillingReady stays false until the reload succeeds.
        allProductIds.clear()
        productInfos.clear()

        val (productIds, subscriptionIds) = buildQueryParams()
        allProductIds.addAll(productIds)
        allProductIds.addAll(subscriptionIds)

        // The connection completes asynchronously, and this method returns before any product
        // details are available.
        billingClient?.startConnection(BillingConnectionListener(this))
        return this
    }

    /**
     * Retry time interval, maximum of 15 minutes
     */
    fun scheduleReconnect() {
        // The delay used is the value before doubling, so the first retry waits 1000 ms.
        mainHandler.postDelayed(
            { startConnection() },
            retryDelayMs
        )
        // Caps the delay at 900000 ms, which is 15 minutes.
        retryDelayMs = minOf(retryDelayMs * 2, 900_000L)

    }

    /**
     * Only the two decrypted type strings are handled; any other value does nothing. Returns at
     * once unless isBillingReady passes, which also needs loaded products. The subscription branch
     * also requires checkFeatureSupport to report SUPPORTED. Results go to onInAppPurchasesQueried
     * or onSubscriptionsQueried.
     */
    fun queryPurchases(productType: String) {
        log(StringDecryptor.decrypt("", ""))
        if (!isBillingReady())
            return
        else if (StringDecryptor.decrypt("", "") == productType) {
            billingClient?.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                    .setProductType(StringDecryptor.decrypt("", ""))
                    .build()
            ) { billingResult, purchases ->
                onInAppPurchasesQueried(
                    billingResult, purchases
                )
            }

        } else if (StringDecryptor.decrypt("", "") == productType) {
            if (checkFeatureSupport() == SupportState.SUPPORTED) {
                billingClient?.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder()
                        .setProductType(StringDecryptor.decrypt("", ""))
                        .build()
                ) { billingResult, purchases ->
                    onSubscriptionsQueried(
                        billingResult, purchases
                    )
                }
            }
        }


    }

    /**
     * Initialized while the object is constructed, so it already exists when startConnection
     * passes it to the client builder; updates from launchBillingFlow arrive here.
     */
    private val purchasesUpdatedListener =
        PurchasesUpdatedListener { billingResult, purchases ->
            handlePurchasesUpdated(
                this,
                billingResult,
                purchases
            )
        }

    /**
     * No readiness check: with a null client nothing is sent and no callback follows. productType
     * is only a label handed on to onProductDetailsQueried for routing.
     */
    fun queryProductDetails(
        productType: String,
        productIds: List<QueryProductDetailsParams.Product>
    ) {
        log(StringDecryptor.decrypt("", ""))
        val params = QueryProductDetailsParams.newBuilder()
            .setProductList(productIds)
            .build()
        billingClient?.queryProductDetailsAsync(params) { productDetailResult, productDetailList ->
            onProductDetailsQueried(productType, productDetailResult, productDetailList)
        }
    }

    /**
     * Derives the SDK type from the Play product type. A one-time product whose id is in
     * consumableIds becomes CONSUMABLE, and any other one-time product becomes NON_CONSUMABLE. A
     * subscription type becomes SUBSCRIPTION. An unknown type is logged and falls back to
     * NON_CONSUMABLE.
     */
    fun createProductInfo(details: ProductDetails): ProductInfo {
        val type = when (details.productType) {
            StringDecryptor.decrypt("", "") -> {
                val productId = details.productId
                when {
                    consumableIds?.contains(productId) == true -> SkuProductType.CONSUMABLE
                    else -> SkuProductType.NON_CONSUMABLE
                }
            }

            StringDecryptor.decrypt("", "") -> SkuProductType.SUBSCRIPTION
            else -> {
                Logger2.logError(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + details.productType)
                SkuProductType.NON_CONSUMABLE
            }
        }
        return ProductInfo(type, details)
    }

    /**
     * Runs its checks in a fixed order: feature support, ownership, client readiness, loaded
     * products, then a known product id. Each failure posts one error code and returns: 110000,
     * 240000, 200000, 100000, 125000 or 120000. An unknown product also starts a reload of product
     * details.
     */
    fun launchPurchase(
        activity: Activity,
        product: String,
        offerToken: String
    ) {
        // Check feature support prior to use
        val billingResult = billingClient?.isFeatureSupported(StringDecryptor.decrypt("", ""))
        // A null client yields a null response code, which falls to the else branch, so it reports
        // FEATURE_NOT_SUPPORTED before the CLIENT_NOT_READY check further down is reached.
        val supportState: SupportState = when (billingResult?.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                log(StringDecryptor.decrypt("", ""))
                SupportState.SUPPORTED
            }

            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                log(StringDecryptor.decrypt("", ""))
                SupportState.DISCONNECTED
            }

            else -> {
                log(
                    StringDecryptor.decrypt("", "") + billingResult?.responseCode + " " + billingResult?.debugMessage
                )
                SupportState.NOT_SUPPORTED
            }

        }
        if (supportState == SupportState.DISCONNECTED) {
            BillingErrorDispatcher.postError(
                this,
                callback,
                ErrorType.CLIENT_DISCONNECTED,
                110000,
                BillingCode.getMessageByCode(110000)
            )
            return
        } else if (supportState == SupportState.NOT_SUPPORTED) {
            BillingErrorDispatcher.postError(
                this,
                callback,
                ErrorType.FEATURE_NOT_SUPPORTED,
                240000,
                BillingCode.getMessageByCode(240000)
            )
            return
        }
        // Consumables, and products missing from productInfos, skip the ownership check. Only a
        // YES result blocks the purchase; NO, CLIENT_NOT_READY and
        // PURCHASED_PRODUCTS_NOT_FETCHED_YET all let it continue.
        val productInfo = productInfos.find { it?.product == product }
        val isPurchased = if (productInfo != null && productInfo.skuProductType != SkuProductType.CONSUMABLE) {
            // Only check purchase status for non-consumable/subscription
            checkPurchaseStatus(product) == PurchasedResult.YES
        } else {
            false
        }
        if (isPurchased) {
            BillingErrorDispatcher.postError(
                this,
                callback,
                ErrorType.ITEM_ALREADY_OWNED,
                200000,
                BillingCode.getMessageByCode(200000)
            )

            return
        }
        log(StringDecryptor.decrypt("", "") + allProductIds.size + StringDecryptor.decrypt("", "") + productInfos.size)
        // Readiness is checked only after the ownership lookup, which has its own readiness
        // handling inside checkPurchaseStatus.
        if (billingClient == null || billingClient?.isReady == false) {
            BillingErrorDispatcher.postError(
                this,
                callback,
                ErrorType.CLIENT_NOT_READY,
                100000,
                BillingCode.getMessageByCode(100000)
            )

            return
        } else if (productInfos.isEmpty()) {
            BillingErrorDispatcher.postError(
                this,
                callback,
                ErrorType.PRODUCTS_LOADING,
                125000,
                BillingCode.getMessageByCode(125000)
            )

            return
        } else if (product != null && productInfos.find { it?.product == product } == null) {
            BillingErrorDispatcher.postError(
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

            // Resets the per-type loaded flags that notifyProductsFetched checks. A group that is
            // empty gets its flag set here in advance, because no details query will arrive later
            // to set it.
            PurchaseManager.productNames.clear()
            val productsListGroup = ProductListBuilder.buildProductLists(SdkInitializer.sdkConfig?.iap_config)
            if (productsListGroup.primary.isEmpty() && productsListGroup.secondary.isEmpty()) {
                PurchaseManager.productNames[StringDecryptor.decrypt("", "")] = true
            }
            if (productsListGroup.tertiary.isEmpty()) {
                PurchaseManager.productNames[StringDecryptor.decrypt("", "")] = true
            }
            // Throws if PurchaseManager.purchaseListener is null. Its lists are cleared and
            // refilled on that instance, not necessarily on this one.
            val purchaseListener = PurchaseManager.purchaseListener!!
            purchaseListener.productInfos.clear()
            purchaseListener.purchaseInfos.clear()
            // Only non-empty lists are queried again, matching the flags set in advance above.
            val (productIds, subscriptionIds) = purchaseListener.buildQueryParams()
            if (productIds.isNotEmpty()) {
                purchaseListener.queryProductDetails(
                    StringDecryptor.decrypt(
                        "",
                        ""
                    ), productIds
                )
            }
            if (subscriptionIds.isNotEmpty()) {
                purchaseListener.queryProductDetails(
                    StringDecryptor.decrypt("", ""), subscriptionIds
                )
            }
            return
        }
        // All checks have passed; the flow is handed to PurchaseFlow along with this builder and
        // the offer token.
        PurchaseFlow(product, this, activity, offerToken).run()

    }

    /**
     * The readiness check comes first. Example: with a ready client, fetched purchases and a
     * purchaseInfos entry for "x", checkPurchaseStatus("x") returns YES.
     */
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

    /**
     * Ready means a connected client plus at least one loaded ProductInfo. It is therefore false
     * between startConnection and the first successful details query, even when the connection
     * itself is up.
     */
    fun isBillingReady(): Boolean {
        return when {
            billingClient == null || billingClient?.isReady == false -> {
                log(StringDecryptor.decrypt("", ""))
                false
            }

            productInfos.isEmpty() -> {
                log(StringDecryptor.decrypt("", ""))
                false
            }

            else -> true
        }
    }

    /**
     * Uses the same response-code mapping as launchPurchase. A null client gives NOT_SUPPORTED,
     * which also stops queryPurchases from fetching subscriptions.
     */
    fun checkFeatureSupport(): SupportState {
        val billingResult =
            billingClient?.isFeatureSupported(StringDecryptor.decrypt("", ""))
        return when (billingResult?.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                log(StringDecryptor.decrypt("", ""))
                SupportState.SUPPORTED
            }

            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                log(StringDecryptor.decrypt("", ""))
                SupportState.DISCONNECTED
            }

            else -> {
                log(
                    StringDecryptor.decrypt("", "") + billingResult?.responseCode + " " + billingResult?.debugMessage
                )
                SupportState.NOT_SUPPORTED
            }
        }
    }

    fun log(message: String) {
        if (debugEnabled) Logger2.logDebug(StringDecryptor.decrypt("", ""), message)
    }

    /**
     * Handles the result of a billing flow. OK with a non-null list goes to processPurchases on
     * the non-query path. A disconnect is only logged, leaving recovery to automatic reconnection.
     * FEATURE_NOT_SUPPORTED posts that error, and every other code, including user cancellation,
     * goes to postBillingResult.
     */
    private fun handlePurchasesUpdated(
        builder: BillingClientBuilder,
        billingResult: BillingResult,
        purchases: MutableList<Purchase>?,
    ) {
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {

                // An OK result with a null purchase list does nothing.
                purchases?.let {
                    builder.log(StringDecryptor.decrypt("", ""))
                    builder.processPurchases(ProductType.COMBINED, it, false)
                }
            }

            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                builder.log(StringDecryptor.decrypt("", ""))
            }

            BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> {
                BillingErrorDispatcher.postError(
                    builder,
                    builder.callback,
                    ErrorType.FEATURE_NOT_SUPPORTED,
                    billingResult.responseCode,
                    billingResult.debugMessage
                )
            }

            else -> {
                BillingErrorDispatcher.postBillingResult(
                    builder,
                    builder.callback,
                    billingResult.responseCode,
                    billingResult
                )
            }
        }
    }

    /**
     * A non-OK result is only logged, so purchasesFetched stays false and no purchase notification
     * follows.
     */
    private fun onInAppPurchasesQueried(billingResult: BillingResult, purchases: List<Purchase>) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            processPurchases(ProductType.INAPP, purchases, isPurchasingFlow = true)
        } else {
            log(StringDecryptor.decrypt("", ""))
        }
    }

    private fun onSubscriptionsQueried(billingResult: BillingResult, purchases: List<Purchase>) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            processPurchases(ProductType.SUBS, purchases, isPurchasingFlow = true)
        } else {
            log(StringDecryptor.decrypt("", ""))
        }
    }

    /**
     * Looks up the loaded details for the product. A subscription with offers uses the given
     * offerToken, or the first offer's token when that is blank. Other products are sent without
     * an offer token. A missing or null product posts error 120000 instead. The outcome arrives
     * later in purchasesUpdatedListener.
     */
    fun startPurchaseFlow(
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
                if (productDetails.productType == StringDecryptor.decrypt("", "") &&
                    productDetails.subscriptionOfferDetails != null) {
                    // Example: an offerToken of "" or "  " is replaced by the token of
                    // subscriptionOfferDetails[0].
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
            Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + accountId)

            // The account id goes into the flow, and verifyOrder later reads it back from the
            // purchase and sends it with the token.
            val billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParams)
                .setObfuscatedAccountId(accountId)
                .build()
            builder.billingClient?.launchBillingFlow(activity, billingFlowParams)
        } else {
            builder.log(StringDecryptor.decrypt("", ""))
            BillingErrorDispatcher.postError(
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

    /**
     * Runs only when callback is set, and passes false as the last handlePurchase argument;
     * notifyConsumablePurchase differs only by passing true.
     */
    private fun notifyNonConsumablePurchase(
        builder: BillingClientBuilder,
        purchaseInfo: PurchaseInfo,
        isSandbox: Boolean,
        isPurchasingFlow: Boolean,
    ) {
        builder.callback?.run {

            Logger2.logDebug(
                StringDecryptor.decrypt("", ""),
                StringDecryptor.decrypt(
                    "",
                    ""
                ) + purchaseInfo.product + StringDecryptor.decrypt("", "") + isSandbox
            )
            PurchaseManager.handlePurchase(
                purchaseInfo,
                isSandbox,
                isPurchasingFlow,
                false
            )
        }
    }

    /**
     * Same as notifyNonConsumablePurchase except that the last handlePurchase argument is true.
     */
    private fun notifyConsumablePurchase(
        builder: BillingClientBuilder,
        purchaseInfo: PurchaseInfo,
        isSandbox: Boolean,
        isPurchasingFlow: Boolean,
    ) {
        builder.callback?.run {

            Logger2.logDebug(
                StringDecryptor.decrypt("", ""),
                StringDecryptor.decrypt(
                    "",
                    ""
                ) + purchaseInfo.product + StringDecryptor.decrypt("", "") + isSandbox
            )
            PurchaseManager.handlePurchase(
                purchaseInfo,
                isSandbox,
                isPurchasingFlow,
                true
            )
        }
    }

    /**
     * On OK with a non-empty list, maps each detail through createProductInfo, appends to
     * productInfos, posts notifyProductsFetched and then queries purchases of the same type. An
     * empty list or a non-OK result is only logged, so the flag for that type is never set. An
     * unrecognized productType returns before purchases are queried.
     */
    private fun onProductDetailsQueried(
        productType: String,
        productDetailResult: BillingResult,
        productDetailList: QueryProductDetailsResult
    ) {
        val productDetails = productDetailList.productDetailsList
        if (productDetailResult.responseCode == BillingClient.BillingResponseCode.OK) {
            if (productDetails.isEmpty()) {
                log(StringDecryptor.decrypt("", ""))
                return
            }
            val productInfoList = productDetails.stream()
                .map { createProductInfo(it) }
                .collect(Collectors.toList())
            // Appended rather than replaced, so in-app and subscription batches collect in one
            // list.
            productInfos.addAll(productInfoList)
            log(StringDecryptor.decrypt("", "") + productInfoList.size)
            when (productType) {
                StringDecryptor.decrypt("", "") ->
                    mainHandler.post { notifyProductsFetched(this, productType, productInfoList) }
                StringDecryptor.decrypt("", "") ->
                    mainHandler.post { notifyProductsFetched(this, productType, productInfoList) }
                else -> {
                    Logger2.logError(
                        Logger2.sdkLogTag,
                        StringDecryptor.decrypt(
                            "",
                            ""
                        ) + productType)
                    return
                }
            }

            // The addAll above makes productInfos non-empty, which is what lets isBillingReady
            // pass inside queryPurchases.
            if (productInfoList.isNotEmpty()) {
                // query for purchases after query for details
                queryPurchases(productType)
            }
        } else {
            log(StringDecryptor.decrypt("", ""))
        }
    }

    /**
     * Sets this type's flag in PurchaseManager.productNames. Once both flags are true, it reports
     * every stored productInfos entry, not just the products argument. So the listener first hears
     * after both types have loaded, and again for any batch that arrives later.
     */
    private fun notifyProductsFetched(
        builder: BillingClientBuilder,
        productType: String,
        products: List<ProductInfo>
    ) {
        builder.callback?.run {
            when (productType) {
                StringDecryptor.decrypt("", "") -> PurchaseManager.productNames[StringDecryptor.decrypt("", "")] = true
                StringDecryptor.decrypt("", "") -> PurchaseManager.productNames[StringDecryptor.decrypt("", "")] = true
                else -> {
                    Logger2.logError(
                        StringDecryptor.decrypt("", ""),
                        StringDecryptor.decrypt("", "")
                                + productType
                    )
                    return
                }
            }
            if (PurchaseManager.productNames[StringDecryptor.decrypt("", "")] == true &&
                PurchaseManager.productNames[StringDecryptor.decrypt("", "")] == true
            ) {
                val products = productInfos.filterNotNull().toList()
                products.forEach { info: ProductInfo ->
                    Logger2.logDebug(
                        StringDecryptor.decrypt("", ""),
                        StringDecryptor.decrypt("", "") + info.product + StringDecryptor.decrypt("", "") + info.skuProductType +
                                (" " + info.formattedPrice)
                    )
                }
                SdkBootstrap.sdkListener?.onProductsFetched(products.toMutableList())
            }
        }
    }

    /**
     * A non-null but blank account id, or a blank token, fails at once through the callback on the
     * calling thread. A null account id is sent as an empty string. Otherwise the request runs in
     * a coroutine on AppScopes.mainScope.
     */
    private fun verifyOrder(
        type: Int,
        obfuscatedAccountId: String?,
        purchaseToken: String,
        onResultCallback: (Boolean, OrderVerifyData?, String?) -> Unit
    ) {
        if (obfuscatedAccountId != null && obfuscatedAccountId.isBlank()) {
            Logger2.logError(Logger2.sdkLogTag, StringDecryptor.decrypt("", ""))
            onResultCallback(false, null, StringDecryptor.decrypt("", ""))
            return
        }
        if (purchaseToken.isBlank()) {
            Logger2.logError(Logger2.sdkLogTag, StringDecryptor.decrypt("", ""))
            onResultCallback(false, null, StringDecryptor.decrypt("", ""))
            return
        }
        AppScopes.mainScope.launch {
            VerifyOrderRequest(
                onResultCallback,
                purchaseToken,
                obfuscatedAccountId ?: "",
                type
            ).run()
        }

    }

    /**
     * Maps the type to a request code: consumable 1, subscription 2, non-consumable 3. A token
     * already stored as verified under the prefix plus token key is skipped. Without sdkConfig, or
     * when verification fails, error 130006 CONSUME_ERROR is posted. Success goes to
     * finishVerification.
     */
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
        val key = StringDecryptor.decrypt(
            "",
            ""
        ) + purchaseToken
        // Stays false until finishVerification stores it, so a token whose earlier verification
        // failed is sent again on the next call.
        val verifiedSuccess =
            KeyValueStore.getBoolean(key, false)
        if (verifiedSuccess) {
            log(StringDecryptor.decrypt("", "") + purchaseToken)
            return
        }
        if (SdkInitializer.sdkConfig == null) {
            log(StringDecryptor.decrypt("", ""))
            val reason = StringDecryptor.decrypt("", "")
            log(StringDecryptor.decrypt("", "") + reason)
            BillingErrorDispatcher.postError(
                this,
                callback,
                ErrorType.CONSUME_ERROR,
                130006,
                if (reason != null) {
                    reason
                } else {
                    StringDecryptor.decrypt("", "")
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
                    log(StringDecryptor.decrypt("", "") + msg)
                    BillingErrorDispatcher.postError(
                        this,
                        callback,
                        ErrorType.CONSUME_ERROR,
                        130006,
                        if (msg != null) {
                            msg
                        } else {
                            StringDecryptor.decrypt("", "")
                        }
                    )
                }
            }
        )
    }


    /**
     * Creates one PurchaseInfo for each product id of each purchase that has loaded details; ids
     * without details are dropped. A purchase holding two loaded products gives two entries.
     */
    fun processPurchases(
        productType: ProductType,
        purchases: List<Purchase>,
        isPurchasingFlow: Boolean
    ) {
        val purchaseInfoList = mutableListOf<PurchaseInfo>()
        // If productInfos holds the same id twice, the later entry wins.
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
        // The query callbacks pass true and mark purchases as fetched. The purchase listener
        // passes false, which leads to the restored notification instead.
        if (isPurchasingFlow) {

            log(StringDecryptor.decrypt("", "") + purchaseInfoList.size)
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
        // Verification runs only for unacknowledged entries. Its isPurchasingFlow argument is true
        // for INAPP and SUBS queries and false for COMBINED updates from the listener.
        purchaseInfos.addAll(purchaseInfoList)
        // Verify purchases that are not acknowledged yet
        purchaseInfoList.filter { !it.isAcknowledged }
            .forEach { verifyPurchase(it, (productType != ProductType.COMBINED)) }
    }

    /**
     * For INAPP, rebuilds PurchaseManager.nonConsumablePurchases from the acknowledged entries and
     * stores a flag keyed by prefix plus product; this covers every acknowledged one-time
     * purchase, consumables included. SUBS rebuilds subscriptionPurchases without stored flags.
     * The listener then receives the full list, unacknowledged entries included.
     */
    private fun notifyPurchasedProducts(
        builder: BillingClientBuilder,
        productType: ProductType,
        purchaseInfoList: List<PurchaseInfo>,
    ) {
        builder.callback?.run {
            when (productType) {
                ProductType.INAPP -> {
                    // Cleared first, so the list mirrors only the latest query instead of growing
                    // on each call.
                    PurchaseManager.nonConsumablePurchases.clear()
                    Logger2.logDebug(
                        StringDecryptor.decrypt("", ""),
                        StringDecryptor.decrypt(
                            "",
                            ""
                        ) + purchaseInfoList.size
                    )
                    purchaseInfoList.forEach {
                        Logger2.logDebug(
                            StringDecryptor.decrypt("", ""),
                            StringDecryptor.decrypt(
                                "",
                                ""
                            ) + it.originalJson
                        )
                        //Only those that have been acknowledged can be recorded.
                        if (it.isAcknowledged) {
                            val key = StringDecryptor.decrypt(
                                "",
                                ""
                            ) + it.product
                            KeyValueStore.putBoolean(key, true)
                            PurchaseManager.nonConsumablePurchases.add(it)
                        }
                    }

                }

                ProductType.SUBS -> {
                    PurchaseManager.subscriptionPurchases.clear()
                    Logger2.logDebug(
                        StringDecryptor.decrypt("", ""),
                        StringDecryptor.decrypt(
                            "",
                            ""
                        ) + purchaseInfoList.size
                    )
                    purchaseInfoList.forEach {
                        Logger2.logDebug(
                            StringDecryptor.decrypt("", ""),
                            StringDecryptor.decrypt(
                                "",
                                ""
                            ) + it.originalJson
                        )
                        // Only subscriptions that have been acknowledged are recorded
                        if (it.isAcknowledged) {
                            PurchaseManager.subscriptionPurchases.add(it)

                        }
                    }
                }

                ProductType.COMBINED -> {} // Currently does not process this type of purchased products
            }

            SdkBootstrap.sdkListener?.onPurchasedProductsFetched(
                productType,
                purchaseInfoList
            )
        }
    }

    /**
     * Runs only when callback is set: logs each restored entry and dismisses the loading dialog;
     * the listener is not called.
     */
    private fun notifyPurchasesRestored(
        builder: BillingClientBuilder,
        purchaseInfoList: List<PurchaseInfo>
    ) {
        builder.callback?.run {

            Logger2.logDebug(
                StringDecryptor.decrypt("", ""),
                StringDecryptor.decrypt(
                    "",
                    ""
                ) + purchaseInfoList.size
            )
            purchaseInfoList.forEach {
                Logger2.logDebug(
                    StringDecryptor.decrypt("", ""),
                    StringDecryptor.decrypt(
                        "",
                        ""
                    ) + it.product + StringDecryptor.decrypt("", "") + it.quantity + StringDecryptor.decrypt(
                        "",
                        ""
                    ) + it.originalJson
                )
            }
            LoadingDialogManager.dismiss()
        }
    }

    /**
     * Treats the purchase as sandbox unless the decrypted result says otherwise. A null result, or
     * a null from decrypt(), gives true. Storing the key first means verifyPurchase skips this
     * token from then on. The consumable or non-consumable notification is then posted to the main
     * thread.
     */
    fun finishVerification(
        purchaseInfo: PurchaseInfo, result: OrderVerifyData?,
        isPurchasingFlow: Boolean, key: String
    ) {
        val isSandbox = result?.decrypt()?.isSandbox() != false
        KeyValueStore.putBoolean(key, true)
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
