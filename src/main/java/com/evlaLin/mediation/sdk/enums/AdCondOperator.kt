package com.evlaLin.mediation.sdk.enums

/** Comparison of a current value with a configured threshold in an ad condition. */
enum class AdCondOperator(val symbol: String) {
    GT(">"), GTE(">="), LTE("<=");

    fun matches(current: Number, configured: Number): Boolean {
        val c = current.toDouble().compareTo(configured.toDouble())
        return when (this) {
            GT -> c > 0
            GTE -> c >= 0
            LTE -> c <= 0
        }
    }

    companion object {
        /** Accepts the symbol or the name, e.g. ">=" or "gte". */
        fun fromString(value: String): AdCondOperator? =
            entries.firstOrNull { it.symbol == value.trim() || it.name.equals(value.trim(), ignoreCase = true) }
    }
}
