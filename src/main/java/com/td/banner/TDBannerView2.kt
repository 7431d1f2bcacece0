/*
 * Displays an HTML banner in a WebView, with a close button and an ad logo drawn over it, and
 * reports display events through bannerAd.listener. The markup from bannerAd.adBean.adm is loaded
 * on the first attach and again on each reloadAd. A TDEmptyView child watches visibility and calls
 * back when the parent is fully shown or when its check times out. Closing removes the view,
 * destroys the WebView and reports dismissal. After that, webView is null, so later loads do
 * nothing.
 */
package com.td.banner

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import com.td.common.utils.DensityUtil
import com.td.common.utils.LogUtil
import com.td.common.view.ClickableWebView
import com.td.common.view.CommonRadiusView
import com.td.common.view.TDEmptyView
import com.td.core.context.AppContextHolder
import com.td.out.TDBannerConfig
import com.td.pack.R

class TDBannerView2(context: Context, private val bannerAd: BannerAd) :
    CommonRadiusView(com.td.common.utils.DensityUtil.dpToPx(context, 2f), context),
    TDEmptyView.VisibilityListener {
    /**
     * Built with this view as host and listener, so its visibility callbacks arrive in
     * onParentViewFullyShowed and onCheckTimeOut.
     */
    private var emptyView: TDEmptyView
    private var webView: WebView? = null
    private var shown = false
    /**
     * Limits the automatic load to the first attach, so reattaching keeps the already loaded page.
     */
    private var needsReload = true

    init {

        emptyView = TDEmptyView(this, context).apply {
            setVisibilityListener(this@TDBannerView2)
        }
        setupChildViews()
    }

    /**
     * Children added later are drawn on top, so the close button and logo stay above the web view.
     * createWebView also sets the webView field here.
     */
    private fun setupChildViews() {
        addView(emptyView)
        addView(createWebView())
        addView(createCloseButton())
        addView(createLogoView())
        applyConfig(bannerAd.config)
    }

    /**
     * Stops the visibility check before destroying the web view, so no show callback arrives for a
     * view being torn down.
     */
    fun removeFromParent() {
        emptyView.stopChecking()
        val myParent = parent
        if (myParent != null) {
            (myParent as ViewGroup).removeView(this)
        }
        destroyWebView()
    }

    /**
     * Resets shown so the next full visibility counts as a new show. Loading a blank page first
     * clears the old page before the markup is loaded again.
     */
    fun reloadAd() {
        shown = false
        emptyView.startChecking()
        webView?.loadUrl("about:blank")
        webView?.loadDataWithBaseURL(
            null,
            bannerAd.adBean.adm,
            "text/html",
            "utf-8",
            null,
        )
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        LogUtil.d("banner attach")

        if (needsReload) {
            webView?.loadDataWithBaseURL(
                null,
                bannerAd.adBean.adm,
                "text/html",
                "utf-8",
                null,
            )
            needsReload = false
        }
    }

    override fun onCheckTimeOut() {
        bannerAd.listener.onAdNotFullyShow()
        emptyView.stopChecking()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        LogUtil.d("banner detach")
        bannerAd.listener.onAdDetachedFromWindow()
    }

    /**
     * In the background the callback is ignored and checking continues, so the show is counted
     * only when the app is in the foreground.
     */
    override fun onParentViewFullyShowed() {
        if (!AppContextHolder.isAppInForeground()) return

        if (!shown) {
            LogUtil.d("banner首次可见了，需要走展示之后的上报以及回调流程, placementId: ${bannerAd.adBean.unitId} requestId: ${bannerAd.adBean.id}")
            shown = true
            bannerAd.listener.onAdShowed()
            emptyView.stopChecking()
        } else {
            bannerAd.listener.onAdNotFirstTimeShown()
            emptyView.stopChecking()
        }
    }

    private fun notifyClicked() {
        bannerAd.listener.onAdClicked()
    }

    /**
     * Blanks and detaches the web view before stopping and destroying it. Nulling the field makes
     * every later webView call a no-op.
     */
    private fun destroyWebView() {
        webView?.loadUrl("about:blank")
        webView?.parent?.let { (it as ViewGroup).removeView(webView) }
        webView?.stopLoading()
        webView?.settings?.javaScriptEnabled = false
        webView?.clearHistory()
        webView?.clearCache(true)
        webView?.removeAllViewsInLayout()
        webView?.removeAllViews()
        webView?.destroy()
        webView = null
    }

    /**
     * The view is removed and destroyed before the listener hears of the dismissal.
     */
    private fun dismissAd() {
        removeFromParent()
        bannerAd.listener.onAdDismissed()
    }

    /**
     * A 16 dp tappable square pinned to the top right corner, with a 10 dp centred close icon;
     * tapping it dismisses the ad.
     */
    private fun createCloseButton(): View {
        return FrameLayout(context).apply {
            layoutParams = RelativeLayout.LayoutParams(
                DensityUtil.dpToPx(context, 16f),
                DensityUtil.dpToPx(context, 16f)
            ).apply {
                addRule(RelativeLayout.ALIGN_PARENT_TOP)
                addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            }
            background = resources.getDrawable(R.drawable.td_bg_tr_bl_2)

            addView(ImageView(context).apply {
                setImageDrawable(resources.getDrawable(R.drawable.td_icon_close))
                layoutParams = FrameLayout.LayoutParams(
                    com.td.common.utils.DensityUtil.dpToPx(context, 10f),
                    com.td.common.utils.DensityUtil.dpToPx(context, 10f)
                ).apply {
                    gravity = Gravity.CENTER
                }
            })

            setOnClickListener { dismissAd() }
        }
    }

    /**
     * A 54 by 16 dp badge pinned to the bottom right corner, holding a centred 40 by 10 dp logo
     * image; it has no click handler.
     */
    private fun createLogoView(): View {
        return FrameLayout(context).apply {
            layoutParams = RelativeLayout.LayoutParams(
                DensityUtil.dpToPx(context, 54f),
                DensityUtil.dpToPx(context, 16f)
            ).apply {
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            }
            background = resources.getDrawable(R.drawable.td_bg_tl_br_2)
            addView(ImageView(context).apply {
                setImageDrawable(resources.getDrawable(R.drawable.td_img_ad_logo))
                layoutParams = FrameLayout.LayoutParams(
                    DensityUtil.dpToPx(context, 40f),
                    DensityUtil.dpToPx(context, 10f)
                ).apply {
                    gravity = Gravity.CENTER
                }
            })
        }
    }

    /**
     * Fills the banner and forwards clicks from the page to the listener as ad clicks.
     */
    private fun createWebView(): View {
        return ClickableWebView(context).apply {
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
            setClickCallback { notifyClicked() }
            webView = this
        }
    }

    private fun applyConfig(config: TDBannerConfig) {

    }
}
