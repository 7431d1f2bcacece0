/*
 * Combines tap-to-toggle with pausing driven by the activity lifecycle. Callbacks are registered
 * on the application when the view is created and removed in release. Activity pause and resume
 * events are filtered to the one activity passed in.
 */
package com.td.core.video.component.overlay

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.td.core.databinding.TdVideoPauseControlOverlayBinding
import com.td.core.video.VideoCreativeView

/**
 * 点击视频暂停或继续；广告页进入后台时暂停，回到前台时继续
 */
class ActivityOverlay(private val activity: Activity) : OverlayUtils(), Application.ActivityLifecycleCallbacks {
    private lateinit var binding: TdVideoPauseControlOverlayBinding

    override fun createView(parent: ViewGroup): View {
        binding = TdVideoPauseControlOverlayBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        binding.tdPause.visibility = View.GONE
        // Taps pass true to togglePlayState, while lifecycle pauses pass false to pause.
        binding.root.setOnClickListener { adContext.view.togglePlayState(true) }
        // Without a later release, the application keeps this overlay and its activity referenced
        // through the callback list.
        activity.application.registerActivityLifecycleCallbacks(this)
        return binding.root
    }

    /**
     * The pause icon is visible only between a pause and the next resume or start.
     */
    override fun onVideoPause(view: VideoCreativeView) {
        binding.tdPause.visibility = View.VISIBLE
    }

    override fun onVideoResume(view: VideoCreativeView) {
        binding.tdPause.visibility = View.GONE
    }

    override fun onVideoStart(view: VideoCreativeView, replay: Boolean) {
        binding.tdPause.visibility = View.GONE
    }

    override fun release() {
        activity.application.unregisterActivityLifecycleCallbacks(this)
    }

    override fun onActivityPaused(activity: Activity) {
        // The identity check ignores other activities; once the video has ended, leaving and
        // returning neither pauses nor restarts it.
        if (activity === this.activity && !adContext.view.isVideoEnd()) adContext.view.pause(false)
    }

    override fun onActivityResumed(activity: Activity) {
        if (activity === this.activity && !adContext.view.isVideoEnd()) adContext.view.resume()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
