/*
 * Shows and hides a single loading dialog, running all of its work through
 * ThreadUtils.runOnMainThread. show replaces any dialog already held. dismiss closes the held
 * dialog and clears the reference, so the next show builds a new one.
 */
package com.evlaLin.mediation

import android.app.Activity

object LoadingDialogManager {
    var loadingDialog: LoadingDialog? = null

    fun show(activity: Activity?) {
        ThreadUtils.runOnMainThread {
            // A null activity makes show do nothing. Exceptions from building or showing the
            // dialog are printed and swallowed.
            if (activity != null) {
                try {
                    if (loadingDialog != null) {
                        dismiss()
                    }
                    val dialog = LoadingDialog(activity, R.style.loading_dialog)
                    loadingDialog = dialog
                    dialog?.let {
                        if (!it.isShowing) {
                            it.show()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    @JvmStatic
    fun dismiss() {
        ThreadUtils.runOnMainThread {
            loadingDialog?.dismiss()
            loadingDialog = null
        }
    }
}
