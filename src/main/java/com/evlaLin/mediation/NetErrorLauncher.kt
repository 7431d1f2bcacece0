/*
 * Opens NetErrorActivity from the activity in SdkBootstrap.activityRef, skipping it when that
 * reference is cleared or net checks are disabled.
 */
package com.evlaLin.mediation

import android.content.Intent
import com.evlaLin.mediation.dialog.NetErrorActivity

internal object NetErrorLauncher {

    fun launch() {
        val ctx = SdkBootstrap.activityRef.get() ?: return
        if (!AdConfigManager.getAdCondConfig().isNetCheckEnabled) return

        ctx.startActivity(Intent(ctx, NetErrorActivity::class.java))
    }
}
