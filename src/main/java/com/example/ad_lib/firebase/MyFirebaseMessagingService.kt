/*
 * Handles incoming Firebase Cloud Messaging pushes and token refreshes. When a message carries a
 * data payload, its message id is read under a decrypted key, and is empty if the key is missing.
 * The id is appended to a user property on the analytics SDK from SdkHolder and also sent as a
 * tracked event. When the message carries a notification block, a system notification is shown
 * whose tap intent comes from AppContextHolder. Non-empty new tokens are passed to the callback
 * registered in AppContextHolder.
 */
package com.example.ad_lib.firebase

import crypto.StringDecryptor
import common.AppContextHolder
import common.StringConcat
import tracking.EventLogger
import tracking.SdkHolder
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.media.RingtoneManager
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import com.example.ad_lib.R
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class MyFirebaseMessagingService : FirebaseMessagingService() {
    companion object {
        /**
         * Runs once when the class is initialized, before any message is handled, and its result
         * is discarded.
         */
        init {
            // 类加载时调用一次解密
            StringDecryptor.decrypt("", "")
        }
    }
    /**
     * 有消息到达
     */
    override fun onMessageReceived(message: RemoteMessage) {
        // 通过remoteMessage.getData()接收服务器端传过来的数据
        EventLogger.log(EventLogger.TAG, StringDecryptor.decrypt("", "") + message.from)
        val myFirebaseKey = StringDecryptor.decrypt("", "")
        // A missing key yields an empty string rather than null, so every later use of the id sees
        // a string.
        val fcmMessageId = message.data.getOrDefault(myFirebaseKey, "")
        // Check if message contains a data payload.
        if (message.data.isNotEmpty()) {
            EventLogger.log(EventLogger.TAG, StringDecryptor.decrypt("", "") + message.data)
            // An empty id skips only the user-property append, and the tracking event below is
            // still sent with the empty id.
            if(fcmMessageId.isNotEmpty()){
                // The single id is packed into a JSON array, which becomes the property value for
                // the append call.
                val messageIds = listOf(fcmMessageId)
                try {
                    val properties = JSONObject()
                    val jsonArray = JSONArray()
                    for (s in messageIds) {
                        jsonArray.put(s)
                    }
                    val pushWayCompat = StringDecryptor.decrypt("", "")
                    properties.put(pushWayCompat, jsonArray)
                    // When SdkHolder has no SDK, the append is skipped without error.
                    SdkHolder.getSdk()?.user_uniqAppend(properties)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            try {
                val properties = JSONObject()
                val pushWayCompat = StringDecryptor.decrypt("", "")
                properties.put(pushWayCompat, fcmMessageId)
                // A JSONException from building the properties is caught, so notification handling
                // below still runs.
                SdkHolder.getSdk()?.track(StringDecryptor.decrypt("", ""), properties)
            }  catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        val notification = message.notification
        // Data-only messages have no notification block and show nothing here.
        if(notification != null){
            // 设置通知栏的标题内容
            val channelId = getString(R.string.default_notification_channel_id)
            val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            val builder = NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(notification.title)
                .setContentText(notification.body)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
            val pendingIntent = AppContextHolder.launchIntent
            // Without a launch intent the notification is still shown, but tapping it opens
            // nothing.
            if (pendingIntent != null) {
                pendingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                pendingIntent.putExtra(StringDecryptor.decrypt("", ""), fcmMessageId)
                // With request code 0 and FLAG_UPDATE_CURRENT, each new notification replaces the
                // extras of the earlier PendingIntent, so the latest message id is the one
                // delivered.
                builder.setContentIntent(PendingIntent.getActivity(this, 0, pendingIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT))
            }
            // 获取系统通知服务
            val notificationManager = getSystemService(StringDecryptor.decrypt("", "")) as NotificationManager
            // 给通知添加一个通道
            val notificationChannel = NotificationChannel(channelId, StringDecryptor.decrypt("", ""), NotificationManager.IMPORTANCE_DEFAULT)
            // Creating a channel whose id already exists only updates its name, so this can run on
            // every message.
            notificationManager.createNotificationChannel(notificationChannel)
            // 显示通知
            notificationManager.notify(0, builder.build())
        }
    }

    /**
     * Firebase calls this when the registration token is created or rotated.
     */
    override fun onNewToken(token: String) {
        EventLogger.log(EventLogger.TAG, StringConcat.concat("", "", StringBuilder(), token))
        if (!TextUtils.isEmpty(token)) {
            // Reports success with a null third argument, and nothing happens when no callback is
            // registered.
            AppContextHolder.commercialCallBack?.onFCMTokenCallBack(true, token, null)
        }
    }

}
