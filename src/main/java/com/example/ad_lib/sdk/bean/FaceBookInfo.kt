package com.example.ad_lib.sdk.bean

import OooO00o.OooO00o_2

data class FaceBookInfo(
    var id: String,
    var name: String,
    var avatarUrl: String
) {

    override fun toString(): String {
        return OooO00o_2.OooO00o("", "") + id +
                OooO00o_2.OooO00o("", "") + name +
                OooO00o_2.OooO00o("", "") + avatarUrl + ")"
    }

}
