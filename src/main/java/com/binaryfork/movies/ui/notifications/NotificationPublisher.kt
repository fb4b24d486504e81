/*
 * Posts the Notification carried in an alarm broadcast, using the Trakt id extra as its
 * notification id. A missing id falls back to 0, so posts lacking an id replace each other.
 */
package com.binaryfork.movies.ui.notifications

import android.app.Notification
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class NotificationPublisher : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notification = intent.getParcelableExtra<Notification>(NOTIFICATION)
        val id = intent.getIntExtra(NOTIFICATION_ID, 0)
        notificationManager.notify(id, notification)
    }

    companion object {
        var NOTIFICATION_ID: String = "notification-id"
        var NOTIFICATION: String = "notification"
    }
}
