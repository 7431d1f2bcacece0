/*
 * Runs the Play Billing jobs of EvlaLinSdk through PurchaseManager and BillingClientBuilder and
 * records each listener callback in heard as a short string, so tests compare plain strings. start
 * enters BehindTheLock with one consumable, one non-consumable and one subscription product,
 * registers the listener and pumps the main looper until the product list and the owned list have
 * arrived, then keeps the billing builder and moves the start-up callbacks into heardAtStart.
 * payPlay swaps in PaidPlay, built on the builder's own PurchasesUpdatedListener, so a launched
 * flow pays and reports back into the SDK. nothingBoughtYet resets PurchaseManager's shared state,
 * the loading dialog and the click guard before every test.
 */
package com.evlaLin.mediation.purchases

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryPurchasesParams
import com.evlaLin.mediation.BehindTheLock
import com.evlaLin.mediation.BillingClientBuilder
import com.evlaLin.mediation.BillingErrorDispatcher
import com.evlaLin.mediation.LoadingDialogManager
import com.evlaLin.mediation.PlayerMetricsProvider
import com.evlaLin.mediation.PurchaseManager
import com.evlaLin.mediation.SdkBootstrap
import com.evlaLin.mediation.SdkInitializer
import com.evlaLin.mediation.sdk.EvlaLinSdk
import com.evlaLin.mediation.sdk.EvlaLinSdkListener
import com.evlaLin.mediation.sdk.bean.IapConfig
import com.evlaLin.mediation.sdk.bean.ProduceBean
import com.evlaLin.mediation.sdk.bean.UnAckOrderBean
import com.evlaLin.mediation.sdk.enums.ProductType
import com.evlaLin.mediation.sdk.enums.SkuProductType
import com.evlaLin.mediation.sdk.models.ProductInfo
import com.evlaLin.mediation.sdk.models.PurchaseInfo
import java.time.Duration
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The Play Billing jobs of EvlaLinSdk over the unpaid stand-in, from the SDK's start behind the lock. The signature
 * check in purchase/subscribe refuses here (the lock), so the tests go on from the step purchase() takes after it;
 * server calls stop at their hidden addresses, so the tests go on from the step their success answer leads to.
 */
@RunWith(RobolectricTestRunner::class)
class PurchaseJobsTest {
    /**
     * Each entry begins with a word naming the callback; failures read "fail <productId> <code>
     * <type>", for example "fail coins 140000 USER_CANCELED".
     */
    private val heard = mutableListOf<String>()
    private val listener = object : EvlaLinSdkListener {
        override fun onProductsFetched(productList: List<ProductInfo>) { heard += "products " + productList.map { it.product } }
        override fun onPurchaseSuccess(purchase: PurchaseInfo) { heard += "success " + purchase.product }
        override fun onPurchaseFail(productId: String, errorCode: Int, errorTypeName: String, errorMsg: String) { heard += "fail $productId $errorCode $errorTypeName" }
        override fun onAckPurchaseCallBack(isSuccess: Boolean, errorMsg: String?) { heard += "ack $isSuccess" }
        override fun onPurchasedProductsFetched(productType: ProductType, purchases: List<PurchaseInfo>) { heard += "owned $productType " + purchases.map { it.product } }
        override fun onUnAckPurchaseListFetched(unAckPurchaseList: List<UnAckOrderBean>) { heard += "unacked ${unAckPurchaseList.size}" }
    }
    /**
     * JUnit makes a new instance for each test, so each test gets its own host activity.
     */
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private lateinit var billing: BillingClientBuilder
    private var heardAtStart = listOf<String>()

    /** Test only: Play answering paid. A launched flow buys [purchases]; the purchase query returns them as owned. */
    private class PaidPlay(private val updated: PurchasesUpdatedListener, private val purchases: List<Purchase>) : BillingClient(updated) {
        // Answers are posted to the main looper, so they arrive only when runMainLooper advances
        // it, as Play's asynchronous answers would.
        private val main = Handler(Looper.getMainLooper())
        override fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
            // Every launch returns OK and reports all the given purchases as bought, whatever
            // product was asked for.
            main.post { updated.onPurchasesUpdated(BillingResult(BillingResponseCode.OK, ""), purchases) }
            return BillingResult(BillingResponseCode.OK, "")
        }
        override fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener) {
            main.post { listener.onQueryPurchasesResponse(BillingResult(BillingResponseCode.OK, ""), purchases) }
        }
    }

    private fun payPlay(vararg purchases: Purchase) {
        // The listener is private in BillingClientBuilder; it is read by reflection so PaidPlay
        // reports to the same listener the real client was built with.
        val updated = BillingClientBuilder::class.java.getDeclaredField("purchasesUpdatedListener").apply { isAccessible = true }
        billing.billingClient = PaidPlay(updated.get(billing) as PurchasesUpdatedListener, purchases.toList())
    }

    /**
     * Every field comes from the id: for "no_ads" the order is GPA.no_ads, the token token-no_ads
     * and the account passport-no_ads.
     */
    private fun purchase(id: String, acknowledged: Boolean) = Purchase(JSONObject(mapOf("orderId" to "GPA.$id",
        "productId" to id, "purchaseToken" to "token-$id", "acknowledged" to acknowledged, "obfuscatedAccountId" to "passport-$id")).toString(), "sig")

    /**
     * Up to 50 rounds of advancing the main clock 100 ms and sleeping 20 ms for background
     * threads, stopping as soon as done() holds; on timeout it returns quietly and the assertions
     * that follow report the failure.
     */
    private fun runMainLooper(done: () -> Boolean) {
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return
            Thread.sleep(20)
        }
    }

    @Before
    fun nothingBoughtYet() {
        // PurchaseManager is shared across tests, so its readiness, listening flag and owned lists
        // are cleared here.
        PurchaseManager.isSdkReady = false
        PurchaseManager.isListening = false
        PurchaseManager.nonConsumablePurchases.clear()
        PurchaseManager.subscriptionPurchases.clear()
        PlayerMetricsProvider.metrics = null
        LoadingDialogManager.loadingDialog = null // one the lock left up in an earlier test's activity
        unguardClicks()
    }

    /** The 800 ms double-click guard of purchase/subscribe outlives a test in this JVM. */
    private fun unguardClicks() =
        EvlaLinSdk::class.java.getDeclaredField("lastPurchaseClickMills").apply { isAccessible = true }.setLong(null, 0L)

    /** The start behind the lock with three products; the signature list is collected as a loaded config does. */
    private fun start() {
        // Three lists of one product each; the products test checks that coins comes back
        // CONSUMABLE and no_ads NON_CONSUMABLE.
        BehindTheLock.enter(BehindTheLock.config().copy(iap_config = IapConfig(listOf(ProduceBean("coins", 1.99)),
            listOf(ProduceBean("no_ads", 4.99)), listOf(ProduceBean("vip", 9.99)))))
        SdkInitializer.collectSha1s()
        EvlaLinSdk.registerSdkListener(activity, listener)
        // Waits for both the owned list and the full product list in the order coins, no_ads, vip.
        runMainLooper { heard.any { it.startsWith("owned") } && heard.contains("products [coins, no_ads, vip]") }
        // Start-up must have set the billing listener by now; !! fails the test at once otherwise.
        billing = PurchaseManager.purchaseListener!!
        // The start-up callbacks are kept apart and heard is cleared, so each test asserts only on
        // the callbacks it causes.
        heardAtStart = heard.toList()
        heard.clear()
    }

    @Test
    fun productsForTheConfiguredIdsReachTheListenerAndNothingIsOwned() {
        start()
        // Nothing is owned, so the INAPP owned list arrives empty.
        assertTrue(heardAtStart.containsAll(listOf("products [coins, no_ads, vip]", "owned INAPP []")))
        val products = EvlaLinSdk.getProductList()
        assertEquals(listOf("coins", "no_ads", "vip"), products.map { it.product })
        assertEquals(SkuProductType.CONSUMABLE, products[0].skuProductType)
        assertEquals(SkuProductType.NON_CONSUMABLE, products[1].skuProductType)
        assertFalse(EvlaLinSdk.isNonConsumablePurchased("no_ads"))
        assertFalse(EvlaLinSdk.isSubscribeValid("vip"))
        assertTrue(EvlaLinSdk.getPurchaseInfoList().isEmpty())
        // With nothing bought the total is exactly 0.
        assertEquals(0f, EvlaLinSdk.getPayTotalDollars(), 0f)
    }

    @Test
    fun purchaseStopsAtTheSignatureCheckAndBehindItEndsAtTheServerOrderThenCancelled() {
        start()
        // The public call throws at the signature check before reaching billing.
        assertThrows(IllegalArgumentException::class.java) { EvlaLinSdk.purchase(activity, "coins") }
        // Calling the next step directly ends in 220000 PLATFORM_ERROR.
        billing.launchPurchase(activity, "coins", "")
        runMainLooper { heard.isNotEmpty() }
        assertEquals(listOf("fail coins 220000 PLATFORM_ERROR"), heard)

        // With the default client the flow ends as cancelled by the user, 140000.
        billing.startPurchaseFlow(billing, activity, "coins", "", "passport-coins")
        runMainLooper { heard.size == 2 }
        assertEquals("fail coins 140000 USER_CANCELED", heard[1])
    }

    @Test
    fun subscribeBeforeBillingIsReadyFailsWithoutLeavingTheLoadingDialogUpThenStopsAtTheSignatureCheck() {
        // With the SDK not started, subscribe fails at once with 100000 CLIENT_NOT_READY, before
        // any looper pump, and leaves no loading dialog.
        SdkBootstrap.initialized = false
        EvlaLinSdk.registerSdkListener(activity, listener)
        EvlaLinSdk.subscribe(activity, "vip", "offer-1")
        assertEquals(listOf("fail vip 100000 CLIENT_NOT_READY"), heard)
        assertNull(LoadingDialogManager.loadingDialog)

        start()
        // The first subscribe set the click time, so a second call within 800 ms would be
        // swallowed by the guard.
        unguardClicks()
        assertThrows(IllegalArgumentException::class.java) { EvlaLinSdk.subscribe(activity, "vip", "offer-1") }
    }

    @Test
    fun aPaidPurchaseStopsAtTheVerifyServerAndItsSuccessMakesItOwnedAndCounted() {
        start()
        val bought = purchase("no_ads", acknowledged = false)
        payPlay(bought)
        // Here and in the error-code test, the failures then name this value as their product id.
        PurchaseManager.currentUserId = "no_ads"
        billing.startPurchaseFlow(billing, activity, "no_ads", "", "passport-no_ads")
        runMainLooper { heard.isNotEmpty() }
        // The paid purchase reaches the verify server step, which fails as 130006 CONSUME_ERROR.
        assertEquals(listOf("fail no_ads 130006 CONSUME_ERROR"), heard)

        // productInfos holds nullable entries, hence the !! on both the entry and the result.
        val product = { id: String -> billing.productInfos.first { it!!.product == id }!! }
        // Called directly, as the verify server's success answer would lead, for the
        // unacknowledged no_ads purchase.
        billing.finishVerification(PurchaseInfo(product("no_ads"), bought), null, false, bought.purchaseToken)
        // Play's type names, which tell a subscription apart, are hidden: the subscription is made as they would make it
        val sub = PurchaseInfo(ProductInfo(SkuProductType.SUBSCRIPTION, product("vip").productDetails), purchase("vip", false))
        billing.finishVerification(sub, null, false, sub.purchaseToken)
        runMainLooper { heard.size == 3 }
        assertEquals(listOf("success no_ads", "success vip"), heard.drop(1))
        assertTrue(EvlaLinSdk.isNonConsumablePurchased("no_ads"))
        assertTrue(EvlaLinSdk.isSubscribeValid("vip"))
        assertEquals(listOf("no_ads", "vip"), EvlaLinSdk.getPurchaseInfoList().map { it.product })
        // Only no_ads at 4.99 and vip at 9.99 were verified, so the total is 14.98; coins was
        // never bought.
        assertEquals(14.98f, EvlaLinSdk.getPayTotalDollars(), 0.001f)
    }

    @Test
    fun ownedPurchasesFromPlayAreRecorded() {
        start()
        payPlay(purchase("no_ads", acknowledged = true))
        // Reconnecting makes the builder query owned purchases again, and PaidPlay answers with
        // the acknowledged no_ads.
        billing.startConnection()
        runMainLooper { heard.contains("owned INAPP [no_ads]") }
        assertTrue(heard.contains("owned INAPP [no_ads]"))
        assertTrue(EvlaLinSdk.isNonConsumablePurchased("no_ads"))
        assertEquals(listOf("no_ads"), EvlaLinSdk.getPurchaseInfoList().map { it.product })
    }

    @Test
    fun ackAndUnackedOrdersEndInTheirFailureAnswersAtTheHiddenServer() {
        start()
        // Both requests end at their failure answers, which may arrive in either order, so they
        // are compared as a set.
        EvlaLinSdk.ackPurchase("token-no_ads")
        EvlaLinSdk.requestUnAckOrderList()
        runMainLooper { heard.size == 2 }
        assertEquals(setOf("ack false", "unacked 0"), heard.toSet())
    }

    @Test
    fun playErrorCodesReachTheListenerAsTheirErrorType() {
        start()
        PurchaseManager.currentUserId = "coins"
        // Nine codes are posted, but only eight callbacks are expected.
        val codes = listOf(BillingResponseCode.USER_CANCELED, BillingResponseCode.SERVICE_UNAVAILABLE,
            BillingResponseCode.BILLING_UNAVAILABLE, BillingResponseCode.ITEM_UNAVAILABLE, BillingResponseCode.DEVELOPER_ERROR,
            BillingResponseCode.ERROR, BillingResponseCode.ITEM_ALREADY_OWNED, BillingResponseCode.NETWORK_ERROR, BillingResponseCode.ITEM_NOT_OWNED)
        // Each Play code maps to its own SDK code and type name, from 140000 USER_CANCELED to
        // 230000 NETWORK_ERROR.
        codes.forEach { BillingErrorDispatcher.postBillingResult(billing, billing.callback, it, BillingResult(it, "play $it")) }
        runMainLooper { heard.size == 8 }
        // an unmapped code is a BILLING_ERROR, which is kept from the host
        assertEquals(listOf("140000 USER_CANCELED", "150000 SERVICE_UNAVAILABLE", "160000 BILLING_UNAVAILABLE",
            "170000 ITEM_UNAVAILABLE", "180000 DEVELOPER_ERROR", "190000 ERROR", "200000 ITEM_ALREADY_OWNED", "230000 NETWORK_ERROR"),
            heard.map { it.removePrefix("fail coins ") })
    }
}
