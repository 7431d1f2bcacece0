package com.evlaLin.mediation

data class StringPair(val key: String, val value: String)
