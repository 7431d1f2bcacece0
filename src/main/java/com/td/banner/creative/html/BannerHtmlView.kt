/*
 * Shows an HTML ad markup string in a ClickableWebView, with an ad logo and a close button laid
 * over it. Construction sizes the logo and close button from adWidth and, after the first layout
 * pass, widens the close button's touch area. load writes TDBannerBean.adm into the web view at
 * once if this view is attached, otherwise when it attaches. Taps in the page report a click and
 * the close button reports a dismiss, both through listenerProxy. destroy detaches this view and
 * tears the web view down, so it must be the last call.
 */
package com.td.banner.creative.html

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.td.banner.AdListenerProxy
import com.td.banner.creative.BannerCreative
import com.td.banner.creative.CreativeType
import com.td.banner.databinding.TdBannerHtmlCreativeBinding
import com.td.common.utils.ChildViewUtils
import com.td.common.view.ClickableWebView
import com.td.core.cache.entity.TDBannerBean
import com.td.core.utils.AdValueUtils
import com.td.core.video.VideoController2

@SuppressLint("ViewConstructor", "SetJavaScriptEnabled")
internal class BannerHtmlView(
    context: Context,
    private val adWidth: Int,
    private val adHeight: Int,
    private val listenerProxy: AdListenerProxy,
    private val onDismissClicked: () -> Unit
) : FrameLayout(context), BannerCreative {

    override val creativeType: CreativeType = CreativeType.Html

    private val binding: TdBannerHtmlCreativeBinding =
        TdBannerHtmlCreativeBinding.inflate(LayoutInflater.from(context), this)

    override val view: View get() = this

    /**
     * True, so a new bean may be passed to load on this same view; load blanks the page before
     * writing the new markup.
     */
    override val canRefreshInPlace: Boolean = true

    override val videoController: VideoController2.NoOpVideoController =
        VideoController2.NoOpVideoController

    private val webView: ClickableWebView = binding.tdWebView

    init {
        initViews()
    }

    override fun destroy() {
        parent?.let {
            (it as ViewGroup).removeView(this)
        }
        // Removal from the parent comes first, then releaseWebView, which ends in WebView.destroy,
        // so the web view cannot be loaded again after this.
        releaseWebView()
    }

    override fun load(data: TDBannerBean) {
        // When not yet attached, loading waits for onViewAttachedToWindow, and that listener
        // removes itself so each load call writes the markup once.
        if (isAttachedToWindow) {
            // Blanking first clears the previous creative when the view is refreshed in place; the
            // markup is then loaded with no base URL and no history URL.
            webView.loadUrl("about:blank")
            webView.loadDataWithBaseURL(
                null,
                data.adm,
                "text/html",
                "utf-8",
                null
            )
        } else {
            addOnAttachStateChangeListener(
                object : OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) {
                        webView.loadUrl("about:blank")
                        webView.loadDataWithBaseURL(
                            null,
                            data.adm,
                            "text/html",
                            "utf-8",
                            null
                        )
                        this@BannerHtmlView.removeOnAttachStateChangeListener(this)
                    }

                    override fun onViewDetachedFromWindow(v: View) {}
                })
        }
    }


    private fun initViews() {
        binding.tdWebView.setClickCallback {
            notifyAdClicked()
        }
        binding.tdBtnClose.setOnClickListener {
            notifyDismissed()
        }
        applyLogoLayout()
    }

    /**
     * Grows the close button's hit rect towards a square of clickSize, capped by the room left to
     * this view's right edge, and installs it as this view's TouchDelegate. For example, with
     * clickSize 48 px and a 24×24 button whose right is 300 in a 310-wide view, spare is 10 and
     * expandBy is min(12, 10) = 10, giving a 44×44 rect; left then moves 4 more and bottom grows
     * 4, giving 48×48.
     */
    private fun updateCloseTouchArea(style: BannerStyle) {
        val closeButton = binding.tdBtnClose
        val touchRect = Rect()
        closeButton.getHitRect(touchRect)
        val clickSize: Int = AdValueUtils.dpToPx(style.closeIconClickSize)
        val spare = this.width - closeButton.right
        val expandBy =
            Math.min((clickSize - closeButton.width) / 2, spare)
        touchRect.top -= expandBy
        touchRect.bottom += expandBy
        touchRect.left -= expandBy
        touchRect.right += expandBy
        // The shortfall caused by the cap is made up towards the left and the bottom, away from
        // the right edge.
        if (touchRect.width() < clickSize) {
            touchRect.left -= (clickSize - touchRect.width())
            touchRect.bottom += (clickSize - touchRect.height())
        }
        touchDelegate = TouchDelegate(touchRect, closeButton)
    }

    private fun releaseWebView() {
        webView.loadUrl("about:blank")
        ChildViewUtils.removeFromParent(webView)
        webView.stopLoading()
        webView.settings.javaScriptEnabled = false
        // 清除历史和缓存
        webView.clearHistory()
        webView.clearCache(true)
        // 删除视图
        webView.removeAllViewsInLayout()
        webView.removeAllViews()
        // 销毁 WebView
        webView.destroy()
    }
    /**
     * Width buckets: below 90 is Small, below 250 Medium, 300 to 599 Wide, and 600 and up Large.
     * 250 to 299 falls to else and gets Medium, so adWidth 320 gives Wide and 270 gives Medium.
     */
    private fun applyLogoLayout() {
        val style: BannerStyle = when {
            adWidth < 90 -> BannerStyle.Small()
            adWidth < 250 -> BannerStyle.Medium()
            adWidth in 300..599 -> BannerStyle.Wide()
            adWidth >= 600 -> BannerStyle.Large()
            else -> BannerStyle.Medium()
        }
        val container = binding.tdAdLogoContainer
        val lpContainer = container.layoutParams as LayoutParams
        lpContainer.width = AdValueUtils.dpToPx(style.logoSize.containerWidth)
        lpContainer.height = AdValueUtils.dpToPx(style.logoSize.containerHeight)
        AdValueUtils.applyMargin(lpContainer, AdValueUtils.dpToPx(style.margin))
        container.layoutParams = lpContainer
        val logo = binding.tdAdLogo
        logo.layoutParams
            .apply {
                width = AdValueUtils.dpToPx(style.logoSize.logoWidth)
                height = AdValueUtils.dpToPx(style.logoSize.logoHeight)
                logo.layoutParams = this
            }
        val closeBtn = binding.tdBtnClose
        val btnLp = closeBtn.layoutParams as LayoutParams
        btnLp.width = AdValueUtils.dpToPx(style.closeIconSize)
        btnLp.height = AdValueUtils.dpToPx(style.closeIconSize)
        AdValueUtils.applyMargin(btnLp, AdValueUtils.dpToPx(style.margin))
        closeBtn.layoutParams = btnLp
        // 布局完成后再扩大关闭按钮的点击区域
        post {
            updateCloseTouchArea(style)
        }
    }

    /**
     * The caller's callback runs before listenerProxy hears of the dismiss.
     */
    private fun notifyDismissed() {
        onDismissClicked.invoke()
        listenerProxy.onAdDismissed()
    }

    private fun notifyAdClicked() {
        listenerProxy.onAdClicked()
    }
}
