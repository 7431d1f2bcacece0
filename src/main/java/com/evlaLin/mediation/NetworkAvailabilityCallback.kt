package com.evlaLin.mediation

import android.net.ConnectivityManager
import android.net.Network

class NetworkAvailabilityCallback : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
        val current = NetworkMonitor.connectivityLiveData.value
        if (current == false) {
            NetworkMonitor.connectivityLiveData.postValue(true)
            Logger2.logDebug(Logger2.sdkLogTag, StringDecoder.decode("", ""))

            if (LoginManager.accessToken.isNotBlank()) {
                Logger2.logDebug(Logger2.sdkLogTag, StringDecoder.decode("", ""))
                AdStrategyRepository.addInitCallback(null)
            } else {
                LoginManager.reloginStored()
            }

            if (!SdkInitializer.initialized) {
                Logger2.logDebug(Logger2.sdkLogTag, StringDecoder.decode("", ""))
                SdkInitializer.addReadyCallback(null)
            }

            if (!LevelPlayManager.initialized) {
                val activity = SdkListenerHolder.activityRef.get()
                if (activity != null && LevelPlayManager.adName?.isNotBlank() == true) LevelPlayManager.loadAd(activity, LevelPlayManager.adName!!)
            }
        }
    }

    override fun onLost(network: Network) {
        NetworkMonitor.isNetworkAvailable()
    }
}
