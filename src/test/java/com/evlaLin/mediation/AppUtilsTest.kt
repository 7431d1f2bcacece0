package com.evlaLin.mediation

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app facts the test panel shows and the SDK start checks, read from the built manifest and resources. */
@RunWith(RobolectricTestRunner::class)
class AppUtilsTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun readsTheAppFromItsManifestAndResources() {
        assertEquals("Save The Doge", AppUtils.getAppName(app))
        assertEquals(1000906L, AppUtils.getVersionCode(app))
        assertEquals(34, AppUtils.getTargetSdkVersion(app))
        assertEquals("1.0.0", app.getString(R.string.wonder_os_google_version))
        assertTrue(AppUtils.isMainProcess(app))
    }
}
