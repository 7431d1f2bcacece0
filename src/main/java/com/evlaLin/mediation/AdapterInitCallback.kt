package com.evlaLin.mediation

import android.app.Activity
import com.evlaLin.mediation.sdk.bean.BusinessBean
import com.evlaLin.mediation.sdk.bean.WCallback

/**
 * For each [BusinessBean], picks the mediation manager matching its name,
 * registers it in [AdManager.platformStates] and starts it with the bean's app key.
 */
class AdapterInitCallback(
    val beans: ArrayList<BusinessBean>, placeholder: Placeholder,
    val activity: Activity
) : WCallback<Boolean> {

    override fun onCall(data: Boolean) {
        // Only the type is checked; the value itself is not used.
        data as Boolean
        Logger2.logDebug(StringDecryptor.decrypt("", ""))
        for (item in beans) {
            val adManager2: AdManager2? = when (item.name) {
                StringDecryptor.decrypt("", "") -> AdsManager
                StringDecryptor.decrypt("", "") -> LevelPlayManager
                StringDecryptor.decrypt("", "") -> MediationManager
                else -> null
            }
            if (adManager2 != null) {
                AdManager.platformStates[item.name] = adManager2
                Logger2.logDebug(StringDecryptor.decrypt("", "") + item.name)
                adManager2.loadAd(activity, item.appKey)
            }
        }
    }
}
