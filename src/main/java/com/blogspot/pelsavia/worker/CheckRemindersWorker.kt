/*
 * Periodically checks every non-archived reminder and notifies the user when one is due. Odometer
 * reminders are compared with the vehicle's latest refill, and date reminders with their day at
 * the user's preferred hour and minute. When a reminder fires, the worker shows a notification and
 * passes an archived copy, stamped with the current time, to update. It then either deletes the
 * reminder or moves it to its next trigger. Reminders that are neither kind are left untouched.
 */
package com.blogspot.pelsavia.worker

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.blogspot.pelsavia.model.dto.Reminder
import logging.AppLogger
import java.util.Calendar
import java.util.Date
import preferences.PreferenceStore
import repository.ReminderRepository
import util.DateFormatter
import util.NotificationHelper
import data.AppDataProvider

class CheckRemindersWorker(appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {

    override fun doWork(): Result {
        val strDate = DateFormatter.format(Date(), "dd.MM.yyyy HH:mm:ss")
        AppLogger.log("@=> doWork at " + strDate + " in thread " + Thread.currentThread().name)
        val reminders = ReminderRepository.getAll().filter { !it.archive }
        reminders.forEach { reminder: Reminder ->
            AppLogger.log("@=> doWork check reminder: %s", reminder)
            processReminder(reminder)
        }
        // Success is returned whatever happens to individual reminders, but an exception thrown
        // while processing one ends the run before the rest are checked.
        return Result.success()
    }

    private fun processReminder(reminder: Reminder) {
        val car = AppDataProvider.vehicles().find(reminder.vehicleId)
        if (reminder.byOdometer()) {
            val latestRefill = AppDataProvider.refills().latestByVehicle(reminder.vehicleId)
            if (latestRefill == null) {
                // An odometer reminder whose vehicle has no refill at all is deleted rather than
                // kept waiting.
                AppDataProvider.reminders().delete(reminder.id)
            } else {
                // For example, a target of 15000 with a latest refill reading of 15200 counts as
                // due.
                if (latestRefill.odometer >= reminder.odometer) {
                    NotificationHelper.showNotification(
                        applicationContext, reminder.id, car?.getTitle(applicationContext), reminder.title
                    )
                    val newReminder = reminder.copy(
                        id = -1, archive = true, date = Date()
                    )
                    AppDataProvider.reminders().update(newReminder)
                    if (reminder.every == null) {
                        AppDataProvider.reminders().delete(reminder.id)
                    } else {
                        // The next target counts from the refill reading, not the old target:
                        // 15200 plus an every of 5000 gives 20200.
                        reminder.odometer = latestRefill.odometer + reminder.every!!
                        AppDataProvider.reminders().update(reminder)
                    }
                }
            }
        } else if (reminder.byDate()) {
            val hoursPref = PreferenceStore.getInt("reminder_hour", 9)
            val minutesPref = PreferenceStore.getInt("reminder_minute", 0)
            val now = Calendar.getInstance()
            val reminderDate = Calendar.getInstance()
            // A date reminder must have a date; a null date throws here.
            reminderDate.time = reminder.date!!
            reminderDate.set(Calendar.HOUR_OF_DAY, hoursPref)
            reminderDate.set(Calendar.MINUTE, minutesPref)
            reminderDate.set(Calendar.SECOND, 0)
            // The reminder fires once now passes its day at the preferred time, 9:00:00 by
            // default.
            if (now.timeInMillis > reminderDate.timeInMillis) {
                NotificationHelper.showNotification(
                    applicationContext, reminder.id, car?.getTitle(applicationContext), reminder.title
                )
                val newReminder = reminder.copy(
                    id = -1, archive = true, date = Date()
                )
                AppDataProvider.reminders().update(newReminder)
                if (reminder.repeatType == 0) {
                    AppDataProvider.reminders().delete(reminder.id)
                } else {
                    // The next date counts from the current moment, not the old due date. For
                    // example, type 3 run on 10 March gives 10 April.
                    when (reminder.repeatType) {
                        1 -> now.add(
                            Calendar.DAY_OF_MONTH, 1
                        )

                        2 -> now.add(
                            Calendar.DAY_OF_MONTH, 7
                        )

                        3 -> now.add(
                            Calendar.MONTH, 1
                        )

                        4 -> now.add(
                            Calendar.MONTH, 2
                        )

                        5 -> now.add(
                            Calendar.MONTH, 3
                        )

                        6 -> now.add(
                            Calendar.MONTH, 6
                        )

                        7 -> now.add(
                            Calendar.YEAR, 1
                        )

                        8 -> now.add(
                            Calendar.YEAR, 2
                        )
                    }
                    // The time of day stored here does not matter, because the check above
                    // replaces the hour, minute and second with the preferred values.
                    reminder.date = now.time
                    AppDataProvider.reminders().update(reminder)
                }
            }
        }
    }
}
