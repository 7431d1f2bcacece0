/*
 * Builds a diagnostic screen from app package data, APK entry checks, a native-library alignment
 * scan, Facebook metadata and the SDKConfig held by SdkInitializer. onViewCreated fills the
 * inflated layout from top to bottom. Device and package fields come first, and the method stops
 * early when no SDKConfig is loaded, so the config fields below keep their layout defaults.
 * Buttons call companion helpers that copy values to the clipboard or write Adjust attribution
 * overrides into KeyValueStore. The Adjust attribution arrives through an asynchronous callback
 * that fills the attribution text and four editable fields.
 */
package com.evlaLin.mediation.test

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAttribution
import com.facebook.FacebookSdk
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.evlaLin.mediation.ApkResourceChecker
import com.evlaLin.mediation.AppUtils
import com.evlaLin.mediation.ElfAlignChecker
import com.evlaLin.mediation.JsonUtils
import com.evlaLin.mediation.KeyValueStore
import com.evlaLin.mediation.Logger2
import com.evlaLin.mediation.R
import com.evlaLin.mediation.ScreenUtils
import com.evlaLin.mediation.SdkBootstrap
import com.evlaLin.mediation.SdkInitializer
import com.evlaLin.mediation.StringBuilderJoinUtils
import com.evlaLin.mediation.StringDecryptor
import com.evlaLin.mediation.UniqueIdUtil
import com.evlaLin.mediation.sdk.EvlaLinSdk
import com.evlaLin.mediation.sdk.bean.AdPosBean
import com.evlaLin.mediation.sdk.bean.SDKConfig

/**
 * Has no fields of its own: values are read once when the view is created. Only the Adjust
 * attribution callback and the reset button rewrite fields after that.
 */
class FragmentOne : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.wsdk_fragment_one, container, false)
    }

    @SuppressLint("InflateParams", "SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Returns before any view is filled when the fragment is not attached, since every helper
        // below needs a Context.
        val context = context ?: return
        // SDK 版本
        view.findViewById<TextView>(R.id.tv_sdk_version).text = context.getString(R.string.wonder_os_google_version)
        // app name
        view.findViewById<TextView>(R.id.tv_app_name).text = AppUtils.getAppName(context)
        // app version
        val versionName = try {
            // Flags 0 request no extra package data, because only versionName is read here, and
            // versionName itself may be null.
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            // On a failed lookup the name falls back to null, which the string template below
            // renders literally, e.g. "null(12)".
            null
        }
        // Shows the version as name followed by the code in parentheses, e.g. versionName "1.2.0"
        // and code 12 give "1.2.0(12)".
        view.findViewById<TextView>(R.id.tv_app_version).text = "$versionName(${AppUtils.getVersionCode(context)})"
        // package
        view.findViewById<TextView>(R.id.tv_package).text = context.packageName
        // The listener captures the Context taken in onViewCreated, not a fresh one at click time.
        view.findViewById<Button>(R.id.bt_package_copy).setOnClickListener { copyPackageName(context, it) }
        // ApkSize
        view.findViewById<TextView>(R.id.tv_app_size).text = AppUtils.getApkSizeMb(context).toString() + StringDecryptor.decrypt("", "")
        // cpuArch
        val cpuArchText = view.findViewById<TextView>(R.id.tv_app_arch)
        // Collects one label per APK entry found; its toString gives a bracketed, comma-separated
        // form, and "[]" when nothing matched.
        val list = arrayListOf<String>()
        // The four checks are independent, so several labels can be listed together, and their
        // order here fixes the display order.
        if (ApkResourceChecker.hasApkEntry(context, StringDecryptor.decrypt("", ""))) {
            list.add(StringDecryptor.decrypt("", ""))
        }
        if (ApkResourceChecker.hasApkEntry(context, StringDecryptor.decrypt("", ""))) {
            list.add(StringDecryptor.decrypt("", ""))
        }
        if (ApkResourceChecker.hasApkEntry(context, StringDecryptor.decrypt("", ""))) {
            list.add(StringDecryptor.decrypt("", ""))
        }
        if (ApkResourceChecker.hasApkEntry(context, StringDecryptor.decrypt("", ""))) {
            list.add(StringDecryptor.decrypt("", ""))
        }
        cpuArchText.text = list.toString()
        // 16 page size
        val scanResult = ElfAlignChecker.scanNativeLibs(context)
        if (scanResult.extras.isEmpty()) {
            Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", ""))
            view.findViewById<TextView>(R.id.tv_app_16_page_size).apply {
                text = StringDecryptor.decrypt("", "")
                setTextColor(ScreenUtils.parseColor(StringDecryptor.decrypt("", "")))
            }
        } else {
            Logger2.logError(Logger2.sdkLogTag, StringDecryptor.decrypt("", ""))
            // If indexById has no entry for an id, the appended lookup result is null and is
            // written as "null" in the log line.
            scanResult.extras.forEach { id ->
                val result = StringBuilderJoinUtils.appendJoined("", "", StringBuilder(), id.toString())
                    .append(StringDecryptor.decrypt("", "")).append(scanResult.indexById[id]).toString()
                Logger2.logError(Logger2.sdkLogTag, result)
            }
            view.findViewById<TextView>(R.id.tv_app_16_page_size).apply {
                // Ends the text with the extras collection's own toString followed by a closing
                // parenthesis.
                text = StringDecryptor.decrypt("", "") + scanResult.extras + ")"
                setTextColor(ScreenUtils.parseColor(StringDecryptor.decrypt("", "")))
            }
        }
        // targetSdkVersion
        view.findViewById<TextView>(R.id.tv_app_target).text = AppUtils.getTargetSdkVersion(context).toString()
        // min
        view.findViewById<TextView>(R.id.tv_app_min).text = AppUtils.getMinSdkVersion(context).toString()
        // device api
        view.findViewById<TextView>(R.id.tv_app_device_api).text = AppUtils.sdkVersion.toString()
        // gaid
        val gaidTv = view.findViewById<TextView>(R.id.tv_gaid)
        // deviceId may be null, in which case the TextView shows no text.
        gaidTv.text = UniqueIdUtil.deviceId
        view.findViewById<Button>(R.id.tv_gaid_copy).setOnClickListener { copyGaid(context, it) }

        // Read once; a config loaded after this point is not shown until the view is created
        // again.
        val sdkConfig: SDKConfig? = SdkInitializer.sdkConfig
        // Everything below depends on the config, so without it those views stay as the layout
        // defined them.
        if (sdkConfig == null) return
        // sha1
        view.findViewById<TextView>(R.id.tv_sdk_sign).text = mutableListOf<String>()
            .apply {
                // Blank or missing hashes are skipped so the blank-line separator never stands
                // alone. Two hashes give "a\n\nb", and one gives just that hash.
                sdkConfig.sdk_config?.upload_sha1?.takeIf { it.isNotBlank() }?.let { add(it) }
                sdkConfig.sdk_config?.signing_sha1?.takeIf { it.isNotBlank() }?.let { add(it) }
            }
            .joinToString("\n\n")
        // The copy button serializes this same snapshot, not a config read at click time.
        view.findViewById<Button>(R.id.bt_copy_sdk_config).setOnClickListener { copySdkConfig(context, sdkConfig, it) }
        // PLATFORM_APPID
        view.findViewById<TextView>(R.id.tv_platform_id).text = sdkConfig.sdk_app_id
        view.findViewById<Button>(R.id.bt_app_id_copy).setOnClickListener { copyAppId(context, sdkConfig, it) }
        // ta id
        view.findViewById<TextView>(R.id.tv_ta_app_id).text = sdkConfig.ta_config?.app_id
        view.findViewById<TextView>(R.id.tv_ta_url).text = sdkConfig.ta_config?.server_url
        // adjust_config
        view.findViewById<TextView>(R.id.tv_adjust_app_token).text = sdkConfig.adjust_config?.app_token
        view.findViewById<TextView>(R.id.tv_adjust_iap_token).text = sdkConfig.adjust_config?.sdk_iap_revenue_token
        // The callback fills the attribution views when Adjust delivers the attribution, which may
        // be after this method returns.
        Adjust.getAttribution { showAdjustAttribution(view, it) }
        // Saves whatever is currently typed in the four Adjust fields as overrides.
        view.findViewById<Button>(R.id.bt_fix_adjust_info).setOnClickListener { fixAdjustInfo(view, it) }
        // Clears the stored overrides and then refills the fields from the SDK getters.
        view.findViewById<Button>(R.id.bt_recovery_adjust_info).setOnClickListener { resetAdjustInfo(view, it) }
        // testNetwork
        view.findViewById<Button>(R.id.bt_adjust_test_network).setOnClickListener { copyTestNetwork(context, it) }
        // testCampaign
        view.findViewById<Button>(R.id.bt_adjust_test_campaign).setOnClickListener { copyTestCampaign(context, it) }
        // FB 初始化状态
        view.findViewById<TextView>(R.id.tv_fb_status).apply {
            // isInitialized is checked separately for the text and the colour, and each check
            // picks the matching branch.
            text = if (FacebookSdk.isInitialized()) {
                StringDecryptor.decrypt("", "")
            } else StringDecryptor.decrypt("", "")
            setTextColor(
                ScreenUtils.parseColor(
                    if (FacebookSdk.isInitialized()) StringDecryptor.decrypt("", "")
                    else StringDecryptor.decrypt("", "")
                )
            )
        }
        // fb_appId
        view.findViewById<TextView>(R.id.tv_fb_appid).text =
            AppUtils.getMetaData(context, StringDecryptor.decrypt("", ""))
        // fb_scheme
        view.findViewById<TextView>(R.id.tv_fb_scheme).text =
            AppUtils.getMetaData(context, StringDecryptor.decrypt("", ""))
        // fb_client_token
        view.findViewById<TextView>(R.id.tv_fb_client_token).text =
            AppUtils.getMetaData(context, StringDecryptor.decrypt("", ""))
        // IS_APPID
        view.findViewById<TextView>(R.id.tv_is_app_id).text = sdkConfig.ad_config?.is_appKey
        // max_APPID
        view.findViewById<TextView>(R.id.tv_max_sdk_key).text = sdkConfig.ad_config?.max_appKey
        // max_REVIEW
        view.findViewById<TextView>(R.id.tv_max_review_key).text = sdkConfig.ad_config?.max_review_api_key

        // admob_appId
        view.findViewById<TextView>(R.id.tv_admob_appid).text =
            AppUtils.getMetaData(context, StringDecryptor.decrypt("", ""))
        // RV_POS
        view.findViewById<TextView>(R.id.tv_ad_rv_pos).text =
            sdkConfig.ad_config?.rewardIds?.joinToString(StringDecryptor.decrypt("", ""), transform = ::describeRewardPos) ?: ""
        // INTER_POS
        view.findViewById<TextView>(R.id.tv_ad_inter_pos).text =
            sdkConfig.ad_config?.interIds?.joinToString(StringDecryptor.decrypt("", ""), transform = ::describeInterPos) ?: ""
        // SPLASH_POS
        view.findViewById<TextView>(R.id.tv_ad_splash_pos).text =
            sdkConfig.ad_config?.splashIds?.joinToString(StringDecryptor.decrypt("", ""), transform = ::describeSplashPos) ?: ""
        // BANNER_POS
        view.findViewById<TextView>(R.id.tv_ad_banner_pos).text =
            sdkConfig.ad_config?.bannerIds?.joinToString(StringDecryptor.decrypt("", ""), transform = ::describeBannerPos) ?: ""
        // NATIVE_POS
        view.findViewById<TextView>(R.id.tv_ad_native_pos).text =
            sdkConfig.ad_config?.nativeIds?.joinToString(StringDecryptor.decrypt("", ""), transform = ::describeNativePos) ?: ""
    }

    /**
     * Formats a position as ad_pos followed by ad_type in parentheses, e.g. pos "home" with type
     * "2" gives "home(2)".
     */
    private fun describeNativePos(it: AdPosBean): CharSequence {
        return it.ad_pos + "(" + it.ad_type + ")"
    }

    /**
     * Same format as describeNativePos, passed as the transform for the banner list.
     */
    private fun describeBannerPos(it: AdPosBean): CharSequence {
        return it.ad_pos + "(" + it.ad_type + ")"
    }

    /**
     * Same format as describeNativePos, used for the splash list.
     */
    private fun describeSplashPos(it: AdPosBean): CharSequence {
        return it.ad_pos + "(" + it.ad_type + ")"
    }

    /**
     * Same format as describeNativePos, used for the interstitial list.
     */
    private fun describeInterPos(it: AdPosBean): CharSequence {
        return it.ad_pos + "(" + it.ad_type + ")"
    }

    /**
     * Same format as describeNativePos, used for the reward list.
     */
    private fun describeRewardPos(it: AdPosBean): CharSequence {
        return it.ad_pos + "(" + it.ad_type + ")"
    }

    /**
     * The helpers take everything through parameters and hold no reference to the fragment
     * instance.
     */
    companion object {
        /**
         * 复制 Gaid
         */
        @SuppressLint("HardwareIds")
        private fun copyGaid(context: Context, view: View) {
            // A null deviceId is copied as an empty string, so the clipboard call always receives
            // a non-null value.
            AppUtils.copyToClipboard(context, StringDecryptor.decrypt("", ""), UniqueIdUtil.deviceId ?: "")
        }

        /**
         * 复制 包名
         */
        private fun copyPackageName(context: Context, view: View) {
            // Copies the running app's own package name under a decrypted label.
            AppUtils.copyToClipboard(context, StringDecryptor.decrypt("", ""), context.packageName)
        }

        /**
         * 复制 sdk_app_id
         */
        private fun copyAppId(context: Context, sdkConfig: SDKConfig, view: View) {
            // Copies sdk_app_id from the captured config snapshot.
            AppUtils.copyToClipboard(context, StringDecryptor.decrypt("", ""), sdkConfig.sdk_app_id)
        }

        /**
         * 复制 sdkConfig
         */
        private fun copySdkConfig(context: Context, sdkConfig: SDKConfig, view: View) {
            // The label is decrypted before serializing, so it is available even when
            // serialization fails.
            val label = StringDecryptor.decrypt("", "")
            // A JsonSyntaxException leaves json null, and an empty string is copied instead.
            val json = try {
                // the shared Gson instance is created lazily
                if (JsonUtils.gson == null) {
                    // Creates the shared instance on first use and stores it in JsonUtils, so
                    // later callers reuse this Gson.
                    JsonUtils.gson = GsonBuilder().create()
                }
                // The non-null assertion relies on the assignment just above, which runs when the
                // field is still null.
                JsonUtils.gson!!.toJson(sdkConfig)
            } catch (e: JsonSyntaxException) {
                e.printStackTrace()
                null
            }
            AppUtils.copyToClipboard(context, label, json ?: "")
        }

        /**
         * 显示 adjust
         */
        private fun showAdjustAttribution(view: View, attribution: AdjustAttribution) {
            // Shows the attribution object's toString as is, without picking out single fields.
            view.findViewById<TextView>(R.id.tv_adjust_attribution).text = attribution.toString()
            // Seeds the editable fields from the SDK getters so they can be edited and saved with
            // the fix button.
            view.findViewById<EditText>(R.id.et_adjust_network).setText(EvlaLinSdk.getNetwork())
            view.findViewById<EditText>(R.id.et_adjust_campaign).setText(EvlaLinSdk.getCampaign())
            view.findViewById<EditText>(R.id.et_adjust_adgroup).setText(EvlaLinSdk.getAdgroup())
            view.findViewById<EditText>(R.id.et_adjust_creative).setText(EvlaLinSdk.getCreative())
        }

        /**
         * 修复 adjust
         */
        private fun fixAdjustInfo(view: View, clickView: View) {
            // Each field is trimmed before storing, so a field left blank or holding only spaces
            // is stored as "".
            KeyValueStore.putString(StringDecryptor.decrypt("", ""), view.findViewById<EditText>(R.id.et_adjust_network).text.toString().trim())
            KeyValueStore.putString(StringDecryptor.decrypt("", ""), view.findViewById<EditText>(R.id.et_adjust_campaign).text.toString().trim())
            KeyValueStore.putString(StringDecryptor.decrypt("", ""), view.findViewById<EditText>(R.id.et_adjust_adgroup).text.toString().trim())
            KeyValueStore.putString(StringDecryptor.decrypt("", ""), view.findViewById<EditText>(R.id.et_adjust_creative).text.toString().trim())
            val message = StringDecryptor.decrypt("", "")
            // Shows a toast only for a non-blank message, using the application from SdkBootstrap
            // rather than the fragment's context.
            if (message.isNotBlank()) Toast.makeText(SdkBootstrap.application, message, Toast.LENGTH_SHORT).show()
        }

        /**
         * 重置 adjust
         */
        private fun resetAdjustInfo(view: View, clickView: View) {
            // Writes "" to the four keys instead of removing them.
            KeyValueStore.putString(StringDecryptor.decrypt("", ""), "")
            KeyValueStore.putString(StringDecryptor.decrypt("", ""), "")
            KeyValueStore.putString(StringDecryptor.decrypt("", ""), "")
            KeyValueStore.putString(StringDecryptor.decrypt("", ""), "")
            // Reloads the fields from the getters so the screen shows what the SDK reports after
            // the reset.
            view.findViewById<EditText>(R.id.et_adjust_network).setText(EvlaLinSdk.getNetwork())
            view.findViewById<EditText>(R.id.et_adjust_campaign).setText(EvlaLinSdk.getCampaign())
            view.findViewById<EditText>(R.id.et_adjust_adgroup).setText(EvlaLinSdk.getAdgroup())
            view.findViewById<EditText>(R.id.et_adjust_creative).setText(EvlaLinSdk.getCreative())
            val message = StringDecryptor.decrypt("", "")
            if (message.isNotBlank()) Toast.makeText(SdkBootstrap.application, message, Toast.LENGTH_SHORT).show()
        }

        /**
         * 复制 testNetwork
         */
        private fun copyTestNetwork(context: Context, view: View) {
            // Copies a fixed decrypted value under a decrypted label; nothing on the screen is
            // read.
            AppUtils.copyToClipboard(context, StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""))
        }

        /**
         * 复制 testCampaign
         */
        private fun copyTestCampaign(context: Context, view: View) {
            // Same as copyTestNetwork, with its own decrypted label and value.
            AppUtils.copyToClipboard(context, StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""))
        }
    }

}
