/*
 * Wraps a response: integer code, optional message and payload of type T.
 */
package com.example.ad_lib.sdk.bean

import OooO00o.OooO00o_2

class BaseResponseBean<T>(
    var code: Int,
    var message: String?
) {
    var data: T? = null

    /**
     * Defaults to code 0 and no message.
     */
    constructor() : this(0, null)

    /**
     * A null message or data prints as null.
     */
    override fun toString(): String {
        return OooO00o_2.OooO00o("", "") + code +
                OooO00o_2.OooO00o("", "") + message +
                OooO00o_2.OooO00o("", "") + data + ")"
    }

}
