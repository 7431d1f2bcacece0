/*
 * Holds an ad's width, height and size name; the companion holds two shared presets, whose names
 * come from StringDecryptor and whose var fields can be changed.
 */
package com.example.ad_lib.sdk.bean

import com.evlaLin.mediation.StringDecryptor

class WCardAdSize(var width: Int, var height: Int, var sizeName: String) {

    companion object {
        val SIZE640X360 = WCardAdSize(640, 360, StringDecryptor.decrypt("", ""))
        val SIZE300X250 = WCardAdSize(300, 250, StringDecryptor.decrypt("", ""))
    }


}
