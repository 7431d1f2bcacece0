package com.evlaLin.mediation.sdk.bean

import com.evlaLin.mediation.sdk.enums.AdCondOperator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The ad gates compare a player's value with a strategy's threshold, by the operator the strategy names. */
class AdCondConfigTest {
    private fun cond(vararg pairs: Pair<String, Any?>) =
        AdStrategyItem("scene", "Scene", 1, 1, mapOf(*pairs)).adCondConfig()

    @Test
    fun theStrategysOperatorAndThresholdDecideTheGate() {
        val c = cond("level" to "<=", "days" to "gt", "times" to "?", "limit" to "5", "count" to 4)
        assertEquals(AdCondOperator.LTE, c.getOperator("level"))
        assertTrue(c.getOperator("level").matches(3, 5))
        assertFalse(c.getOperator("level").matches(6, 5))
        assertEquals(AdCondOperator.GT, c.getOperator("days"))
        assertFalse(c.getOperator("days").matches(5L, 5))
        // an operator the SDK does not know leaves the gate at "at least"
        assertEquals(AdCondOperator.GTE, c.getOperator("times"))
        assertTrue(c.getOperator("times").matches(5.0, c.getInt("limit")))
        assertFalse(c.getOperator("times").matches(c.getInt("count"), c.getInt("limit")))
        assertEquals(9, c.getInt("missing", 9))
    }
}
