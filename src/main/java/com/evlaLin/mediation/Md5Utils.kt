/*
 * Hashes a string's UTF-8 bytes and returns the digest as lowercase hex.
 */
package com.evlaLin.mediation

import java.security.MessageDigest

object Md5Utils {
    fun md5(input: String): String {
        val md = MessageDigest.getInstance(StringDecryptor.decrypt("", ""))
        val bytes = md.digest(input.toByteArray())
        val hexString = StringBuilder()
        for (b in bytes) {
            // Masking turns a signed byte into 0..255. For example, byte 0x0A gives "a", which is
            // padded to "0a".
            val hex = Integer.toHexString(0xFF and b.toInt())
            if (hex.length == 1) hexString.append('0')
            hexString.append(hex)
        }
        return hexString.toString()
    }
}
