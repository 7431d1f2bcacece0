/*
 * Defines the banner ad contract and a legacy static load path. load only schedules work through
 * TaskScheduler; the scheduled startLoad builds a BannerLoader, starts it, and turns its callbacks
 * into TDBannerLoadListener calls. On success the loaded TDBannerBean is wrapped, together with
 * the original request config, in a BannerAdImpl, and that is what the listener receives. On
 * failure only the TDError reaches the listener.
 */
package com.td.out

import android.view.View
import com.td.banner.BannerAdImpl
import com.td.banner.BannerLoader
import com.td.common.tools.TaskScheduler
import com.td.common.utils.LogUtil
import com.td.core.TDError
import com.td.core.base.ad.Ad
import com.td.core.base.ad.BaseAdEventListener
import com.td.core.cache.entity.TDBannerBean
import kotlin.jvm.JvmStatic

interface TDBanner : Ad<BaseAdEventListener> {

    @Deprecated("DO NOT use this view directly. This is for internal use only. Please use TDBannerAdView.")
    val adView: View

    /**
     *
     * 获取广告的宽
     *
     */
    val adWidth: Double

    /**
     *
     * 获取广告的高
     *
     */
    val adHeight: Double

    @Deprecated("DO NOT invoke this method directly. This is for internal use only.")
    fun destroy()

    companion object {
        /**
         * 广告加载接口
         *
         * Please use [TDBannerAdView.load]
         */
        @Deprecated(
            "Please use TDBannerAdView#load instead!",
            ReplaceWith("load()", "com.td.out.TDBannerAdView"))
        @JvmStatic
        fun load(unitId: String, request: TDBannerConfig, loadListener: TDBannerLoadListener) {
            // load returns once the task is scheduled, and results arrive later through
            // loadListener.
            TaskScheduler.schedule {
                startLoad(unitId, request, loadListener)
            }
        }

        private fun startLoad(
            unitId: String,
            request: TDBannerConfig,
            loadListener: TDBannerLoadListener
        ) {
            BannerLoader(unitId, request, object : BannerLoader.LoaderListener {
                override fun onLoaderLoadFail(what: String, error: TDError) {
                    loadListener.onError(error)
                }

                override fun onLoaderLoadSuccess(bean: TDBannerBean) {
                    LogUtil.d("on loader load success")
                    // Each success builds a new BannerAdImpl, so repeated loads hand out separate
                    // ad objects.
                    loadListener.onAdLoaded(BannerAdImpl(bean, request))
                }
            }, false).loadAd()
        }
    }
}
