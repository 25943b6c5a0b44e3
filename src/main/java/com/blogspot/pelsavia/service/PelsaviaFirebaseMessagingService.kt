package com.blogspot.pelsavia.service

import com.blogspot.pelsavia.utils.showReminderNotification
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import logging.Logger

/**
 * Firebase messaging service.
 */
class PelsaviaFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * Called when a message is received.
     *
     * @param remoteMessage Object represents the message received from FCM.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // FCM calls this for foreground notification messages and for data messages; in the
        // background the system tray shows notification payloads without calling it.
        Logger.debug("From: %s", remoteMessage.from)

        // Check if message contains a notification payload.
        if (remoteMessage.notification != null) {
            // The null check above covers this `!!`.
            Logger.debug("Message Notification Body: %s", remoteMessage.notification!!.body)
            showReminderNotification(
                0,
                remoteMessage.notification?.title,
                remoteMessage.notification?.body
            )
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
    }
}
