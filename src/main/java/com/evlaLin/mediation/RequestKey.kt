/*
 * A value key built from a placement and optional params; equality and hashing use both, so equal
 * requests share one map entry.
 */
package com.evlaLin.mediation

internal class RequestKey(val placement: String, val params: Map<String, Any>?) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RequestKey) return false

        if (this.placement != other.placement) return false
        // Map equality compares entries, and two null params count as equal.
        if (this.params != other.params) return false

        return true
    }

    override fun hashCode(): Int {
        var result = placement.hashCode()
        // Null params add 0, so they hash like the placement alone times 31.
        result = 31 * result + (params?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "${com.evlaLin.mediation.StringDecryptor.decrypt("","")}$placement${com.evlaLin.mediation.StringDecryptor.decrypt("","")}$params)"
    }
}
