/*
 * Formats the current local time or an epoch-millisecond time as text, using two formatters built
 * once from patterns supplied by StringDecryptor.
 */
package com.evlaLin.mediation

import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

internal object DateTimeUtils {
    /**
     * Used only by formatDateTime; formatTime and formatTimestamp share timestampFormatter.
     */
    val fullFormatter =
        DateTimeFormatter.ofPattern(StringDecryptor.decrypt("", ""))
    val timestampFormatter =
        DateTimeFormatter.ofPattern(StringDecryptor.decrypt("", ""))
    /**
     * 获取当前的格式化日期和时间
     */
    fun formatDateTime(): String {
        // LocalDateTime.now() reads the clock in the system default zone.
        return LocalDateTime.now().format(fullFormatter)
    }

    /**
     * 获取当前的时间戳
     */
    fun formatTime (): String {
        // The current time goes through the same formatter as formatTimestamp, so both give text
        // of the same shape.
        return LocalDateTime.now().format(timestampFormatter)
    }
    /**
     * 将UNIX时间戳（毫秒）转换为指定格式的日期字符串
     * @param timeMillis UNIX时间戳（毫秒）
     * @return 格式化的日期字符串
     */
    fun formatTimestamp (timeMillis: Long): String {
        // 将毫秒时间戳转换为 Instant
        val instant = Instant.ofEpochMilli(timeMillis)
        // 将 Instant 转换为 LocalDateTime
        val dateTime = LocalDateTime.ofInstant(instant, ZoneId.systemDefault())
        // 将 LocalDateTime 格式化为字符串
        return dateTime.format(timestampFormatter)
    }
}
