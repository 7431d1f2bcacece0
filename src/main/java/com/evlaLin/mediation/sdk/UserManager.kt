/*
 * Classifies the current user as TEST, RISK or NORMAL from the login response and from whether the
 * active network uses VPN transport, and combines that with a separately set flag to decide
 * whether ad requests are blocked. detectUserType recomputes the type each time it runs, so it
 * needs LoginManager's response in place to reflect account and country. Both fields are volatile
 * so readers on other threads see the latest write, though they are updated independently.
 */
package com.evlaLin.mediation.sdk

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.evlaLin.mediation.ExceptionMessages
import com.evlaLin.mediation.Logger2
import com.evlaLin.mediation.LoginManager
import com.evlaLin.mediation.SdkBootstrap
import com.evlaLin.mediation.StringDecryptor
import com.evlaLin.mediation.sdk.enums.UserType

object UserManager {
    @Volatile
    private var mUserType = UserType.NORMAL

    @Volatile
    private var mIsRiskUserAdBlocked = false

    fun detectUserType() {
        val response = LoginManager.loginResponse
        val isTest = response?.account_type == StringDecryptor.decrypt("", "")
        val isOverseas = response?.country_code.equals(StringDecryptor.decrypt("", ""), ignoreCase = true)
        val isVpnActive = isVpnActive()

        // TEST takes priority: a test account on a VPN is still TEST, not RISK.
        mUserType = when {
            isTest -> UserType.TEST
            isOverseas || isVpnActive -> UserType.RISK
            else -> UserType.NORMAL
        }
        Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + mUserType.name
                        + StringDecryptor.decrypt("", "") + isOverseas
                        + StringDecryptor.decrypt("", "") + isVpnActive
                        + StringDecryptor.decrypt("", "") + isTest)
    }

    /**
     * 对外公开获取当前用户类型的接口
     */
    fun getUserType(): UserType {
        return mUserType
    }

    /**
     * 检查当前用户是否为风控用户
     */
    fun isRiskUser(): Boolean {
        return mUserType == UserType.RISK
    }

    /**
     * 对外公开获取风控用户是否已被屏蔽广告的状态
     */
    fun isRiskUserAdBlocked(): Boolean {
        return mIsRiskUserAdBlocked
    }

    fun isVpnActive(): Boolean {
        try {
            // The as? cast gives null if the service is not a ConnectivityManager, and the null
            // chain then ends in false.
            val connectivityManager = SdkBootstrap.application.getSystemService(StringDecryptor.decrypt("", "")) as? ConnectivityManager
            val network = connectivityManager?.activeNetwork
            val networkCapabilities = network?.let { connectivityManager?.getNetworkCapabilities(it) }
            // Comparing with true turns a null anywhere in the chain (no manager, no active
            // network, no capabilities) into false.
            return networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true
        } catch (e: Exception) {
            Logger2.logDebug(Logger2.sdkLogTag, ExceptionMessages.appendExceptionMessage(e, StringBuilder().append(StringDecryptor.decrypt("", ""))))
            // Any exception is logged and treated as no VPN.
            return false
        }
    }

    /**
     * 记录风控用户的广告屏蔽状态
     */
    fun setRiskUserAdBlocked(isBlocked: Boolean) {
        mIsRiskUserAdBlocked = isBlocked
        Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + isBlocked)
    }

    /**
     * 决定是否拦截广告请求
     */
    fun shouldBlockAd(): Boolean {
        // Both conditions must hold, so setting the blocked flag has no effect for NORMAL or TEST
        // users, and a RISK user stays blocked until the flag is cleared or detectUserType
        // reclassifies them.
        return mIsRiskUserAdBlocked && mUserType == UserType.RISK
    }
}
