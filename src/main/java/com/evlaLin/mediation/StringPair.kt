/*
 * Holds a key and value, exposed to Java as public fields without getters.
 */
package com.evlaLin.mediation

data class StringPair(@JvmField val key: String, @JvmField val value: String)
