package com.evlaLin.mediation

/**
 * The SDK backend's base address. It comes from the setting evlalin.api.host (a system property;
 * evlalin.api.test.host for the test environment) and defaults to this machine.
 */
object HostProvider {
    fun apiBase(testEnv: Boolean): String =
        System.getProperty(if (testEnv) "evlalin.api.test.host" else "evlalin.api.host") ?: "http://127.0.0.1"
}
