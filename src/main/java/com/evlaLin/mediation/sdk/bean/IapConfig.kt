/*
 * Groups the consumable, non-consumable and subscription product lists; each list is nullable and
 * can be reassigned.
 */
package com.evlaLin.mediation.sdk.bean

import com.evlaLin.mediation.StringDecryptor

data class IapConfig(
    var consumableIds: List<ProduceBean>?,// 消耗性产品
    var nonConsumableIds: List<ProduceBean>?,// 非消耗性产品
    var subscribeIds: List<ProduceBean>?// 订阅产品
) {
    override fun toString(): String {
        // Puts a decrypted label before each list's own text form, so a null list prints as
        // "null".
        return  StringDecryptor.decrypt("", "") + consumableIds  + StringDecryptor.decrypt("", "") + nonConsumableIds  + StringDecryptor.decrypt("", "") + subscribeIds  + ")"
    }
}
