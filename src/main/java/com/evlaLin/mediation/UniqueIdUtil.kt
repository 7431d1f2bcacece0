/*
 * Creates and reads device identifiers. generateUniqueId hashes a random UUID, formats each hash
 * byte through byteToHex and appends the current epoch milliseconds. deviceId reads the stored
 * value once and keeps it in memory.
 */
package com.evlaLin.mediation

import android.text.TextUtils
import java.security.MessageDigest
import java.util.UUID

object UniqueIdUtil {
    var cachedAltId: String? = null
    var cachedDeviceId: String? = null
    fun generateUniqueId(): String {
        val uuidStr = UUID.randomUUID().toString()
        Logger2.logDebug(
            Logger2.sdkLogTag,
            StringDecryptor.decrypt("", "") + uuidStr
        )
        try {
            val digest = MessageDigest.getInstance(StringDecryptor.decrypt("", ""))
            val hashBytes: ByteArray? = digest.digest(uuidStr.toByteArray(
                Charsets.UTF_8
            )
            )

            // Hex digest of the UUID followed by the current time
            return hashBytes!!.joinToString("", transform = ::byteToHex) + "-" + System.currentTimeMillis()
        } catch (e: Exception) {
            // If the digest cannot be created, the raw UUID is used instead, so both forms end in
            // a dash and a timestamp.
            return uuidStr + "-" + System.currentTimeMillis()
        }
    }

    val deviceId: String?
        get() {
            // A null or empty cache triggers a store read, so an empty stored value is read again
            // on every access.
            if (TextUtils.isEmpty(cachedDeviceId)) {
                cachedDeviceId =
                    KeyValueStore.getString(StringDecryptor.decrypt("", ""), "")
            }
            return cachedDeviceId
        }

    fun byteToHex(b: Byte): CharSequence {
        return String.format(StringDecryptor.decrypt("", ""), b)
    }
}
