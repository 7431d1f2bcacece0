package com.td.crash.sender

/**
 * 报告发送失败；报告文件保留，下次再发
 */
class ReportSenderException(message: String, cause: Throwable? = null) : Exception(message, cause)
