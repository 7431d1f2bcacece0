/*
 * Shows a migration prompt whose button handlers live in the companion object and receive the
 * activity. Agreeing shows a loading dialog and reads the current and incoming IDs from
 * KeyValueStore. It then saves the incoming ID and caches it as the device ID, resets
 * AdConfigManager.startTime, and logs out and back in to analytics and LoginManager. After 1.5
 * seconds it reports both IDs to the SDK listener and closes. Choosing later logs in with the
 * saved token and closes.
 */
package com.evlaLin.mediation.dialog

import android.view.View
import android.widget.TextView

import cn.thinkingdata.analytics.TDAnalytics

import com.evlaLin.mediation.AdConfigManager
import com.evlaLin.mediation.KeyValueStore
import com.evlaLin.mediation.AnalyticsReporter
import com.evlaLin.mediation.LoadingDialogManager
import com.evlaLin.mediation.LoginManager
import com.evlaLin.mediation.Logger2
import com.evlaLin.mediation.R
import com.evlaLin.mediation.SdkBootstrap
import com.evlaLin.mediation.StringDecryptor
import com.evlaLin.mediation.ThreadUtils
import com.evlaLin.mediation.UniqueIdUtil

/**
 * 数据迁移提示框
 */
class DataMigrationActivity : BaseActivity() {

    companion object {
        /**
         * Nothing in this file assigns it; onAgreeClick passes its current value to
         * LoginManager.login, not newId.
         */
        var mUniqueId = ""
        /**
         * 同意迁移
         */
        fun onAgreeClick(activity: DataMigrationActivity,view: View){
            LoadingDialogManager.show(activity)

            //原id
            val oldId = KeyValueStore.getString(StringDecryptor.decrypt("", ""), "")
            //需要转移的id
            val newId = KeyValueStore.getString(StringDecryptor.decrypt("", ""), "")

            // Joins both IDs into a single string that is only written to the debug log.
            val json = "" +
                    "" +
                    oldId +
                    "" +
                    newId
            Logger2.logDebug(Logger2.sdkLogTag, json)
            //保存新id
            KeyValueStore.putString(StringDecryptor.decrypt("", ""), newId)
            //更新缓存
            UniqueIdUtil.cachedDeviceId = newId
            AdConfigManager.startTime = 0L

            //根据新id重新登录SDK
            TDAnalytics.logout()
            AnalyticsReporter.loginSavedUser()
            LoginManager.login(mUniqueId)
            // finishMigration is posted to the main handler to run after a fixed 1500 ms, so the
            // loading dialog stays up at least that long; the delay does not wait on any result
            // from the logins.
            ThreadUtils.mainHandler.postDelayed({
                finishMigration(oldId, newId,activity)
            }, 1500)
        }

        /**
         * 稍后登录
         */
        fun onLaterClick(activity: DataMigrationActivity,view: View){
            // Skips the migration: the stored IDs are left as they are, and login uses the saved
            // token.
            LoginManager.loginWithSavedToken()
            activity.finish()
        }

        /**
         * 迁移成功回调
         */
        fun finishMigration(oldId: String, newId: String, activity: DataMigrationActivity) {
            // If sdkListener is null, no callback fires, but the loading dialog is still dismissed
            // and the activity still closes.
            val sdkListener = SdkBootstrap.sdkListener
            sdkListener?.onDataTransferCallBack(
                oldId, newId
            )
            //关闭加载框
            LoadingDialogManager.dismiss()
            val description = StringDecryptor.decrypt("", "")
            Logger2.logDebug(Logger2.sdkLogTag, description)

            activity.finish()
        }
    }

    /**
     * tv_agree and tv_later must exist in the layout returned by getLayoutResId, or findViewById
     * returns null and this throws.
     */
    override fun initView() {
        findViewById<TextView>(R.id.tv_agree).setOnClickListener {
            onAgreeClick(this, it)
        }
        findViewById<TextView>(R.id.tv_later).setOnClickListener {
            onLaterClick(this, it)
        }
    }

    override fun getLayoutResId(): Int = R.layout.wsdk_activity_data_migration_layout
}
