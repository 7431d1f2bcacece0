package com.evlaLin.mediation

data class ApiRequest(
    val channel: HostProvider,
    val path: String,
    val headers: Map<String, String>,
    val params: Map<String, Any>?,
    val extras: Map<String, Any?>,
    val mode: RequestHolder?,
    val signature: String,
)
