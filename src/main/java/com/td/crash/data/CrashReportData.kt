package com.td.crash.data

import org.json.JSONObject

/**
 * 一份崩溃报告：以 ReportField 的 key 为键的 JSON
 */
class CrashReportData(json: String) {
    private val content = JSONObject(json)

    fun toMap(): Map<String, Any> = content.keys().asSequence().associateWith { content.get(it) }
}
