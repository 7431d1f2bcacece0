/*
 * Stores and reads ad unit strategy rows in the cache database. addOrUpdateStrategy first looks
 * the unit up through getStrategyByUnitId, then either inserts the bean or updates the row that
 * matches by unit id. getAllStrategy returns every row with no filter.
 */
package com.td.core.cache.dao

import com.td.common.iso.BaseDao
import com.td.common.iso.annotation.Parameter
import com.td.core.cache.CacheDatabase
import com.td.core.cache.entity.StrategyBean

object StrategyDao : BaseDao(CacheDatabase.instance) {

    /**
     * 更新或新增广告位策略
     * @param strategy 广告位策略
     * @param unitId 广告位id
     */
    fun addOrUpdateStrategy(strategy: StrategyBean, @Parameter(columnName = "unit_id") unitId: String = strategy.unitId) {
        // unitId defaults to strategy.unitId, but a caller may pass another id, and then both the
        // lookup and the update condition use that id instead.
        val localBean = getStrategyByUnitId(unitId)
        if (localBean == null) {
            insert(strategy)
        } else {
            val condition = StrategyUpdateConditionByUnitId(unitId)
            update(strategy, condition, null)
        }
    }

    /**
     * 获取全部广告位策略
     * @return 全部广告位策略项列表
     */
    fun getAllStrategy(): List<StrategyBean> = select(StrategyBean::class.java, null, null, null, null)


    /**
     * 获取广告位策略
     * @param unitId 广告位id
     * @return 查询到的广告位策略，未查询到时值为null
     */
    fun getStrategyByUnitId(@Parameter(columnName = "unit_id") unitId: String): StrategyBean? {
        val selection = StrategyQueryConditionByUnitId(unitId)
        val queryResult = select(StrategyBean::class.java, selection, null, null, null)
        if (queryResult.isEmpty()) {
            return null
        } else {
            // Only the first match is used; unit_id is the entity's primary key, so at most one
            // row is expected.
            return queryResult[0]
        }
    }
}
