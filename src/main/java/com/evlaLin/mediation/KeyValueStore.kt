/*
 * Reads and writes typed values through the single MMKV instance in store, which callers must
 * assign before anything persists; until then getters return their defaults and puts do nothing.
 * Daily counters live as one JSON-serialized DailyData record under dailyDataKey. getDailyData
 * parses that record with Gson and replaces it with an empty record for today whenever it is
 * missing, unreadable or dated another day.
 */
package com.evlaLin.mediation

import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import com.evlaLin.mediation.sdk.bean.DailyData

// MMKV-backed key/value storage; every accessor falls back to its default while no store is set.
object KeyValueStore {

    val dailyDataKey: String = StringDecryptor.decrypt("", "")

    val doubleValueKey: String = StringDecryptor.decrypt("", "")

    var store: MMKV? = null

    fun getDoubleValue(): Double = store?.decodeDouble(doubleValueKey, 0.0) ?: 0.0

    // Daily counters are reset whenever the stored date differs from today.
    fun getDailyCount(adUnitId: String): Int {
        // A missing ad unit yields 0. Casting through Number accepts any numeric type the map
        // holds, so a stored 3.0 becomes 3.
        return (getDailyData().timesMap.getOrDefault(adUnitId, 0) as Number).toInt()
    }

    /** Today's record of daily counters; a fresh one (stored) when none parses or the stored day is over. */
    fun getDailyData(): DailyData {
        val today = DateTimeUtils.formatDateTime()
        val storedDaily = getString(dailyDataKey, "")
        val dailyData = if (storedDaily.isNotEmpty()) {
            // Malformed JSON becomes null here instead of throwing, which sends control to the
            // fresh-record branch below.
            runCatching { Gson().fromJson(storedDaily, DailyData::class.java) }.getOrNull()
        } else {
            null
        }
        // With no store set, the read above is always empty, so each call builds a new empty
        // record and the write below does nothing.
        return if (dailyData == null || today != dailyData.date) {
            DailyData(today, mutableMapOf()).also {
                putString(dailyDataKey, Gson().toJson(it))
            }
        } else {
            dailyData
        }
    }

    fun getString(key: String, defaultValue: String): String = store?.decodeString(key, defaultValue) ?: defaultValue

    fun getInt(key: String, defaultValue: Int): Int = store?.decodeInt(key, defaultValue) ?: defaultValue

    fun getBoolean(key: String, defaultValue: Boolean): Boolean = store?.decodeBool(key, defaultValue) ?: defaultValue

    fun getLong(key: String, defaultValue: Long): Long = store?.decodeLong(key, defaultValue) ?: defaultValue

    fun putString(key: String, value: String?) {
        if (value != null) {
            store?.encode(key, value)
        }
    }

    fun putInt(key: String, value: Int) {
        store?.encode(key, value)
    }

    fun putBoolean(key: String, value: Boolean) {
        store?.encode(key, value)
    }

    fun putLong(key: String, value: Long) {
        store?.encode(key, value)
    }

    fun getFloat(key: String, defaultValue: Float): Float = store?.decodeFloat(key, defaultValue) ?: defaultValue

    fun putFloat(key: String, value: Float) {
        store?.encode(key, value)
    }
}
