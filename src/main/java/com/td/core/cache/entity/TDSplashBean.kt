/*
 * Splash ad record that is stored in the td_splash table and filled from JSON. Only a non-empty
 * imageUrl makes it valid. The width and height are read, but no check is done on them.
 */
package com.td.core.cache.entity

import com.td.common.iso.annotation.ColumnInfo
import com.td.common.iso.annotation.Entity
import com.td.core.base.bean.AdBean
import org.json.JSONObject

@Entity(
    tableName = "td_splash"
)
data class TDSplashBean constructor(
    @ColumnInfo(
        name = "image_url"
    )
    var imageUrl: String = "",
    @ColumnInfo(
        name = "image_width"
    )
    var imageWidth : Double = 0.0,
    @ColumnInfo(
        name = "image_height"
    )
    var imageHeight : Double = 0.0
) : AdBean() {

    override fun fromJson(jsonObj: JSONObject) {
        jsonObj.apply {
            // optString gives an empty string when the key is missing, and that empty string makes
            // isValid return false.
            imageUrl = optString("imageUrl")
            // optDouble gives NaN, not 0.0, when the key is missing or is not a number.
            imageWidth = optDouble("imageWidth")
            imageHeight = optDouble("imageHeight")
        }
    }

    override fun isValid() : Boolean{
        return imageUrl.isNotEmpty()
    }

}
