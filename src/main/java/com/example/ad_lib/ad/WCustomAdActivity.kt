/*
 * Plays a full-screen video ad whose settings live in static state. AdLauncher.launch stores the
 * tag, callback and CustomAdConfig in the companion object and then starts the activity. onCreate
 * reads them back to fill the views, start an ExoPlayer and a countdown timer, and open the
 * callback's ad session. Clicks go through companion functions into instance methods: skipAd
 * releases the player and shows the end layout, handleInstallClick tracks the click and loads the
 * deep link into the WebView, and onDestroy releases the player and closes the session. launch
 * must run before the activity is created, or onCreate finishes at once.
 */
package com.example.ad_lib.ad

import network.NetworkChecker
import adview.AdCountDownTimer2
import adview.AdPlayerListener
import adview.AdWebViewClient
import session.AdSession
import callback.AdCallback
import callback.SponsorLinkProvider
import util.AdTracker
import util.Toaster
import strings.StringDecoder

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.example.ad_lib.R
import com.example.ad_lib.sdk.bean.CustomAdConfig
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.ui.StyledPlayerView

/**
 * 广告播放页面
 * 在广告播放页面中，负责 UI 的更新、事件的处理（比如点击，点击下载等）
 */
class WCustomAdActivity : Activity() {
    // 广告配置信息
    companion object {
        /**
         * Set only by AdLauncher.launch; reading it earlier throws
         * UninitializedPropertyAccessException, which is why onCreate checks hasConfig first.
         */
        private lateinit var adConfig: CustomAdConfig
        /**
         * Every use goes through safe calls, so a null callback only skips session tracking and
         * the clearing of the callback's webView.
         */
        private var adCallback: AdCallback? = null
        fun hasConfig() = ::adConfig.isInitialized
        /**
         * These companion helpers take the activity as an argument so that code outside the class
         * can reach its private views and fields.
         */
        fun getCountdownText(activity: WCustomAdActivity): TextView {
            return activity.countdownText
        }

        /**
         * 获取开始播放广告的时间
         */
        fun getStartTime(activity: WCustomAdActivity): Long {
            // Stays 0 until onCreate passes the hasConfig check and records the current time in
            // milliseconds.
            return activity.startTime
        }

        /**
         * 跳过广告回调
         */
        fun skipAdAction(activity: WCustomAdActivity) {
            activity.skipAd()
        }

        /**
         * 调用 Intent 跳转到广告
         */
        fun launchPackage(
            activity: WCustomAdActivity,
            host: String,
            packName: String
        ) {
            // An empty host launches nothing. If no activity in packName handles the intent, the
            // exception is printed and the ad page stays open.
            if (host.isNotEmpty()) {
                val intent = Intent(StringDecoder.decode("", ""))
                intent.setData(Uri.parse(host))
                intent.setPackage(packName)
                try {
                    activity.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * 点击关闭按钮：已跳过则关闭页面，否则跳过广告
         */
        fun onCloseClicked(activity: WCustomAdActivity, view: View) {
            // finished is set only by skipAd, so the first tap skips the ad and the second tap
            // closes the page.
            if (activity.finished) {
                activity.finish()
            } else {
                activity.skipAd()
            }
        }

        /**
         *  点击进入广告详情页面按钮响应事件
         */
        fun onCallToActionClicked(activity: WCustomAdActivity, view: View) {
            activity.handleInstallClick()
        }

        /**
         *  点击下载按钮响应事件
         */
        fun onInstallClicked(activity: WCustomAdActivity, view: View) {
            activity.handleInstallClick()
        }

        fun getCloseButton(activity: WCustomAdActivity): ImageView {
            return activity.closeButton
        }

        /**
         *  点击更改音量按钮响应事件
         */
        fun onVoiceClicked(activity: WCustomAdActivity, view: View) {
            // The flag flips first and updateVoiceIcon then applies it. After skipAd has released
            // the player, only the icon changes.
            activity.muted = !activity.muted
            activity.updateVoiceIcon()
        }

        /**
         *  点击"Sponsor"按钮响应事件，进行跳转
         */
        fun onSponsorClicked(activity: WCustomAdActivity, view: View) {
            val sponsorLink = SponsorLinkProvider.getSponsorLink()
            // A null or empty link does nothing.
            if (!TextUtils.isEmpty(sponsorLink)) {
                val intent = Intent(StringDecoder.decode("", ""))
                intent.data = Uri.parse(sponsorLink)
                activity.startActivity(intent)
            }
        }

        /**
         * Shared by all instances and overwritten on each launch; onCreate compares it to choose
         * the countdown length, and every session call passes it along.
         */
        private var adTag: String = StringDecoder.decode("", "")
        fun setAdTag(adTag: String) {
            this.adTag = adTag
        }
    }


    //起始播放时间
    private var startTime: Long = 0

    //广告底部显示倒计时的 TextView
    private lateinit var countdownText: TextView

    //右上角退出的按钮
    private lateinit var closeButton: ImageView

    //控制声音的按钮
    private lateinit var voiceButton: ImageView

    //点击介绍按钮布局
    private lateinit var installLayout: ConstraintLayout

    //广告详情调转关闭时候的布局
    private lateinit var displayView: LinearLayout

    //展示广告介绍的webView
    private lateinit var webView: WebView

    //广告资源播放器
    private var player: ExoPlayer? = null
    private var playerView: StyledPlayerView? = null
    private var playerControlView: PlayerControlView? = null

    //是否静音
    private var muted = false

    //是否跳过播放广告
    private var finished = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 进程被回收后由系统重建时没有广告配置，直接关闭页面
        if (!hasConfig()) {
            // The return stops onCreate before anything reads adConfig through
            // AdLauncher.getConfig.
            finish()
            return
        }
        // 记录广告开始的时间
        startTime = System.currentTimeMillis()
        //全屏显示
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.window
            .setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        val decorView = window.decorView
        // With IMMERSIVE_STICKY, bars the user swipes into view hide again on their own.
        val uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        decorView.systemUiVisibility = uiOptions
        setContentView(R.layout.wsdk_activity_custom_ad)

        // 绑定布局文件的各个组件
        countdownText = findViewById(R.id.tv_countdown)
        closeButton = findViewById(R.id.iv_close)
        voiceButton = findViewById(R.id.iv_voice)
        installLayout = findViewById(R.id.constraint_video_install)
        displayView = findViewById(R.id.ll_display_view)
        webView = findViewById(R.id.webView)


        //设置广告底部的APP图标和名称
        val mAppIconView: ImageView = findViewById(R.id.iv_app_icon)
        val mAppBottomIconView: ImageView = findViewById(R.id.ad_app_icon)
        // A value that starts with the decoded prefix is loaded by Glide as a location. Any other
        // value is treated as a resource name and looked up in this package with getIdentifier,
        // which returns 0 when nothing matches.
        if (AdLauncher.getConfig().appIconUrl.startsWith(
                StringDecoder.decode(
                    "",
                    ""
                )
            )
        ) {
            Glide.with(baseContext).load(AdLauncher.getConfig().appIconUrl).into(mAppIconView)
            Glide.with(baseContext).load(AdLauncher.getConfig().appIconUrl).into(mAppBottomIconView)
        } else {
            Glide.with(baseContext).load(
                resources.getIdentifier(
                    AdLauncher.getConfig().appIconUrl,
                    StringDecoder.decode("", ""),
                    packageName
                )
            ).into(mAppIconView)
            Glide.with(baseContext).load(
                resources.getIdentifier(
                    AdLauncher.getConfig().appIconUrl,
                    StringDecoder.decode("", ""),
                    packageName
                )
            ).into(mAppBottomIconView)
        }
        val mAppNameView: TextView = findViewById(R.id.tv_app_name)
        mAppNameView.text = AdLauncher.getConfig().appName
        val mBottomAppDesView: TextView = findViewById(R.id.tv_app_desc)
        mBottomAppDesView.text = AdLauncher.getConfig().adDescription

        //设置广告标题为应用名称
        val mAdHeadlineView: TextView = findViewById(R.id.ad_headline)
        mAdHeadlineView.text = AdLauncher.getConfig().appName
        //设置进入介绍页面后，页面中的星级等级评价
        val mAdStarsView: RatingBar = findViewById(R.id.ad_stars)
        mAdStarsView.rating = AdLauncher.getConfig().rating
        //设置介绍页面中顶部的标题
        val mAdTitleView: TextView = findViewById(R.id.ad_title)
        mAdTitleView.text = AdLauncher.getConfig().adTitle
        val mInstallButton: Button = findViewById(R.id.ad_call_to_action)
        val mAdDescriptionView: TextView = findViewById(R.id.ad_desc)
        mAdDescriptionView.text = AdLauncher.getConfig().adDescription

        //设置介绍页面中的图片
        val mAdImageView: ImageView = findViewById(R.id.iv_banner)
        // The banner follows the same rule as the app icon: prefix match loads the location,
        // otherwise it is resolved as a resource name.
        if (AdLauncher.getConfig().bannerUrl.startsWith(StringDecoder.decode("", ""))) {
            Glide.with(baseContext).load(AdLauncher.getConfig().bannerUrl).into(mAdImageView)
        } else {
            Glide.with(baseContext).load(
                resources.getIdentifier(
                    AdLauncher.getConfig().bannerUrl,
                    StringDecoder.decode("", ""),
                    packageName
                )
            ).into(mAdImageView)
        }

        // Each listener passes this activity to a companion function. The install layout and the
        // call-to-action button both end in handleInstallClick.
        voiceButton.setOnClickListener {
            onVoiceClicked(
                this@WCustomAdActivity, it
            )
        }
        closeButton.setOnClickListener {
            onCloseClicked(
                this@WCustomAdActivity, it
            )
        }
        findViewById<ImageView>(R.id.iv_sponsor).setOnClickListener {
            onSponsorClicked(
                this@WCustomAdActivity, it
            )
        }
        installLayout.setOnClickListener {
            onInstallClicked(
                this@WCustomAdActivity,
                it
            )
        }

        mInstallButton.setOnClickListener {
            onCallToActionClicked(
                this@WCustomAdActivity,
                it
            )
        }

        //配置webView
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.useWideViewPort = true
        webView.settings.loadWithOverviewMode = true
        webView.settings.cacheMode = WebSettings.LOAD_DEFAULT // 正常使用缓存
        webView.settings.allowFileAccess = true
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        webView.settings.loadsImagesAutomatically = true
        webView.settings.defaultTextEncodingName = StringDecoder.decode("", "")
        // AdWebViewClient receives this activity; the WebView shows a page only after
        // handleInstallClick loads the deep link.
        webView.webViewClient = AdWebViewClient(this)


        // 实例化播放器和视图并使用它们构建ExoPlayer
        player = ExoPlayer.Builder(this).build()
        playerView = findViewById(R.id.playerView)
        playerView?.useController = false
        playerControlView = findViewById(R.id.player_control_view)
        player?.addListener(AdPlayerListener(this))
        playerControlView?.player = player
        playerView?.player = player
        // 设置播放源
        val mediaItem = MediaItem.fromUri(AdLauncher.getConfig().videoUrl)
        // 添加媒体源
        player?.setMediaItem(mediaItem)
        // 准备播放
        player?.prepare()
        // 开始播放
        player?.play()
        // 根据是否静音，切换静音图标
        updateVoiceIcon()
        // 广告计时器
        countdownText.visibility = View.VISIBLE
        // 15000 ms when adTag equals the decoded tag, otherwise 5000 ms. The timer gets one extra
        // second, so 16000 or 6000 ms.
        val time: Long = if (StringDecoder.decode(
                "",
                ""
            ) == adTag
        ) 15000 else 5000
        AdCountDownTimer2(this, time + 1000).start()

        // 启动广告跟踪会话
        val adSession: AdSession? = adCallback?.session
        // Starts the callback's session with adTag; with no callback or no session nothing is
        // started, but the view below is still tracked.
        adSession?.startSession(adTag)
        // 发送展示埋点
        AdTracker.trackView(AdLauncher.getConfig().packName, AdLauncher.getConfig().videoUrl)
    }

    /**
     * After skipAd the player is already null, so the release and unbinding calls here do nothing
     * more.
     */
    override fun onDestroy() {
        // 释放所有资源
        player?.release()
        player = null
        playerView?.player = null
        playerView?.visibility = View.GONE
        playerControlView?.player = null
        playerControlView?.visibility = View.GONE
        // Drops the callback's reference to a WebView before the activity goes away.
        adCallback?.webView = null
        // 关闭广告跟踪会话
        adCallback?.session?.close(true, adTag)
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true for BACK consumes the key, so the back button never leaves the page; only
        // the close button does. Other keys get the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        // onPause and onResume keep the view and the player in step. After skipAd both are null
        // and these calls are skipped.
        playerView?.onPause()
        player?.pause()
    }

    override fun onResume() {
        super.onResume()
        playerView?.onResume()
        player?.play()
    }

    /**
     * 点击安装或点击介绍页面，下载按钮的相应事件 (处理跳转逻辑)
     */
    fun handleInstallClick() {
        // Without a connection only a toast is shown: nothing is tracked and the session stays
        // open. Each connected tap tracks the install, loads the deep link and ends the session
        // again.
        if (NetworkChecker.isConnected()) {
            // 追踪点击事件
            AdTracker.trackInstall(AdLauncher.getConfig().packName, AdLauncher.getConfig().videoUrl)
            // 加载下载链接
            webView.loadUrl(AdLauncher.getConfig().deepLink)
            // 结束观测广告会话
            val adSession: AdSession? = adCallback?.session
            adSession?.endSession(adTag)
        } else {
            Toaster.show(StringDecoder.decode("", ""))
        }
    }

    /**
     * 点击跳过或者播放完成后点击播放器相应事件
     */
   fun skipAd() {
        // Set first so the next close tap finishes the page instead of skipping again.
        finished = true
        // 释放所有资源
        player?.release()
        player = null
        playerView?.player = null
        playerView?.visibility = View.GONE
        playerControlView?.player = null
        playerControlView?.visibility = View.GONE
        // 通知广告跟踪会话已跳过
        adCallback?.session?.skip(adTag)
        // 隐藏所有按钮与广告详情布局，显现结尾点击返回商店的布局
        voiceButton.visibility = View.GONE
        installLayout.visibility = View.GONE
        displayView.visibility = View.VISIBLE
    }

    /**
     * 切换静音图标
     */
    fun updateVoiceIcon() {
        // Volume 0 or 1 goes to the player if it still exists; the icon always follows the flag.
        if (muted) {
            player?.volume = 0f
            voiceButton.setImageResource(R.drawable.wsdk_ad_voice_mute)
        } else {
            player?.volume = 1f
            voiceButton.setImageResource(R.drawable.wsdk_ad_voice)
        }
    }

    /**
     * Holds the entry point and the reader for the companion's shared config. Because the values
     * are static, a later launch replaces them for any instance still open.
     */
    object AdLauncher {
        fun launch(
            context: Activity, adTag: String,
            callback: AdCallback?,
            config: CustomAdConfig
        ) {
            //启动 SDK 广告播放
            setAdTag(adTag)
            adCallback = callback
            adConfig = config
            val intent = Intent(context, WCustomAdActivity::class.java)
            context.startActivity(intent) // 通过Intent来启动WCustomAdActivity
        }

        fun getConfig(): CustomAdConfig {
            return adConfig
        }
    }
}
