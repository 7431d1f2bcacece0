/*
 * Mutable record of one load attempt: timestamp, retry count, tag and duration in milliseconds.
 */
package com.evlaLin.mediation

internal class LoadAttempt(
    var timestamp: Long,
    var retryCount: Int,
    var tag: String,
    var durationMs: Long,
)
