/*
 * Writes messages to Android's Log, gated first by SdkBootstrap.sdkEnabled and then by a per-tag
 * enabled flag. Both log functions pass a priority to printLong, 3 for debug and 6 for error,
 * which match Log.DEBUG and Log.ERROR. printLong splits a long message into numbered parts of at
 * most 4000 UTF-8 bytes, never cutting a multi-byte character between two parts.
 */
package com.evlaLin.mediation

import android.util.Log

object Logger2 {
    @JvmField
    val sdkLogTag = StringDecryptor.decrypt("", "")
    val adLogTag = StringDecryptor.decrypt("", "")
    val otherLogTag = StringDecryptor.decrypt("", "")
    val sdkLogEnabled = true
    val adLogEnabled = true
    val otherLogEnabled = true

    private fun gameLogSwitchOn(): Boolean {
        return SdkBootstrap.sdkEnabled
    }

    @JvmStatic
    fun logDebug(tag: String, message: String?) {
        if (gameLogSwitchOn()) {
            // Any tag other than the three known ones is always logged, and a null message is
            // dropped.
            val shouldLog = when (tag) {
                sdkLogTag -> sdkLogEnabled
                adLogTag -> adLogEnabled
                otherLogTag -> otherLogEnabled
                else -> true
            }
            if (shouldLog && message != null) {
                printLong(3, tag, message)
            }
        }
    }

    @JvmStatic
    fun logError(tag: String, message: String?) {
        if (gameLogSwitchOn()) {
            val shouldLog = when (tag) {
                sdkLogTag -> sdkLogEnabled
                adLogTag -> adLogEnabled
                otherLogTag -> otherLogEnabled
                else -> true
            }
            if (shouldLog && message != null) {
                printLong(6, tag, message)
            }
        }
    }

    fun logDebug(message: String?) = logDebug(sdkLogTag, message)

    fun logError(message: String?) = logError(sdkLogTag, message)

    fun printLong(level: Int, tag: String, message: String) {
        // The limit counts UTF-8 bytes, not characters.
        val maxChunkBytes = 4000
        val bytes = message.toByteArray(Charsets.UTF_8)
        if (bytes.size <= maxChunkBytes) {
            Log.println(level, tag, message)
            return
        }
        // Ceiling division: a 9000-byte message gives (9000 + 3999) / 4000 = 3 parts.
        val totalParts = (bytes.size + maxChunkBytes - 1) / maxChunkBytes
        var partIndex = 1
        var offset = 0
        while (offset < bytes.size) {
            val end = minOf(offset + maxChunkBytes, bytes.size)
            var safeEnd = end
            // Walks back from the cut past continuation bytes to reach the lead byte of the last
            // character. An ASCII byte means the cut already sits on a character boundary.
            while (safeEnd > offset) {
                val b = bytes[safeEnd - 1].toInt() and 0xFF
                if ((b and 0x80) == 0) {
                    break
                }
                // The bit pattern of the lead byte gives the length of its character.
                val seqLen = when {
                    (b and 0xE0) == 0xC0 -> 2
                    (b and 0xF0) == 0xE0 -> 3
                    (b and 0xF8) == 0xF0 -> 4
                    else -> -1
                }
                if (seqLen != -1) {
                    // keep the character in this part only when all of its bytes fit
                    safeEnd = if (safeEnd - 1 + seqLen <= end) safeEnd - 1 + seqLen else safeEnd - 1
                    break
                }
                safeEnd -= 1
            }
            // If no boundary was found, the part falls back to the plain byte cut.
            if (safeEnd == offset) safeEnd = end
            val part = String(bytes, offset, safeEnd - offset, Charsets.UTF_8)
            Log.println(
                level,
                tag,
                DecryptAppender.decryptAppend("", "", StringBuilder().append('[').append(partIndex).append('/').append(totalParts)) + part
            )
            partIndex += 1
            // The next part starts exactly where this one ended.
            offset = safeEnd
        }
    }
}
