/*
 * Declares the native ad contract: view binding, template rendering, creative fields, media and
 * logo views, plus a deprecated static loader. title is non-null, while description, ctaText and
 * icon may be null and getAdLogoView may return null, so callers must check them. The static load
 * defers to TaskScheduler. The scheduled startLoad runs a NativeLoader with the flag false and
 * passes the TDNativeLoadListener either the TDError alone or a new NativeAdImpl wrapping the bean
 * and the request config.
 */
package com.td.out

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.td.common.tools.TaskScheduler
import com.td.core.TDError
import com.td.core.base.ad.Ad
import com.td.core.cache.entity.TDNativeBean
import com.td.nativead.NativeAdImpl
import com.td.nativead.NativeLoader
import com.td.nativead.TDMediaView
import kotlin.jvm.JvmStatic

interface TDNative : Ad<TDNativeEventListener> {

    /**
     *
     * 绑定原生广告的View，将对应的View注册到SDK，以实现点击等交互
     *
     * @param[container] 原生广告View
     * @param[creativeViews] 可点击的View
     * @param[dislikeView] 可点击的关闭按钮view
     *
     * Bind the View of the native ad to the SDK to achieve interactions such as clicking
     *
     */
    @Deprecated("DO NOT use this view directly. This is for internal use only.",
        ReplaceWith("bindViewsForInteraction(container, creativeViews, dislikeView)", "com.td.out.TDBannerAdView"))
    /**
     * TDNativeAd returns false itself, without calling this, when no ad is loaded yet.
     */
    fun bindViewsForInteraction(
        container: ViewGroup,
        creativeViews: List<View>,
        dislikeView: View
    ): Boolean

    @Deprecated("DO NOT invoke this method directly. This is for internal use only.",
        ReplaceWith(
            expression = "TDNativeAd.destroy()",
            imports = ["com.td.out.TDNativeAd"]))
    fun destroy()

    /**
     * Ad logo view
     */
    fun getAdLogoView(context: Context) : View?

    /**
     *
     * 原生渲染模版
     *
     * @param[context] 应用上下文
     *
     *  renderForTemplate
     */
    @Deprecated("DO NOT use this view directly. This is for internal use only.",
        ReplaceWith("TDBannerAdView.renderForTemplate(context)", "com.td.out.TDBannerAdView"))
    /**
     * TDNativeAd calls this only after confirming an ad exists; otherwise it reports AD_IS_LOADING
     * through onRenderFail.
     */
    fun renderForTemplate(context: Context)

    /**
     * 获取广告主标题
     *
     * advertiser title
     */
    val title: String
    /**
     * 获取广告内容描述
     *
     * the content description of the ad
     */
    val description: String?

    /**
     *
     * the call-to-action text
     */
    val ctaText: String?

    /***
     * 广告评分
     */
    val rating: Double


    /**
     *
     * 获取图标
     *
     * icon
     */
    val icon: String?


    /**
     *
     * 获取主视图
     *
     * the media View
     */
    fun getMediaView(context: Context): TDMediaView



    /**
     * The deprecation sits on the companion object itself, so every use of TDNative.load is
     * flagged.
     */
    @Deprecated(
        "Please use TDNativeAd#load instead!",
        ReplaceWith("TDNativeAd.load()","com.td.out.TDNativeAd"))
    companion object {
        /**
         * 广告加载
         *
         * Please use TDNativeAd.load()
         *
         */
        @JvmStatic
        fun load(
            unitId: String,
            request: TDNativeConfig,
            loadListener: TDNativeLoadListener
        ) {
            // load returns after scheduling, and the listener fires later from the loader
            // callbacks.
            TaskScheduler.schedule {
                startLoad(unitId, request, loadListener)
            }
        }


        private fun startLoad(
            unitId: String,
            request: TDNativeConfig,
            loadListener: TDNativeLoadListener
        ) {
            // The last argument is false here, while TDNativeAd passes true for its own loader.
            NativeLoader(unitId, request, object : NativeLoader.LoaderListener {
                override fun onLoaderLoadFail(what: String, error: TDError) {
                    loadListener.onError(error)
                }

                // Each success creates a fresh NativeAdImpl, so repeated loads yield distinct ad
                // objects.
                override fun onLoaderLoadSuccess(bean: TDNativeBean) {
                    loadListener.onAdLoaded(
                        NativeAdImpl(
                            bean,
                            request
                        )
                    )
                }
            }, false).loadAd()
        }
    }
}
