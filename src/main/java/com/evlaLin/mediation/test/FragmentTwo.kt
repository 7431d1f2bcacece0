/*
 * Builds an ad-testing screen that shows the active ad SDK and its init summary, lists every
 * cached waterfall ad unit grouped by ad type, and wires buttons that show or hide ads and report
 * level events through EvlaLinSdk. onViewCreated runs bindAdControls, attaches an adapter and a
 * listener to each of the four scene spinners, runs bindLevelButtons, and then starts a one-second
 * poller that copies the stored level into the level field. The poller's Job is kept in levelJob.
 * onPause and onDestroyView cancel it, and onResume replaces it, so only the job held there keeps
 * writing to the views. The click handlers live in the companion and take the fragment or root
 * view as an argument, so they read scene fields and input text at click time.
 */
package com.evlaLin.mediation.test

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.evlaLin.mediation.AdLoaderRegistry
import com.evlaLin.mediation.AdManager
import com.evlaLin.mediation.AdType
import com.evlaLin.mediation.AdUnit
import com.evlaLin.mediation.FirstSpinnerListener
import com.evlaLin.mediation.FragmentTwoSpinnerListener
import com.evlaLin.mediation.KeyValueStore
import com.evlaLin.mediation.Logger2
import com.evlaLin.mediation.PlayableInterstitialManager
import com.evlaLin.mediation.R
import com.evlaLin.mediation.ScreenUtils
import com.evlaLin.mediation.SecondSpinnerListener
import com.evlaLin.mediation.SpinnerItemListener
import com.evlaLin.mediation.StringBuilderCharUtils
import com.evlaLin.mediation.StringBuilderJoinUtils
import com.evlaLin.mediation.StringDecryptor
import com.evlaLin.mediation.sdk.EvlaLinSdk
import com.evlaLin.mediation.sdk.enums.BannerPosition
import com.evlaLin.mediation.sdk.enums.NativePosition
import com.evlaLin.mediation.sdk.enums.SdkInitState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * The four scene vars are public, and each spinner listener is built with this fragment, so both
 * the listeners and the companion handlers can reach them.
 */
class FragmentTwo : Fragment(){
    /**
     * onInterShowClick passes this value as the scene to showInterAd on every click. It is a var,
     * so the value read is whatever was assigned last.
     */
    var interScene = StringDecryptor.decrypt("", "")

    /**
     * onSplashToggleClick passes this to AdManager.showSplash together with a false flag.
     */
    var splashScene = StringDecryptor.decrypt("", "")
    /**
     * Both showBannerAd and hideBannerAd read this one field. Changing it between a show and a
     * hide makes the hide name a different scene than the show did.
     */
    var bannerScene = StringDecryptor.decrypt("", "")
    /**
     * Native show and hide share this field, just as the banner pair shares bannerScene.
     */
    var nativeScene = StringDecryptor.decrypt("", "")
    /**
     * The poller reads this through let. While it is null, a tick does nothing and just waits for
     * the next one.
     */
    var rootView: View? = null
    /**
     * There is a single handle, and every start first cancels the previous job, so only the job
     * stored here is the one later lifecycle calls can stop.
     */
    var levelJob: Job? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.wsdk_fragment_two, container, false)
        return rootView
    }

    override fun onDestroyView() {
        // The job is cancelled before super, so the poller stops before the view hierarchy is torn
        // down.
        levelJob?.cancel()
        levelJob = null
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // The poller is not lifecycle-bound, so it is stopped here by hand and started again in
        // onResume.
        levelJob?.cancel()
        levelJob = null
        Logger2.logDebug(StringDecryptor.decrypt("", ""))
    }

    override fun onResume() {
        super.onResume()
        levelJob?.cancel()
        // Dispatchers.Main keeps setText on the UI thread. Since this scope is not tied to the
        // fragment, cancellation relies entirely on levelJob.
        levelJob = CoroutineScope(Dispatchers.Main).launch {
            while (isActive) {
                rootView?.let { root ->
                    val level = KeyValueStore.getInt(StringDecryptor.decrypt("", ""), 0)
                    // Only a positive stored level is written, and a missing key reads as 0.
                    // Example: stored 5 while the user types 7 gives back "5" within a second;
                    // stored 0 leaves the typed 7 alone.
                    if (level > 0) {
                        root.findViewById<EditText>(R.id.et_level_id).setText(level.toString())
                    }
                }
                // delay suspends the loop and is a cancellation point, so cancel() ends the loop
                // here or at the isActive check.
                delay(1000)
            }
        }
        Logger2.logDebug(StringDecryptor.decrypt("", ""))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binding the ad controls first fills the SDK labels and unit lists before the spinners
        // get their adapters.
        bindAdControls(view)

        // Inter场景spinner
        context?.let { context ->
            val spinner = view.findViewById<Spinner>(R.id.sp_inter_scene)
            // The adapter's entries come from the string-array resource. Its dropdown rows use the
            // platform's standard dropdown layout.
            ArrayAdapter.createFromResource(
                context,
                R.array.spinner_inter_scene,
                android.R.layout.simple_spinner_item
            ).also { adapter ->
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                spinner.adapter = adapter
            }
            // Each spinner gets its own listener class built with this fragment: inter uses
            // SpinnerItemListener.
            spinner.onItemSelectedListener = SpinnerItemListener(this)

            // Banner场景spinner
            val spinner2 = view.findViewById<Spinner>(R.id.sp_banner_scene)
            ArrayAdapter.createFromResource(
                context,
                R.array.spinner_banner_scene,
                android.R.layout.simple_spinner_item
            ).also { adapter ->
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                spinner2.adapter = adapter
            }
            // The banner spinner uses FirstSpinnerListener. Go by this wiring, not by the class
            // names.
            spinner2.onItemSelectedListener = FirstSpinnerListener(this)

            val spinner3 = view.findViewById<Spinner>(R.id.sp_splash_scene)
            ArrayAdapter.createFromResource(
                context,
                R.array.spinner_splash_scene,
                android.R.layout.simple_spinner_item
            ).also { adapter ->
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                spinner3.adapter = adapter
            }
            // The splash spinner uses SecondSpinnerListener.
            spinner3.onItemSelectedListener = SecondSpinnerListener(this)

            val spinner4 = view.findViewById<Spinner>(R.id.sp_native_scene)
            ArrayAdapter.createFromResource(
                context,
                R.array.spinner_native_scene,
                android.R.layout.simple_spinner_item
            ).also { adapter ->
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                spinner4.adapter = adapter
            }
            // The native spinner uses FragmentTwoSpinnerListener.
            spinner4.onItemSelectedListener = FragmentTwoSpinnerListener(this)

        }


        // 其他按钮事件
        // 关卡相关按钮集中绑定
        bindLevelButtons(view)

        // 1秒更新一次关卡字段
        levelJob?.cancel()
        // This poller runs from view creation. onResume, which follows, cancels it and starts its
        // own, so one loop stays in levelJob.
        levelJob = CoroutineScope(Dispatchers.Main).launch {
            while (isActive) {
                rootView?.let { root ->
                    val level = KeyValueStore.getInt(StringDecryptor.decrypt("", ""), 0)
                    if (level > 0) {
                        root.findViewById<EditText>(R.id.et_level_id).setText(level.toString())
                    }
                }
                delay(1000)
            }
        }
    }

    /**
     * Fills the SDK labels, picks which debugger buttons appear, splits the waterfall cache by ad
     * type into five containers and binds the ad buttons. Nothing happens while context is null.
     */
    fun bindAdControls(view: View) {
        context?.let { context ->
            val adRes = AdManager.currentAdId
            // currentAdId is shown as is. The same value chooses the debugger layout below.
            view.findViewById<TextView>(R.id.tv_ad_sdk).text = adRes
            view.findViewById<TextView>(R.id.tv_ad_sdk_statu).text = AdManager.buildInitSummary()
            val btnDebug = view.findViewById<Button>(R.id.tv_ad_debug)
            val btnMax = view.findViewById<Button>(R.id.tv_ad_debug_max)
            val btnIs = view.findViewById<Button>(R.id.tv_ad_debug_is)
            val btnAdmob = view.findViewById<Button>(R.id.tv_ad_debug_admob)
            val placeholder = view.findViewById<View>(R.id.tv_ad_debug_placeholder)
            // These three ids are used both as keys into AdManager.initStates and as values that
            // adRes is compared with.
            val maxId = StringDecryptor.decrypt("", "")
            val admobId = StringDecryptor.decrypt("", "")
            val isId = StringDecryptor.decrypt("", "")
            // When adRes matches this value, the single debug button is hidden and one button per
            // SDK is offered instead. Otherwise only the single button is shown.
            if (adRes == StringDecryptor.decrypt("", "")) {
                btnDebug.visibility = View.GONE
                // A missing entry counts as NONE, and only SUCCESS shows a button. Example: if
                // initStates holds only maxId→SUCCESS, btnMax is the only one visible.
                val maxState = AdManager.initStates[maxId] ?: SdkInitState.NONE
                val hasMaxSdk = maxState == SdkInitState.SUCCESS
                val isState = AdManager.initStates[isId] ?: SdkInitState.NONE
                val hasIsSdk = isState == SdkInitState.SUCCESS
                val admobState = AdManager.initStates[admobId] ?: SdkInitState.NONE
                val hasAdmobSdk = admobState == SdkInitState.SUCCESS
                btnMax.visibility = if (hasMaxSdk) View.VISIBLE else View.GONE
                btnIs.visibility = if (hasIsSdk) View.VISIBLE else View.GONE
                btnAdmob.visibility = if (hasAdmobSdk) View.VISIBLE else View.GONE
                placeholder.visibility = View.VISIBLE
                // Click listeners are set even on hidden buttons, so a button starts working as
                // soon as its visibility changes.
                btnMax.setOnClickListener{ onMaxDebuggerClick(it) }

                btnIs.setOnClickListener{ onIsDebuggerClick(it) }
                btnAdmob.setOnClickListener{ onAdmobDebuggerClick(it) }
            } else {
                btnMax.visibility = View.GONE
                btnIs.visibility = View.GONE
                btnAdmob.visibility = View.GONE
                placeholder.visibility = View.GONE
                btnDebug.visibility = View.VISIBLE
                // The label is picked from adRes: maxId and admobId each get their own text, and
                // isId or any other value falls to else.
                when (adRes) {
                    maxId -> btnDebug.text = StringDecryptor.decrypt("", "")
                    admobId -> btnDebug.text = StringDecryptor.decrypt("", "")
                    else -> btnDebug.text = StringDecryptor.decrypt("", "")
                }

                // openDebuggerFor needs a non-null String, so a null currentAdId is turned into an
                // empty string.
                btnDebug.setOnClickListener{ openDebuggerFor(adRes ?: "", it) }

            }


            // 聚合广告唯一标识展示位置配置
            val rewardInfoList = mutableListOf<AdUnit>()
            val interInfoList = mutableListOf<AdUnit>()
            val splashInfoList = mutableListOf<AdUnit>()
            val nativeInfoList = mutableListOf<AdUnit>()
            val bannerInfoList = mutableListOf<AdUnit>()

            //分发到不同的父容器
            AdLoaderRegistry.waterfallCache.forEach { (key, units) ->
                when {
                    // The first prefix that matches wins, and a key matching none of the five is
                    // dropped. Several keys of one type are concatenated in map iteration order.
                    key.startsWith(AdType.REWARDED.typeName + '_') -> rewardInfoList.addAll(units)
                    key.startsWith(AdType.INTERSTITIAL.typeName + '_') -> interInfoList.addAll(units)
                    key.startsWith(AdType.SPLASH.typeName + '_') -> splashInfoList.addAll(units)
                    key.startsWith(AdType.NATIVE.typeName + '_') -> nativeInfoList.addAll(units)
                    key.startsWith(AdType.BANNER.typeName + '_') -> bannerInfoList.addAll(units)

                }
            }

            // Reward
            this.fillPositionContainer(
                view,this,
                rewardInfoList,
                R.id.ll_ad_rv_pos_container
            )
            // Inter
            this.fillPositionContainer(
                view,this,
                interInfoList,
                R.id.ll_ad_inter_pos_container
            )
            // Splash
            this.fillPositionContainer(
                view,this,
                splashInfoList,
                R.id.ll_ad_splash_pos_container
            )
            // Native
            this.fillPositionContainer(
                view,this,
                nativeInfoList,
                R.id.ll_ad_native_pos_container
            )
            // Banner
            this.fillPositionContainer(
                view,this,
                bannerInfoList,
                R.id.ll_ad_banner_pos_container
            )




            // 广告调试按钮
            // 激励视频调试按钮
            view.findViewById<Button>(R.id.tv_rv_show).setOnClickListener { onRewardShowClick(view,it) }

            // 插屏调试按钮
            view.findViewById<Button>(R.id.tv_inter_show).setOnClickListener { onInterShowClick(this,it) }

            // 可玩广告调试按钮
            view.findViewById<Button>(R.id.tv_playable_rv_show).setOnClickListener {onSecondDebugEventClick(it)}
            // The playable rewarded button calls onSecondDebugEventClick (REWARDED). This playable
            // inter button calls onDebugEventClick (INTERSTITIAL).
            view.findViewById<Button>(R.id.tv_playable_inter_show).setOnClickListener {onDebugEventClick(it)}

            // Handlers get this rather than a scene value, so a spinner change made after binding
            // still takes effect.
            view.findViewById<Button>(R.id.tv_ad_splash_show).setOnClickListener { onSplashToggleClick(this,it) }
            view.findViewById<Button>(R.id.tv_ad_banner_show).setOnClickListener { onShowBannerClick(this,it) }
            // Removal uses the same bannerScene that the show button used.
            view.findViewById<Button>(R.id.tv_ad_banner_remove).setOnClickListener { onHideBannerClick(this,it) }
            view.findViewById<Button>(R.id.tv_ad_native_show).setOnClickListener { onShowNativeClick(this,it) }
            view.findViewById<Button>(R.id.tv_ad_native_remove).setOnClickListener { onHideNativeClick(this,it) }

        }
    }

    /**
     * Rebuilds one LinearLayout as rows of slot info and status. An empty list gets a single
     * placeholder TextView instead.
     */
    private fun fillPositionContainer(
        root: View,
        pageArgs: FragmentTwo,
        unitList: MutableList<AdUnit>,
        containerId: Int
    ) {
        val container = root.findViewById<LinearLayout>(containerId)
        // Clearing first means that calling bindAdControls again replaces the rows instead of
        // adding to them.
        container.removeAllViews()
        if (unitList.isEmpty()) {
            val empty = TextView(pageArgs.context)
            empty.text = StringDecryptor.decrypt("", "")
            empty.setTextColor(ScreenUtils.parseColor(StringDecryptor.decrypt("", "")))
            empty.textSize = 14f
            container.addView(empty)
        } else {
            unitList.forEach { unit ->
                val config = unit.config
                val loader = unit.loader
                // With no loader, bidPrice is null, and StringBuilder.append writes it as the text
                // "null".
                val bidPrice: Double? = loader?.bidPrice
                val businessKey = unit.tag
                val ready = unit.isReady()
                // A ready unit shows its tag joined into the builder, a decrypted label and the
                // bid, closed by ')'. An unready one shows a decrypted label, unit.note and ')'.
                val status = if (ready)
                    StringBuilderJoinUtils.appendJoined("", "", StringBuilder(), businessKey).append(StringDecryptor.decrypt("", "")).append(bidPrice).append(')').toString()
                else StringBuilderCharUtils.appendStringAndChar(
                    StringBuilder().append(StringDecryptor.decrypt("", "")),
                    unit.note,
                    ')'
                ).toString()

                val row = LinearLayout(pageArgs.context)
                row.orientation = LinearLayout.HORIZONTAL
                row.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    // A 4dp bottom margin converted to pixels and truncated: density 1.5 gives
                    // 6px, density 2.75 gives 11px.
                    bottomMargin = (4 * row.resources.displayMetrics.density).toInt()
                }

                val leftTv = TextView(pageArgs.context)
                // Example: adPosition "p1", business "b" and floor 0.5 give the text "p1(b-0.5)".
                leftTv.text = "${config.adPosition}(${config.business}-${config.adBidFloorPrice})"
                leftTv.setTextColor(Color.BLACK)
                leftTv.textSize = 14f
                leftTv.setTypeface(leftTv.typeface, Typeface.BOLD)
                // Width 0 with weights 2 and 3 splits the row width, giving 2/5 to this label and
                // 3/5 to the status.
                leftTv.layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2f)

                val rightTv = TextView(pageArgs.context)
                rightTv.text = status
                rightTv.setTextColor(Color.BLACK)
                rightTv.textSize = 14f
                rightTv.setTypeface(rightTv.typeface, Typeface.BOLD)
                rightTv.layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 3f)

                row.addView(leftTv)
                row.addView(rightTv)
                container.addView(row)
            }
        }
    }

    /**
     * Fills the level field once right away, because the poller's first tick is only dispatched
     * after onViewCreated returns. It then binds the eleven level buttons.
     */
    private fun bindLevelButtons(view: View) {
        // 初始化当前关卡文本
        val levelKey = StringDecryptor.decrypt("", "")
        val initialLevel = KeyValueStore.getInt(levelKey, 0)
        if (initialLevel > 0) {
            view.findViewById<EditText>(R.id.et_level_id).setText(initialLevel.toString())
        }

        // Player 系列
        view.findViewById<Button>(R.id.tv_lv_start).setOnClickListener { onStartLevelClick(view,it) }
        // Each level handler gets the root view and reads et_level_id at click time, not at
        // binding time.
        view.findViewById<Button>(R.id.tv_lv_tips).setOnClickListener { onTipsLevelClick(view,it) }
        view.findViewById<Button>(R.id.tv_lv_win).setOnClickListener { onWinLevelClick(view,it) }
        view.findViewById<Button>(R.id.tv_lv_lose).setOnClickListener { onLoseLevelClick(view,it) }
        view.findViewById<Button>(R.id.tv_lv_skip).setOnClickListener { onSkipLevelClick(view,it) }
        view.findViewById<Button>(R.id.tv_lv_retry).setOnClickListener { onRetryLevelClick(view,it) }
        view.findViewById<Button>(R.id.tv_lv_exit).setOnClickListener { onExitLevelClick(view,it) }
        view.findViewById<Button>(R.id.tv_lv_touch).setOnClickListener { onTouchLevelClick(view,it) }
        view.findViewById<Button>(R.id.tv_lv_props).setOnClickListener { onPropsLevelClick(view,it) }
        view.findViewById<Button>(R.id.tv_lv_lose_retry).setOnClickListener { onLoseRetryLevelClick(view,it) }
        view.findViewById<Button>(R.id.tv_lv_lose_exit).setOnClickListener { onLoseExitLevelClick(view,it) }
    }

    /**
     * These handlers keep no state of their own and reach fragment data only through their
     * arguments.
     */
    companion object {

        /**
         * Shows a playable INTERSTITIAL through PlayableInterstitialManager, using two fixed
         * decrypted strings.
         */
        fun onDebugEventClick(view: View?) {
            PlayableInterstitialManager.showAd(
                AdType.INTERSTITIAL,
                StringDecryptor.decrypt("", ""),
                StringDecryptor.decrypt("", "")
            )
        }

        /**
         * Same as onDebugEventClick, but for AdType.REWARDED.
         */
        fun onSecondDebugEventClick(view: View?) {
            PlayableInterstitialManager.showAd(
                AdType.REWARDED,
                StringDecryptor.decrypt("", ""),
                StringDecryptor.decrypt("", "")
            )
        }



        /**
         * Shows the splash for the fragment's current splashScene, passing false as the second
         * argument.
         */
        fun onSplashToggleClick(pageArgs: FragmentTwo, view: View) {
            AdManager.showSplash(pageArgs.splashScene, false)
        }

        fun onShowBannerClick(pageArgs: FragmentTwo, view: View) {

            // The banner is always requested at BannerPosition.Bottom. The false flag is passed
            // unchanged to the SDK.
            EvlaLinSdk.showBannerAd(pageArgs.bannerScene, BannerPosition.Bottom, false)
        }

        fun onHideBannerClick(pageArgs: FragmentTwo, view: View) {
            EvlaLinSdk.hideBannerAd(pageArgs.bannerScene)
        }

        fun onShowNativeClick(pageArgs: FragmentTwo, view: View) {

            // The native ad is always requested at NativePosition.Bottom.
            EvlaLinSdk.showNative(pageArgs.nativeScene, NativePosition.Bottom)
        }

        fun onHideNativeClick(pageArgs: FragmentTwo, view: View) {
            EvlaLinSdk.hideNative(pageArgs.nativeScene)
        }

        /**
         * The reward scene comes from et_rv_scene, trimmed and passed as is. Example: "  s1 "
         * becomes "s1".
         */
        fun onRewardShowClick(pageArgs: View, view: View) {
            val nameInput = pageArgs.findViewById<EditText>(R.id.et_rv_scene)
            val scene = nameInput.text.trim().toString()

            EvlaLinSdk.showRewardAd(scene)

        }

        fun onInterShowClick(pageArgs: FragmentTwo, view: View) {

            // Unlike the reward button, this uses the interScene field rather than a text input.
            EvlaLinSdk.showInterAd(pageArgs.interScene)
        }

        /**
         * Shown only in the multi-SDK layout, and only when the maxId init state is SUCCESS.
         */
        fun onMaxDebuggerClick(view: View?) {
            EvlaLinSdk.showMaxMediationDebugger()
        }

        /**
         * Visible only when the isId init state is SUCCESS.
         */
        fun onIsDebuggerClick(view: View?) {
            EvlaLinSdk.showISMediationDebugger()
        }

        /**
         * Visible only when the admobId init state is SUCCESS.
         */
        fun onAdmobDebuggerClick(view: View?) {
            EvlaLinSdk.showAdmobMediationDebugger()
        }

        /**
         * Chooses a debugger by comparing adRes with two decrypted values. Anything that matches
         * neither opens the IS debugger.
         */
        private fun openDebuggerFor(
            adRes: String,
            view: View
        ) {
            when (adRes) {
                StringDecryptor.decrypt("", "") -> {
                    // Max debugger
                    EvlaLinSdk.showMaxMediationDebugger()
                }
                StringDecryptor.decrypt("", "") -> {
                    // Admob debugger
                    EvlaLinSdk.showAdmobMediationDebugger()
                }
                else -> {
                    // IS debugger
                    EvlaLinSdk.showISMediationDebugger()
                }
            }
        }

        /**
         * Parses the trimmed level text. Example: " 7 " gives 7; "abc", an empty field or
         * "99999999999" (too big for Int) gives null, so it returns without calling the SDK.
         */
        private fun onStartLevelClick(pageArgs: View, view: View) {
            val idInput = pageArgs.findViewById<EditText>(R.id.et_level_id)
            val levelId = idInput.text.trim().toString().toIntOrNull() ?: return
            EvlaLinSdk.setUserScene(
                StringDecryptor.decrypt("", ""),
                levelId,
                null
            )
        }

        /**
         * Bound to tv_lv_tips. It follows the same parse-or-return rule, and only the decrypted
         * scene name sent to setUserScene differs.
         */
        private fun onTipsLevelClick(pageArgs: View, view: View) {
            val idInput = pageArgs.findViewById<EditText>(R.id.et_level_id)
            val levelId = idInput.text.trim().toString().toIntOrNull() ?: return
            EvlaLinSdk.setUserScene(
                StringDecryptor.decrypt("", ""),
                levelId,
                null
            )
        }

        /**
         * Bound to tv_lv_win. The level id and a null third argument go to setUserScene.
         */
        private fun onWinLevelClick(pageArgs: View, view: View) {
            val idInput = pageArgs.findViewById<EditText>(R.id.et_level_id)
            val levelId = idInput.text.trim().toString().toIntOrNull() ?: return
            EvlaLinSdk.setUserScene(
                StringDecryptor.decrypt("", ""),
                levelId,
                null
            )
        }

        /**
         * Bound to tv_lv_lose. Nothing is sent when the level text does not parse as an Int.
         */
        private fun onLoseLevelClick(pageArgs: View, view: View) {
            val idInput = pageArgs.findViewById<EditText>(R.id.et_level_id)
            val levelId = idInput.text.trim().toString().toIntOrNull() ?: return
            EvlaLinSdk.setUserScene(
                StringDecryptor.decrypt("", ""),
                levelId,
                null
            )
        }

        /**
         * Bound to tv_lv_skip. It reads the same et_level_id field as the other level handlers.
         */
        private fun onSkipLevelClick(pageArgs: View, view: View) {
            val idInput = pageArgs.findViewById<EditText>(R.id.et_level_id)
            val levelId = idInput.text.trim().toString().toIntOrNull() ?: return
            EvlaLinSdk.setUserScene(
                StringDecryptor.decrypt("", ""),
                levelId,
                null
            )
        }

        /**
         * Bound to tv_lv_retry. The level id is parsed again on every click.
         */
        private fun onRetryLevelClick(pageArgs: View, view: View) {
            val idInput = pageArgs.findViewById<EditText>(R.id.et_level_id)
            val levelId = idInput.text.trim().toString().toIntOrNull() ?: return
            EvlaLinSdk.setUserScene(
                StringDecryptor.decrypt("", ""),
                levelId,
                null
            )
        }

        /**
         * Bound to tv_lv_exit. It shares the same parse step and differs only in the scene
         * argument.
         */
        private fun onExitLevelClick(pageArgs: View, view: View) {
            val idInput = pageArgs.findViewById<EditText>(R.id.et_level_id)
            val levelId = idInput.text.trim().toString().toIntOrNull() ?: return
            EvlaLinSdk.setUserScene(
                StringDecryptor.decrypt("", ""),
                levelId,
                null
            )
        }

        /**
         * Bound to tv_lv_touch. A blank field makes it return early.
         */
        private fun onTouchLevelClick(pageArgs: View, view: View) {
            val idInput = pageArgs.findViewById<EditText>(R.id.et_level_id)
            val levelId = idInput.text.trim().toString().toIntOrNull() ?: return
            EvlaLinSdk.setUserScene(
                StringDecryptor.decrypt("", ""),
                levelId,
                null
            )
        }

        /**
         * Bound to tv_lv_props. The third argument to setUserScene is always null.
         */
        private fun onPropsLevelClick(pageArgs: View, view: View) {
            val idInput = pageArgs.findViewById<EditText>(R.id.et_level_id)
            val levelId = idInput.text.trim().toString().toIntOrNull() ?: return
            EvlaLinSdk.setUserScene(
                StringDecryptor.decrypt("", ""),
                levelId,
                null
            )
        }

        /**
         * Bound to tv_lv_lose_retry, which is separate from tv_lv_retry and sends its own scene
         * name.
         */
        private fun onLoseRetryLevelClick(pageArgs: View, view: View) {
            val idInput = pageArgs.findViewById<EditText>(R.id.et_level_id)
            val levelId = idInput.text.trim().toString().toIntOrNull() ?: return
            EvlaLinSdk.setUserScene(
                StringDecryptor.decrypt("", ""),
                levelId,
                null
            )
        }

        /**
         * Bound to tv_lv_lose_exit, which is separate from tv_lv_exit. The same parse rule
         * applies.
         */
        private fun onLoseExitLevelClick(pageArgs: View, view: View) {
            val idInput = pageArgs.findViewById<EditText>(R.id.et_level_id)
            val levelId = idInput.text.trim().toString().toIntOrNull() ?: return
            EvlaLinSdk.setUserScene(
                StringDecryptor.decrypt("", ""),
                levelId,
                null
            )
        }
    }
}
