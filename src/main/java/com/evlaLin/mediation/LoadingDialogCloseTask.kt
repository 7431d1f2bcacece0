package com.evlaLin.mediation

import android.app.Dialog
import android.view.View
import android.widget.ImageView

import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.milliseconds

// Shows the close button once the dialog has been visible for 15 seconds
suspend fun Dialog.showCloseButtonAfterDelay() {
    delay(15000.milliseconds)
    findViewById<ImageView>(R.id.iv_close).visibility = View.VISIBLE
}
