/*
 * Declares the rewarded video contract and a deprecated static load path. load defers startLoad to
 * TaskScheduler. startLoad runs a RewardVideoLoader with the flag false and maps its callbacks
 * onto TDRewardVideoLoadListener. Success delivers a RewardVideoAd built from the bean and the
 * original request config, while failure delivers only the TDError.
 */
package com.td.out

import com.td.common.tools.TaskScheduler
import com.td.core.TDError
import com.td.core.base.ad.Ad
import com.td.core.cache.entity.TDRewardVideoBean
import com.td.rewardvideo.RewardVideoAd
import com.td.rewardvideo.RewardVideoLoader
import kotlin.jvm.JvmStatic

interface TDRewardVideo : Ad<TDRewardVideoEventListener> {

    fun show()

    @Deprecated("Always return true once you obtain the TDRewardVideo instance.")
    fun isReady(): Boolean

    companion object {
        /**
         * 广告加载接口
         *
         * Please use [TDRewardVideoAd.load]
         */
        @Deprecated(
            "Please use TDRewardVideoAd#load instead!",
            ReplaceWith("load()", "com.td.out.TDRewardVideoAd")
        )
        @JvmStatic
        fun load(
            unitId: String,
            request: TDRewardVideoConfig,
            loadListener: TDRewardVideoLoadListener
        ) {
            // The caller returns as soon as the task is scheduled, and results come back through
            // loadListener.
            TaskScheduler.schedule {
                startLoad(
                    unitId,
                    request,
                    loadListener
                )
            }
        }

        private fun startLoad(
            unitId: String,
            request: TDRewardVideoConfig,
            loadListener: TDRewardVideoLoadListener
        ) {
            RewardVideoLoader(unitId, request, object : RewardVideoLoader.LoaderListener {
                override fun onLoaderLoadFail(what: String, error: TDError) {
                    loadListener.onError(error)
                }

                // Each success wraps the bean in a new RewardVideoAd object.
                override fun onLoaderLoadSuccess(bean: TDRewardVideoBean) {
                    loadListener.onAdLoaded(
                        RewardVideoAd(
                            bean,
                            request
                        )
                    )
                }
            }, false).loadAd()
        }
    }
}
