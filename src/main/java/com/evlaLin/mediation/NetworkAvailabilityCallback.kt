/*
 * Reacts to the system reporting a usable network. When the shared connectivity flag was false, it
 * posts true and restarts the login, ad configuration, SDK and ad-load steps that need a
 * connection. On loss it hands the check back to NetworkMonitor.
 */
package com.evlaLin.mediation

import android.net.ConnectivityManager
import android.net.Network

class NetworkAvailabilityCallback : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
        val current = NetworkMonitor.connectivityLiveData.value
        // Only an explicit false triggers the restart work; a null or true value skips everything
        // below.
        if (current == false) {
            NetworkMonitor.connectivityLiveData.postValue(true)
            Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", ""))

            // With a token present, only the ad configuration is requested; without one, the saved
            // token is used to log in.
            if (LoginManager.accessToken.isNotBlank()) {
                Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", ""))
                AdConfigManager.addInitCallback(null)
            } else {
                LoginManager.loginWithSavedToken()
            }

            if (!SdkInitializer.initialized) {
                Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", ""))
                SdkInitializer.addReadyCallback(null)
            }

            if (!LevelPlayManager.initialized) {
                // The activity may be gone, so the ad is loaded only when one is present and
                // adName is non-blank.
                val activity = SdkBootstrap.activityRef.get()
                if (activity != null && LevelPlayManager.adName?.isNotBlank() == true) LevelPlayManager.loadAd(activity, LevelPlayManager.adName!!)
            }
        }
    }

    override fun onLost(network: Network) {
        NetworkMonitor.hasNetworkFromActiveNetwork()
    }
}
