/*
 * Declares the interstitial ad contract plus a deprecated static load entry. load schedules
 * startLoad through TaskScheduler instead of running it in the caller. startLoad creates an
 * InterstitialLoader with the flag false, starts it, and maps its two callbacks onto the
 * TDInterstitialLoadListener. A successful load yields an InterstitialAdImpl built from the bean
 * and the same request config, while a failed one passes on only the TDError.
 */
package com.td.out

import com.td.common.tools.TaskScheduler
import com.td.core.TDError
import com.td.core.base.ad.Ad
import com.td.core.cache.entity.TDInterstitialBean
import com.td.interstitial.InterstitialAdImpl
import com.td.interstitial.InterstitialLoader
import kotlin.jvm.JvmStatic

interface TDInterstitial : Ad<TDInterstitialEventListener> {
    fun show()

    @Deprecated("Always return true once you obtain the TDInterstitial instance.")
    fun isReady(): Boolean

    companion object {
        /**
         * 广告加载接口
         *
         * Please use [TDInterstitialAd.load]
         */
        @Deprecated(
            "Please use TDInterstitialAd#load instead!",
            ReplaceWith("load()", "com.td.out.TDInterstitialAd")
        )
        @JvmStatic
        fun load(
            unitId: String,
            request: TDInterstitialConfig,
            loadListener: TDInterstitialLoadListener
        ) {
            TaskScheduler.schedule {
                startLoad(unitId, request, loadListener)
            }
        }

        private fun startLoad(
            unitId: String,
            request: TDInterstitialConfig,
            loadListener: TDInterstitialLoadListener
        ) {
            // The composition-based TDInterstitialAd builds its loader with true in this last
            // position.
            InterstitialLoader(unitId, request, object : InterstitialLoader.LoaderListener {
                override fun onLoaderLoadFail(what: String, error: TDError) {
                    loadListener.onError(error)
                }

                override fun onLoaderLoadSuccess(bean: TDInterstitialBean) {
                    loadListener.onAdLoaded(
                        InterstitialAdImpl(
                            bean,
                            request
                        )
                    )
                }
            }, false).loadAd()
        }
    }
}
