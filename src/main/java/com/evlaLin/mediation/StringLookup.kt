/*
 * Decrypts value2 with key3 through StringDecryptor and returns the result.
 */
package com.evlaLin.mediation

object StringLookup {
    fun lookup(key1: String, value1: String, key2: Any?, value2: String, key3: String): String {
        return StringDecryptor.decrypt(value2, key3)
    }
}
