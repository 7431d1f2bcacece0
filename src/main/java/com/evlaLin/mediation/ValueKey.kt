/*
 * Wraps a value with major and minor integers as an ApiResult and compares instances by all three
 * fields.
 */
package com.evlaLin.mediation

class ValueKey<T>(
    val value: T,
    val major: Int,
    val minor: Int
) : ApiResult<T>() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ValueKey<*>) return false
        // Generic types are erased, so keys declared with different T but equal values and numbers
        // compare equal.
        if (value != other.value) return false
        if (major != other.major) return false
        if (minor != other.minor) return false

        return true
    }

    override fun hashCode(): Int {
        // A null value hashes as 0. For a value hash of 1 with major 2 and minor 3, the result is
        // (1*31+2)*31+3 = 1026.
        var result = value?.hashCode() ?: 0
        result = 31 * result + major
        result = 31 * result + minor
        return result
    }

    override fun toString(): String {
        return "${StringDecryptor.decrypt("", "")}$value" +
                "${StringDecryptor.decrypt("", "")}$major" +
                "${StringDecryptor.decrypt("", "")}$minor)"
    }
}
