/*
 * approvedFiles returns the live list, so callers add paths in place.
 */
package com.td.crash.config

/**
 * 发送配置：已获准发送的报告文件（路径）
 */
class CoreConfiguration {
    private val approvedFiles = mutableListOf<String>()

    fun approvedFiles(): MutableList<String> = approvedFiles
}
