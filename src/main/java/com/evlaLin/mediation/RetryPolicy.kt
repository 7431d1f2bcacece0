/*
 * Holds the settings for retrying a failed request with capped exponential backoff, optional
 * jitter and a set of retryable HTTP status codes. The constructor validates them, and the
 * companion offers three presets plus a test for which exceptions count as network failures.
 */
package com.evlaLin.mediation

import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException

data class RetryPolicy(
    val maxRetries: Int = 3,
    val initialDelayMs: Long = 500L,
    val backoffFactor: Double = 2.0,
    val maxDelayMs: Long = 10_000L,
    val jitterRatio: Double = 0.2,
    val jitterEnabled: Boolean = true,
    val retryStatusCodes: Set<Int> = setOf(408, 429, 500, 502, 503, 504)
) {
    /**
     * Throws IllegalArgumentException for negative retries, a negative initial delay, or a cap
     * below the initial delay. NO_RETRY passes because zero retries is allowed.
     */
    init {
        require(maxRetries >= 0) { StringDecryptor.decrypt("", "") + maxRetries }
        require(initialDelayMs >= 0) { StringDecryptor.decrypt("", "") + initialDelayMs }
        require(maxDelayMs >= initialDelayMs) { StringDecryptor.decrypt("", "") }
    }
    
    companion object {
        val NO_RETRY = RetryPolicy(maxRetries = 0)
        val DEFAULT = RetryPolicy()
        val PERSISTENT = RetryPolicy(maxRetries = 5, initialDelayMs = 1000L, maxDelayMs = 30_000L)
        
        // 网络类异常（含其cause链）视为可重试
        fun isRetryable(exception: Exception): Boolean = when (exception) {
            is SocketTimeoutException,
            is ConnectException,
            is UnknownHostException,
            is SocketException,
            is SSLException -> true
            else -> {
                // A null cause, or a cause that is an Error rather than an Exception, ends the
                // check with false.
                val cause = exception.cause
                cause is Exception && isRetryable(cause)
            }
        }
    }
}
