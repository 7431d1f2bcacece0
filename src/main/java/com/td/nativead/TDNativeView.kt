/*
 * Builds a vertical native ad template: it fills the icon, title, description and call-to-action
 * text, then puts a TDMediaView and a badge overlay in the media container. A TDEmptyView child
 * watches visibility and reports the first full show, later full shows and timeouts to the ad's
 * listener. Tapping the root reports a click. The close button opens a dislike dialog; confirming
 * it removes this view, reports dismissal and calls destroy. Everything is built once, from the
 * init block at the end of the class.
 */
package com.td.nativead

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.td.common.glide.GlideImageLoader
import com.td.common.utils.ChildViewUtils
import com.td.common.view.DislikeDialog
import com.td.common.view.TDEmptyView
import com.td.core.context.AppContext
import com.td.core.databinding.TdViewBadgeIconBinding
import com.td.core.video.component.overlay.OverlayUtils
import com.td.nativead.databinding.TdNativeTemplateBinding
import com.td.out.MediaContent
import com.td.pack.R

@SuppressLint("ViewConstructor")
class TDNativeView internal constructor(
    context: Context,
    private val nativeAd: NativeAd
) : LinearLayout(context) {

    /**
     * Kept so that cancel, confirm and destroy all dismiss the same dialog; it stays null until
     * the close button is tapped.
     */
    private var dislikeDialog: DislikeDialog? = null
    private lateinit var mediaView: TDMediaView
    private lateinit var emptyView: TDEmptyView
    /**
     * Becomes true on the first full show, so later full shows report onAdNotFirstTimeShow instead
     * of a second impression.
     */
    private var hasShownFully = false

    /**
     * Inflating with attach set to true adds the template as a child of this view the first time
     * setupViews reads it.
     */
    private val binding: TdNativeTemplateBinding by lazy {
        TdNativeTemplateBinding.inflate(LayoutInflater.from(context), this, true)
    }

    @SuppressLint("SetTextI18n")
    private fun setupViews() {
        orientation = VERTICAL

        binding.root.setOnClickListener(::onRootClick)

        binding.run {

            // An empty icon or description hides its view rather than showing a blank slot.
            if (nativeAd.bean.icon.isEmpty()) {
                tdIvIconNativeTemplate.visibility = View.GONE
            } else {
                GlideImageLoader.with(tdIvIconNativeTemplate).load(nativeAd.bean.icon).into(tdIvIconNativeTemplate)
            }

            tdTvTitleNativeTemplate.text = nativeAd.bean.title

            tdTvDescNativeTemplate.apply {
                if (nativeAd.bean.description.isEmpty()) {
                    visibility = View.GONE
                } else {
                    text = nativeAd.bean.description
                }
            }

            tdBtnCtaNativeTemplate.text = nativeAd.bean.cta

            tdBtnCloseNativeTemplate.setOnClickListener(::showDislikeDialog)

            // Add media.
            tdContainerMediaNativeTemplate.apply {
                // mediaView is lateinit, so getMediaContent relies on this line having run during
                // init.
                mediaView = TDMediaView(context, nativeAd.bean, nativeAd.listener)
                addView(mediaView)
            }
            // Inflated after the media view, so it is drawn on top of it; the cast relies on the
            // media container being a FrameLayout.
            TdViewBadgeIconBinding.inflate(
                LayoutInflater.from(tdContainerMediaNativeTemplate.context),
                binding.tdContainerMediaNativeTemplate,
                true
            ).run {
                root.layoutParams = (root.layoutParams as FrameLayout.LayoutParams).apply {
                    gravity = Gravity.END or Gravity.BOTTOM
                    // Puts the badge in the bottom-end corner of the media.
                    OverlayUtils.setupOverlayMargins(root.context, this, false)
                }
            }
        }

        // Add visibility check view.
        emptyView = TDEmptyView(this@TDNativeView, context)
        emptyView.setVisibilityListener(object : TDEmptyView.VisibilityListener {
            override fun onCheckTimeOut() {
                // After a timeout, checking stops, so no full-show callback follows unless
                // checking is restarted.
                nativeAd.listener.onAdNotFullyShow()
                emptyView.stopChecking()
            }

            override fun onParentViewFullyShowed() {
                // Only the first full show starts playback and reports the impression.
                if (!hasShownFully) {
                    hasShownFully = true
                    // Playback starts only at the first full show; for image creatives the no-op
                    // controller ignores this.
                    mediaView.internalVideoController.replay()
                    nativeAd.listener.onAdShowed()
                    emptyView.stopChecking()
                } else {
                    nativeAd.listener.onAdNotFirstTimeShow()
                    emptyView.stopChecking()
                }
            }
        })
        addView(emptyView)
    }

    private fun onRootClick(v: View) {
        nativeAd.listener.onAdClicked()
    }

    private fun showDislikeDialog(view: View) {
        dislikeDialog = DislikeDialog.Builder(R.layout.td_native_dislike)
            .setConfirmId(R.id.td_btn_dislike_confirm)
            .setCancelId(R.id.td_btn_dislike_cancel)
            .setCancelListener {
                dislikeDialog?.dismiss()
            }
            .setConfirmListener {
                // Remove from the parent.
                parent?.let {
                    (it as ViewGroup).removeView(this@TDNativeView)
                    dislikeDialog?.dismiss()
                    nativeAd.listener.onAdDismissed()
                    // destroy runs after removal, so its own parent removal finds no parent and
                    // does nothing.
                    destroy()
                }
            }
            .build(AppContext.getContext(), this)

        dislikeDialog?.show(this)
    }

    /**
     * Safe to call more than once here: each step works on a null or already removed view.
     */
    fun destroy() {
        dislikeDialog?.dismiss()
        dislikeDialog = null
        emptyView.stopChecking()
        removeView(emptyView)
        parent?.let { (it as ViewGroup).removeView(this) }
    }

    fun getMediaContent(): MediaContent = mediaView.mediaContent

    override fun getSuggestedMinimumWidth(): Int {
        // The minimum width is the sum of the children's measured widths and the minimum height is
        // the tallest child's height. maxOf would throw with no children, but the template root
        // stays after destroy removes emptyView.
        return ChildViewUtils.getChildViews(this).sumOf { it.measuredWidth }
    }

    override fun getSuggestedMinimumHeight(): Int {
        return ChildViewUtils.getChildViews(this).maxOf { it.measuredHeight }
    }

    /**
     * This block sits last because setupViews reads the lazy binding, hasShownFully and
     * dislikeDialog, which must be initialised first.
     */
    init {
        setupViews()
    }
}
