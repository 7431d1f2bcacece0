/*
 * Tracks connectivity in connectivityLiveData, either by a one-off check of the active network or
 * by a registered network callback. hasNetworkFromActiveNetwork posts false and queues the
 * net-error screen when the network is missing, unconnected or unavailable. registerCallback and
 * unregisterCallback share callbackRegistered, networkCallback and connectivityManager, so
 * registration happens at most once until unregisterCallback clears the flag.
 */
package com.evlaLin.mediation

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.launch

internal object NetworkMonitor {

    /**
     * Starts as true, so observers see a connected state until a check posts otherwise; postValue
     * lets callers post from any thread.
     */
    val connectivityLiveData = MutableLiveData<Boolean>().apply { postValue(true) }

    fun hasNetworkFromActiveNetwork(): Boolean {
        val cm = SdkBootstrap.application.getSystemService(StringDecryptor.decrypt("", "")) as? ConnectivityManager
        val info = cm?.activeNetworkInfo

        if (info != null && info.isConnected) {
            // A second lookup must also report isAvailable before true is posted; either check
            // failing falls through to the false path.
            val recheck = SdkBootstrap.application.getSystemService(StringDecryptor.decrypt("", "")) as? ConnectivityManager
            val confirm = recheck?.activeNetworkInfo
            if (confirm != null && confirm.isAvailable) {
                Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", ""))
                connectivityLiveData.postValue(true)
                return true
            }
        }

        Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", ""))
        connectivityLiveData.postValue(false)
        // Runs on the main scope; NetErrorLauncher still returns early if no activity is held or
        // the config turns net checks off.
        AppScopes.mainScope.launch { NetErrorLauncher.launch() }
        return false
    }

    var callbackRegistered = false
    var networkCallback: NetworkAvailabilityCallback? = null
    var connectivityManager: ConnectivityManager? = null

    fun registerCallback() {
        if (callbackRegistered) return

        connectivityManager =
            SdkBootstrap.application.getSystemService(StringDecryptor.decrypt("", "")) as? ConnectivityManager

        // A missing service, active network or capability set all count as no internet.
        val hasInternet =
            connectivityManager?.run {
                val state = activeNetwork ?: return@run false
                val caps = getNetworkCapabilities(state) ?: return@run false
                caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            } ?: false

        if (hasInternet) connectivityLiveData.postValue(true) else connectivityLiveData.postValue(false)

        // Multiple transport types match a network using any one of them, so Wi-Fi, cellular,
        // Ethernet or VPN with internet all reach the callback.
        val request = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET)
            .addTransportType(NetworkCapabilities.TRANSPORT_VPN)
            .build()

        networkCallback = NetworkAvailabilityCallback()
        connectivityManager?.registerNetworkCallback(request, networkCallback!!)
        callbackRegistered = true
    }

    fun unregisterCallback() {
        if (networkCallback == null) return
        try {
            // The flag is cleared before unregistering, so a call that throws is only logged and
            // later calls return early.
            if (!callbackRegistered) return
            callbackRegistered = false
            connectivityManager?.unregisterNetworkCallback(networkCallback!!)
        } catch (throwable: Exception) {
            Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + throwable.message)
        }
    }
}
