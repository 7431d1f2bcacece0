/*
 * Carries an app's mediation setup: the SDK type, application and key strings, and five nullable
 * lists of AdPosBean, one per ad format.
 */
package com.evlaLin.mediation.sdk.bean

import com.evlaLin.mediation.StringDecryptor

data class AdConfig(
    val default_sdk_type: String?,
    val admob_application_id: String?,
    val is_appKey: String?,
    val max_appKey: String?,
    val max_review_api_key: String?,
    val bannerIds: List<AdPosBean>?,
    val interIds: List<AdPosBean>?,
    val nativeIds: List<AdPosBean>?,
    val rewardIds: List<AdPosBean>?,
    val splashIds: List<AdPosBean>?
) {
    /**
     * Runs ten decrypt calls anew on each call and appends each field between them. A null field
     * prints as "null", and a list prints through its own toString.
     */
    override fun toString(): String =
        StringDecryptor.decrypt("", "") +
        default_sdk_type +
        StringDecryptor.decrypt("", "") +
        admob_application_id +
        StringDecryptor.decrypt("", "") +
        is_appKey +
        StringDecryptor.decrypt("", "") +
        max_appKey +
        StringDecryptor.decrypt("", "") +
        max_review_api_key +
        StringDecryptor.decrypt("", "") +
        bannerIds +
        StringDecryptor.decrypt("", "") +
        interIds +
        StringDecryptor.decrypt("", "") +
        nativeIds +
        StringDecryptor.decrypt("", "") +
        rewardIds +
        StringDecryptor.decrypt("", "") +
        splashIds +
        ")"
}
