/*
 * Serializable ArrayList of SplashIdBeanSubList; every override only calls the ArrayList version,
 * so behavior matches ArrayList.
 */
package com.example.ad_lib.sdk.bean

import kotlinx.serialization.Serializable

@Serializable
class SplashIdList : ArrayList<SplashIdBeanSubList>() {
    override fun contains(splashIdBeanSubList: SplashIdBeanSubList): Boolean {
        return super.contains(splashIdBeanSubList)
    }

    override val size: Int get() = super.size
    /**
     * Returns -1 when no element is equal.
     */
    override fun indexOf(element: SplashIdBeanSubList): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: SplashIdBeanSubList): Int {
        return super.lastIndexOf(element)
    }

    override fun removeAt(index: Int): SplashIdBeanSubList {
        return super.removeAt(index)
    }

    /**
     * Removes only the first equal element; false if none matched.
     */
    override fun remove(element: SplashIdBeanSubList): Boolean {
        return super.remove(element)
    }

}
