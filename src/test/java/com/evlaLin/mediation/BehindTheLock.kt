package com.evlaLin.mediation

import com.evlaLin.mediation.sdk.bean.AdConfig
import com.evlaLin.mediation.sdk.bean.AdPosBean
import com.evlaLin.mediation.sdk.bean.SDKConfig
import org.robolectric.RuntimeEnvironment

/**
 * Test support: the SDK as it stands once the lock (native FoolTools) has let its config load and the login
 * through. Tests begin here; nothing in the main code can reach this state.
 */
object BehindTheLock {
    /**
     * Sets [config] as the loaded config with the flags a finished start leaves (remote config fetched, logged in,
     * Adjust's wait over), clears the start-up state an earlier test in this JVM left, and runs the SDK's start
     * again on the current Application; the config callbacks run on the main looper.
     */
    fun enter(config: SDKConfig = config()) {
        SdkInitializer.sdkConfig = config
        SdkInitializer.initialized = true
        AdjustHolder.timerRunning = true
        LoginManager.accessToken = "test-token"
        LoginManager.sdkReady = true
        SdkBootstrap.initialized = false
        SdkBootstrap.configLoading = false
        MediationFacade.initialized = false
        AdConfigManager.initStarted = false // a strategy fetch that an earlier test's looper dropped never finishes
        AdConfigManager.pendingInitCallbacks.clear()
        SdkBootstrap.init(RuntimeEnvironment.getApplication())
    }

    /**
     * A config with a MAX app key and one ad unit per format of [network]; [adSource] is its default ad source (null:
     * the SDK picks, and with its hidden names that is the network named "").
     */
    fun config(adSource: String? = "max", network: String = adSource ?: "") = SDKConfig(
        "test-app", "Save The Doge", "com.ixlaren.savethedoge.an", null, null, null, null, null,
        AdConfig(
            adSource, null, null, "test-max-key", null,
            listOf(AdPosBean(network, "test-banner", "banner")), listOf(AdPosBean(network, "test-inter", "inter")),
            listOf(AdPosBean(network, "test-native", "native")), listOf(AdPosBean(network, "test-reward", "reward")),
            listOf(AdPosBean(network, "test-splash", "splash"))
        ),
        null, null, null, null
    )
}
