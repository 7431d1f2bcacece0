/*
 * Handles incoming push messages and token refreshes. onMessageReceived logs the sender and reads
 * a slot value from the data map under a key from StringDecryptor. For a non-empty data map it
 * reports that slot to AnalyticsReporter. If the message also has a notification part, it builds
 * and posts a local notification whose tap opens PushHelper.launchIntent, carrying the same slot
 * value. onNewToken only logs the token.
 */
package com.evlaLin.mediation.firebase

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.media.RingtoneManager
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.evlaLin.mediation.AnalyticsReporter
import com.evlaLin.mediation.Logger2
import com.evlaLin.mediation.PushHelper
import com.evlaLin.mediation.R
import com.evlaLin.mediation.StringDecryptor
import com.evlaLin.mediation.StringJoinUtils

class MyFirebaseMessagingService : FirebaseMessagingService() {
    companion object {
        init {
            StringDecryptor.decrypt("", "")
        }
    }

    override fun onMessageReceived(message: RemoteMessage) {
        Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + message.from)
        // getOrDefault yields an empty string when the key is absent, so ckSlot is never null and
        // can be passed to the analytics calls and to the extra unchanged.
        val ckSlot = message.data.getOrDefault(StringDecryptor.decrypt("", ""), "")
        if (message.data.isNotEmpty()){
            Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + message.data)

            if(ckSlot.length> 0) {
                // Only a non-empty slot is stored, wrapped as a one-element list.
                AnalyticsReporter.writePushSlot(listOf(ckSlot))
            }

            // This runs for every non-empty data map, including when ckSlot is empty.
            AnalyticsReporter.trackNamedEvent(ckSlot)
        }

        val n = message.notification
        // The notification part is handled separately from the data map, so a data-only message
        // posts nothing here.
        if (n != null) {
            val channelId = getString(R.string.default_notification_channel_id)
            val noti = NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(n.title)
                .setContentText(n.body)
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri((RingtoneManager.TYPE_NOTIFICATION)))

            // 设置跳转的页面
            val intent = PushHelper.launchIntent
            // With no launch intent, the notification is still posted but has no tap action.
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.putExtra(StringDecryptor.decrypt("", ""), ckSlot)
                // Request code 0 with FLAG_UPDATE_CURRENT makes each push overwrite the extras of
                // the existing pending intent. FLAG_IMMUTABLE is needed on recent Android targets.
                val pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
                noti.setContentIntent(pendingIntent)
            }

            // If the returned service is not a NotificationManager, the method returns without
            // posting.
            val notificationManager = getSystemService(StringDecryptor.decrypt("", "")) as? NotificationManager ?: return
            val channel = NotificationChannel(channelId, StringDecryptor.decrypt("", ""), NotificationManager.IMPORTANCE_DEFAULT)
            // Creating a channel whose ID already exists does not add a second channel. notify
            // with id 0 then replaces any earlier notification from this service.
            notificationManager.createNotificationChannel(channel)
            // 展示通知
            notificationManager.notify(0, noti.build())
        }
    }

    override fun onNewToken(token: String) {
        Logger2.logDebug(Logger2.sdkLogTag, StringJoinUtils.appendJoinedToString("", "", StringBuilder(), token))
    }
}
