/*
 * Checks stored reminders in the background and notifies the user when one is due. doWork loads
 * every non-archived reminder and passes each through processReminder. When a reminder fires,
 * processReminder shows a notification, saves an archived copy, and then deletes the original or
 * moves it forward. Afterwards, if any reminder in the loaded list is date-based,
 * schedulePeriodicWork enqueues a daily run under the unique name check_reminders, aligned to the
 * preferred reminder time; otherwise that unique work is cancelled. enqueueOneTimeCheck starts a
 * single run from outside the worker.
 */
package com.blogspot.pelsavia.helper

import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import logging.Logger
import com.blogspot.pelsavia.App
import com.blogspot.pelsavia.models.dto.Reminder
import settings.Preferences
import storage.ReminderStore
import util.ReminderNotifier
import util.format
import repository.Repositories
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

class CheckRemindersWorker(appContext: Context, workerParams: WorkerParameters) :
        Worker(appContext, workerParams) {

    /**
     * Returns success once every reminder has been processed; nothing here reports failure to
     * WorkManager.
     */
    override fun doWork(): Result {
        Logger.log("#### doWork at ${Date().format("dd.MM.yyyy HH:mm:ss")} in thread ${Thread.currentThread().name}")
        ReminderStore.getAll()
                .filterNot { it.archive }
                .toList()
                .let { list ->
                    list.forEach {
                        Logger.log("#### doWork check reminder: %s", it)
                        processReminder(it)
                    }
                    // Passes on the list read before processing, so reminders deleted during
                    // processing still count in the date-based check below.
                    list
                }
                .any { it.byDate() }
                .run { if (this) schedulePeriodicWork() else cancelReminderWork() }

        return Result.success()
    }

    private fun cancelReminderWork() {
        // Only the unique periodic work is cancelled; one-time requests from enqueueOneTimeCheck
        // are enqueued without this name.
        WorkManager.getInstance(applicationContext).cancelUniqueWork("check_reminders")
    }

    private fun processReminder(reminder: Reminder) {
        val vehicle = Repositories.vehicles[reminder.vehicleId]
        if (reminder.byOdometer()) {
            // An odometer reminder whose vehicle has no refill is deleted without showing a
            // notification.
            val refill = Repositories.refills.lastByVehicle(reminder.vehicleId) ?: kotlin.run {
                Repositories.reminders.delete(reminder.id)
                return
            }

            // For example, a refill at 15200 meets a reminder at 15000; with every = 5000 the
            // reminder moves to 20200, counted from the refill rather than the old target.
            if (refill.odometer >= reminder.odometer) {
                ReminderNotifier.show(applicationContext, reminder.id, vehicle?.getTitle(applicationContext), reminder.title)
                // The archived copy is saved as its own record with insertedAt set to now, while
                // the original keeps its id for the delete or update below.
                val archivedReminder = reminder.copy(id = -1, archive = true, insertedAt = Date())
                Repositories.reminders.save(archivedReminder)

                if (reminder.every == null) {
                    Repositories.reminders.delete(reminder.id)
                } else {
                    reminder.odometer = refill.odometer + reminder.every!!
                    Repositories.reminders.save(reminder)
                }
            }
        } else if (reminder.byDate()) {
            val reminderHour = Preferences.getInt("reminder_hour", 9)
            val reminderMinute = Preferences.getInt("reminder_minute", 0)
            val currentTimeCalendar = Calendar.getInstance()
            val reminderTimeCalendar = Calendar.getInstance()
            // Keeps the reminder's calendar day but replaces its time with the preferred hour and
            // minute, so a reminder dated 5 Mar fires on the first run after 5 Mar 09:00:00 with
            // the defaults.
            reminderTimeCalendar.time = reminder.date!!
            reminderTimeCalendar.set(Calendar.HOUR_OF_DAY, reminderHour)
            reminderTimeCalendar.set(Calendar.MINUTE, reminderMinute)
            reminderTimeCalendar.set(Calendar.SECOND, 0)

            if (currentTimeCalendar.timeInMillis > reminderTimeCalendar.timeInMillis) {
                ReminderNotifier.show(applicationContext, reminder.id, vehicle?.getTitle(applicationContext), reminder.title)
                val archivedReminder = reminder.copy(id = -1, archive = true, insertedAt = Date())
                Repositories.reminders.save(archivedReminder)

                // Schedule the next reminder if repeating
                when (reminder.repeatType) {
                    0 -> Repositories.reminders.delete(reminder.id) // No repeat, delete the reminder
                    // Each next date is measured from the current time, not from the old date: a
                    // weekly reminder that fires on 10 Mar at 10:30 moves to 17 Mar at 10:30.
                    1 -> currentTimeCalendar.add(Calendar.DAY_OF_MONTH, 1) // Daily
                    2 -> currentTimeCalendar.add(Calendar.DAY_OF_MONTH, 7) // Weekly
                    3 -> currentTimeCalendar.add(Calendar.MONTH, 1) // Monthly
                    4 -> currentTimeCalendar.add(Calendar.MONTH, 2) // Bi-Monthly
                    5 -> currentTimeCalendar.add(Calendar.MONTH, 3) // Quarterly
                    6 -> currentTimeCalendar.add(Calendar.MONTH, 6) // Semi-Annually
                    7 -> currentTimeCalendar.add(Calendar.YEAR, 1) // Annually
                    8 -> currentTimeCalendar.add(Calendar.YEAR, 2) // Every two years
                }

                // Every non-zero repeatType saves the reminder with the date computed above,
                // including values outside 1 to 8.
                if (reminder.repeatType != 0){
                    reminder.date = currentTimeCalendar.time
                    Repositories.reminders.save(reminder)
                }
            }
        }
    }

    /**
     *  Schedules the daily check at the configured reminder time, replacing any previously scheduled one.
     */
    private fun schedulePeriodicWork() {
       Logger.log(
            "#### #### startPeriodicWork at %s in thread ${Thread.currentThread().name}", 
            Date().format("dd.MM.yyyy HH:mm:ss")
        )
       
        var periodicWorkRequest: PeriodicWorkRequest 
        val reminderHour = Preferences.getInt("reminder_hour", 9)
        val reminderMinute = Preferences.getInt("reminder_minute", 0)
        val currentTimeCalendar = Calendar.getInstance()
        val nextCheckTimeCalendar = Calendar.getInstance()
        // Starts from today's date at the preferred time, with seconds cleared.
        nextCheckTimeCalendar.set(Calendar.HOUR_OF_DAY, reminderHour)
        nextCheckTimeCalendar.set(Calendar.MINUTE, reminderMinute)
        nextCheckTimeCalendar.set(Calendar.SECOND, 0)

        // If the current time is past the reminder time set nextCheckTimeCalendar for the next day
        if (currentTimeCalendar.timeInMillis > nextCheckTimeCalendar.timeInMillis){
                // For example, at 10:30 with a 9:00 preference the next check is 9:00 tomorrow,
                // giving a diff of 22 h 30 min.
                nextCheckTimeCalendar.add(Calendar.DAY_OF_MONTH, 1)
            }

        val diff = nextCheckTimeCalendar.timeInMillis - currentTimeCalendar.timeInMillis

        // These parts are only logged; hours wrap at 24, which cannot happen because diff stays
        // under one day.
        val seconds = (diff / 1000 % 60).toInt()
        val minutes = (diff / (60 * 1000) % 60).toInt()
        val hours = (diff / (60 * 60 * 1000) % 24).toInt()

        Logger.log(
            "#### startPeriodicWork nextCheckTime: %s after: $hours:$minutes:$seconds",
            nextCheckTimeCalendar.time.format("dd.MM.yyyy HH:mm:ss")
        )

        // The initial delay aligns the first run with the preferred time, and later runs repeat
        // every 24 hours.
        periodicWorkRequest = PeriodicWorkRequest.Builder(
                CheckRemindersWorker::class.java,
                24L, TimeUnit.HOURS
            ).setInitialDelay(diff, TimeUnit.MILLISECONDS)
            .build()

        // REPLACE swaps in this request, so each date-based run recomputes the delay from the
        // current preference.
        WorkManager.getInstance(applicationContext).enqueueUniquePeriodicWork(
            "check_reminders",
            ExistingPeriodicWorkPolicy.REPLACE,
            periodicWorkRequest
        )
    }

    @Suppress("MemberVisibilityCanBePrivate")
    companion object {
        /**
         * Enqueues an immediate single run, using App.context because no worker instance exists
         * here.
         */
        fun enqueueOneTimeCheck() {
            Logger.log("#### startWork in thread ${Thread.currentThread().name}")
            val request = OneTimeWorkRequest.Builder(CheckRemindersWorker::class.java)
                    .build()
            WorkManager.getInstance(App.context).enqueue(request)
        }
    }
}
