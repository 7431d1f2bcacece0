/*
 * Serializable list of ProduceBean items whose overrides only call the ArrayList versions, so
 * every lookup and removal behaves as in ArrayList.
 */
package com.example.ad_lib.sdk.bean

import java.util.ArrayList
import kotlinx.serialization.Serializable

@Serializable
class BMSProduceList : ArrayList<ProduceBean>(){
    override val size: Int
        get() = super.size

    override fun contains(element: ProduceBean): Boolean {
        return super.contains(element)
    }

    override fun indexOf(element: ProduceBean): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: ProduceBean): Int {
        return super.lastIndexOf(element)
    }

    override fun remove(element: ProduceBean): Boolean {
        return super.remove(element)
    }

    /**
     * Throws IndexOutOfBoundsException unless index is in 0 until size; later elements shift down
     * by one.
     */
    override fun removeAt(index: Int): ProduceBean {
        return super.removeAt(index)
    }

}
