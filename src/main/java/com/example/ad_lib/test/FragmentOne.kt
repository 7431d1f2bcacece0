/*
 * Fills a diagnostic screen for the host app and its ad SDK setup once the fragment's view exists.
 * onViewCreated reads package data, permission checks, a page-size scan, the advertising ID and
 * the shared SDK config from AppContextHolder, and writes each into a TextView of
 * wsdk_fragment_one. Copy buttons put single values, or the whole config as JSON, on the clipboard
 * through AppInfoHelper. Four EditTexts are filled from WCommercialSDK once Adjust delivers
 * attribution, and two buttons either store their trimmed contents in the AdjustOverride singleton
 * or clear those entries. The companion formatters shape each list entry before it is joined for
 * display.
 */
package com.example.ad_lib.test

import crypto.StringDecryptor
import core.AppContextHolder
import text.TextJoiner
import utils.AdjustOverride
import utils.AdvertisingIdHelper
import utils.AppInfoHelper
import utils.AppPageScanner
import utils.EventLogger
import utils.PermissionUtils
import utils.SdkConfigJson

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
import com.example.ad_lib.R
import com.example.ad_lib.sdk.WCommercialSDK
import com.facebook.FacebookSdk

/**
 * Read-only apart from the clipboard and AdjustOverride writes; all work happens in onViewCreated,
 * which runs after onCreateView has inflated the layout.
 */
class FragmentOne : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.wsdk_fragment_one, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A fragment that is not attached has no context, so nothing is filled and no listeners
        // are set; the click lambdas below capture this non-null context.
        val context = context ?: return
        // The flag starts true and flips only when Class.forName throws, so any Exception during
        // lookup counts as the class being absent.
        var isAdmobClassExist = true

        try {
            Class.forName(StringDecryptor.decrypt("", ""))
        } catch (e: Exception) {
            val err = StringDecryptor.decrypt("", "")
            EventLogger.e(err)
            isAdmobClassExist = false
        }

        val admobExistInfo = StringDecryptor.decrypt("", "")

        EventLogger.i(admobExistInfo + isAdmobClassExist)

        view.findViewById<TextView>(R.id.tv_ad_appic_status)
            .setText(if (isAdmobClassExist) StringDecryptor.decrypt("", "") else StringDecryptor.decrypt("", ""))

        view.findViewById<TextView>(R.id.tv_sdk_version)
            .setText(WCommercialSDK.getSDKVersionName(context))

        val packageManager = context.packageManager
        // Falls back to null when the package lookup fails; TextView.setText(null) then shows an
        // empty field.
        val appName = try {
            val applicationInfo = packageManager.getApplicationInfo(context.packageName, 0)
            packageManager.getApplicationLabel(applicationInfo).toString()
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            null
        }
        view.findViewById<TextView>(R.id.tv_app_name)
            .setText(appName)

        val versionName = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            null
        }
        view.findViewById<TextView>(R.id.tv_app_version)
            .setText(versionName + "(" + AppInfoHelper.getVersionCode(context) + ")")

        view.findViewById<TextView>(R.id.tv_package)
            .setText(context.packageName)

        view.findViewById<Button>(R.id.bt_package_copy)
            .setOnClickListener {
                val label = StringDecryptor.decrypt("", "")
                val packageName = context.packageName
                AppInfoHelper.copyText(context, label, packageName)
            }

        view.findViewById<TextView>(R.id.tv_app_size)
            .setText(AppInfoHelper.getAppSize(context) + StringDecryptor.decrypt("", ""))

        // Gets one decrypted label for each permission check that passes, in check order; toString
        // renders it as "[a, b]", or "[]" when none pass.
        val archList = ArrayList<String>()

        if (PermissionUtils.hasPermission(context, StringDecryptor.decrypt("", ""))) {
            archList.add(StringDecryptor.decrypt("", ""))
        }
        if (PermissionUtils.hasPermission(context, StringDecryptor.decrypt("", ""))) {
            archList.add(StringDecryptor.decrypt("", ""))
        }
        if (PermissionUtils.hasPermission(context, StringDecryptor.decrypt("", ""))) {
            archList.add(StringDecryptor.decrypt("", ""))
        }
        if (PermissionUtils.hasPermission(context, StringDecryptor.decrypt("", ""))) {
            archList.add(StringDecryptor.decrypt("", ""))
        }

        view.findViewById<TextView>(R.id.tv_app_arch)
            .setText(archList.toString())

        // 检测16kb
        val pageInfo = AppPageScanner.scan(context)

        // An empty pages list takes the first branch; otherwise each reported page is logged with
        // its entry from errors, and the page list is shown.
        if (pageInfo.pages.isEmpty()) {
            EventLogger.i(StringDecryptor.decrypt("", ""))
            view.findViewById<TextView>(R.id.tv_app_16_page_size)
                .setText(StringDecryptor.decrypt("", ""))
        } else {
            EventLogger.e(StringDecryptor.decrypt("", ""))
            for (page in pageInfo.pages) {
                // Each log line is the TextJoiner output for the page, then a decrypted separator,
                // then the page's value looked up in the errors map.
                val str = TextJoiner.append("", "", StringBuilder(), page)
                    .append(StringDecryptor.decrypt("", "")).append(pageInfo.errors[page])
                    .toString()
                EventLogger.e(str)
            }
            view.findViewById<TextView>(R.id.tv_app_16_page_size)
                .setText(StringDecryptor.decrypt("", "") + pageInfo.pages + ")")
        }

        view.findViewById<TextView>(R.id.tv_app_target)
            .setText(AppInfoHelper.getTargetSdk(context).toString())

        view.findViewById<TextView>(R.id.tv_app_min)
            .setText(AppInfoHelper.getMinSdk(context).toString())

        view.findViewById<TextView>(R.id.tv_app_compile)
            .setText(StringDecryptor.decrypt("", ""))

        view.findViewById<TextView>(R.id.tv_gaid).apply {
            // getGaid can return null, which leaves the field empty; the copy button below
            // substitutes "" for null.
            setText(AdvertisingIdHelper.getGaid())
        }

        view.findViewById<Button>(R.id.tv_gaid_copy)
            .setOnClickListener {
                val label = StringDecryptor.decrypt("", "")
                val gaid = AdvertisingIdHelper.getGaid()
                AppInfoHelper.copyText(context, label, gaid ?: "")
            }

        // Without a config the method stops here, so every later view keeps its layout text and
        // the config, copy and override buttons get no listeners.
        val sdkConfig = AppContextHolder.getSdkConfig() ?: return

        view.findViewById<TextView>(R.id.tv_sdk_sign)
            .setText(sdkConfig.fool?.joinToString("\n\n") { formatFool(it) })

        // 复制配置
        view.findViewById<Button>(R.id.bt_copy_sdk_config)
            .setOnClickListener {
                val label = StringDecryptor.decrypt("", "")
                // The JSON is built at click time from the config captured above, and a null
                // result is copied as "".
                val sdkConfigJson = SdkConfigJson.toJson(sdkConfig)
                AppInfoHelper.copyText(context, label, sdkConfigJson ?: "")
            }

        view.findViewById<TextView>(R.id.tv_platform_id)
            .setText(sdkConfig.requestConfig.app_id)

        view.findViewById<Button>(R.id.bt_app_id_copy)
            .setOnClickListener {
                val label = StringDecryptor.decrypt("", "")
                val appId = sdkConfig.requestConfig.app_id
                AppInfoHelper.copyText(context, label, appId)
            }

        view.findViewById<TextView>(R.id.tv_ta_app_id)
            .setText(sdkConfig.thConfig?.app_id)

        view.findViewById<TextView>(R.id.tv_ta_url)
            .setText(sdkConfig.thConfig?.server_url)

        view.findViewById<TextView>(R.id.tv_adjust_app_token)
            .setText(sdkConfig.ajConfig.token)

        view.findViewById<TextView>(R.id.tv_adjust_iap_token)
            .setText(sdkConfig.gpConfig.adjust_event_key)

        // The callback fills these views whenever Adjust delivers attribution, so the override
        // fields may still be empty if the button below is pressed first.
        Adjust.getAttribution { attribution ->
            view.findViewById<TextView>(R.id.tv_adjust_attribution)
                .setText(attribution.toString())

            view.findViewById<EditText>(R.id.et_adjust_network).setText(WCommercialSDK.getNetwork())
            view.findViewById<EditText>(R.id.et_adjust_campaign).setText(WCommercialSDK.getCampaign())
            view.findViewById<EditText>(R.id.et_adjust_adgroup).setText(WCommercialSDK.getAdgroup())
            view.findViewById<EditText>(R.id.et_adjust_creative).setText(WCommercialSDK.getCreative())
        }

        view.findViewById<Button>(R.id.bt_fix_adjust_info)
            .setOnClickListener {

                // Each field is stored under its own decrypted key with surrounding whitespace
                // trimmed, so "  abc  " is stored as "abc"; the text is read at click time,
                // including edits made after the callback filled it.
                AdjustOverride.getInstance().put(
                    StringDecryptor.decrypt("", ""),
                    view.findViewById<EditText>(R.id.et_adjust_network).text.toString().trim()
                )

                AdjustOverride.getInstance().put(
                    StringDecryptor.decrypt("", ""),
                    view.findViewById<EditText>(R.id.et_adjust_campaign).text.toString().trim()
                )

                AdjustOverride.getInstance().put(
                    StringDecryptor.decrypt("", ""),
                    view.findViewById<EditText>(R.id.et_adjust_adgroup).text.toString().trim()
                )

                AdjustOverride.getInstance().put(
                    StringDecryptor.decrypt("", ""),
                    view.findViewById<EditText>(R.id.et_adjust_creative).text.toString().trim()
                )

                val contentStr = StringDecryptor.decrypt("", "")
                // The toast is shown only when the decrypted message is not blank, and it uses the
                // application from AppContextHolder rather than the fragment's context.
                if (contentStr.isNotBlank()) Toast.makeText(AppContextHolder.getApplication(), contentStr, Toast.LENGTH_SHORT).show()
            }
        view.findViewById<Button>(R.id.bt_recovery_adjust_info)
            .setOnClickListener {

                // All four keys are overwritten with empty strings before the fields are refilled,
                // so the fields show what the getters return after the reset.
                AdjustOverride.getInstance().put(StringDecryptor.decrypt("", ""), "")
                AdjustOverride.getInstance().put(StringDecryptor.decrypt("", ""), "")
                AdjustOverride.getInstance().put(StringDecryptor.decrypt("", ""), "")
                AdjustOverride.getInstance().put(StringDecryptor.decrypt("", ""), "")

                view.findViewById<EditText>(R.id.et_adjust_network).setText(WCommercialSDK.getNetwork())
                view.findViewById<EditText>(R.id.et_adjust_campaign).setText(WCommercialSDK.getCampaign())
                view.findViewById<EditText>(R.id.et_adjust_adgroup).setText(WCommercialSDK.getAdgroup())
                view.findViewById<EditText>(R.id.et_adjust_creative).setText(WCommercialSDK.getCreative())

                val contentStr = StringDecryptor.decrypt("", "")

                if (contentStr.isNotBlank()) Toast.makeText(AppContextHolder.getApplication(), contentStr, Toast.LENGTH_SHORT).show()
            }

        // Shows one of two decrypted labels depending on whether the Facebook SDK reports itself
        // initialized at the moment the view is built.
        view.findViewById<TextView>(R.id.tv_fb_status)
            .setText(if (FacebookSdk.isInitialized()) StringDecryptor.decrypt("", "") else StringDecryptor.decrypt("", ""))

        view.findViewById<TextView>(R.id.tv_fb_appid)
            .setText(AppInfoHelper.getMetaData(context, StringDecryptor.decrypt("", "")))

        view.findViewById<TextView>(R.id.tv_fb_scheme)
            .setText(AppInfoHelper.getMetaData(context, StringDecryptor.decrypt("", "")))

        view.findViewById<TextView>(R.id.tv_fb_client_token)
            .setText(AppInfoHelper.getMetaData(context, StringDecryptor.decrypt("", "")))

        view.findViewById<TextView>(R.id.tv_is_app_id)
            .setText(sdkConfig.isAppKey)

        view.findViewById<TextView>(R.id.tv_admob_appid)
            .setText(AppInfoHelper.getMetaData(context, StringDecryptor.decrypt("", "")))

        // A null list becomes "" through the elvis operator; otherwise each id passes through
        // formatRewardId and the entries are joined with a decrypted separator.
        view.findViewById<TextView>(R.id.tv_ad_rv_pos)
            .setText(sdkConfig.rewardIds?.joinToString(StringDecryptor.decrypt("", "")) { formatRewardId(it) } ?: "")

        view.findViewById<TextView>(R.id.tv_ad_inter_pos)
            .setText(sdkConfig.interIds?.joinToString(StringDecryptor.decrypt("", "")) { formatInterId(it) } ?: "")

        view.findViewById<TextView>(R.id.tv_ad_banner_pos)
            .setText(sdkConfig.bannerIds?.joinToString(StringDecryptor.decrypt("", "")) { formatBannerId(it) } ?: "")

        view.findViewById<TextView>(R.id.tv_ad_native_pos)
            .setText(sdkConfig.nativeAdIds?.joinToString(StringDecryptor.decrypt("", "")) { formatNativeAdId(it) } ?: "")
    }

    companion object {
        @JvmStatic
        fun formatInterId(adId: String): CharSequence  {
            return adId
        }

        @JvmStatic
        fun formatBannerId(adId: String): CharSequence {
            return adId
        }

        @JvmStatic
        fun formatNativeAdId(adId: String): CharSequence {
            return adId
        }

        @JvmStatic
        fun formatFool(fool: String): CharSequence {
            return fool
        }

        @JvmStatic
        fun formatRewardId(adId: String): CharSequence {
            return adId
        }
    }
}
