/*
 * Plays a video ad taken from the VAST linear media URL. The same URL is used to draw a poster
 * image. Playback, mute, click, progress, error and end events go through one dispatcher to the
 * ad, VAST and caller listeners. Playback starts only once the view is attached and its window has
 * focus. After that, a focus listener pauses when focus is lost, unless the activity is finishing.
 * On focus regain it resumes, unless a caller paused with pause(true). Overlays, the banner and
 * the end card share one list that is released by destroy. Destroy runs once and is triggered by
 * detaching from the window.
 */
package com.td.core.video

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import com.td.common.glide.c
import com.td.common.glide.request.RequestOptions
import com.td.common.utils.ChildViewUtils
import com.td.common.utils.LogUtil
import com.td.common.utils.UrlOpener
import com.td.core.base.bean.AdBean
import com.td.core.databinding.TdVideoViewBinding
import com.td.core.utils.AdUtils
import com.td.core.utils.AdValueUtils
import com.td.core.video.component.BannerComponent
import com.td.core.video.component.VideoComponent
import com.td.core.video.component.overlay.OverlayUtils
import com.td.core.video.event.AdEvent
import com.td.core.video.event.VastEvent
import com.td.core.video.event.VideoEventDispatcher
import com.td.core.video.event.VideoEventListener
import com.td.core.vast.VastBean
import com.td.core.vast.VastLinear
import com.td.out.VideoListener
import com.td.playercommon.exoplayer2.f0
import com.td.playercommon.exoplayer2.h
import com.td.playercommon.exoplayer2.j
import com.td.playercommon.exoplayer2.y
import com.td.playercommon.exoplayer2.trackselection.DefaultTrackSelector
import com.td.playercommon.exoplayer2.video.e
import com.td.playercommon.video.VideoSourceFactory
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.roundToInt

class VideoCreativeView @JvmOverloads constructor(
    context: Context,
    private val options: VideoOptions,
    listener: VideoEventListener
) :
    FrameLayout(context),
    e,
    VideoController {
    private val handler = Handler(Looper.getMainLooper())
    private val binding = TdVideoViewBinding.inflate(LayoutInflater.from(context), this)
    private val player: f0 = j.a(context, DefaultTrackSelector())
    private val eventDispatcher = VideoEventDispatcher()
    private val overlays = mutableListOf<VideoComponent>()
    /**
     * Makes destroy run only once, and stops progressTask from rescheduling itself after teardown.
     */
    private val destroyed = AtomicBoolean(false)
    /**
     * Shared context handed to every component attached to this view.
     */
    private val playerContext = VideoAdContext(options, this, eventDispatcher)
    /**
     * Holds true only after a caller pauses with pause(true). Focus-loss pauses store false, so
     * the focus listener can tell the two apart and resume only the latter.
     */
    private var paused = false
    /**
     * Lets the impression event go out only on the first replay. Later replays pass true to
     * onVideoStart.
     */
    private var impressionSent = false
    private var endCard: VideoComponent? = null
    /**
     * Kept so that destroy can remove the waiting focus listener when focus never arrived.
     */
    private var focusWaitListener: ViewTreeObserver.OnWindowFocusChangeListener? = null

    private val playerListener = object : y.a_2() {
        override fun onPlayerError(error: h) {
            super.onPlayerError(error)
            LogUtil.d("on play error $error")
            // Falls back to the error's toString when it has no message. Any error also shows the
            // end card, whatever showEndCardOnVideoEnd says.
            eventDispatcher.onVideoError(this@VideoCreativeView, error.message ?: error.toString())
            showEndCard()
        }

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            super.onPlayerStateChanged(playWhenReady, playbackState)
            when (playbackState) {
                // ready
                3 -> {
                    // In state 3, progress polling follows playWhenReady. This keeps ticks stopped
                    // while the player is ready but held.
                    if (playWhenReady) {
                        startProgressUpdatesInternal()
                    } else {
                        stopProgressUpdatesInternal()
                    }
                }
                // ended
                4 -> handleVideoEnd()
            }
        }
    }

    /**
     * Reports player.C() divided by 1000, rounded to a whole number, once a second on the main
     * looper. For example, 2600 reports 3.
     */
    private val progressTask = object : Runnable {
        override fun run() {
            if (destroyed.get()) return
            eventDispatcher.onVideoProgressChanged(
                this@VideoCreativeView,
                (player.C() / 1000f).roundToInt()
            )
            // Reschedules itself. startProgressUpdatesInternal removes any pending copy first, so
            // only one chain runs.
            handler.postDelayed(this, 1000)
        }
    }

    private val windowFocusListener = ViewTreeObserver.OnWindowFocusChangeListener {
        // nothing to do once playback has ended
        if (player.s() == 4) return@OnWindowFocusChangeListener
        if (this@VideoCreativeView.hasWindowFocus()) {
            resumeIfNotPaused()
        } else {
            val activity = ChildViewUtils.findActivity(this@VideoCreativeView)
            // A view with no activity is treated as not finishing, so it still pauses.
            val isFinishing = activity?.isFinishing ?: false
            // Skipping the pause while the activity finishes means no pause event is sent during
            // its teardown.
            if (!isFinishing) {
                pauseOnFocusLost()
            }
        }
    }

    /**
     * A view under construction has no parent. isAttachedToWindow is therefore false here, and
     * setupPlayer registers WindowAttachListener instead of starting playback.
     */
    init {
        loadPoster()
        setupPlayer()
        addEventListeners(listener)
    }

    /**
     * showEndCardOnVideoEnd applies only to normal completion. autoPlay decides whether replay is
     * called when the view first has both attachment and focus.
     */
    class VideoOptions(
        val adBean: AdBean,
        val vast: VastBean,
        val linear: VastLinear,
        val isFullscreenStyle: Boolean,
        val initialMuted: Boolean,
        val showEndCardOnVideoEnd: Boolean,
        val autoPlay: Boolean
    )

    private fun addEventListeners(listener: VideoEventListener) {
        eventDispatcher.addEventListener(AdEvent(options.adBean))
        eventDispatcher.addEventListener(VastEvent(options.vast, options.linear))
        eventDispatcher.addEventListener(listener)
    }

    /**
     * Only components that are OverlayUtils change visibility. Other components in the list keep
     * their current state.
     */
    override fun hideAllOverlays() {
        overlays.filterIsInstance<OverlayUtils>().forEach { it.getView().visibility = View.GONE }
    }

    override fun showAllOverlays() {
        overlays.filterIsInstance<OverlayUtils>().forEach { it.getView().visibility = View.VISIBLE }
    }

    override fun hideEndCard() {
        // isShown is checked first, so a card that was never added or is hidden is left where it
        // is.
        if (endCard?.isShown == true) {
            ChildViewUtils.removeFromParent(endCard?.getView())
        }
    }

    override fun isVideoEnd(): Boolean = player.s() == 4

    /**
     * Reports muted only when player.N() is exactly 0f, the value that mute passes to the player.
     */
    override fun isVideoMuted(): Boolean = player.N() == 0f

    override fun isVideoPaused(): Boolean = !player.o()

    override fun isVideoPlaying(): Boolean = super.isVideoPlaying()

    override fun mute() {
        player.a(0f)
        eventDispatcher.onVideoMute(this@VideoCreativeView, true)
    }

    override fun unmute() {
        player.a(1f)
        eventDispatcher.onVideoMute(this@VideoCreativeView, false)
    }

    override fun toggleMuteState() {
        if (isVideoMuted()) unmute() else mute()
    }

    /**
     * The paused flag is used only on the pause branch. Resuming ignores it.
     */
    override fun togglePlayState(paused: Boolean) {
        if (isVideoPaused()) {
            resume()
        } else {
            pause(paused)
        }
    }

    override fun pause(paused: Boolean) {
        // Returns early when already paused, so the flag from the first pause is kept. A
        // focus-loss pause cannot wipe out an earlier pause(true).
        if (isVideoPaused()) return
        this.paused = paused
        player.a(false)
        stopProgressUpdatesInternal()
        eventDispatcher.onVideoPause(this)
    }

    override fun resume() {
        if (!isVideoPaused()) return
        player.a(true)
        startProgressUpdatesInternal()
        eventDispatcher.onVideoResume(this)
    }

    /**
     * Used both for autoplay start and for a user replay. The end card is removed and playback
     * restarts from position 0. The impression event is sent on the first call only.
     */
    override fun replay() {
        hideEndCard()
        player.a(0L)
        player.a(true)
        eventDispatcher.onVideoStart(this, impressionSent)
        if (!impressionSent) {
            eventDispatcher.onVideoImpressed(this)
            impressionSent = true
        }
    }

    override fun setVideoEventListener(listener: VideoListener?) {
        // A null listener is ignored.
        listener?.let(eventDispatcher::addEventListener)
    }

    /**
     * One-shot listener for the first attach. If the window already has focus it starts playback;
     * otherwise it hands over to WindowFocusListener.
     */
    private class WindowAttachListener(
        private val view: View,
        private val videoView: VideoCreativeView
    ) : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            if (videoView.hasWindowFocus()) {
                if (videoView.options.autoPlay) {
                    videoView.replay()
                }
                videoView.viewTreeObserver
                    .addOnWindowFocusChangeListener(videoView.windowFocusListener)
            } else {
                videoView.viewTreeObserver
                    .addOnWindowFocusChangeListener(WindowFocusListener(videoView, videoView).also { videoView.focusWaitListener = it })
            }
            // Removes itself, so later detach and reattach cycles do not start playback again.
            view.removeOnAttachStateChangeListener(this)
        }

        override fun onViewDetachedFromWindow(v: View) {
        }
    }

    /**
     * Waits for the first focus gain and ignores focus-loss callbacks. It then installs
     * windowFocusListener for the rest of the view's life and removes itself.
     */
    private class WindowFocusListener(
        private val view: View,
        private val videoView: VideoCreativeView
    ) :
        ViewTreeObserver.OnWindowFocusChangeListener {
        override fun onWindowFocusChanged(hasFocus: Boolean) {
            if (hasFocus) {
                if (videoView.options.autoPlay) {
                    videoView.replay()
                }
                videoView.viewTreeObserver
                    .addOnWindowFocusChangeListener(videoView.windowFocusListener)
                view.viewTreeObserver.removeOnWindowFocusChangeListener(this)
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // destroy cannot be undone, so a view that is detached and then reattached does not play
        // again.
        destroy()
    }

    /**
     * Sizing comes from the VAST linear width and height, not from the video frames. Those frame
     * sizes only affect the inner content frame.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        AdUtils.measureWithRatio(
            { width, height ->
                super.onMeasure(width, height)
            },
            widthMeasureSpec,
            heightMeasureSpec,
            AdValueUtils.toMeasureSize(options.linear.width),
            AdValueUtils.toMeasureSize(options.linear.height),
            true
        )
    }

    override fun onVideoSizeChanged(width: Int, height: Int, rotation: Int, pixelRatio: Float) {
        // Applies the pixel ratio to the width. 1920x1080 at pixel ratio 1 gives 1.78. A zero
        // width or height falls back to 1 to avoid dividing by zero.
        val ratio = if (width == 0 || height == 0) 1f else (width * pixelRatio) / height
        binding.tdExoContentFrame.videoAspectRatio = ratio
    }

    /**
     * Returns false when no end card was set up. Otherwise it detaches the card from any old
     * parent and adds it last, which draws it above the video and overlays, then returns true.
     */
    override fun showEndCard(): Boolean {
        return endCard?.run {
            attachTo(this@VideoCreativeView, playerContext)
            ChildViewUtils.removeFromParent(getView())
            this@VideoCreativeView.addView(getView(), getView().layoutParams)
        } != null
    }

    /**
     * A null result clears endCard. A card created earlier stays in overlays and is still released
     * on destroy.
     */
    fun setupEndCard(creator: (VideoAdContext) -> VideoComponent?) {
        val endCard: VideoComponent? = creator.invoke(playerContext)
        endCard?.let(overlays::add)
        this.endCard = endCard
    }

    fun addOverlays(vararg overlays: OverlayUtils) {
        this.overlays.addAll(overlays)
        overlays.forEach { overlay ->
            overlay.attachTo(binding.tdContainerOverlay, playerContext)
            binding.tdContainerOverlay.addView(overlay.getView())
        }
    }

    fun showBanner(onBannerClick: () -> Unit, delayClickTime: Long = 5000L) {
        // No banner is shown when the VAST title or tag URL is blank, or when the linear has no
        // companion. Only the first companion is used.
        if (options.vast.adTitle.isBlank() || options.vast.adTagUrl.isBlank()) {
            return
        }
        options.linear.companions.firstOrNull()?.let { companion ->
            val overlay = BannerComponent(companion, onBannerClick, delayClickTime)
            // Clears the banner container, but any earlier banner stays in overlays until destroy
            // releases it.
            binding.tdContainerBanner.removeAllViews()
            overlays.add(overlay)
            overlay.attachTo(binding.tdContainerBanner, playerContext)
            binding.tdContainerBanner.addView(overlay.getView(), overlay.getView().layoutParams)
        }
    }

    override fun onReady() {
    }

    override fun hasVideoContent(): Boolean {
        return true
    }

    fun destroy() {
        // compareAndSet makes a second call do nothing. Listeners and ticks are stopped before the
        // destroy event is sent and before the player and overlays are cleaned up.
        if (destroyed.compareAndSet(false, true)) {
            viewTreeObserver.removeOnWindowFocusChangeListener(windowFocusListener)
            focusWaitListener?.let(viewTreeObserver::removeOnWindowFocusChangeListener)
            stopProgressUpdatesInternal()
            eventDispatcher.onVideoDestroy(this)
            player.a()
            overlays.forEach { it.release() }
        }
    }

    private fun setupPlayer() {
        player.addVideoListener(this)
        player.a(playerListener)
        player.setVideoTextureView(binding.tdSvVideo)
        val linear = options.vast.getLinear()
        val mediaUrl = linear?.getMediaUrl()
        if (!mediaUrl.isNullOrBlank()) {
            val uri = Uri.parse(mediaUrl)
            val source = VideoSourceFactory.createSource(context, uri)
            // Passes 0f when initialMuted, the same value mute uses, so isVideoMuted reports true
            // from the start.
            player.a(if (options.initialMuted) 0f else 1f)
            player.a(source)
            if (isAttachedToWindow) {
                if (hasWindowFocus()) {
                    if (options.autoPlay) {
                        replay()
                    }
                    viewTreeObserver.addOnWindowFocusChangeListener(windowFocusListener)
                } else {
                    viewTreeObserver.addOnWindowFocusChangeListener(
                        WindowFocusListener(
                            this,
                            this
                        ).also { focusWaitListener = it }
                    )
                }
            } else {
                addOnAttachStateChangeListener(WindowAttachListener(this, this))
            }
        } else {
            // Without a media URL, only an error event is sent. No attach or focus listener is
            // added, so playback never starts.
            eventDispatcher.onVideoError(this@VideoCreativeView, "The media url is null or blank.")
        }
    }

    /**
     * Taps on the video surface open the linear click URL and report a click. The poster image is
     * requested from the media URL itself into the background image view.
     */
    private fun loadPoster() {
        binding.tdSvVideo.setOnClickListener {
            // open click url
            UrlOpener.openUrl(context, options.linear.getClickUrl())
            eventDispatcher.onVideoClicked(this@VideoCreativeView)
        }
        val linear = options.vast.getLinear()
        val url = linear?.getMediaUrl()
        if (!url.isNullOrBlank()) {
            val request = c.a(this@VideoCreativeView)
                .b(RequestOptions().a(0L))
                .a(com.td.common.glide.frame.c(url))
            request.a(RequestOptions.c(com.td.common.glide.transformation.a_2(context)))
                .a(binding.tdIvVideoBackground)
        }
    }

    private fun handleVideoEnd() {
        stopProgressUpdatesInternal()
        if (options.showEndCardOnVideoEnd) {
            showEndCard()
        }
        // Sends a final progress value from player.duration in whole seconds, with the remainder
        // dropped, so 15900 gives 15. It goes out before the end event.
        eventDispatcher.onVideoProgressChanged(this, (player.duration / 1000).toInt())
        eventDispatcher.onVideoEnd(this)
    }

    private fun pauseOnFocusLost() {
        pause(false)
    }

    private fun resumeIfNotPaused() {
        if (!paused) resume()
    }

    private fun startProgressUpdatesInternal() {
        // Removing first means repeated starts never leave two progress chains running at once.
        stopProgressUpdatesInternal()
        handler.post(progressTask)
    }

    private fun stopProgressUpdatesInternal() {
        handler.removeCallbacks(progressTask)
    }
}
