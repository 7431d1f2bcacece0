package com.evlaLin.mediation.sdk.bean

import com.evlaLin.mediation.StringDecryptor

/**
 * 登录接口返回的数据
 * @property uuid 用户uuid
 * @property access_token sdk操作token
 * @property device_uuid 设备uuid
 * @property open_id 用户游戏openid
 * @property reg_time 用户游戏注册时间戳
 * @property country_code 国家代码
 * @property country 国家
 * @property country_en 国家(英文)
 * @property province 区域(一级)
 * @property city 区域(二级)
 * @property district 区域(三级)
 * @property register_ip 注册ip
 * @property consecutive_active_days 连续活跃天数
 * @property login_distribution 登录日期与今天的距离的统计
 * @property account_type 账号类型
 */
data class LoginResponse(
    val uuid: String,
    val access_token: String?,
    val device_uuid: String,
    val open_id: String?,
    val reg_time: Long,
    val country_code: String?,
    val country: String?,
    val country_en: String?,
    val province: String?,
    val city: String?,
    val district: String?,
    val global: String?,
    val register_ip: String?,
    val consecutive_active_days: Int? = null,
    val login_distribution: List<Int>? = null,
    val account_type: String? = null
){
    override fun toString(): String = buildString {
        append(StringDecryptor.decrypt("", ""))
        .append(uuid)
        append(StringDecryptor.decrypt("", ""))
        .append(access_token)
        append(StringDecryptor.decrypt("", ""))
        .append(device_uuid)
        append(StringDecryptor.decrypt("", ""))
        .append(open_id)
        append(StringDecryptor.decrypt("", ""))
        .append(reg_time)
        append(StringDecryptor.decrypt("", ""))
        .append(country_code)
        append(StringDecryptor.decrypt("", ""))
        .append(country)
        append(StringDecryptor.decrypt("", ""))
        .append(country_en)
        append(StringDecryptor.decrypt("", ""))
        .append(province)
        append(StringDecryptor.decrypt("", ""))
        .append(city)
        append(StringDecryptor.decrypt("", ""))
        .append(district)
        append(StringDecryptor.decrypt("", ""))
        .append(global)
        append(StringDecryptor.decrypt("", ""))
        .append(register_ip)
        append(StringDecryptor.decrypt("", ""))
        .append(consecutive_active_days)
        append(StringDecryptor.decrypt("", ""))
        .append(login_distribution)
        append(StringDecryptor.decrypt("", ""))
        .append(account_type)
        append(')')
    }
}
