/*
 * Shows a test screen that reports the ad SDK's state and the first two configured placements of
 * each ad group, and lets the user trigger, hide or ban ad formats. The view is inflated once in
 * onCreateView, and onViewCreated then fills the labels, binds the ban checkboxes and binds the
 * level-win button. A single coroutine job, kept in coroutineJob, runs StatusRefreshBlock on the
 * main dispatcher while the fragment is resumed. That job is cancelled in onPause and
 * onDestroyView and relaunched in onResume. Each lifecycle change also writes a screen event
 * through EventLogger.
 */
package com.example.ad_lib.test

import crypto.StringDecryptor

import registry.AdRegistry
import registry.SdkState

import entry.AdLabelFormatter

import listener.AllCheckListener
import listener.RewardCheckListener
import listener.InterCheckListener
import listener.BannerCheckListener
import listener.NativeCheckListener
import listener.StatusRefreshBlock

import logging.EventLogger

import format.AdDescFormatter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.example.ad_lib.R
import com.example.ad_lib.sdk.WCommercialSDK
import com.example.ad_lib.sdk.bean.AdConfigBean
import com.example.ad_lib.sdk.enums.AdBanType

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Fragment whose companion holds the SDK calls that its click listeners forward to.
 */
class FragmentTwo : Fragment() {
    /**
     * Inflated layout root, set in onCreateView and returned to the fragment manager.
     */
    @JvmField
    var rootView: View? = null
    /**
     * Handle to the running StatusRefreshBlock coroutine, or null when none is running; every
     * launch site cancels the previous value first so at most one job is held here.
     */
    @JvmField
    var coroutineJob: Job? = null

    /**
     * Fills the SDK status labels and the placement rows from AdRegistry.groupedAds, then binds
     * the show and remove buttons; a later call overwrites the text and replaces the click
     * listeners, because setOnClickListener keeps only the newest listener.
     */
    fun updateAdStatusViews(view: View) {
        // Does nothing while the fragment is not attached to a context, so no label or button is
        // touched in that state.
        if (context != null) {
            view.findViewById<TextView>(R.id.tv_ad_sdk).text = StringDecryptor.decrypt("", "")
            view.findViewById<TextView>(R.id.tv_ad_sdk_statu).text = SdkState.current.name

            view.findViewById<TextView>(R.id.tv_ad_debug).text = StringDecryptor.decrypt("", "")
            // The same view that just got a label also opens the mediation debugger when tapped.
            view.findViewById<Button>(R.id.tv_ad_debug).setOnClickListener {
                showMediationDebugger(it)
            }

            // Only the first two entries of each ad group are shown
            AdRegistry.groupedAds.forEach { (title, infoList) ->
                when (title) {
                    StringDecryptor.decrypt("", "") -> {
                        // The list index picks the row: index 0 fills the pos1 views and index 1
                        // fills the pos2 views, while later indexes match no branch and are
                        // ignored; with three entries the third is dropped, and with one entry the
                        // pos2 views keep whatever text they had.
                        infoList.forEachIndexed { index, info ->
                            val bean: AdConfigBean = info.config
                            val price = info.bidInfo?.price
                            val label = info.label
                            when (index) {
                                0 -> {
                                    view.findViewById<TextView>(R.id.tv_ad_rv_pos1).text = bean.adPosition
                                    // With a bid price the description is built as the formatted
                                    // label, then a decrypted text, then the price and a closing
                                    // ')'; without one it is a decrypted prefix passed with
                                    // info.detail and ')' to AdDescFormatter.appendWithSuffix.
                                    view.findViewById<TextView>(R.id.tv_ad_rv_pos1_desc).text = if (info.hasBidPrice()) {
                                        AdLabelFormatter.appendLabel("", "", StringBuilder(), label)
                                            .append(StringDecryptor.decrypt("", "")).append(price).append(')').toString()
                                    } else {
                                        AdDescFormatter.appendWithSuffix(
                                            StringBuilder().append(StringDecryptor.decrypt("", "")), info.detail, ')')
                                    }
                                }
                                1 -> {
                                    view.findViewById<TextView>(R.id.tv_ad_rv_pos2).text = bean.adPosition
                                    view.findViewById<TextView>(R.id.tv_ad_rv_pos2_desc).text = if (info.hasBidPrice()) {
                                        AdLabelFormatter.appendLabel("", "", StringBuilder(), label)
                                            .append(StringDecryptor.decrypt("", "")).append(price).append(')').toString()
                                    } else {
                                        AdDescFormatter.appendWithSuffix(
                                            StringBuilder().append(StringDecryptor.decrypt("", "")), info.detail, ')')
                                    }
                                }
                            }
                        }
                    }
                    // Same two-row layout as the group above, written to the interstitial position
                    // views.
                    StringDecryptor.decrypt("", "") -> {
                        infoList.forEachIndexed { index, info ->
                            val bean: AdConfigBean = info.config
                            val price = info.bidInfo?.price
                            val label = info.label
                            when (index) {
                                0 -> {
                                    view.findViewById<TextView>(R.id.tv_ad_inter_pos1).text = bean.adPosition
                                    view.findViewById<TextView>(R.id.tv_ad_inter_pos1_desc).text = if (info.hasBidPrice()) {
                                        AdLabelFormatter.appendLabel("", "", StringBuilder(), label)
                                            .append(StringDecryptor.decrypt("", "")).append(price).append(')').toString()
                                    } else {
                                        AdDescFormatter.appendWithSuffix(
                                            StringBuilder().append(StringDecryptor.decrypt("", "")), info.detail, ')')
                                    }
                                }
                                1 -> {
                                    view.findViewById<TextView>(R.id.tv_ad_inter_pos2).text = bean.adPosition
                                    view.findViewById<TextView>(R.id.tv_ad_inter_pos2_desc).text = if (info.hasBidPrice()) {
                                        AdLabelFormatter.appendLabel("", "", StringBuilder(), label)
                                            .append(StringDecryptor.decrypt("", "")).append(price).append(')').toString()
                                    } else {
                                        AdDescFormatter.appendWithSuffix(
                                            StringBuilder().append(StringDecryptor.decrypt("", "")), info.detail, ')')
                                    }
                                }
                            }
                        }
                    }
                    // Same two-row layout, written to the native position views.
                    StringDecryptor.decrypt("", "") -> {
                        infoList.forEachIndexed { index, info ->
                            val bean: AdConfigBean = info.config
                            val price = info.bidInfo?.price
                            val label = info.label
                            when (index) {
                                0 -> {
                                    view.findViewById<TextView>(R.id.tv_ad_native_pos1).text = bean.adPosition
                                    view.findViewById<TextView>(R.id.tv_ad_native_pos1_desc).text = if (info.hasBidPrice()) {
                                        AdLabelFormatter.appendLabel("", "", StringBuilder(), label)
                                            .append(StringDecryptor.decrypt("", "")).append(price).append(')').toString()
                                    } else {
                                        AdDescFormatter.appendWithSuffix(
                                            StringBuilder().append(StringDecryptor.decrypt("", "")), info.detail, ')')
                                    }
                                }
                                1 -> {
                                    view.findViewById<TextView>(R.id.tv_ad_native_pos2).text = bean.adPosition
                                    view.findViewById<TextView>(R.id.tv_ad_native_pos2_desc).text = if (info.hasBidPrice()) {
                                        AdLabelFormatter.appendLabel("", "", StringBuilder(), label)
                                            .append(StringDecryptor.decrypt("", "")).append(price).append(')').toString()
                                    } else {
                                        AdDescFormatter.appendWithSuffix(
                                            StringBuilder().append(StringDecryptor.decrypt("", "")), info.detail, ')')
                                    }
                                }
                            }
                        }
                    }
                    // Same two-row layout, written to the banner position views.
                    StringDecryptor.decrypt("", "") -> {
                        infoList.forEachIndexed { index, info ->
                            val bean: AdConfigBean = info.config
                            val price = info.bidInfo?.price
                            val label = info.label
                            when (index) {
                                0 -> {
                                    view.findViewById<TextView>(R.id.tv_ad_banner_pos1).text = bean.adPosition
                                    view.findViewById<TextView>(R.id.tv_ad_banner_pos1_desc).text = if (info.hasBidPrice()) {
                                        AdLabelFormatter.appendLabel("", "", StringBuilder(), label)
                                            .append(StringDecryptor.decrypt("", "")).append(price).append(')').toString()
                                    } else {
                                        AdDescFormatter.appendWithSuffix(
                                            StringBuilder().append(StringDecryptor.decrypt("", "")), info.detail, ')')
                                    }
                                }
                                1 -> {
                                    view.findViewById<TextView>(R.id.tv_ad_banner_pos2).text = bean.adPosition
                                    view.findViewById<TextView>(R.id.tv_ad_banner_pos2_desc).text = if (info.hasBidPrice()) {
                                        AdLabelFormatter.appendLabel("", "", StringBuilder(), label)
                                            .append(StringDecryptor.decrypt("", "")).append(price).append(')').toString()
                                    } else {
                                        AdDescFormatter.appendWithSuffix(
                                            StringBuilder().append(StringDecryptor.decrypt("", "")), info.detail, ')')
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Show and hide buttons call the SDK directly or go through the companion helpers;
            // they do not check the ban checkboxes first.
            view.findViewById<Button>(R.id.tv_rv_show).setOnClickListener {
                WCommercialSDK.showRewardAd()
            }
            view.findViewById<Button>(R.id.tv_inter_show).setOnClickListener {
                WCommercialSDK.showInterAd()
            }
            view.findViewById<Button>(R.id.tv_ad_banner_show).setOnClickListener {
                WCommercialSDK.showBannerAd(0, false)
            }
            view.findViewById<Button>(R.id.tv_ad_banner_remove).setOnClickListener {
                hideBannerAd(it)
            }
            view.findViewById<Button>(R.id.tv_ad_native_show).setOnClickListener {
                showNativeAd(it)
            }
            view.findViewById<Button>(R.id.tv_ad_native_remove).setOnClickListener {
                hideNativeAd(it)
            }
        }
    }

    /**
     * Reads the current ban state of the four ad formats from the SDK and mirrors it into the
     * checkboxes, then attaches a listener to each box that is built with that box's starting
     * state, this fragment and the root view.
     */
    fun bindAdRemoveCheckBoxes(view: View) {
        val sdk = WCommercialSDK
        val rewardAdRemoved = sdk.isRemoveAd(AdBanType.REWARD)
        val interAdRemoved = sdk.isRemoveAd(AdBanType.INSERT)
        val bannerAdRemoved = sdk.isRemoveAd(AdBanType.BANNER)
        val nativeAdRemoved = sdk.isRemoveAd(AdBanType.NATIVE)

        val checkHeader = view.findViewById<CheckBox>(R.id.cb_all)
        val checkReward = view.findViewById<CheckBox>(R.id.cb_reward)
        val checkInter = view.findViewById<CheckBox>(R.id.cb_inter)
        val checkBanner = view.findViewById<CheckBox>(R.id.cb_banner)
        val checkNative = view.findViewById<CheckBox>(R.id.cb_native)

        // The header box stands for "all banned": for example, if reward, interstitial and banner
        // are banned but native is not, the result is false and the header starts unchecked.
        val allRemoved = rewardAdRemoved && interAdRemoved && bannerAdRemoved && nativeAdRemoved

        checkHeader.isChecked = allRemoved
        checkReward.isChecked = rewardAdRemoved
        checkInter.isChecked = interAdRemoved
        checkBanner.isChecked = bannerAdRemoved
        checkNative.isChecked = nativeAdRemoved

        // Listeners are attached only after isChecked has been set, so the initial assignments
        // above do not fire them and cause no SDK calls.
        checkHeader.setOnCheckedChangeListener(AllCheckListener(allRemoved, this, view))
        checkReward.setOnCheckedChangeListener(RewardCheckListener(rewardAdRemoved, this, view))
        checkInter.setOnCheckedChangeListener(InterCheckListener(interAdRemoved, this, view))
        checkBanner.setOnCheckedChangeListener(BannerCheckListener(bannerAdRemoved, this, view))
        checkNative.setOnCheckedChangeListener(NativeCheckListener(nativeAdRemoved, this, view))
    }

    /**
     * Passes the root view rather than the button, so submitLevelWin can find the level EditText
     * and read its text at click time.
     */
    fun bindLevelWinButton(view: View) {
        view.findViewById<Button>(R.id.tv_lv_win).setOnClickListener {
            submitLevelWin(view, it)
        }
    }
    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.wsdk_fragment_two, container, false)
        return rootView
    }

    /**
     * Fills the views before starting the refresh job, so the first refresh runs against labels
     * and listeners that are already bound.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        updateAdStatusViews(view)
        bindAdRemoveCheckBoxes(view)
        bindLevelWinButton(view)

        // Cancels any job still held before launching, so the field never loses track of a running
        // coroutine; the scope is not tied to the lifecycle, so these explicit cancels are what
        // stop it.
        coroutineJob?.cancel()
        coroutineJob = CoroutineScope(Dispatchers.Main).launch(block = StatusRefreshBlock(this))
    }

    /**
     * Stops the refresh job before super tears down the view, so the coroutine does not outlive
     * the view it was started against.
     */
    override fun onDestroyView() {
        coroutineJob?.cancel()
        coroutineJob = null
        super.onDestroyView()
    }

    /**
     * Leaving the screen stops refreshing and logs a screen event.
     */
    override fun onPause() {
        super.onPause()
        coroutineJob?.cancel()
        coroutineJob = null
        EventLogger.log(EventLogger.SCREEN_FRAGMENT, StringDecryptor.decrypt("", ""))
    }

    /**
     * Restarts refreshing on every resume; the job started in onViewCreated is cancelled here and
     * replaced on the first resume.
     */
    override fun onResume() {
        super.onResume()
        coroutineJob?.cancel()
        coroutineJob = CoroutineScope(Dispatchers.Main).launch(block = StatusRefreshBlock(this))
        EventLogger.log(EventLogger.SCREEN_FRAGMENT, StringDecryptor.decrypt("", ""))
    }

    /**
     * Static helpers used by the click listeners; most of them forward one call to WCommercialSDK.
     */
    companion object {
        const val DEFAULT_INDEX = 0
        fun showMediationDebugger(view: View?) {
            WCommercialSDK.showISMediationDebugger()
        }

        fun hideBannerAd(view: View?) {
            WCommercialSDK.hideBannerAd()
        }

        fun showNativeAd(view: View?) {
            WCommercialSDK.showNative(0, 0, 0)
        }

        fun hideNativeAd(view: View?) {
            WCommercialSDK.hideNative()
        }

        /**
         * Reads the level from the EditText and reports it to the SDK only if it parses as an Int;
         * " 12 " is trimmed to "12" and sends 12, while empty text, "abc" or a value outside Int
         * range such as "99999999999" send nothing.
         */
        fun submitLevelWin(viewRoot: View, button: View?) {
            val etLevel = viewRoot.findViewById<EditText>(R.id.et_level_id)
            val lvStr = etLevel.text.toString().trim()
            // toIntOrNull returns null for any of those cases, so the function returns before
            // reaching setLevelWin.
            val lv = lvStr.toIntOrNull() ?: return
            WCommercialSDK.setLevelWin(lv)
        }
    }
}
