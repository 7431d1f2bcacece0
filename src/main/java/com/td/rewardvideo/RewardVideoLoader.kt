/*
 * Loads a rewarded-video ad for one unit: the base loader fetches the response and parses it into
 * a TDRewardVideoBean, and success waits for the video download.
 */
package com.td.rewardvideo

import com.td.core.TDError
import com.td.core.base.load.AdDao
import com.td.core.base.load.BaseAdLoader
import com.td.core.cache.entity.TDRewardVideoBean
import com.td.out.TDRewardVideoConfig

class RewardVideoLoader(
    unitId: String,
    config: TDRewardVideoConfig,
    listener: BaseAdLoader.LoaderLoadListener<TDRewardVideoBean>,
    ignoreStrongReference: Boolean,
) : BaseAdLoader<TDRewardVideoBean, TDRewardVideoConfig, RewardVideoLoader.RewardVideoDao>(unitId, config, listener, ignoreStrongReference) {

    override val dao: RewardVideoDao = RewardVideoDao

    /**
     * The base loader's success is rerouted to downloadVideo, which gets both of the caller's
     * callbacks, so a loaded bean is not reported until its video step ends.
     */
    override fun loadWithCallbacks(bean: TDRewardVideoBean, successCallback: (TDRewardVideoBean) -> Unit, failCallback: (TDError, Boolean) -> Unit) =
        super.loadWithCallbacks(bean, { downloadVideo(it, successCallback, failCallback) }, failCallback)

    override fun parseResponse(responseBody: String): TDRewardVideoBean =
        TDRewardVideoBean().also { it.fromResponse(responseBody, getUnitId()) }

    interface LoaderListener : BaseAdLoader.LoaderLoadListener<TDRewardVideoBean>

    /**
     * One object serves as the DAO of every RewardVideoLoader instance.
     */
    object RewardVideoDao : AdDao<TDRewardVideoBean>(TDRewardVideoBean::class.java)
}
