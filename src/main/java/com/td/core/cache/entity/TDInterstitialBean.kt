/*
 * Interstitial ad entity cached in td_interstitial. It is filled from JSON after the base fields
 * and is valid when it has either markup or a VAST video.
 */
package com.td.core.cache.entity

import com.td.common.iso.annotation.ColumnInfo
import com.td.common.iso.annotation.Entity
import com.td.core.base.bean.BaseBean

import org.json.JSONObject

@Entity(tableName = "td_interstitial")
data class TDInterstitialBean(
        @ColumnInfo(name = "adm")
        var adm: String = "",
        @ColumnInfo(name = "creativeHeight")
        var creativeHeight: Int = 0,
        @ColumnInfo(name = "creativeWidth")
        var creativeWidth: Int = 0
) : BaseBean() {
    override fun parseJson(jsonObj: JSONObject) {
        super.parseJson(jsonObj)
        this.adm = jsonObj.optString("adm")
        // Missing size keys become 0 because optInt has no fallback here.
        this.creativeHeight = jsonObj.optInt("creativeHeight")
        this.creativeWidth = jsonObj.optInt("creativeWidth")
    }

    /**
     * The size is not checked, so a 0x0 creative with markup still passes.
     */
    override fun isValid(): Boolean {
        return vast.isNotEmpty() || adm.isNotEmpty()
    }

}
