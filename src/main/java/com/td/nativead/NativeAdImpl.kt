/*
 * Supports two exclusive render modes chosen by config.nativeType. Template rendering builds one
 * TDNativeView. Self rendering wires the developer's own views and puts a TDEmptyView watcher
 * inside the container. Every event flows through NativeAdListenerProxy, and destroy releases the
 * template view, the media view and the watcher.
 */
package com.td.nativead

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.td.common.utils.ChildViewUtils
import com.td.common.view.TDEmptyView
import com.td.core.TDError
import com.td.core.cache.entity.TDNativeBean
import com.td.out.TDNative
import com.td.out.TDNativeConfig
import com.td.out.TDNativeEventListener

class NativeAdImpl(override val bean: TDNativeBean, private val config: TDNativeConfig) : TDNative, NativeAd {
    override val listener = NativeAdListenerProxy(bean)
    private var templateView: TDNativeView? = null
    private var mediaView: TDMediaView? = null
    private var emptyView: TDEmptyView? = null

    /**
     * These text fields read the bean on every access.
     */
    override val title: String get() = bean.title
    override val description: String get() = bean.description
    override val ctaText: String get() = bean.cta
    override val rating: Double get() = bean.rating
    override val icon: String get() = bean.icon

    override fun setListener(listener: TDNativeEventListener) {
        this.listener.listener = listener
    }

    override fun renderForTemplate(context: Context) {
        when {
            config.nativeType != TDNativeConfig.NativeType.TEMPLATE_RENDERING ->
                listener.onRenderFail(TDError.NATIVE_AD_RENDER_TYPE_MISMATCH)
            // Only one template view exists per ad; a second call fails instead of rebuilding.
            templateView != null -> listener.onRenderFail(TDError.NATIVE_AD_ALREADY_RENDERED)
            else -> listener.onRenderSuccess(TDNativeView(context, this).also { templateView = it })
        }
    }

    /**
     * 自渲染：点击 creativeViews 为广告点击，点击 dislikeView 移除广告，container 露出时为展示
     */
    override fun bindViewsForInteraction(container: ViewGroup, creativeViews: List<View>, dislikeView: View): Boolean {
        // In the wrong mode, this reports RENDER_FAIL through the proxy and returns false without
        // touching any view.
        if (config.nativeType != TDNativeConfig.NativeType.SELF_RENDERING) {
            listener.onRenderFail(TDError.NATIVE_AD_RENDER_TYPE_MISMATCH)
            return false
        }
        // Replaces any click listeners these views already had.
        creativeViews.forEach { it.setOnClickListener { listener.onAdClicked() } }
        dislikeView.setOnClickListener {
            ChildViewUtils.removeFromParent(container)
            listener.onAdDismissed()
        }
        // Rebinding first stops and removes the previous watcher, so only one TDEmptyView reports
        // for the ad.
        emptyView?.stopChecking()
        ChildViewUtils.removeFromParent(emptyView)
        emptyView = TDEmptyView(container, container.context).apply {
            setVisibilityListener(object : TDEmptyView.VisibilityListener {
                override fun onParentViewFullyShowed() {
                    // Replays the media view's video only if getMediaView was called; with no
                    // media view or no controller, nothing plays.
                    mediaView?.internalVideoController?.replay()
                    listener.onAdShowed()
                }

                override fun onCheckTimeOut() {
                    listener.onAdNotFullyShow()
                }
            })
            container.addView(this)
        }
        return true
    }

    /**
     * Each call builds a new TDMediaView; only the latest one is kept for replay and destroy.
     */
    override fun getMediaView(context: Context): TDMediaView = TDMediaView(context, bean, listener).also { mediaView = it }

    override fun getAdLogoView(context: Context): View = TDLogoView(context)

    override fun destroy() {
        templateView?.destroy()
        mediaView?.destroyCreative()
        emptyView?.stopChecking()
        ChildViewUtils.removeFromParent(emptyView)
    }
}
