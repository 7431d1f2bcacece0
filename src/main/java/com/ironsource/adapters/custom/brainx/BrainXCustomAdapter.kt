/*
 * Initializes the TD SDK for ironSource mediation and reports the result to the optional mediation
 * listener. The app id is read from the network configuration and must parse as an integer.
 */
package com.ironsource.adapters.custom.brainx

import android.content.Context

import com.ironsource.adapters.custom.brainx.NetworkConst.APP_ID
import com.ironsource.adapters.custom.brainx.NetworkConst.NETWORK_VERSION
import com.ironsource.mediationsdk.adunit.adapter.BaseAdapter
import com.ironsource.mediationsdk.adunit.adapter.listener.NetworkInitializationListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.td.core.TDConfig
import com.td.core.TDError
import com.td.core.TDSDK

class BrainXCustomAdapter : BaseAdapter() {
    override fun init(
        adData: AdData,
        context: Context,
        listener: NetworkInitializationListener?
    ) {
        try {
            // A missing key yields the string "null", which fails toInt like any other non-numeric
            // value. Both cases end in the catch below as APP_ID_IS_EMPTY, and other exceptions
            // are not caught.
            val appId = adData.configuration[APP_ID].toString().toInt()
            val tdConfig: TDConfig = TDConfig.Builder().setAppId(appId).build()
            TDSDK.init(context, tdConfig, object : TDSDK.InitCallback {
                override fun onSDKInitSuccess() {
                    // The listener is nullable, so success and failure go unreported when it is
                    // null.
                    listener?.onInitSuccess()
                }

                override fun onSDKInitFail(error: TDError) {
                    listener?.onInitFailed(error.code, error.msg)
                }
            })
        } catch (e: NumberFormatException) {
            listener?.onInitFailed(TDError.APP_ID_IS_EMPTY.code, TDError.APP_ID_IS_EMPTY.msg)
        }
    }

    override fun getNetworkSDKVersion(): String {
        // This is a fixed string, independent of the TDSDK that is linked.
        return "2101"
    }

    override fun getAdapterVersion(): String {
        return NETWORK_VERSION
    }
}
