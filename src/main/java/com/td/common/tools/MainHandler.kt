/*
 * A Handler on the given looper that hands every message to a HandlerCallback, so callers need not
 * subclass Handler.
 */
package com.td.common.tools

import android.os.Handler
import android.os.Looper
import android.os.Message

class MainHandler(looper: Looper, private val callback: HandlerCallback) : Handler(looper) {

    override fun handleMessage(msg: Message) {
        callback.handleMessage(msg)
    }

    interface HandlerCallback {
        fun handleMessage(msg: Message)
    }
}
