/*
 * Shows a feedback form where the user enters a required description and an optional contact
 * email, validates both, and passes them to submitFeedbackRequest along with a feedback type read
 * from the launching intent. initView, called through BaseActivity, binds the views, hides the
 * support-contact row when the SDK config has no non-blank support email, and wires the copy,
 * close and submit handlers. The isSubmitting flag is shared by submitFeedback, the close button,
 * back press and onFeedbackResult. It is set before the request launches and cleared only in the
 * result callback, so while it is true the screen can be neither closed nor resubmitted.
 */
package com.evlaLin.mediation.feedback

import android.content.ClipData
import android.content.ClipboardManager
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.evlaLin.mediation.AppScopes
import com.evlaLin.mediation.FeedbackTextWatcher
import com.evlaLin.mediation.R
import com.evlaLin.mediation.StringDecryptor
import com.evlaLin.mediation.submitFeedbackRequest
import com.evlaLin.mediation.SdkBootstrap
import com.evlaLin.mediation.SdkInitializer
import com.evlaLin.mediation.dialog.BaseActivity
import com.evlaLin.mediation.sdk.bean.FeedbackReportVo
import kotlinx.coroutines.launch

class FeedbackActivity : BaseActivity() {

    companion object {
        @JvmField
        val USER_FEEDBACK_TYPE = StringDecryptor.decrypt("", "")  // intent extra 中反馈类型的 key
    }

    val DESCRIPTION_MAX_LENGTH = 1024

    // 邮箱格式校验
    val EMAIL_REGEX = Regex(StringDecryptor.decrypt("", ""))

    lateinit var descriptionInput: EditText
    lateinit var counterTextView: TextView
    lateinit var submitButton: TextView
    lateinit var emailInput: EditText
    lateinit var contactRow: LinearLayout
    lateinit var contactEmailTextVIew: TextView
    lateinit var copyButton: ImageView

    var isSubmitting = false
    var supportEmail: String? = null

    override fun getLayoutResId(): Int = R.layout.wsdk_activity_feedback

    override fun initView() {
        findViewById<ImageView>(R.id.feedback_close).setOnClickListener {
            if (!isSubmitting) finish()
        }

        emailInput = findViewById(R.id.feedback_email)
        descriptionInput = findViewById(R.id.feedback_desc)
        counterTextView = findViewById(R.id.feedback_counter)
        submitButton = findViewById(R.id.feedback_submit)
        contactRow = findViewById(R.id.feedback_contact_row)
        contactEmailTextVIew = findViewById(R.id.feedback_contact)
        copyButton = findViewById(R.id.feedback_copy)

        // 设置 emailInput 左侧小块图标,大小 16dp
        ContextCompat.getDrawable(this, R.drawable.wsdk_ic_email)?.let { drawable ->
            val size = (16 * resources.displayMetrics.density).toInt()
            drawable.setBounds(0, 0, size, size)
            emailInput.setCompoundDrawablesRelative(drawable, null, null, null)
        }

        // takeIf turns a blank address into null, so an address of only spaces hides the contact
        // row just like a missing config.
        supportEmail = SdkInitializer.sdkConfig?.feedback_config?.support_email?.takeIf { it.isNotBlank() }
        if (supportEmail == null) {
            contactRow.visibility = View.GONE
        } else {
            contactEmailTextVIew.text = supportEmail
        }
        copyButton.setOnClickListener {
            // If the service is not a ClipboardManager, the click does nothing and no toast is
            // shown.
            val clipboard = getSystemService(StringDecryptor.decrypt("", "")) as? ClipboardManager ?: return@setOnClickListener
            clipboard.setPrimaryClip(
                ClipData.newPlainText(StringDecryptor.decrypt("", ""), supportEmail)
            )
            showToast(getString(R.string.wsdk_feedback_copied))
        }

        descriptionInput.addTextChangedListener(FeedbackTextWatcher(this))
        submitButton.setOnClickListener { submitFeedback() }
    }

    override fun onCustomBackPress() {
        if (!isSubmitting) finish()
    }

    fun submitFeedback() {
        if (isSubmitting) return

        // Both inputs are trimmed, so a description of only spaces counts as empty and is rejected
        // below.
        val contactEmail = emailInput.text.toString().trim()
        val description = descriptionInput.text.toString().trim()

        // 邮箱非空才做格式校验，为空跳过
        if (contactEmail.isNotEmpty() && !EMAIL_REGEX.matches(contactEmail)) {
            showToast(getString(R.string.wsdk_feedback_email_invalid))
            return
        }

        // 描述必填
        if (description.isEmpty()) {
            showToast(getString(R.string.wsdk_feedback_desc_empty))
            return
        }

        // Falls back to type 1 when the launching intent carries no such extra.
        val userFeedbackType = intent.getIntExtra(USER_FEEDBACK_TYPE, 1)
        // The flag and the disabled button are set before launching, so a second tap returns early
        // at the top of this method.
        isSubmitting = true
        submitButton.text = getString(R.string.wsdk_feedback_submitting)
        submitButton.isEnabled = false

        AppScopes.mainScope.launch { submitFeedbackRequest(::onFeedbackResult, description, contactEmail, userFeedbackType) }
    }

    private fun onFeedbackResult(success: Boolean, feedbackReportVo: FeedbackReportVo?, message: String?) {
        // Switches to the UI thread before touching views, so the callback may be invoked from any
        // thread.
        runOnUiThread {
            isSubmitting = false
            submitButton.isEnabled = true
            submitButton.text = getString(R.string.wsdk_feedback_submit)
            // On success the activity finishes; on failure the button is restored so the user can
            // retry, and a null message is formatted as an empty string.
            if (success) {
                showToast(getString(R.string.wsdk_feedback_success))
                finish()
            } else {
                showToast(getString(R.string.wsdk_feedback_fail, message.orEmpty()))
            }
        }
    }

    // 非空白文案才弹出 Toast
    private fun showToast(message: String) {
        if (message.isNotBlank()) {
            // Uses the application context, so the success toast is not tied to this activity and
            // outlives the finish() that follows it.
            Toast.makeText(SdkBootstrap.application, message, Toast.LENGTH_SHORT).show()
        }
    }

}
