package com.td.core.http

import com.td.common.nohttp.rest.Response

/**
 * 请求结果回调，在后台线程调用
 */
abstract class HttpCallback {
    /**
     * HTTP 200
     */
    abstract fun onRequestSucceed(requestCode: Int, data: String)

    /**
     * 其他 HTTP 状态码
     */
    abstract fun onCodeError(requestCode: Int, response: Response<String>?)

    /**
     * 网络错误，没有响应
     */
    abstract fun onRequestFailed(requestCode: Int, response: Response<String>?)
}
