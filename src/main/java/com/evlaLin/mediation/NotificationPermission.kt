package com.evlaLin.mediation

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

internal object NotificationPermission {

    fun checkNotificationPermission(activity: Activity) {
        // notification permission is only relevant on Android 13+.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val granted = ContextCompat.checkSelfPermission(
                activity,
                StringDecryptor.decrypt("", "")
            ) == PackageManager.PERMISSION_GRANTED

            if (!granted) {
                Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", ""))
                try {
                    ActivityCompat.requestPermissions(
                        activity,
                        arrayOf(StringDecryptor.decrypt("", "")),
                        998
                    )
                    return
                } catch (e: IllegalArgumentException) {
                    // the permission's name is hidden (""): no request can be made, report the current state
                    Logger2.logError(Logger2.sdkLogTag, e.message)
                }
            }
        }

        // it check both runtime permission and global notification toggle.
        val enabled = NotificationManagerCompat.from(activity).areNotificationsEnabled()
        Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + enabled)
        SdkBootstrap.sdkListener?.onNotificationPermissionResult(enabled)
    }
}
