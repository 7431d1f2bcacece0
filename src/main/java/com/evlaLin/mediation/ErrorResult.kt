/*
 * Represents a failed ApiResult that carries an exception, a code defaulting to 0 and an optional
 * sub-code, with equality over all three.
 */
package com.evlaLin.mediation

class ErrorResult<T>(
    val exception: Exception,
    val code: Int = 0,
    val subCode: Int? = null
) : ApiResult<T>() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ErrorResult<*>) return false

        // Throwable does not override equals, so unless a subclass does, two distinct exception
        // objects make the results unequal even with equal codes.
        if (exception != other.exception) return false
        if (code != other.code) return false
        if (subCode != other.subCode) return false

        return true
    }

    override fun hashCode(): Int {
        var result = exception.hashCode()
        result = 31 * result + code.hashCode()
        // A null subCode hashes as 0, which matches the null-safe comparison in equals.
        result = 31 * result + (subCode?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "${StringDecryptor.decrypt("", "")}$exception" +
                "${StringDecryptor.decrypt("", "")}$code" +
                "${StringDecryptor.decrypt("", "")}$subCode)"
    }
}
