/*
 * Handles an alarm broadcast by passing its "id" extra to ReminderScheduler.showReminder; a
 * missing extra is passed on as -1.
 */
package com.blogspot.pelsavia.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import logging.Logger
import app.billing.ReminderScheduler

class AlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        Logger.log("@=> AlarmReceiver ")
        val id = intent.getIntExtra("id", -1)
        ReminderScheduler.showReminder(id)
    }
}
