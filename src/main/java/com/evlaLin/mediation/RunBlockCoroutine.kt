/*
 * Calling run applies the stored block to its AdUnit receiver.
 */
package com.evlaLin.mediation

class RunBlockCoroutine(private val block: AdUnit.() -> Unit, private val receiver: AdUnit) {
    fun run() = block(receiver)
}
