/*
 * Declares the splash ad contract and a deprecated static entry point for loading it. load hands
 * the work to TaskScheduler, which builds a SplashLoader with false as its last flag and an inline
 * callback. On success, the loaded bean is wrapped in a SplashAd with the same request and passed
 * to onAdLoaded. On failure, only the TDError reaches onError. getAdView supplies the view that
 * TDSplashAd.show attaches to a container.
 */
package com.td.out

import android.view.View
import com.td.common.tools.TaskScheduler
import com.td.core.TDError
import com.td.core.base.ad.Ad
import com.td.core.cache.entity.TDSplashBean
import com.td.splash.SplashAd
import com.td.splash.SplashLoader

interface TDSplash : Ad<TDSplashEventListener> {
    companion object {
        /**
         * 加载Splash广告
         * @param unitId 广告id
         * @param request 广告请求选项
         */
        @JvmStatic
        @Deprecated(
            "Please use TDSplashAdd#load instead!",
            ReplaceWith("load()", "com.td.out.TDSplashAd")
        )
        fun load(unitId: String, request: TDSplashConfig, loadListener: TDSplashLoadListener) {
            TaskScheduler.execute {
                SplashLoader(unitId, request, object : SplashLoader.SplashLoadCallback {
                    override fun onLoaderLoadSuccess(bean: TDSplashBean) {
                        // The SplashAd reuses the request config that the loader was given, so
                        // load and display share one config.
                        loadListener.onAdLoaded(SplashAd(bean, request))
                    }

                    // The what argument is ignored, so callers see only the error.
                    override fun onLoaderLoadFail(what: String, error: TDError) {
                        loadListener.onError(error)
                    }

                }, false).loadAd()
            }
        }
    }


    /**
     * 获取用于展示的广告view
     * @return 广告view
     */
    @Deprecated("DO NOT invoke this method directly. This is for internal use only. ", ReplaceWith("show", "com.td.out.TDSplashAd"))
    fun getAdView(): View
}
