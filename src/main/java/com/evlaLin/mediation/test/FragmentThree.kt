/*
 * Builds a test screen with two groups of controls: billing and device tools, and log capture with
 * sharing. onViewCreated wires the billing group first and the log group second. The billing part
 * reads PurchaseManager state once, at bind time, to fill three spinners by product type. The
 * spinner listeners are handed this fragment, and the purchase buttons read the three product id
 * fields. The log part toggles LogCapture, refreshes a status label after each toggle, and shares
 * the captured files plus a report text through a chooser.
 */
package com.evlaLin.mediation.test

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment

import com.safedk.android.utils.Logger
import com.evlaLin.mediation.AppUtils
import com.evlaLin.mediation.DecryptAppender
import com.evlaLin.mediation.FragmentThreeFirstSpinnerListener
import com.evlaLin.mediation.FragmentThreeSecondSpinnerListener
import com.evlaLin.mediation.KeyValueStore
import com.evlaLin.mediation.LogCapture
import com.evlaLin.mediation.StringDecryptor
import com.evlaLin.mediation.PurchaseManager
import com.evlaLin.mediation.R
import com.evlaLin.mediation.ScreenUtils
import com.evlaLin.mediation.SdkBootstrap
import com.evlaLin.mediation.SpinnerSelectionListener
import com.evlaLin.mediation.sdk.EvlaLinSdk
import com.evlaLin.mediation.sdk.enums.SkuProductType

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class FragmentThree: Fragment() {
    /**
     * Starts null, and while it is null the consumable purchase button does nothing; the two
     * fields below gate their own buttons the same way.
     */
    var consumeProductId: String? = null
    var nonConsumeProductId: String? = null
    var subscriptionProductId: String? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.wsdk_fragment_three, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the fragment has no context, bindBillingControls returns before wiring any of its
        // controls, including vibration, review and the checkboxes, while the logcat buttons below
        // are still bound.
        bindBillingControls(view)
        bindLogcatButtons(view)
    }

    fun bindLogcatButtons(view: View) {
        val tvLogcatStatus = view.findViewById<TextView>(R.id.tv_logcat_status)
        // Refreshed once at bind so the label shows a capture that was already running; each start
        // or stop click re-reads the state afterwards.
        updateLogcatStatus(tvLogcatStatus)

        view.findViewById<View>(R.id.bt_logcat_start).setOnClickListener {
            LogCapture.startCapture()
            updateLogcatStatus(tvLogcatStatus)
        }

        view.findViewById<View>(R.id.bt_logcat_stop).setOnClickListener {
            LogCapture.stopCapture()
            updateLogcatStatus(tvLogcatStatus)
        }

        view.findViewById<View>(R.id.bt_logcat_share).setOnClickListener {
            // Context is read at click time because the fragment may have been detached since
            // binding; in that case the click does nothing.
            val context = context ?: return@setOnClickListener
            val logFiles = LogCapture.getLogFiles()
            // With no log files, a toast is shown and no chooser opens, so a share never goes out
            // without attachments.
            if (logFiles.isEmpty()) {
                Toast.makeText(context, StringDecryptor.decrypt("", ""), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // The authority is built by DecryptAppender around the package name; getUriForFile
            // throws IllegalArgumentException when a file is not covered by that provider's
            // configured paths, and this call sits outside the try below.
            val authority = DecryptAppender.decryptAppend("", "", StringBuilder().append(context.packageName))
            val uris = logFiles.map { file ->
                FileProvider.getUriForFile(context, authority, file)
            }

            // App 信息
            val appName = AppUtils.getAppName(context) ?: StringDecryptor.decrypt("", "")
            // A NameNotFoundException is printed and turned into null, and a null versionName
            // falls back to the decrypted default through the elvis operator.
            val versionName = try {
                context.packageManager.getPackageInfo(context.packageName, 0).versionName
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                null
            } ?: StringDecryptor.decrypt("", "")
            val versionCode = AppUtils.getVersionCode(context)
            val minSdkVer = AppUtils.getMinSdkVersion(context)
            val deviceSdkInt = Build.VERSION.SDK_INT
            val packageName = context.packageName

            // 日志文件列表
            val logFiles2 = LogCapture.getLogFiles()
            val fileListSection = buildString {
                appendLine(StringDecryptor.decrypt("", ""))
                appendLine(StringDecryptor.decrypt("", ""))
                appendLine("${StringDecryptor.decrypt("", "")}$appName")
                appendLine("${StringDecryptor.decrypt("", "")}$packageName")
                appendLine("${StringDecryptor.decrypt("", "")}$versionName${StringDecryptor.decrypt("", "")}$versionCode)")
                appendLine("${StringDecryptor.decrypt("", "")}$minSdkVer")
                appendLine("${StringDecryptor.decrypt("", "")}$deviceSdkInt")
                appendLine("${StringDecryptor.decrypt("", "")}${context.getString(R.string.wonder_os_google_version) ?: StringDecryptor.decrypt("", "")}")
                appendLine("${StringDecryptor.decrypt("", "")}${logFiles2.size}")
                logFiles2.forEachIndexed { index, file ->
                    val size = file.length()
                    // Below 1024 the raw byte count is shown; for example 2048 bytes becomes 2.0
                    // in the KB format, and 3145728 bytes becomes 3.0 in the MB format.
                    val sizeStr = when {
                        size < 1024 -> "$size"
                        size < 1024 * 1024 -> StringDecryptor.decrypt("", "").format(size / 1024.0)
                        else -> StringDecryptor.decrypt("", "").format(size / (1024.0 * 1024.0))
                    }
                    // Entries are numbered from one, so the first file is shown as 1.
                    appendLine("  ${index + 1}${StringDecryptor.decrypt("", "")}${file.name}${StringDecryptor.decrypt("", "")}$sizeStr)")
                }
                appendLine(StringDecryptor.decrypt("", ""))
                appendLine("${StringDecryptor.decrypt("", "")}${Build.MODEL}")
                appendLine("${StringDecryptor.decrypt("", "")}${Build.VERSION.RELEASE}${StringDecryptor.decrypt("", "")}${Build.VERSION.SDK_INT})")
                appendLine("${StringDecryptor.decrypt("", "")}${Build.MANUFACTURER}")
                // Locale.US keeps the timestamp digits independent of the device locale; a new
                // formatter is created for each click.
                appendLine("${StringDecryptor.decrypt("", "")}${SimpleDateFormat(StringDecryptor.decrypt("", ""), Locale.US).format(Date())}")
            }

            // buildString already returns a String, so toString leaves the text unchanged.
            val shareText = fileListSection.toString()

            val intent = Intent(StringDecryptor.decrypt("", "")).apply {
                type = StringDecryptor.decrypt("", "")
                putParcelableArrayListExtra(StringDecryptor.decrypt("", ""), ArrayList(uris))
                putExtra(StringDecryptor.decrypt("", ""), arrayOf(StringDecryptor.decrypt("", "")))
                putExtra(StringDecryptor.decrypt("", ""), "${StringDecryptor.decrypt("", "")}$appName $versionName")
                putExtra(StringDecryptor.decrypt("", ""), shareText)
                // The read grant lets the receiving app open the content URIs produced by the
                // FileProvider.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            // Failures to start the chooser are caught and shown as a toast with the exception
            // message appended.
            try {
                safedkFragmentStartActivity(this, Intent.createChooser(intent, StringDecryptor.decrypt("", "")))
            } catch (e: Exception) {
                Toast.makeText(context, StringDecryptor.decrypt("", "") + e.message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Text and color both come from a single read of isCapturing, so they cannot disagree.
     */
    fun updateLogcatStatus(tvLogcatStatus: TextView) {
        val capturing = LogCapture.isCapturing
        tvLogcatStatus.text = if (capturing) StringDecryptor.decrypt("", "")
        else StringDecryptor.decrypt("", "")
        tvLogcatStatus.setTextColor(
            ScreenUtils.parseColor(if (capturing) StringDecryptor.decrypt("", "") else StringDecryptor.decrypt("", ""))
        )
    }

    fun bindBillingControls(view: View) {
        val context = context ?: return

        val tvBillingNeed = view.findViewById<TextView>(R.id.tv_billing_need)
        // Reflects PurchaseManager.isSdkReady only at bind time; nothing here refreshes it later.
        tvBillingNeed.text = if (PurchaseManager.isSdkReady) StringDecryptor.decrypt("", "") else StringDecryptor.decrypt("", "")
        tvBillingNeed.setTextColor(
            ScreenUtils.parseColor(if (PurchaseManager.isSdkReady) StringDecryptor.decrypt("", "") else StringDecryptor.decrypt("", ""))
        )

        val tvServiceStatus = view.findViewById<TextView>(R.id.tv_billing_service_status)
        // Both conditions are required; a null purchaseListener makes the == true test false, so
        // the label takes the not-ready branch.
        tvServiceStatus.text = if (PurchaseManager.isListening &&
                PurchaseManager.purchaseListener?.isBillingReady() == true) StringDecryptor.decrypt("", "") else StringDecryptor.decrypt("", "")
        tvServiceStatus.setTextColor(
            ScreenUtils.parseColor(if (PurchaseManager.isListening &&
                    PurchaseManager.purchaseListener?.isBillingReady() == true) StringDecryptor.decrypt("", "") else StringDecryptor.decrypt("", ""))
        )

        // 从 PurchaseListener 获取已加载的产品信息，直接使用 skuProductType 分类
        val productInfos = if (PurchaseManager.isListening) {
            PurchaseManager.purchaseListener?.productInfos.orEmpty().filterNotNull().toList()
        } else emptyList()
        // Each list keeps the listener's order; a product whose type is none of the three filtered
        // types appears in no spinner.
        val consumeProducts = productInfos.filter { it.skuProductType == SkuProductType.CONSUMABLE }.map { it.product as String? }
        val spConsume = view.findViewById<Spinner>(R.id.sp_consume_product)
        // An empty product list leaves the spinner with nothing to select.
        val consumeAdapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, consumeProducts)
        consumeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spConsume.adapter = consumeAdapter
        spConsume.onItemSelectedListener = FragmentThreeFirstSpinnerListener(this)

        val nonConsumeProducts = productInfos.filter { it.skuProductType == SkuProductType.NON_CONSUMABLE }.map { it.product as String? }
        val spNonConsume = view.findViewById<Spinner>(R.id.sp_non_consume_product)
        val nonConsumeAdapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, nonConsumeProducts)
        nonConsumeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spNonConsume.adapter = nonConsumeAdapter
        spNonConsume.onItemSelectedListener = FragmentThreeSecondSpinnerListener(this)

        val subProducts = productInfos.filter { it.skuProductType == SkuProductType.SUBSCRIPTION }.map { it.product as String? }
        val spSub = view.findViewById<Spinner>(R.id.sp_sub_product)
        val subAdapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, subProducts)
        subAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spSub.adapter = subAdapter
        spSub.onItemSelectedListener = SpinnerSelectionListener(this)

        view.findViewById<TextView>(R.id.tv_consume_purchase).setOnClickListener {
            // Purchases use the activity held by SdkBootstrap.previousActivityRef rather than this
            // fragment's activity; if the reference is cleared, the click does nothing.
            val activity = SdkBootstrap.previousActivityRef.get() ?: return@setOnClickListener
            consumeProductId?.let { EvlaLinSdk.purchase(activity, it) }
        }
        view.findViewById<TextView>(R.id.tv_non_consume_purchase).setOnClickListener {
            val activity = SdkBootstrap.previousActivityRef.get() ?: return@setOnClickListener
            nonConsumeProductId?.let { EvlaLinSdk.purchase(activity, it) }
        }
        view.findViewById<TextView>(R.id.tv_sub_purchase).setOnClickListener {
            val activity = SdkBootstrap.previousActivityRef.get() ?: return@setOnClickListener
            subscriptionProductId?.let { EvlaLinSdk.subscribe(activity, it, "") }
        }

        view.findViewById<View>(R.id.bt_vibrate_short).setOnClickListener {
            val editTextTime = view.findViewById<EditText>(R.id.et_vibrate_short_time)
            // A blank or non-numeric duration gives null, which shows a toast and skips the
            // vibration; for example "500" and "128" lead to vibrate(500, 128).
            val time = editTextTime.text.toString().toLongOrNull()
            if (time == null) {
                Toast.makeText(context, StringDecryptor.decrypt("", ""), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            val editTextAmplitude = view.findViewById<EditText>(R.id.et_vibrate_short_amplitude)
            val amplitude = editTextAmplitude.text.toString().toIntOrNull()
            if (amplitude == null) {
                Toast.makeText(context, StringDecryptor.decrypt("", ""), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            EvlaLinSdk.vibrate(time, amplitude)
        }

        view.findViewById<View>(R.id.bt_vibrate_long).setOnClickListener {
            // Each piece is trimmed and then parsed, so pieces such as "0", " 200 " and "100" give
            // [0, 200, 100]; any blank or non-numeric piece, including one left by a trailing
            // separator, becomes null and rejects the whole input.
            val pattern = view.findViewById<EditText>(R.id.et_vibrate_long_pattern).text.toString()
                .split(StringDecryptor.decrypt("", "")).map { it.trim().toLongOrNull() }
            if (null in pattern) {
                Toast.makeText(context, StringDecryptor.decrypt("", ""), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // The amplitude count is not compared with the pattern length here; both arrays go to
            // vibratePattern as entered.
            val amplitudes = view.findViewById<EditText>(R.id.et_vibrate_long_amplitudes).text.toString()
                .split(StringDecryptor.decrypt("", "")).map { it.trim().toIntOrNull() }
            if (null in amplitudes) {
                Toast.makeText(context, StringDecryptor.decrypt("", ""), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // The repeat value is passed through as any integer, without range checks here.
            val isRepeat = view.findViewById<EditText>(R.id.et_vibrate_long_isRepeat).text.toString().toIntOrNull()
            if (isRepeat == null) {
                Toast.makeText(context, StringDecryptor.decrypt("", ""), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // requireNoNulls cannot throw at this point because the null checks above have already
            // returned.
            EvlaLinSdk.vibratePattern(
                pattern.requireNoNulls().toLongArray(),
                amplitudes.requireNoNulls().toIntArray(),
                isRepeat
            )
        }

        view.findViewById<View>(R.id.bt_cancel_vibrate).setOnClickListener {
            EvlaLinSdk.vibrateCancel()
        }

        view.findViewById<View>(R.id.bt_review).setOnClickListener {
            // Unlike the purchase buttons, the review request uses this fragment's own activity
            // and is skipped when it is null.
            activity?.let { EvlaLinSdk.requestReview(it) }
        }

        val cbLog = view.findViewById<CheckBox>(R.id.cb_log)
        // The checked state is set before the listener is attached, so initialising the box does
        // not write back to SdkBootstrap.sdkEnabled.
        cbLog.isChecked = SdkBootstrap.sdkEnabled
        cbLog.setOnCheckedChangeListener { _, isChecked ->
            SdkBootstrap.sdkEnabled = isChecked
        }

        val cbDebug = view.findViewById<CheckBox>(R.id.cb_debug)
        // Read from KeyValueStore with a default of false; on change the value is persisted first,
        // SdkBootstrap.firstLaunch then mirrors it, and a toast confirms the new state.
        cbDebug.isChecked = KeyValueStore.getBoolean(StringDecryptor.decrypt("", ""), false)
        cbDebug.setOnCheckedChangeListener { _, isChecked ->
            KeyValueStore.putBoolean(StringDecryptor.decrypt("", ""), isChecked)
            SdkBootstrap.firstLaunch = isChecked
            Toast.makeText(context, if (isChecked) StringDecryptor.decrypt("", "") else StringDecryptor.decrypt("", ""), Toast.LENGTH_SHORT).show()
        }
    }

    companion object {
        // Logs the call through SafeDK before starting the activity; a null intent is ignored
        @JvmStatic
        fun safedkFragmentStartActivity(fragment: Fragment, intent: Intent?) {
            // The log line is written even when the intent is null and nothing is started.
            Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivity(Landroid/content/Intent;)V")
            if (intent == null) {
                return
            }
            fragment.startActivity(intent)
        }
    }
}
