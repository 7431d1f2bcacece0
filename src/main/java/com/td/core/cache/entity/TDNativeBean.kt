/*
 * Native ad entity cached in td_native. parseJson maps the JSON keys (iconUrl, imageUrl, ctaText
 * and others) onto its columns. The creative size comes from the VAST linear when the ad is a
 * video, and from the image size otherwise.
 */
package com.td.core.cache.entity

import com.td.common.iso.annotation.ColumnInfo
import com.td.common.iso.annotation.Entity
import com.td.core.base.bean.BaseBean

import org.json.JSONObject

@Entity(tableName = "td_native")
data class TDNativeBean(
        @ColumnInfo(name = "icon")
        var icon: String = "",
        @ColumnInfo(name = "title")
        var title: String = "",
        @ColumnInfo(name = "description")
        var description: String = "",
        @ColumnInfo(name = "rating")
        var rating: Double = 0.0,
        @ColumnInfo(name = "media")
        var media: String = "",
        @ColumnInfo(name = "media_height")
        var mediaHeight: Int = 0,
        @ColumnInfo(name = "media_width")
        var mediaWidth: Int = 0,
        @ColumnInfo(name = "cta")
        var cta: String = ""
) : BaseBean() {
    override fun parseJson(jsonObj: JSONObject) {
        super.parseJson(jsonObj)
        icon = jsonObj.optString("iconUrl")
        title = jsonObj.optString("title")
        description = jsonObj.optString("description")
        rating = jsonObj.optDouble("rating", 0.0)
        media = jsonObj.optString("imageUrl")
        mediaWidth = jsonObj.optInt("imageWidth")
        mediaHeight = jsonObj.optInt("imageHeight")
        // When "ctaText" is missing the button text is "INSTALL".
        cta = jsonObj.optString("ctaText", "INSTALL")
    }

    /**
     * Valid when there is an image or a VAST video, and a title.
     */
    override fun isValid(): Boolean = (media.isNotEmpty() || vast.isNotEmpty()) && title.isNotEmpty()


    /**
     * Width over height: a 1280x720 creative gives about 1.78. A zero or missing side falls back
     * to 1f, a square.
     */
    fun getCreativeRatio(): Float {
        return if (getCreativeWidth() > 0 && getCreativeHeight() > 0) {
            getCreativeWidth().toFloat() / getCreativeHeight().toFloat()
        } else 1f
    }

    /**
     * For video, a missing vastBean or linear gives 0, which sends getCreativeRatio to its 1f
     * fallback.
     */
    fun getCreativeWidth(): Int = if (isVideoCreative()) vastBean?.getLinear()?.getWidth() ?: 0 else mediaWidth

    fun getCreativeHeight(): Int = if (isVideoCreative()) vastBean?.getLinear()?.getHeight() ?: 0 else mediaHeight

}
