/*
 * Each bean class gets its own DAO over BaseDao; all queries run against that class's mapped
 * columns.
 */
package com.td.core.base.load

import com.td.common.iso.BaseDao
import com.td.common.iso.Condition
import com.td.core.base.bean.AdBean
import com.td.core.cache.CacheDatabase

/**
 * 某一种广告的缓存：每个广告位取最新一条，过期的条目在读取时删除；数据库在首次使用时打开（SDK 初始化之后）
 */
open class AdDao<Bean : AdBean>(private val beanClass: Class<Bean>) : BaseDao(lazy { CacheDatabase.instance }) {

    fun getCached(unitId: String): Bean? {
        // The purge covers every unit of this bean class, not only the one requested.
        delete(beanClass, Condition("cache_end_time <= ?", System.currentTimeMillis().toString()))
        return select(beanClass, Condition("unit_id = ?", unitId), null, null, "cache_end_time DESC").firstOrNull()
    }

    fun save(ad: Bean, id: String, unitId: String) {
        // Deleting first makes a re-save replace the row instead of adding a second one.
        remove(id, unitId)
        insert(ad)
    }

    fun remove(id: String, unitId: String) {
        delete(beanClass, Condition("id = ? AND unit_id = ?", id, unitId))
    }
}
