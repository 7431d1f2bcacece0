/*
 * Builds a test screen that shows billing status, lists BillingManager's products in three
 * spinners split by product type, and wires buttons for purchases, vibration, an in-app review
 * request and a log toggle. onViewCreated hands the inflated view to setupViews, which reads
 * BillingManager's state once, so the status labels and product lists show that moment and are not
 * refreshed later. The spinner listeners receive this fragment so they can write skuId, and all
 * three purchase handlers read that single field. The vibration handlers parse the shared text
 * field et_vibrate and pass the numbers to WCommercialSDK.
 */
package com.example.ad_lib.test

import app.AppContextHolder
import billing.BillingManager
import crypto.StringDecryptor
import listeners.ConsumableItemSelectedListener
import listeners.LogCheckedChangeListener
import listeners.NonConsumableItemSelectedListener
import listeners.SubscriptionItemSelectedListener
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.example.ad_lib.R
import com.example.ad_lib.sdk.WCommercialSDK
import com.example.ad_lib.sdk.enums.SkuProductType

class FragmentThree : Fragment() {
    // Set by the spinner selection listeners
    @JvmField
    var skuId: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Passing false for attachToRoot returns the layout without adding it to container,
        // because the framework attaches the fragment's view itself.
        return inflater.inflate(R.layout.wsdk_fragment_three, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Wiring happens here rather than in onCreateView so that it works on the view the
        // framework has finished creating.
        setupViews(view)
    }

    fun setupViews(view: View) {
        // Returns without wiring anything if the fragment has no context, since the ArrayAdapters
        // below need one; the buttons then stay inert.
        val context = this.context ?: return

        // 更新内购支持状态
        val tvBillingNeed = view.findViewById<TextView>(R.id.tv_billing_need)
        tvBillingNeed.text = if (BillingManager.billingNeeded)
            StringDecryptor.decrypt("", "") else StringDecryptor.decrypt("", "")

        val tvBillingServiceStatus = view.findViewById<TextView>(R.id.tv_billing_service_status)
        // The && short-circuits, so billingClient is only queried once BillingManager reports it
        // is initialized.
        tvBillingServiceStatus.text = if (BillingManager.initialized && BillingManager.billingClient.isReady())
            StringDecryptor.decrypt("", "") else StringDecryptor.decrypt("", "")

        // 初始化商品列表
        val productInfoList = BillingManager.productList

        // 设置消费性商品
        val consumableProductList = productInfoList.filter {
            // Each spinner gets only the product strings of one SkuProductType; an empty category
            // gives an empty spinner, while its purchase button still reads whatever skuId holds.
            it.skuProductType == SkuProductType.CONSUMABLE
        }.map { it.product }

        val spinnerConsumeProduct = view.findViewById<Spinner>(R.id.sp_consume_product)
        val consumeAdapter = ArrayAdapter(
            context, android.R.layout.simple_spinner_item, consumableProductList
        )
        consumeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerConsumeProduct.adapter = consumeAdapter
        // All three listeners share skuId, so the last selection in any spinner is what every
        // purchase button uses, whichever button is tapped.
        spinnerConsumeProduct.onItemSelectedListener = ConsumableItemSelectedListener(this)

        // 设置非消费性商品
        val nonConsumableProductList = productInfoList.filter {
            it.skuProductType == SkuProductType.NON_CONSUMABLE
        }.map { it.product }

        val spinnerNonConsumeProduct = view.findViewById<Spinner>(R.id.sp_non_consume_product)
        val nonConsumeAdapter = ArrayAdapter(
            context, android.R.layout.simple_spinner_item, nonConsumableProductList
        )
        nonConsumeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerNonConsumeProduct.adapter = nonConsumeAdapter
        spinnerNonConsumeProduct.onItemSelectedListener = NonConsumableItemSelectedListener(this)

        // 设置订阅商品
        val subscriptionProductList = productInfoList.filter {
            it.skuProductType == SkuProductType.SUBSCRIPTION
        }.map { it.product }

        val spinnerSubProduct = view.findViewById<Spinner>(R.id.sp_sub_product)
        val subAdapter = ArrayAdapter(
            context, android.R.layout.simple_spinner_item, subscriptionProductList
        )
        subAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerSubProduct.adapter = subAdapter
        spinnerSubProduct.onItemSelectedListener = SubscriptionItemSelectedListener(this)

        // 设置点击事件
        view.findViewById<TextView>(R.id.tv_consume_purchase).setOnClickListener { purchaseConsumable() }
        view.findViewById<TextView>(R.id.tv_non_consume_purchase).setOnClickListener { purchaseNonConsumable() }
        view.findViewById<TextView>(R.id.tv_sub_purchase).setOnClickListener { subscribe() }

        view.findViewById<View>(R.id.bt_vibrate_short).setOnClickListener { vibrateOnceFromInput(view, context) }
        view.findViewById<View>(R.id.bt_vibrate_long).setOnClickListener { vibratePatternFromInput(view, context) }
        view.findViewById<View>(R.id.bt_cancel_vibrate).setOnClickListener { cancelVibrate() }

        view.findViewById<View>(R.id.bt_review).setOnClickListener { requestReview() }

        val cbLog = view.findViewById<CheckBox>(R.id.cb_log)
        // The saved state is applied before the listener is attached, so setting it does not fire
        // LogCheckedChangeListener.
        cbLog.isChecked = AppContextHolder.logEnabled
        cbLog.setOnCheckedChangeListener(LogCheckedChangeListener())
    }

    private fun vibrateOnceFromInput(view: View, context: Context) {
        val durationText = view.findViewById<EditText>(R.id.et_vibrate).text.toString()
        if (TextUtils.isEmpty(durationText)) {
            Toast.makeText(
                context,
                StringDecryptor.decrypt("", ""),
                Toast.LENGTH_SHORT
            ).show()
            return
        }

        // Trailing empty pieces are dropped, so a separator at the end of the input adds no empty
        // element.
        val durationArray = durationText.split(Regex(StringDecryptor.decrypt("", "")))
            .dropLastWhile { it.isEmpty() }
            .toTypedArray()

        // Only the first piece is used; if it is not a valid Long the tap silently does nothing.
        // For example, pieces "200" and "50" give a single vibration of 200.
        val time = durationArray.getOrNull(0)?.toLongOrNull() ?: return
        WCommercialSDK.vibrate(time)
    }

    private fun vibratePatternFromInput(view: View, context: Context) {
        val durationText = view.findViewById<EditText>(R.id.et_vibrate).text.toString()
        if (TextUtils.isEmpty(durationText)) {
            Toast.makeText(
                context,
                StringDecryptor.decrypt("", ""),
                Toast.LENGTH_SHORT
            ).show()
            return
        }

        val durationArray = durationText.split(Regex(StringDecryptor.decrypt("", "")))
            .dropLastWhile { it.isEmpty() }
            .toTypedArray()

        // The second piece is checked first: getOrNull returns null when there is only one piece,
        // so the method returns, and once it succeeds index 0 is known to exist.
        val time = durationArray.getOrNull(1)?.toLongOrNull() ?: return
        val interval = durationArray[0].toLongOrNull() ?: return

        // The pieces are used in reverse order: pieces "200" and "50" give interval 200 and time
        // 50, so the pattern is [50, 200].
        val pattern = longArrayOf(time, interval)
        WCommercialSDK.vibrate(pattern, 0)
    }

    private fun cancelVibrate() {
        WCommercialSDK.vibrateCancel()
    }

    private fun subscribe() {
        val application = AppContextHolder.application
        val activity = AppContextHolder.currentActivity.get()
        // A purchase needs both a current activity from AppContextHolder and a selected skuId; if
        // either is missing the tap is ignored without feedback.
        if (activity != null && skuId != null) {
            WCommercialSDK.subscribe(activity, skuId!!)
        }
    }

    private fun purchaseConsumable() {
        val application = AppContextHolder.application
        val activity = AppContextHolder.currentActivity.get()
        if (activity != null && skuId != null) {
            // The consumable and non-consumable buttons make the same call, so which product is
            // bought depends only on which spinner last set skuId.
            WCommercialSDK.purchase(activity, skuId!!)
        }
    }

    private fun purchaseNonConsumable() {
        val application = AppContextHolder.application
        val activity = AppContextHolder.currentActivity.get()
        if (activity != null && skuId != null) {
            WCommercialSDK.purchase(activity, skuId!!)
        }
    }

    private fun requestReview() {
        // Uses the fragment's own host activity rather than AppContextHolder's, and does nothing
        // when the fragment is detached.
        activity?.let { WCommercialSDK.requestReview(it) }
    }
}
