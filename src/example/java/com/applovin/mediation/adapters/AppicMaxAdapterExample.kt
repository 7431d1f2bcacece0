/*
 * Drives the Appic adapter under Robolectric in the order MAX would. The adapter is built
 * reflectively with the SDK instance and initialised, then each format is loaded and shown in
 * turn. The main looper is drained after every call so that callbacks posted there run before the
 * next step. Every listener is a dynamic proxy made by printing. The banner view and the native ad
 * reach the test only through the arguments of their Loaded callback, so the later steps depend on
 * those callbacks having fired.
 */
package com.applovin.mediation.adapters

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.adapter.MaxAdapter
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener
import com.applovin.mediation.adapter.listeners.MaxNativeAdAdapterListener
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.applovin.mediation.nativeAds.MaxNativeAd
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder
import com.applovin.sdk.AppLovinSdk
import com.evlaLin.mediation.R
import java.lang.reflect.Proxy
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * MAX's part for the Appic custom network: builds the adapter from the class name typed into the dashboard,
 * initialises it with the network's app_id, then loads and shows a banner, an interstitial, a rewarded and a
 * native ad with the instance's slot id and custom parameters, printing each callback.
 */
@RunWith(RobolectricTestRunner::class)
class AppicMaxAdapterExample {
    /**
     * setup() takes the activity through create, start, resume and visible, so it has a content
     * view that the banner and native views can be added to.
     */
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun run() {
        // The class is looked up by name, so it must exist under exactly this name with a public
        // AppLovinSdk constructor. The cast fails if the class is of another type.
        val adapter = Class.forName("com.applovin.mediation.adapters.ALAppicAdMediationAdapter")
            .getConstructor(AppLovinSdk::class.java).newInstance(AppLovinSdk.getInstance(activity)) as ALAppicAdMediationAdapter
        val initParameters = object : MaxAdapterInitializationParameters {
            // The server parameters hold only app_id, and each call builds a fresh Bundle.
            override fun getServerParameters() = Bundle().apply { putString("app_id", "example-app-id") }
            override fun getAdUnitId() = "example-ad-unit"
        }
        // Every custom value is put as a String, the flag and the refresh time included.
        val custom = Bundle().apply {
            putString("is_muted", "1")
            putString("key_dptitle", "Open")
            putString("banner_refreshtime", "30")
        }
        val parameters = object : MaxAdapterResponseParameters {
            override fun getThirdPartyAdPlacementId() = "example-slot"
            override fun getCustomParameters() = custom
        }
        adapter.initialize(initParameters, activity, MaxAdapter.OnCompletionListener { status, message -> println("initialize: $status $message") })
        // Drains the main looper so that an initialisation result posted there prints before the
        // versions are read.
        idle()
        println("sdk ${adapter.sdkVersion}, adapter ${adapter.adapterVersion}")

        println("-- banner")
        var banner: View? = null
        adapter.loadAdViewAd(parameters, MaxAdFormat.BANNER, activity,
            printing(MaxAdViewAdapterListener::class.java) { args -> banner = args[0] as View })
        idle()
        activity.addContentView(banner, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        banner!!.performClick()

        println("-- interstitial")
        // One listener serves both load and show, so its printout interleaves the two phases.
        val interstitialListener = printing(MaxInterstitialAdapterListener::class.java)
        adapter.loadInterstitialAd(parameters, activity, interstitialListener)
        idle()
        adapter.showInterstitialAd(parameters, activity, interstitialListener)
        idle()

        println("-- rewarded")
        val rewardedListener = printing(MaxRewardedAdapterListener::class.java)
        adapter.loadRewardedAd(parameters, activity, rewardedListener)
        idle()
        adapter.showRewardedAd(parameters, activity, rewardedListener)
        idle()

        println("-- native")
        var nativeAd: MaxNativeAd? = null
        adapter.loadNativeAd(parameters, activity, printing(MaxNativeAdAdapterListener::class.java) { args -> nativeAd = args[0] as MaxNativeAd })
        // Polls at most 100 rounds of a 20 ms sleep plus a looper drain, about 2 s in all. Once
        // nativeAd is set, the remaining rounds do nothing.
        repeat(100) { if (nativeAd == null) { Thread.sleep(20); idle() } }
        // The binder sets no view ids beyond the layout. The view is attached to the content
        // before the ad is bound to it.
        val nativeAdView = MaxNativeAdView(MaxNativeAdViewBinder.Builder(R.layout.wsdk_native_custom_ad_view).build(), activity)
        activity.addContentView(nativeAdView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        nativeAd!!.prepareViewForInteraction(nativeAdView)
        idle()
        nativeAdView.mainView.performClick()

        adapter.onDestroy()
    }

    /**
     * Runs the main-looper tasks that are due now. Tasks delayed further along the looper's clock
     * stay queued.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** A listener that prints each callback; onLoaded gets the arguments of the one whose name ends in "Loaded". */
    private fun <T> printing(type: Class<T>, onLoaded: (Array<Any?>) -> Unit = {}): T =
        type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, args ->
            println("${method.name}(${args?.joinToString() ?: ""})")
            // Any method whose name ends in Loaded counts. A null args array becomes empty, so a
            // handler reading args[0] then throws.
            if (method.name.endsWith("Loaded")) onLoaded(args ?: emptyArray())
            // Each proxied call returns null, which is all a void listener method needs.
            null
        })
}
