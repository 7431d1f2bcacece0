/*
 * Holds a process-wide concurrent cache map and a collection-type check.
 */
package com.evlaLin.mediation

import java.util.concurrent.ConcurrentHashMap

object CollectionTypes {
    /**
     * 类型缓存
     */
    val cache = ConcurrentHashMap<Any, Any>()

    /**
     * 判断是否为集合类型
     */
    fun isCollectionType(c: Class<*>): Boolean {
        // Compares by exact class, so concrete types such as ArrayList return false.
        return c == MutableList::class.java
                || c == MutableSet::class.java
                || c == MutableCollection::class.java
                || c == MutableMap::class.java
    }
}
