/*
 * Decides when vehicle reminders fire. checkReminders scans non-archived reminders in a background
 * coroutine, showing due ones and setting alarms for date reminders still ahead; showReminder
 * posts the notification, saves an archived copy, then deletes the reminder or moves it to its
 * next target and reschedules date ones. The boot receiver is enabled only when that scan needs
 * it.
 */
package app.billing

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import app.database.AppDatabase
import app.data.Repository
import com.blogspot.pelsavia.App
import com.blogspot.pelsavia.model.dto.Reminder
import com.blogspot.pelsavia.receiver.AlarmReceiver
import com.blogspot.pelsavia.receiver.BootReceiver
import com.blogspot.pelsavia.utils.formatDate
import com.blogspot.pelsavia.utils.pendingIntentFlags
import com.blogspot.pelsavia.utils.showReminderNotification
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import timber.log.Timber

object ReminderScheduler {

    /**
     * Toggles the BootReceiver component in the package manager; DONT_KILL_APP keeps the running
     * process alive while the setting changes.
     */
    private fun enableBootReceiver(enable: Boolean) {
        val receiver = ComponentName(App.instance, BootReceiver::class.java)
        val state: Int = if (enable) {
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED
        } else {
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED
        }
        App.instance.packageManager
            .setComponentEnabledSetting(receiver, state, PackageManager.DONT_KILL_APP)
    }

    private fun scheduleReminderAlarm(reminder: Reminder) {
        Timber.d("@=> scheduleReminderAlarm in thread ${Thread.currentThread().name}")
        val alarmManager =
            App.instance.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // The alarm keeps the reminder's day but takes the time of day from preferences, 09:00
        // unless set; with no reminder date the current day is used.
        val hours = Preferences.getInt("reminder_hour", 9)
        val minutes = Preferences.getInt("reminder_minute", 0)
        val flags = pendingIntentFlags()
        // Per-reminder request code, so each reminder gets its own PendingIntent: id 5 gives (777
        // + 5) * 31 = 24242.
        val requestCode = (777 + reminder.id) * 31
        val intent = Intent(App.instance, AlarmReceiver::class.java)
        intent.putExtra("id", reminder.id)
        val pendingIntent =
            PendingIntent.getBroadcast(App.instance, requestCode, intent, flags)
        Timber.d("@=> reminder.date %s", reminder.date?.formatDate("dd-MM-yyyy HH:mm:ss"))
        val alarmTime = Calendar.getInstance()
        reminder.date?.let { alarmTime.time = it }
        alarmTime[Calendar.HOUR_OF_DAY] = hours
        alarmTime[Calendar.MINUTE] = minutes
        alarmTime[Calendar.SECOND] = 0

        val currentTime = Calendar.getInstance()
        // A reminder whose alarm time has already passed is shown at once instead of scheduled,
        // e.g. a reminder for today checked at noon with the 09:00 default.
        if (currentTime.after(alarmTime)) {
            showReminder(reminder.id)
        } else {
            Timber.d(
                "@=> setExactAndAllowWhileIdle, REMINDER $requestCode alarmTime %s",
                alarmTime.time.formatDate("dd-MM-yyyy HH:mm:ss")
            )
            alarmManager.setAndAllowWhileIdle(
                AlarmManager.RTC_WAKEUP,
                alarmTime.timeInMillis,
                pendingIntent
            )
        }
    }

    fun checkReminders() {
        Timber.d("@=> checkReminders at ${Date().formatDate("dd.MM.yyyy HH:mm:ss")}")

        GlobalScope.launch {
            // The cutoff is the last second of today, so a date reminder due any time today counts
            // as due now.
            val date = Calendar.getInstance()
            date[Calendar.HOUR_OF_DAY] = 23
            date[Calendar.MINUTE] = 59
            date[Calendar.SECOND] = 59

            // Becomes true if any alarm is set or a repeating reminder will be rescheduled by
            // showReminder.
            var mustTurnOnBoot = false

            Repository.reminders.filter { !it.archive }.forEach { reminder ->
                when (reminder.type) {
                    // reminder by odometer
                    0 -> {
                        // With no refill on record the odometer reminder is removed; otherwise it
                        // fires once the latest refill odometer reaches its target.
                        val lastRefill = AppDatabase.refillDao.getLastRefill(reminder.vehicleId)
                        if (lastRefill == null) AppDatabase.reminderDao.deleteById(reminder.id)
                        else if (lastRefill.odometer >= reminder.odometer) {
                            showReminder(reminder.id)
                        }
                    }
                    // reminder by date
                    1 -> {
                        if (date.time.after(reminder.date)) {
                            showReminder(reminder.id)
                            // a repeating reminder is moved on with a new alarm
                            if (reminder.repeatType != 0) mustTurnOnBoot = true
                        } else {
                            mustTurnOnBoot = true
                            scheduleReminderAlarm(reminder)
                        }
                    }
                }
            }
            // Runs after the loop, so the receiver is disabled when nothing was scheduled.
            enableBootReceiver(mustTurnOnBoot)
        }
    }

    fun showReminder(reminderId: Int) {
        Timber.d("@=> showReminder id=" + reminderId)
        // Looks the reminder up in Repository.reminders; an unknown id does nothing.
        val reminder = Repository.reminders.find { it.id == reminderId }
        if (reminder != null) {
            Timber.d("@=> SHOW REMINDER ")
            val vehicle = AppDatabase.vehicleDao.get(reminder.vehicleId)
            App.instance.showReminderNotification(
                reminder.id,
                vehicle?.getTitle(App.instance),
                reminder.title
            )

            //Make archive
            val archive = reminder.copy(id = -1, archive = true, archiveDate = Date())

            // The archived copy, with id -1 and archiveDate now, is saved before the live reminder
            // is deleted or advanced.
            AppDatabase.reminderDao.save(archive)

            //Schedule repeatable
            if (reminder.type == 0) {
                if (reminder.every == null) {
                    AppDatabase.reminderDao.deleteById(reminder.id)
                } else {
                    // The next odometer target is the latest refill plus every, e.g. 12000 + 5000
                    // = 17000; with no refill the reminder is left unchanged.
                    val lastRefill = AppDatabase.refillDao.getLastRefill(reminder.vehicleId)
                    if (lastRefill != null) {
                        reminder.odometer = lastRefill.odometer.add(reminder.every)

                        //update
                        AppDatabase.reminderDao.save(reminder)
                    }
                }
            }
            if (reminder.type == 1) {
                if (reminder.repeatType == 0) {
                    AppDatabase.reminderDao.deleteById(reminder.id)
                } else {
                    // Counted from now, not from the old date: type 1 adds a day, 2 a week, 3 to 6
                    // add 1, 2, 3 or 6 months, 7 and 8 add 1 or 2 years.
                    val cal: Calendar = Calendar.getInstance()
                    when (reminder.repeatType) {
                        1 -> cal.add(Calendar.DAY_OF_MONTH, 1)
                        2 -> cal.add(Calendar.DAY_OF_MONTH, 7)
                        3 -> cal.add(Calendar.MONTH, 1)
                        4 -> cal.add(Calendar.MONTH, 2)
                        5 -> cal.add(Calendar.MONTH, 3)
                        6 -> cal.add(Calendar.MONTH, 6)
                        7 -> cal.add(Calendar.YEAR, 1)
                        8 -> cal.add(Calendar.YEAR, 2)
                    }
                    reminder.date = cal.time
                    AppDatabase.reminderDao.save(reminder)
                    scheduleReminderAlarm(reminder)
                }
            }
        }
    }
}
