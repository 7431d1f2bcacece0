/*
 * Maps each ad format slot to a new adapter: banner, interstitial, native and rewarded, with null
 * for the native loader slot. It also runs the LevelPlay SDK start-up. loadAd builds an init
 * request from adName and a device user id, sets metadata and per-network data, then calls
 * LevelPlay.init with an InitListener. isAdReady only reflects the initialized flag.
 */
package com.evlaLin.mediation

import android.app.Activity
import com.unity3d.mediation.LevelPlay
import com.unity3d.mediation.LevelPlayInitRequest
import org.json.JSONObject

object LevelPlayManager : AdManager2() {

    /**
     * Volatile, so a write on one thread is visible to isAdReady on another.
     */
    @Volatile
    var initialized = false

    var initCount = 0

    override fun isAdReady(): Boolean = initialized

    /**
     * Each call returns a new adapter instance rather than a shared one.
     */
    override fun load(): AbstractAdAdapter? = BannerAdManager()

    override fun getAd(): AbstractAdAdapter? = InterstitialAd2()

    override fun isReady(): AbstractAdAdapter? = NativeAdController2()

    override fun getRewardedLoader(): AbstractAdAdapter? = RewardedAdController()

    override fun getNativeLoader(): AbstractAdAdapter? = null

    override fun loadAd(activity: Activity, adName: String) {
        // adName is stored even when initialisation is skipped.
        this.adName = adName

        // Setup is skipped only once initialized is true; any call made before that repeats the
        // whole sequence below.
        if (!initialized) {
            if (SdkBootstrap.firstLaunch) {
                // Integration validation here and adapter debug logging below both depend on
                // firstLaunch.
                LevelPlay.validateIntegration(activity)
            }

            // When no device id is available, a generated id is used as the init request's user
            // id.
            var uid = UniqueIdUtil.deviceId
            if (uid == null) {
                uid = UniqueIdUtil.generateUniqueId()
            }

            val initRequest = LevelPlayInitRequest.Builder(adName).withUserId(uid).build()

            val flagKey = StringDecryptor.decrypt("", "")
            // Metadata is set only when the stored flag is true; an absent flag reads as false.
            if (KeyValueStore.getBoolean(flagKey, false)) {
                LevelPlay.setMetaData(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""))
            }

            val networkKey = StringDecryptor.decrypt("", "")
            // All metadata and network data calls come before LevelPlay.init.
            LevelPlay.setNetworkData(
                networkKey, JSONObject().put(
                StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", "")
            )
            )

            LevelPlay.setNetworkData(
                StringDecryptor.decrypt("", ""), JSONObject().put(
                StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", "")
            )
            )

            LevelPlay.setNetworkData(
                StringDecryptor.decrypt("", ""), JSONObject().put(
                StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", "")
            )
            )


            LevelPlay.setAdaptersDebug(SdkBootstrap.firstLaunch)

            LevelPlay.init(
                activity, initRequest, InitListener(activity, adName)
            )
        }
    }
}
