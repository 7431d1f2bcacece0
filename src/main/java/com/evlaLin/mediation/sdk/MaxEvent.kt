/*
 * Holds ten event-name strings exposed as static Java fields through @JvmField. Each is computed
 * by its own StringDecryptor call when MaxEvent is first accessed and stays fixed afterwards.
 */
package com.evlaLin.mediation.sdk

import com.evlaLin.mediation.StringDecryptor

object MaxEvent {
    @JvmField val level_start: String = StringDecryptor.decrypt("", "")
    @JvmField val level_complete: String = StringDecryptor.decrypt("", "")
    @JvmField val app_open: String = StringDecryptor.decrypt("", "")
    @JvmField val login: String = StringDecryptor.decrypt("", "")
    @JvmField val rewarded_ad_opportunity: String = StringDecryptor.decrypt("", "")
    @JvmField val virtual_resource_transaction: String = StringDecryptor.decrypt("", "")
    @JvmField val tutorial_complete: String = StringDecryptor.decrypt("", "")
    @JvmField val energy_depleted: String = StringDecryptor.decrypt("", "")
    @JvmField val use_prop: String = StringDecryptor.decrypt("", "")
    @JvmField val game_shop_enter: String = StringDecryptor.decrypt("", "")

}
