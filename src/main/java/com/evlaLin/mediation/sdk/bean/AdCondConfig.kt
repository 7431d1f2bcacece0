/*
 * Wraps a nullable map of loosely typed values in read-only accessors that coerce each entry to
 * Int, Long, Double, Boolean, String, lists or small bean objects, falling back to zero, false,
 * null or empty collections instead of throwing. Every property is a getter that obtains its key
 * through StringDecryptor.decrypt and delegates to one of the generic get methods, so nothing is
 * cached and the map is read afresh on each access. getOperator pairs with the numeric getters: it
 * reads a companion entry whose key is the property key plus a suffix, otherwise using
 * defaultNumberOperators or GTE. The extension at the end builds an instance from an
 * AdStrategyItem's ad_cond.
 */
package com.evlaLin.mediation.sdk.bean

import com.evlaLin.mediation.StringDecryptor
import com.evlaLin.mediation.sdk.enums.AdCondOperator

/**
 * 广告投放条件配置门面类，将底层Map封装为类型安全的属性访问。
 */
class AdCondConfig(private val source: Map<String, Any?>?) {

    /** 数字属性的默认比较操作符，未单独配置操作符时使用 */
    private val defaultNumberOperators: Map<String, AdCondOperator> = mapOf(
        StringDecryptor.decrypt("", "") to AdCondOperator.GTE,
        StringDecryptor.decrypt("", "") to AdCondOperator.GTE,
        StringDecryptor.decrypt("", "") to AdCondOperator.GTE,
        StringDecryptor.decrypt("", "") to AdCondOperator.LTE,
        StringDecryptor.decrypt("", "") to AdCondOperator.GTE,
        StringDecryptor.decrypt("", "") to AdCondOperator.GT,
        StringDecryptor.decrypt("", "") to AdCondOperator.GT,
        StringDecryptor.decrypt("", "") to AdCondOperator.GTE,
        StringDecryptor.decrypt("", "") to AdCondOperator.GTE,
        StringDecryptor.decrypt("", "") to AdCondOperator.GTE,
        StringDecryptor.decrypt("", "") to AdCondOperator.GTE,
        StringDecryptor.decrypt("", "") to AdCondOperator.GTE,
        StringDecryptor.decrypt("", "") to AdCondOperator.GTE,
    )

    /** 每日最大展示次数 */
    val adDailyLimit: Int get() = getInt(StringDecryptor.decrypt("", ""))

    /** 广告间隔天数 */
    val adDayInterval: Int get() = getInt(StringDecryptor.decrypt("", ""))

    /** 广告展示间隔 */
    val adImpressionInterval: Int get() = getInt(StringDecryptor.decrypt("", ""))

    /** 广告展示位置，空=未配置 */
    val adImpressionPos: String? get() = getString(StringDecryptor.decrypt("", ""))

    /** 广告关卡间隔 */
    val adLevelInterval: Int get() = getInt(StringDecryptor.decrypt("", ""))

    /** 广告起止方向的边距 */
    val adStartEndPadding: Int get() = getInt(StringDecryptor.decrypt("", ""))

    /** 广告上下方向的边距 */
    val adTopBottomPadding: Int get() = getInt(StringDecryptor.decrypt("", ""))

    /** 广告展示次数间隔 */
    val adTimesInterval: Int get() = getInt(StringDecryptor.decrypt("", ""))

    /** 广告等待时间 */
    val adWaitTime: Int get() = getInt(StringDecryptor.decrypt("", ""))

    /** AppLovin 老用户流失配置 */
    val applovinOldUserChurn: Double get() = getDouble(StringDecryptor.decrypt("", ""), 0.0)

    /** 当前关卡 */
    val curLevel: Int get() = getInt(StringDecryptor.decrypt("", ""))

    /** 是否优先AdMob */
    val isAdMobFirst: Boolean get() = getBoolean(StringDecryptor.decrypt("", ""))

    /** 在线时长 */
    val onlineTime: Int get() = getInt(StringDecryptor.decrypt("", ""))

    /** 累计支付金额 */
    val totalPayAmount: Double get() = getDouble(StringDecryptor.decrypt("", ""), 0.0)

    /** Adjust打点事件列表 */
    val adjustEvents: List<NameValue> get() = getNameValueList(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""))

    /** 启动次数 */
    val launchTimes: Int get() = getInt(StringDecryptor.decrypt("", ""))

    /** SDK类型 */
    val sdkType: String? get() = getString(StringDecryptor.decrypt("", ""))

    /** 昨日在线时长 */
    val yesterdayOnlineTime: Double get() = getDouble(StringDecryptor.decrypt("", ""), 0.0)

    /** 连续活跃天数 */
    val streakActiveDays: Int get() = getInt(StringDecryptor.decrypt("", ""))

    /** 累计活跃天数 */
    val totalActiveDays: Int get() = getInt(StringDecryptor.decrypt("", ""))

    /** WonderAd Playable 列表 */
    val wonderAdPlayableList: List<WonderAdPlayable> get() = getWonderAdPlayableList(StringDecryptor.decrypt("", ""))

    /** Firebase 事件列表 */
    val firebaseEvents: List<String> get() = getStringList(StringDecryptor.decrypt("", ""))

    /** 是否开启广告追踪 */
    val isAdTrackEnabled: Boolean get() = getBoolean(StringDecryptor.decrypt("", ""))

    /** 是否短时展示banner */
    val isBannerShortShow: Boolean get() = getBoolean(StringDecryptor.decrypt("", ""))

    /** 是否打印SDK日志 */
    val isSdkLogEnabled: Boolean get() = getBoolean(StringDecryptor.decrypt("", ""))

    /** 上报配置 */
    val reportConfig: ReportConfig? get() = getReportConfig(StringDecryptor.decrypt("", ""))

    /** FB关卡事件列表 */
    val fbLvEvents: List<NameValue> get() = getNameValueList(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""))

    /** 连续关卡失败次数 */
    val streakLevelLoseCount: Long get() = getLong(StringDecryptor.decrypt("", ""), 0L)

    /** 插屏时间控制列表 */
    val interTimeCtl: List<Int> get() = getIntList(StringDecryptor.decrypt("", ""))

    /** 内购收入 */
    val iapRevenueSdk: Double get() = getDouble(StringDecryptor.decrypt("", ""), 0.0)

    /** 按 campaign 配置的新用户天数（campaign -> days） */
    val campaignNewUserDays: Map<String, Int> get() = getCampaignUserDayMap(StringDecryptor.decrypt("", ""))

    /** 是否开启广告加载追踪 */
    val isAdLoadTrackEnabled: Boolean get() = getBoolean(StringDecryptor.decrypt("", ""))

    /** 是否开启网络检查 */
    val isNetCheckEnabled: Boolean get() = getBoolean(StringDecryptor.decrypt("", ""))

    // ==================== 通用 ====================

    /**
     * 获取配置中的布尔值
     *
     * @param key 配置Key
     * @return 布尔值，未配置时返回false
     */
    fun getBoolean(key: String): Boolean {
        // A null source or missing key gives false; strings must equal one accepted text exactly
        // or another case-insensitively, and numbers are truncated first, so 1.9 counts as true
        // while 2 counts as false.
        return when (val v = source?.get(key)) {
            is Boolean -> v
            is String -> v == StringDecryptor.decrypt("", "") || v.equals(StringDecryptor.decrypt("", ""), ignoreCase = true)
            is Number -> v.toInt() == 1
            else -> false
        }
    }

    /** 解析 campaign 天数配置 */
    fun getCampaignUserDayMap(key: String): Map<String, Int> {
        // A null source, a missing key and a null value all end here with an empty map.
        val list = source?.get(key) ?: return emptyMap()
        // Any non-list value, such as a single map, is treated as unconfigured.
        if (list !is List<*>) return emptyMap()
        val result = mutableMapOf<String, Int>()
        for (item in list) {
            // Entries that are not maps are skipped one by one rather than failing the whole list.
            if (item !is Map<*, *>) continue
            // A missing or blank campaign name skips the entry, so the result never holds a blank
            // key.
            val campaign = item[StringDecryptor.decrypt("", "")]?.toString()?.takeIf { it.isNotBlank() } ?: continue
            // Numeric days are truncated (3.7 becomes 3); a string that is not a whole number,
            // such as "3.5", skips the entry through the continue inside the when.
            val day = when (val d = item[StringDecryptor.decrypt("", "")]) {
                is Number -> d.toInt()
                is String -> d.toIntOrNull() ?: continue
                else -> continue
            }
            // If a campaign appears twice, the later entry's day count overwrites the earlier one.
            result[campaign] = day
        }
        return result
    }

    /**
     * 获取配置中的Double值
     *
     * @param key 配置Key
     * @param default 默认值
     * @return Double值，未配置返回默认值
     */
    fun getDouble(key: String, default: Double = 0.0): Double {
        // Booleans map to 1.0 or 0.0; strings are parsed, so "1.5" gives 1.5 while "x" returns
        // default.
        return when (val v = source?.get(key)) {
            is Number -> v.toDouble()
            is String -> v.toDoubleOrNull() ?: default
            is Boolean -> if (v) 1.0 else 0.0
            else -> default
        }
    }

    /**
     * 获取配置中的整数值
     *
     * @param key 配置Key
     * @param default 默认值
     * @return 整数，未配置返回默认值
     */
    fun getInt(key: String, default: Int = 0): Int {
        // Doubles are truncated toward zero (2.9 gives 2, -2.9 gives -2); strings must be whole
        // numbers, so "2.5" returns default rather than 2.
        return when (val v = source?.get(key)) {
            is Number -> v.toInt()
            is String -> v.toIntOrNull() ?: default
            is Boolean -> if (v) 1 else 0
            else -> default
        }
    }

    /**
     * 获取配置中的整数列表（从分隔字符串、数字或List转换）
     *
     * @param key 配置Key
     * @param delimiter 字符串分隔符
     * @return 整数列表
     */
    fun getIntList(key: String, delimiter: String = StringDecryptor.decrypt("", "")): List<Int> {
        // Pieces of a delimited string that fail to parse after trimming are dropped, not replaced
        // by a default; a lone number becomes a one-element list and any other type gives an empty
        // list.
        return when (val v = source?.get(key)) {
            is String -> v.split(delimiter).mapNotNull { it.trim().toIntOrNull() }
            is Number -> listOf(v.toInt())
            is List<*> -> v.mapNotNull {
                // List elements follow the same rules: numbers are truncated, strings are trimmed
                // and parsed, and anything else is dropped.
                when (it) {
                    is Number -> it.toInt()
                    is String -> it.trim().toIntOrNull()
                    else -> null
                }
            }
            else -> emptyList()
        }
    }

    /**
     * 获取配置中的Long值
     *
     * @param key 配置Key
     * @param default 默认值
     * @return Long值，未配置返回默认值
     */
    fun getLong(key: String, default: Long = 0L): Long {
        // Same coercion as getInt but to Long, so large counts are kept without Int truncation.
        return when (val v = source?.get(key)) {
            is Number -> v.toLong()
            is String -> v.toLongOrNull() ?: default
            is Boolean -> if (v) 1L else 0L
            else -> default
        }
    }

    /** 解析名值对列表配置，名称为空的项被跳过 */
    fun getNameValueList(
        key: String,
        nameField: String = StringDecryptor.decrypt("", ""),
        valueField: String = StringDecryptor.decrypt("", "")
    ): List<NameValue> {
        // A null source, a missing key or a null value returns an empty list.
        val list = source?.get(key) ?: return emptyList()
        // A non-list value is treated as unconfigured rather than as a single item.
        if (list !is List<*>) return emptyList()
        return list.mapNotNull { item ->
            val map = item as? Map<*, *> ?: return@mapNotNull null
            // Items whose name field is missing or blank are dropped.
            val name = map[nameField]?.toString()?.takeIf { it.isNotBlank() } ?: return@mapNotNull null
            // A missing value becomes an empty string; non-string values are kept as their
            // toString text.
            val value = map[valueField]?.toString() ?: ""
            NameValue(name, value)
        }
    }

    /** 获取属性对应的数字比较操作符。优先读取配置中的操作符，未配置或无法解析则使用默认值。 */
    fun getOperator(key: String): AdCondOperator {
        // The built-in table supplies the fallback; keys absent from it fall back to GTE.
        val default = defaultNumberOperators[key] ?: AdCondOperator.GTE // 无内置默认值时使用GTE
        // The override lives under a separate key made by appending a suffix to the property key;
        // blank text counts as absent because getString returns null for it.
        val operatorStr = getString(key + StringDecryptor.decrypt("", "")) ?: return default
        // Text that AdCondOperator.fromString cannot recognise also falls back to the default
        // instead of failing.
        return AdCondOperator.fromString(operatorStr) ?: default
    }

    /**
     * 获取原始值
     *
     * @param key 配置Key
     * @return 原始值Any?，未配置返回null
     */
    fun getRaw(key: String): Any? = source?.get(key)

    /** 解析上报配置，取列表首项，缺失或无法解析时使用15和60 */
    fun getReportConfig(key: String): ReportConfig? {
        // Unlike the list getters, an unconfigured key returns null here rather than a default
        // object.
        val list = source?.get(key) ?: return null
        if (list !is List<*>) return null
        // Only the first element is read; an empty list or a non-map first element gives null, and
        // later elements are ignored.
        val item = (list.firstOrNull() as? Map<*, *>) ?: return null
        // A missing or unparsable batch size becomes 15; numeric values are truncated.
        val batchSize = when (val v = item[StringDecryptor.decrypt("", "")]) {
            is Number -> v.toInt()
            is String -> v.toIntOrNull() ?: 15
            else -> 15
        }
        // A missing or unparsable period becomes 60.
        val periodSeconds = when (val v = item[StringDecryptor.decrypt("", "")]) {
            is Number -> v.toInt()
            is String -> v.toIntOrNull() ?: 60
            else -> 60
        }
        // periodSeconds fills both the second and the third constructor arguments.
        return ReportConfig(batchSize, periodSeconds, periodSeconds)
    }

    /**
     * 获取配置中的字符串值
     *
     * @param key 配置Key
     * @return 字符串值，未配置返回null
     */
    fun getString(key: String): String? = when (val v = source?.get(key)) {
        // Any non-null value is turned into text, so numbers and booleans come back as their
        // toString; whitespace-only text becomes null.
        null -> null
        else -> v.toString().ifBlank { null }
    }

    /**
     * 获取配置中的字符串列表（从分隔字符串转换，或从List转换）
     *
     * @param key 配置Key
     * @return 字符串列表
     */
    fun getStringList(key: String): List<String> = when (val v = source?.get(key)) {
        is String -> v.split(StringDecryptor.decrypt("", "")).map { it.trim() }.filter { it.isNotBlank() }
        is List<*> -> v.mapNotNull {
            // List items may be plain strings or maps whose text is read from one field; both are
            // trimmed and blank results are dropped.
            when (it) {
                is String -> it.trim().takeIf { it.isNotBlank() }
                is Map<*, *> -> it[StringDecryptor.decrypt("", "")]?.toString()?.trim()?.takeIf { it.isNotBlank() }
                else -> null
            }
        }
        else -> emptyList()
    }

    /**
     * 获取配置中的 wonder 广告补量开关
     *
     * @return true/false，未配置或类型不支持返回null
     */
    val wonderAdBackfill: Boolean?
        get() = when (val v = getRaw(StringDecryptor.decrypt("", ""))) {
            // Unlike getBoolean, an absent key yields null so callers can tell unset from false;
            // unsupported types also yield null.
            null -> null
            is Boolean -> v
            is String -> v.equals(StringDecryptor.decrypt("", ""), ignoreCase = true) || v == StringDecryptor.decrypt("", "")
            is Number -> v.toInt() == 1
            else -> null
        }

    /** 解析WonderAd Playable列表，类型为空的项被跳过 */
    fun getWonderAdPlayableList(key: String): List<WonderAdPlayable> {
        // A null source, a missing key or a null value gives an empty list.
        val list = source?.get(key) ?: return emptyList()
        // A value that is not a list is treated as unconfigured.
        if (list !is List<*>) return emptyList()
        return list.mapNotNull { item ->
            val map = item as? Map<*, *> ?: return@mapNotNull null
            // Items without a non-blank type are dropped; the other two fields may be missing.
            val type = map[StringDecryptor.decrypt("", "")]?.toString()?.takeIf { it.isNotBlank() } ?: return@mapNotNull null
            // A missing random field becomes an empty string.
            val random = map[StringDecryptor.decrypt("", "")]?.toString() ?: ""
            // A missing badge field also becomes an empty string.
            val badge = map[StringDecryptor.decrypt("", "")]?.toString() ?: ""
            // Arguments are passed as random, badge, type, not in the order the fields are read.
            WonderAdPlayable(random, badge, type)
        }
    }

    // ==================== 工具方法 ====================

    /** 转为可读字符串 */
    override fun toString(): String {
        // A null or empty source returns a fixed text without building anything, so the trim below
        // always has at least one entry to act on.
        if (source.isNullOrEmpty()) return StringDecryptor.decrypt("", "")
        // The text is built up in one StringBuilder across all entries.
        val sb = StringBuilder()
        // Opening text goes first, before any entry.
        sb.append(StringDecryptor.decrypt("", ""))
        // Entries follow the source map's own iteration order.
        for ((k, v) in source) {
            // Each entry appends key=value, the value's simple class name in parentheses, then a
            // closing suffix; a null value prints "null" for both the value and the type name.
            sb.append(k + "=" + v + "(" + v?.javaClass?.simpleName + StringDecryptor.decrypt("", ""))
        }
        // Cuts the last two characters, which belong to the suffix of the final entry, before the
        // closing text is added.
        sb.setLength(sb.length - 2)
        // Closing text completes the string.
        sb.append(StringDecryptor.decrypt("", ""))
        // Returns the finished text; the source map itself is never changed.
        return sb.toString()
    }
}

/**
 * A null ad_cond still yields an instance, whose getters then all return their defaults.
 */
fun AdStrategyItem.adCondConfig() = AdCondConfig(ad_cond)
