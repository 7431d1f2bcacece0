package com.example.ad_lib.sdk.bean

import kotlinx.serialization.Serializable

/**
 * 服务器的返回的数据
 */
@Serializable
data class AckResponse(val code:Int,val message:String)
