/*
 * Banner ad entity cached in td_banner. parseJson fills the creative markup, its size and the ad
 * unit size, and also sets the inherited vast from "videoVast". isValid needs both content and a
 * positive unit size.
 */
package com.td.core.cache.entity

import com.td.common.iso.annotation.ColumnInfo
import com.td.common.iso.annotation.Entity
import com.td.core.base.bean.BaseBean

import org.json.JSONObject

@Entity(tableName = "td_banner")
data class TDBannerBean(
        @ColumnInfo(name = "adm")
        var adm: String = "",
        @ColumnInfo(name = "width")
        var width: Double = 0.0,
        @ColumnInfo(name = "height")
        var height: Double = 0.0,
        @ColumnInfo(name = "ad_unit_height")
        var adUnitHeight: Int = 0,
        @ColumnInfo(name = "ad_unit_width")
        var adUnitWidth: Int = 0
) : BaseBean() {

    /**
     * Either HTML markup or a VAST video counts as content.
     */
    private fun hasAdContent(): Boolean {
        return adm.isNotEmpty() || vast.isNotEmpty()
    }

    private fun hasValidSize(): Boolean {
        return adUnitHeight > 0 && adUnitWidth > 0
    }

    override fun parseJson(jsonObj: JSONObject) {
        super.parseJson(jsonObj)
        adm = jsonObj.optString("adm")
        width = jsonObj.optDouble("creativeWidth", 0.0)
        height = jsonObj.optDouble("creativeHeight", 0.0)
        // vast is assigned after super.parseJson, so "videoVast" overrides whatever the base parse
        // set.
        vast = jsonObj.optString("videoVast")
        adUnitHeight = jsonObj.optInt("adUnitHeight", 0)
        adUnitWidth = jsonObj.optInt("adUnitWidth", 0)
    }

    /**
     * For example, adm present with a unit of 320x0 is still invalid because the height is not
     * positive.
     */
    override fun isValid(): Boolean {
        return hasAdContent() && hasValidSize()
    }

}
