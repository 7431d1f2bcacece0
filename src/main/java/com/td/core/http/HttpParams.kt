/*
 * Callers fill the insertion-ordered map from newMap and wrap it with fromMap; toJson converts it
 * through JSONObject.
 */
package com.td.core.http

import org.json.JSONObject

/**
 * 请求参数，以 JSON 发送
 */
class HttpParams private constructor(private val map: Map<String, Any>) {

    fun toJson(): String = JSONObject(map).toString()

    companion object {
        fun newMap(): MutableMap<String, Any> = LinkedHashMap()

        fun fromMap(map: Map<String, Any>): HttpParams = HttpParams(map)
    }
}
