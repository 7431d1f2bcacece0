/*
 * Opens FeedbackActivity the way the game does, through EvlaLinSdk.showFeedback from a host
 * activity, and checks its contact row, its input checks, its character counter and the toast
 * after a submit. open sets the SDK config, the application and the host activity reference before
 * the call, then builds the form from the intent the host started; clearConfig puts the config
 * back to null after each test. fill types both fields, clicks submit and idles the main looper so
 * the toasts the submit posts are shown before the assertions read them.
 */
package com.evlaLin.mediation.feedback

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.evlaLin.mediation.R
import com.evlaLin.mediation.SdkBootstrap
import com.evlaLin.mediation.SdkInitializer
import com.evlaLin.mediation.sdk.EvlaLinSdk
import com.evlaLin.mediation.sdk.bean.FeedbackConfig
import com.evlaLin.mediation.sdk.bean.SDKConfig
import java.lang.ref.WeakReference
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The feedback form as EvlaLinSdk.showFeedback opens it: its checks, its counter and the submit's result. */
@RunWith(RobolectricTestRunner::class)
class FeedbackActivityTest {
    /**
     * With no config there is no feedback contact, and the form hides its contact row.
     */
    private fun open(config: SDKConfig? = null): FeedbackActivity {
        SdkInitializer.sdkConfig = config
        SdkBootstrap.application = ApplicationProvider.getApplicationContext()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Only a weak reference is kept; the local host keeps the activity alive until the form is
        // built.
        SdkBootstrap.activityRef = WeakReference(host)
        EvlaLinSdk.showFeedback()
        // nextStartedActivity is the intent showFeedback started from the host; if it were null,
        // the build would not get the SDK's intent.
        return Robolectric.buildActivity(FeedbackActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    private fun FeedbackActivity.fill(email: String, description: String) {
        findViewById<EditText>(R.id.feedback_email).setText(email)
        findViewById<EditText>(R.id.feedback_desc).setText(description)
        findViewById<View>(R.id.feedback_submit).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After
    fun clearConfig() {
        SdkInitializer.sdkConfig = null
    }

    @Test
    fun showFeedbackOpensTheFormAndToastsTheSubmitResult() {
        // Only the last argument, a FeedbackConfig, carries data; its address appears in the
        // contact row below.
        val form = open(SDKConfig("", null, "", null, null, null, null, null, null, null, null, null, FeedbackConfig("help@example.com")))
        assertEquals("help@example.com", form.findViewById<TextView>(R.id.feedback_contact).text.toString())
        assertEquals(View.VISIBLE, form.findViewById<View>(R.id.feedback_contact_row).visibility)

        form.fill("", "It froze")
        // "It froze" is 8 characters, so the counter shows 8 of the 1024 limit.
        assertEquals("8/1024", form.findViewById<TextView>(R.id.feedback_counter).text.toString())
        // No sdk_app_id here, so the request ends in its error path; the form reports it and can be sent again.
        assertEquals("Could not send feedback: ", ShadowToast.getTextOfLatestToast())
        // After the failure the submit button is enabled again and the form stays open, so the
        // user can retry.
        assertTrue(form.findViewById<View>(R.id.feedback_submit).isEnabled)
        assertFalse(form.isFinishing)
    }

    @Test
    fun theFormChecksTheDescriptionAndTheEmail() {
        val form = open()
        assertEquals(View.GONE, form.findViewById<View>(R.id.feedback_contact_row).visibility)

        // A description of only spaces counts as empty, and the email is not checked while the
        // description fails.
        form.fill("", "   ")
        assertEquals(form.getString(R.string.wsdk_feedback_desc_empty), ShadowToast.getTextOfLatestToast())
        // The description is valid here, so the rejected email is what produces the toast.
        form.fill("not an email", "It froze")
        assertEquals(form.getString(R.string.wsdk_feedback_email_invalid), ShadowToast.getTextOfLatestToast())
        // A failed check leaves the submit button showing its normal label.
        assertEquals(form.getString(R.string.wsdk_feedback_submit), form.findViewById<TextView>(R.id.feedback_submit).text.toString())
    }
}
