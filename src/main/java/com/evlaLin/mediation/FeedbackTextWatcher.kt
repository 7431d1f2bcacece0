/*
 * Keeps the feedback screen's character counter up to date by showing the current description
 * length over the activity's maximum after each edit.
 */
package com.evlaLin.mediation

import android.text.Editable
import android.text.TextWatcher
import com.evlaLin.mediation.feedback.FeedbackActivity

class FeedbackTextWatcher(
    private val activity: FeedbackActivity
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        // A null Editable counts as zero characters, so the counter shows 0 over the maximum.
        val currentLength = s?.length ?: 0
        activity.counterTextView.text = "$currentLength/${activity.DESCRIPTION_MAX_LENGTH}"
    }
}
