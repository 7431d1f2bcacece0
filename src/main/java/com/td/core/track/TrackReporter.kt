/*
 * Every report overload leads to send. On a TaskScheduler task, send builds the event, placement
 * id, optional request id and timestamp, and posts them to the global strategy's trackUrl,
 * ignoring the result.
 */
package com.td.core.track

import com.td.common.nohttp.rest.Response
import com.td.common.tools.TaskScheduler
import com.td.core.base.bean.AdBean
import com.td.core.http.HttpCallback
import com.td.core.http.HttpClient
import com.td.core.http.HttpParams
import com.td.core.setting.SettingManager

/**
 * 事件上报，发往策略中的 trackUrl；SDK 未初始化时不上报
 */
object TrackReporter {

    fun report(event: String, unitId: String) {
        send(event, unitId, null)
    }

    fun report(event: String, unitId: String, requestId: String) {
        send(event, unitId, requestId)
    }

    fun report(event: String, bean: AdBean) {
        send(event, bean.unitId, bean.id)
    }

    private fun send(event: String, unitId: String, requestId: String?) = TaskScheduler.execute {
        // Only the global strategy is used, not the unit's own; before TDSDK init it is null and
        // the event is dropped.
        val url = SettingManager.getStrategy()?.trackUrl ?: return@execute
        val params = HttpParams.newMap()
        params["event"] = event
        params["placementId"] = unitId
        // The overload that takes only a unit id leaves requestId out of the body.
        requestId?.let { params["requestId"] = it }
        params["ts"] = System.currentTimeMillis()
        HttpClient.post(url, HttpParams.fromMap(params), IgnoreResult)
    }

    /**
     * A shared callback with no state; failures are neither retried nor handled here.
     */
    private object IgnoreResult : HttpCallback() {
        override fun onRequestSucceed(requestCode: Int, data: String) {}
        override fun onCodeError(requestCode: Int, response: Response<String>?) {}
        override fun onRequestFailed(requestCode: Int, response: Response<String>?) {}
    }
}
