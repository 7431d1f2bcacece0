/*
 * Holds two untyped lists and two insertion-ordered maps; getTotalSize counts only the list
 * elements, never map entries.
 */
package com.evlaLin.mediation

data class CollectionBundle(
        val items: ArrayList<Any> = ArrayList(),
        val extras: ArrayList<Any> = ArrayList(),
        val indexById: LinkedHashMap<Any, Any> = LinkedHashMap(),
        val indexByName: LinkedHashMap<Any, Any> = LinkedHashMap(),
) {

    fun getTotalSize() = items.size + extras.size

}
