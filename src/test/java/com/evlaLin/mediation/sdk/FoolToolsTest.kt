/*
 * Asserts under Robolectric, with the real application context, that the three getters of
 * FoolTools each return null and that isFool and isYou both return false for "x"; any non-null or
 * true answer fails.
 */
package com.evlaLin.mediation.sdk

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The lock stays in force: without its native library FoolTools loads and refuses everything. */
@RunWith(RobolectricTestRunner::class)
class FoolToolsTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun refusesKeysSecretAndEveryCheck() {
        assertNull(FoolTools.getConfigAesKey())
        assertNull(FoolTools.getConfigAesIv())
        assertNull(FoolTools.getSignSecret())
        assertFalse(FoolTools.isFool(app, "x"))
        assertFalse(FoolTools.isYou(app, "x"))
    }
}
