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
                oOOO00.OooO00o("", "")
            ) == PackageManager.PERMISSION_GRANTED

            if (!granted) {
                AppLog.logDebug(AppLog.sdkLogTag, oOOO00.OooO00o("", ""))
                ActivityCompat.requestPermissions(
                    activity,
                    arrayOf(oOOO00.OooO00o("", "")),
                    998
                )
                return
            }
        }

        // it check both runtime permission and global notification toggle.
        val enabled = NotificationManagerCompat.from(activity).areNotificationsEnabled()
        AppLog.logDebug(AppLog.sdkLogTag, oOOO00.OooO00o("", "") + enabled)
        SdkBootstrap.sdkListener?.onNotificationPermissionResult(enabled)
    }
}
