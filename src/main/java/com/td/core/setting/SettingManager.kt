/*
 * Reads and writes strategies through StrategyDao, keyed by unit id; reads return null until TDSDK
 * reports it is initialized, even when strategies are stored.
 */
package com.td.core.setting

import com.td.core.TDSDK
import com.td.core.cache.dao.StrategyDao
import com.td.core.cache.entity.StrategyBean
import org.json.JSONObject

/**
 * 广告位策略：初始化接口返回的全局策略（unit_id 为 "init"）及各广告位的策略
 */
object SettingManager {

    fun getStrategy(): StrategyBean? =
        if (TDSDK.isInitialized()) StrategyDao.getStrategyByUnitId(GLOBAL) else null

    /**
     * 广告位自己的策略，没有时用全局策略
     */
    fun getStrategy(unitId: String): StrategyBean? =
        if (TDSDK.isInitialized()) StrategyDao.getStrategyByUnitId(unitId) ?: getStrategy() else null

    /**
     * 保存初始化接口的返回：对象本身是全局策略，"placements" 数组中是各广告位的策略
     */
    fun saveStrategies(json: String) {
        val root = JSONObject(json)
        // The whole root object, placements included, is parsed as the global strategy under the
        // key init.
        StrategyDao.addOrUpdateStrategy(StrategyBean().apply { parseFromJson(json); unitId = GLOBAL })
        val placements = root.optJSONArray("placements") ?: return
        for (i in 0 until placements.length()) {
            // getJSONObject throws for an entry that is not an object; earlier placements stay
            // saved, and TDSDK.init then reports failure.
            StrategyDao.addOrUpdateStrategy(StrategyBean().apply { parseFromJson(placements.getJSONObject(i).toString()) })
        }
    }

    private const val GLOBAL = "init"
}
