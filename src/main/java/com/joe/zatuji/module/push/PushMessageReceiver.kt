/*
 * Turns push broadcasts into logs or a system notification, choosing the handler by the intent's
 * action string. Custom-message broadcasts carry a JSON payload. That payload is parsed into a
 * PushMsg and posted as a notification. Tapping the notification opens an activity with the
 * message attached under the "push" extra. Opened, received-notification and registration
 * broadcasts are only logged, and a connection broadcast does nothing.
 */
package com.joe.zatuji.module.push

import android.app.Notification
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.support.v4.app.NotificationCompat
import com.joe.zatuji.R
import com.joe.zatuji.helper.GsonHelper
import com.joe.zatuji.repo.bean.PushMsg
import com.joey.cheetah.core.app.AppContext
import com.joey.cheetah.core.ext.LogHelper
import com.joey.cheetah.core.ext.ServiceHelper
import com.joey.cheetah.core.utils.Jumper
import com.joey.cheetah.core.utils.ResourceHelper

class PushMessageReceiver : BroadcastReceiver() {

    private fun onConnection(intent: Intent) {

    }

    /**
     * Builds the notification on the "zatuji_common" channel, with the message's title and
     * content, sound and vibration, and auto-cancel on tap.
     */
    private fun showNotification(msg: PushMsg) {
        val builder = NotificationCompat.Builder(AppContext.getContext(), "zatuji_common")
                .setContentTitle(msg.title)
                .setContentText(msg.content)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(ResourceHelper.resources(), R.mipmap.ic_launcher))
                //设置为默认的声音
                .setDefaults(Notification.DEFAULT_SOUND or Notification.DEFAULT_VIBRATE)
                .setTicker(msg.content)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching pending intent but swaps in
        // the new extras, so a tap always carries the latest message.
        val pendingIntent = PendingIntent.getActivity(AppContext.getContext(), 0, Jumper.make().putParcelable("push", msg).intent.apply {
            action = "com.joe.zatuji.intent.PUSH_JUMP"
        }, PendingIntent.FLAG_UPDATE_CURRENT)
        val notificationManager = ServiceHelper.notificationManager(AppContext.getContext())
        // The launcher icon id is also the notification id, so each new push replaces the previous
        // one instead of stacking; if no manager is returned, nothing is shown.
        notificationManager?.notify(R.mipmap.ic_launcher, builder.setContentIntent(pendingIntent).build())
    }

    private fun handleNotificationOpened(intent: Intent) {
        LogHelper.log(this, "PushReceiver", "onNotificationOpen:" + intent.extras)
    }

    private fun handleNotificationReceived(intent: Intent) {
        LogHelper.log(this, "PushReceiver", "onNotification:" + intent.extras)
        // The `!!` makes this throw when the broadcast has no extras.
        intent.extras!!.keySet().forEach {
            LogHelper.log(this, "PushReceiver", "onNotification,key:" + it + ", value:" + intent.extras!!.get(it))
        }
    }

    private fun handleMessageReceived(intent: Intent) {
        LogHelper.log(this, "PushReceiver", "onMessageReceived:" + intent.extras)
        // The payload sits in this string extra; any exception while parsing it is caught and
        // printed, so a malformed message shows no notification.
        val message = intent.getStringExtra("cn.jpush.android.MESSAGE")
        try {
            val msg = GsonHelper.fromJson(message, PushMsg::class.java)
            showNotification(msg)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun handleRegistration(intent: Intent) {
        LogHelper.log(this, "PushReceiver", "onRegistration:" + intent.extras)
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // A broadcast with a null context, intent or action is ignored, and an action matching
        // none of the cases below falls through with no effect.
        if (intent == null || context == null) return
        when (intent.action ?: return) {
            "cn.jpush.android.intent.CONNECTION" -> onConnection(intent)
            "cn.jpush.android.intent.NOTIFICATION_OPENED" -> handleNotificationOpened(intent)
            "cn.jpush.android.intent.MESSAGE_RECEIVED" -> handleMessageReceived(intent)
            "cn.jpush.android.intent.NOTIFICATION_RECEIVED" -> handleNotificationReceived(intent)
            "cn.jpush.android.intent.REGISTRATION" -> handleRegistration(intent)
        }
    }
}
