/*
 * Each path is read as text, parsed into JSON and posted. A ReportSenderException keeps the file
 * for a later run. Any other failure, such as a missing file or bad JSON, deletes it. The HTTP
 * sender turns the callback-based post into a blocking call with a latch.
 */
package com.td.crash.sender

import android.content.Context
import android.os.Bundle
import com.td.common.nohttp.rest.Response
import com.td.core.constants.TDConst
import com.td.core.http.HttpCallback
import com.td.core.http.HttpClient
import com.td.core.http.HttpParams
import com.td.core.setting.SettingManager
import com.td.crash.TDCrash
import com.td.crash.config.CoreConfiguration
import com.td.crash.data.CrashReportData
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * 逐个发送已获准的报告文件，发送成功或无法解析的文件删除（在调用线程上同步执行）
 */
class ApprovedFileSender(private val context: Context, private val config: CoreConfiguration) {
    private val sender: ReportSender = HttpReportSender()

    fun send() {
        for (path in config.approvedFiles()) {
            val file = File(path)
            try {
                val report = CrashReportData(file.readText())
                if (TDCrash.DEV_LOGGING) TDCrash.log.debug(TDCrash.LOG_TAG, "send report $path")
                sender.send(context, report, Bundle())
                // Reached only when send returned without throwing.
                file.delete()
            } catch (e: ReportSenderException) {
                TDCrash.log.debug(TDCrash.LOG_TAG, "report $path not sent, kept: $e")
            } catch (e: Exception) {
                TDCrash.log.debug(TDCrash.LOG_TAG, "report $path unreadable, deleted: $e")
                file.delete()
            }
        }
    }

    /**
     * 发往策略中的崩溃上报地址（未初始化时用默认地址）
     */
    private class HttpReportSender : ReportSender {
        override fun send(context: Context, errorContent: CrashReportData) {
            // Uses TDConst.ApiUrls.CRASH when getStrategy returns null or its crashUrl is null.
            val url = SettingManager.getStrategy()?.crashUrl ?: TDConst.ApiUrls.CRASH
            val done = CountDownLatch(1)
            var sent = false
            HttpClient.post(url, HttpParams.fromMap(errorContent.toMap()), object : HttpCallback() {
                override fun onRequestSucceed(requestCode: Int, data: String) {
                    sent = true
                    done.countDown()
                }

                override fun onCodeError(requestCode: Int, response: Response<String>?) = done.countDown()

                override fun onRequestFailed(requestCode: Int, response: Response<String>?) = done.countDown()
            })
            // Waits at most 30 seconds; a timeout, a code error or a failed request leaves sent
            // false and throws, so the file is kept.
            if (!done.await(30, TimeUnit.SECONDS) || !sent) throw ReportSenderException("report not sent to $url")
        }
    }
}
