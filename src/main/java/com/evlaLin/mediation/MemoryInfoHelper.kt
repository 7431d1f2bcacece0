/*
 * Builds a text report of device memory from ActivityManager: available, total and threshold
 * memory in megabytes, plus a low-memory marker.
 */
package com.evlaLin.mediation

import android.app.Activity
import android.app.ActivityManager

object MemoryInfoHelper {
    fun describeMemory(activity: Activity): String {
        // Each value re-queries the system, so the figures come from separate snapshots, and a
        // null result counts as 0. Integer division truncates, so 1,610,612,736 bytes gives 1536
        // MB.
        val availMB = (getMemoryInfo(activity)?.availMem ?: 0L) / 1048576
        val totalMB = (getMemoryInfo(activity)?.totalMem ?: 0L) / 1048576
        val thresholdMB = (getMemoryInfo(activity)?.threshold ?: 0L) / 1048576

        // The marker is appended only when lowMemory is true; otherwise an empty string is passed.
        val lowMem = if (getMemoryInfo(activity)?.lowMemory == true) StringDecryptor.decrypt("", "") else ""

        return StringJoinUtils.appendJoinedToString(
            "",
            "",
            StringBuilder().append(StringDecryptor.decrypt("", "")).append(availMB)
                .append(StringDecryptor.decrypt("", "")).append(totalMB)
                .append(StringDecryptor.decrypt("", "")).append(thresholdMB),
            lowMem
        )
    }

    fun getMemoryInfo(activity: Activity): ActivityManager.MemoryInfo? {
        val am = activity.getSystemService(
            StringDecryptor.decrypt("", "")
        ) as? ActivityManager ?: return null
        val mi = ActivityManager.MemoryInfo()
        am.getMemoryInfo(mi)
        return mi
    }
}
