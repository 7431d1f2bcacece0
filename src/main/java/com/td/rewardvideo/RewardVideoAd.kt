/*
 * Wraps a loaded rewarded video bean as the public TDRewardVideo. show places this instance in a
 * static field of the rewarded video activity and then starts that activity from the application
 * context. Event callbacks go through ListenerProxy, which reports each event for the bean and
 * then forwards it to the app's listener, if one is set. Granting a reward reads the unit's
 * strategy, and when the strategy asks for a server callback it also posts the reward details to
 * the strategy's callback URL.
 */
package com.td.rewardvideo

import android.content.Intent
import com.td.common.nohttp.rest.Response
import com.td.core.TDError
import com.td.core.base.ad.AdEventProxy
import com.td.core.cache.entity.TDRewardVideoBean
import com.td.core.context.AppContext
import com.td.core.http.HttpCallback
import com.td.core.http.HttpClient
import com.td.core.http.HttpParams
import com.td.core.setting.SettingManager
import com.td.out.TDRewardItem
import com.td.out.TDRewardVideo
import com.td.out.TDRewardVideoConfig
import com.td.out.TDRewardVideoEventListener

class RewardVideoAd(val adBean: TDRewardVideoBean, private val config: TDRewardVideoConfig) : TDRewardVideo {

    val listenerProxy = ListenerProxy()

    override fun setListener(listener: TDRewardVideoEventListener) {
        listenerProxy.listener = listener
    }

    @Deprecated("Always return true once you obtain the TDRewardVideo instance.")
    override fun isReady(): Boolean = true

    override fun show() {
        val context = AppContext.getContext()
        // Set before startActivity, so the field already holds this ad when the activity is
        // launched.
        TDRewardVideoActivity.staticRewardVideoAdImpl = this
        // NEW_TASK is required because the launch uses the application context rather than an
        // activity.
        context.startActivity(
            Intent(context, TDRewardVideoActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    inner class ListenerProxy : AdEventProxy(adBean, RewardVideoLoader.RewardVideoDao), TDRewardVideoEventListener {
        var listener: TDRewardVideoEventListener? = null

        /**
         * 发放奖励（奖励内容取自广告位策略）；策略要求服务端回调时通知 callbackUrl
         */
        fun doReward() {
            val strategy = SettingManager.getStrategy(adBean.unitId)
            // A missing strategy or missing fields yield empty strings, so a reward item is always
            // built and granted.
            val item = TDRewardItem(strategy?.rewardName.orEmpty(), strategy?.rewardNumber.orEmpty())
            if (strategy != null && strategy.isServerCallback) {
                val params = HttpParams.newMap()
                params["placementId"] = adBean.unitId
                params["requestId"] = adBean.id
                params["userId"] = config.userId
                params["rewardName"] = item.rewardName
                params["rewardNumber"] = item.rewardNumber
                // The post's outcome only leads to a report, and onRewardedSuccess below is called
                // once post returns, whatever the request later yields.
                HttpClient.post(strategy.callbackUrl, HttpParams.fromMap(params), object : HttpCallback() {
                    override fun onRequestSucceed(requestCode: Int, data: String) = report("REWARD_CALLBACK")
                    override fun onCodeError(requestCode: Int, response: Response<String>?) = report("REWARD_CALLBACK_FAIL")
                    override fun onRequestFailed(requestCode: Int, response: Response<String>?) = report("REWARD_CALLBACK_FAIL")
                })
            }
            onRewardedSuccess(item)
        }

        override fun onRewardedSuccess(reward: TDRewardItem) {
            report("REWARD")
            listener?.onRewardedSuccess(reward)
        }

        override fun onRewardedFail() {
            report("REWARD_FAIL")
            listener?.onRewardedFail()
        }

        override fun onAdShowedFail(error: TDError) {
            report("SHOW_FAIL")
            listener?.onAdShowedFail(error)
        }

        override fun onAdShowed() {
            // Shown events go through reportShown rather than a named report, unlike every other
            // callback here.
            reportShown()
            listener?.onAdShowed()
        }

        override fun onAdDismissed() {
            report("DISMISS")
            listener?.onAdDismissed()
        }

        override fun onAdClicked() {
            report("CLICK")
            listener?.onAdClicked()
        }
    }
}
