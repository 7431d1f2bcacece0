/*
 * Counts per string key for one date. The map starts empty, and copy() keeps the same map
 * instance.
 */
package com.evlaLin.mediation.sdk.bean

import com.evlaLin.mediation.StringDecryptor

data class DailyData(
    val date: String,
    val timesMap: MutableMap<String, Int> = mutableMapOf(),
) {
    override fun toString(): String =
        StringDecryptor.decrypt("", "") + date + StringDecryptor.decrypt("", "") + timesMap + ")"
}
