/*
 * Reacts to a broadcast by calling ReminderScheduler.checkReminders only when its action is
 * BOOT_COMPLETED; any other action is logged and otherwise ignored.
 */
package com.blogspot.pelsavia.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import logging.Logger
import app.billing.ReminderScheduler

class BootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        Logger.log("@=> BootReceiver")
        if (intent.action == "android.intent.action.BOOT_COMPLETED")
            ReminderScheduler.checkReminders()
    }
}
