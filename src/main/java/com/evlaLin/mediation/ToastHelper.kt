/*
 * postMessage switches to the main thread before calling showMessage. showMessage hands the
 * message to AppUtils.copyToClipboard, labelled with the app name, only while an activity is still
 * referenced.
 */
package com.evlaLin.mediation

object ToastHelper {
    fun postMessage(message: String) {
        ThreadUtils.runOnMainThread {
            showMessage(message)
        }
    }


    fun showMessage(message: String) {
        SdkBootstrap.activityRef.get()?.let {
            AppUtils.copyToClipboard(
                it,
                SdkInitializer.sdkConfig?.app_name?:"",
                message
            )

        }
    }
}
