/*
 * Value describing one outgoing API call, sent as GET, POST or POST_JSON and handed to the
 * retrying service.
 */
package com.evlaLin.mediation

data class ApiRequest(
    val channel: Channel,
    val path: String,
    val headers: Map<String, String>,
    val params: Map<String, Any>?,
    val extras: Map<String, Any?>,
    val mode: RetryPolicy?,
    val signature: String,
) {
    enum class Channel { GET, POST, POST_JSON }
}
