/*
 * Tests reminders end to end under Robolectric. It covers adding, editing and deleting reminders
 * through the forms, the start-up check that posts due reminders and archives them, the alarms it
 * schedules and the boot receiver it turns on or off. Alarms, notifications and the receiver's
 * state are read anew through Robolectric shadows at every use. Loading and scheduling run off the
 * main thread, so every step waits with until, which settles up to 50 times and then fails with
 * the screen's texts. Here type 0 is by odometer and type 1 by date; repeatType 2 moves a date a
 * week on, 3 shows as Every month and 7 as Every year.
 */
package com.blogspot.pelsavia

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.data.Repository
import com.blogspot.pelsavia.model.dto.Refill
import com.blogspot.pelsavia.model.dto.Reminder
import com.blogspot.pelsavia.receiver.BootReceiver
import com.blogspot.pelsavia.ui.main.MainActivity
import com.blogspot.pelsavia.utils.formatDate
import com.blogspot.pelsavia.utils.formatDateOnly
import com.blogspot.pelsavia.utils.formatTime
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import com.google.android.material.R as MaterialR

@RunWith(RobolectricTestRunner::class)
class RemindersTest {

    /**
     * The Robolectric application cast to App, used for strings and system services.
     */
    private val app = RuntimeEnvironment.getApplication() as App
    private val alarmManager get() = app.getSystemService(AlarmManager::class.java)
    /**
     * A property getter, so every check sees the alarms scheduled at that moment.
     */
    private val alarms get() = shadowOf(alarmManager).scheduledAlarms
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
    /**
     * Stays DEFAULT until the app sets it; tests wait for it to become ENABLED or DISABLED.
     */
    private val bootReceiverState
        get() = app.packageManager.getComponentEnabledSetting(ComponentName(app, BootReceiver::class.java))

    /**
     * Each test starts with exact alarms allowed; one step turns them off to reach the permission
     * alert.
     */
    @Before
    fun allowExactAlarms() = ShadowAlarmManager.setCanScheduleExactAlarms(true)

    /**
     * The same time of day, days away.
     */
    private fun daysFromNow(days: Int): Date = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, days) }.time

    /**
     * Compares dates by local day only.
     */
    private fun localDay(date: Date) = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date)

    private fun text(n: Notification) = n.extras.getCharSequence(Notification.EXTRA_TEXT).toString()

    /** The scheduler and the lists load on background threads: settle until [done] holds. */
    private fun AppDriver.until(what: String, done: () -> Boolean): AppDriver {
        repeat(50) { if (done()) return this; settle() }
        fail("still waiting for $what; on $destination: ${texts()}")
        return this
    }

    private fun AppDriver.at(screen: String) = until("the $screen") { destination == screen }

    /** The reminder screen loads its reminder, vehicle and last refill off the main thread. */
    private fun AppDriver.onReminderForm() =
            at("ReminderFragment").until("the loaded form") { find<TextView>(R.id.b_vehicle).text.isNotEmpty() }

    private fun AppDriver.shows(id: Int, text: String) = until("\"$text\" on the form") { find<TextView>(id).text.toString() == text }

    private fun AppDriver.historyShown() =
            find<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_history).isVisible

    /** Picks the row of the open alert list showing [label]. */
    private fun AppDriver.pick(label: String): AppDriver {
        // Rows are matched by text, so their order does not matter; first throws if none matches.
        val adapter = alert.listView.adapter
        return alertItem((0 until adapter.count).first { adapter.getItem(it).toString() == label })
    }

    /** Picks [day] in the open date picker by typing it in the picker's text-input mode. */
    private fun AppDriver.pickDay(day: Date): AppDriver {
        // Switches the picker to text input and types the day as US MM/dd/yyyy before confirming.
        click(MaterialR.id.mtrl_picker_header_toggle)
        find<TextInputLayout>(MaterialR.id.mtrl_picker_text_input_date).editText!!
                .setText(SimpleDateFormat("MM/dd/yyyy", Locale.US).format(day))
        settle()
        return click(MaterialR.id.confirm_button)
    }

    /** The alarm's time is the reminder's day at the preferred reminder time (9:00 by default). */
    private fun assertAlarmAt9On(day: Date) {
        // Each alarm's trigger time as a local Calendar; one must fall on day at 9:00.
        val times = alarms.map { Calendar.getInstance().apply { timeInMillis = it.triggerAtTime } }
        assertTrue("no alarm at 9:00 on ${localDay(day)} among ${times.map { it.time }}", times.any {
            localDay(it.time) == localDay(day) && it[Calendar.HOUR_OF_DAY] == 9 && it[Calendar.MINUTE] == 0
        })
    }

    @Test
    fun addOdometerAndDateRemindersFromTheDrawer() {
        // The last refill at 12300 is what "after 500" counts from.
        Repository.saveRefill(Refill(vehicleId = 0, odometer = BigDecimal("12300"), fuelId = 1, amount = BigDecimal("40")))
        val second = Repository.saveVehicle(Repository.getVehicle(0)!!.copy(id = -1, model = "Second"))

        val d = AppDriver.start().drawer(app.getString(R.string.reminders))
        assertEquals("RemindersFragment", d.destination)
        assertTrue(d.texts().contains(app.getString(R.string.reminders_empty)))
        assertFalse("no history yet", d.historyShown())

        d.clickText(app.getString(R.string.reminders_empty_create)).onReminderForm()
        // the mistake: saving with no title
        d.click(R.id.b_save)
        assertEquals(app.getString(R.string.common_required), d.find<TextInputLayout>(R.id.til_title).error)
        assertEquals("ReminderFragment", d.destination)
        assertTrue(Repository.reminders.isEmpty())
        // the toolbar's done asks for the exact-alarm permission as the save button does
        ShadowAlarmManager.setCanScheduleExactAlarms(false)
        d.type(R.id.et_title, "Oil change").menu(R.id.action_done)
        // Without exact-alarm permission, done shows the permission alert; its negative button
        // saves nothing.
        assertEquals(app.getString(R.string.reminder_app_need_permission_reminder), d.alert.findViewById<TextView>(android.R.id.message)!!.text.toString())
        d.alertButton(AlertDialog.BUTTON_NEGATIVE)
        assertTrue(Repository.reminders.isEmpty())
        allowExactAlarms()

        // by odometer (the default type): 500 km after the last refill, then every 10000 km
        d.type(R.id.et_title, "Oil change").type(R.id.et_after, "500").type(R.id.et_every, "10000").click(R.id.b_save)
        d.at("RemindersFragment")
        d.until("the odometer reminder in the list") { d.texts().containsAll(listOf("Oil change", "In 500 km")) }
        val oil = Repository.reminders.single()
        // The target is 12300 + 500 = 12800 and every stays 10000.
        assertEquals(listOf(0, 0, "12800", "10000"), listOf(oil.type, oil.vehicleId, oil.odometer?.toPlainString(), oil.every?.toPlainString()))

        // by date, for the second vehicle, 10 days ahead, repeated every month
        val day = daysFromNow(10)
        d.click(R.id.fab).onReminderForm().type(R.id.et_title, "Insurance")
        // Each choice is read back from its button before the next, since the form loads off the
        // main thread.
        d.click(R.id.b_type).pick(app.getString(R.string.reminder_by_date)).shows(R.id.b_type, app.getString(R.string.reminder_by_date))
        d.click(R.id.b_vehicle).at("ChooseVehicleDialog").pick("Second").shows(R.id.b_vehicle, "Second")
        d.click(R.id.b_date).pickDay(day)
        d.click(R.id.b_repeat_type).pick("Every month").shows(R.id.b_repeat_type, "Every month")
        assertEquals("Insurance", d.find<TextView>(R.id.et_title).text.toString())
        d.click(R.id.b_save).at("RemindersFragment")
        d.until("the date reminder in the list") { d.texts().containsAll(listOf("Insurance", "Repeat: Every month")) }

        val insurance = Repository.reminders.single { it.title == "Insurance" }
        assertEquals(listOf(1, 3, second.id), listOf(insurance.type, insurance.repeatType, insurance.vehicleId))
        assertNull(insurance.odometer)
        val daysAhead = TimeUnit.MILLISECONDS.toDays(insurance.date!!.time - System.currentTimeMillis())
        // toDays truncates and the saved day's time of day differs from now's, so a range is
        // checked rather than exactly 10.
        assertTrue("due in $daysAhead days", daysAhead in 8..10)
        d.until("its alarm") { alarms.isNotEmpty() }
        assertEquals(1, alarms.size)
        assertAlarmAt9On(insurance.date!!)
        assertTrue("nothing is due yet", notifications.isEmpty())
        assertFalse(d.historyShown())
    }

    @Test
    fun editAndDeleteAReminder() {
        val day = daysFromNow(20)
        val id = Repository.saveReminder(Reminder(vehicleId = 0, title = "Tax", type = 1, date = day, repeatType = 7)).id

        val d = AppDriver.start().drawer(app.getString(R.string.reminders))
        d.until("the reminder in the list") { "Tax" in d.texts() }
        d.clickText("Tax").onReminderForm()
        assertTrue(d.texts().containsAll(listOf(app.getString(R.string.common_editing), "Tax", "Every year")))

        d.type(R.id.et_title, "Road tax").click(R.id.b_save).at("RemindersFragment")
        d.until("the new title in the list") { "Road tax" in d.texts() }
        val saved = Repository.reminders.single()
        // Only the title changes; id, type, repeat and date are kept.
        assertEquals(listOf(id, "Road tax", 1, 7, day), listOf(saved.id, saved.title, saved.type, saved.repeatType, saved.date))

        d.clickText("Road tax").onReminderForm().click(R.id.b_delete)
        d.alertButton(AlertDialog.BUTTON_POSITIVE).at("RemindersFragment")
        d.until("the empty list") { app.getString(R.string.reminders_empty) in d.texts() }
        assertTrue(Repository.reminders.isEmpty())
    }

    @Test
    fun dueDateRemindersAreShownArchivedAndMovedOn() {
        val tax = Repository.saveReminder(Reminder(vehicleId = 0, title = "Tax", type = 1, date = daysFromNow(-2), repeatType = 0))
        val wash = Repository.saveReminder(Reminder(vehicleId = 0, title = "Wash", type = 1, date = daysFromNow(-1), repeatType = 2))
        // Tax (once) and Wash (repeatType 2) are overdue; Insurance is due in 30 days.
        val later = Repository.saveReminder(Reminder(vehicleId = 0, title = "Insurance", type = 1, date = daysFromNow(30), repeatType = 0))

        // the start checks the reminders
        val d = AppDriver.start()
        // Both overdue reminders are notified at start; the two alarms left are for Wash's new
        // date and Insurance.
        d.until("two notifications") { notifications.size == 2 && alarms.size == 2 }
        assertEquals(setOf("Tax", "Wash"), notifications.map(::text).toSet())
        notifications.forEach {
            assertEquals(app.getString(R.string.vehicle_default_model), it.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
            assertEquals(app.getString(R.string.default_notification_channel_id), it.channelId)
        }

        // the one-off is gone, the weekly one moves a week on, the later one stays as it was
        val active = Repository.reminders.filter { !it.archive }.associateBy { it.title }
        assertEquals(setOf("Wash", "Insurance"), active.keys)
        assertEquals(wash.id, active.getValue("Wash").id)
        // The expected day is seven days from today, not the six that yesterday plus a week would
        // give.
        assertEquals(localDay(daysFromNow(7)), localDay(active.getValue("Wash").date!!))
        assertEquals(later.date, active.getValue("Insurance").date)
        assertAlarmAt9On(daysFromNow(7))
        assertAlarmAt9On(later.date!!)

        // the archived copies keep their due date and carry the time they were shown
        val archived = Repository.reminders.filter { it.archive }.associateBy { it.title }
        assertEquals(setOf("Tax", "Wash"), archived.keys)
        assertEquals(tax.date, archived.getValue("Tax").date)
        assertEquals(wash.date, archived.getValue("Wash").date)
        // The archive time must fall within the last minute.
        archived.values.forEach { assertTrue(System.currentTimeMillis() - it.archiveDate!!.time in 0..60_000) }

        d.drawer(app.getString(R.string.reminders))
        d.until("the list") { "Wash" in d.texts() }
        assertTrue(d.historyShown())
        d.menu(R.id.action_history)
        assertEquals("ReminderHistoryFragment", d.destination)
        d.until("the history") { d.texts().containsAll(listOf("Tax", "Wash")) }
        val shownTax = archived.getValue("Tax")
        assertTrue(d.texts().containsAll(listOf(
                "${shownTax.archiveDate!!.formatDateOnly()} ${shownTax.archiveDate!!.formatTime()}",
                app.getString(R.string.reminder_history_by_date, tax.date!!.formatDate()))))
        assertFalse("only archived ones", "Insurance" in d.texts())

        // scrolling the history back up keeps its add button hidden
        val list = d.find<RecyclerView>(R.id.rv_list)
        // A 400 x 1 pixel layout makes a 10-pixel scroll possible; after scrolling down and back
        // up the add button must still not be visible.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 400, 1)
        list.scrollBy(0, 10)
        list.scrollBy(0, -10)
        assertNotEquals(View.VISIBLE, d.find<View>(R.id.fab).visibility)
    }

    @Test
    fun overdueRepeatingReminderKeepsTheBootReceiverForItsNewAlarm() {
        Repository.saveReminder(Reminder(vehicleId = 0, title = "Wash", type = 1, date = daysFromNow(-1), repeatType = 2))
        AppDriver.start().until("the new alarm") { alarms.size == 1 && bootReceiverState != PackageManager.COMPONENT_ENABLED_STATE_DEFAULT }
        // With Wash rescheduled, the receiver must end up ENABLED rather than DISABLED.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, bootReceiverState)
    }

    @Test
    fun odometerReminderIsDueWhenTheLastRefillPassesIt() {
        Repository.saveRefill(Refill(vehicleId = 0, odometer = BigDecimal("12300"), fuelId = 1, amount = BigDecimal("40")))
        val oil = Repository.saveReminder(Reminder(vehicleId = 0, title = "Oil", type = 0, odometer = BigDecimal("12800"), every = BigDecimal("10000")))
        val belt = Repository.saveReminder(Reminder(vehicleId = 0, title = "Belt", type = 0, odometer = BigDecimal("13000")))

        // no date reminder is pending, so the check ends by turning the boot receiver off
        AppDriver.start().until("the first check") { bootReceiverState == PackageManager.COMPONENT_ENABLED_STATE_DISABLED }
        assertTrue("12300 has not reached 12800", notifications.isEmpty())
        assertTrue(Repository.reminders.none { it.archive })

        Repository.saveRefill(Refill(vehicleId = 0, odometer = BigDecimal("12850"), fuelId = 1, amount = BigDecimal("30")))
        // The second start sees the 12850 refill, past Oil's 12800 but short of Belt's 13000.
        AppDriver.start().until("the notification") { notifications.isNotEmpty() && Repository.reminders.any { it.archive } }
        assertEquals(listOf("Oil"), notifications.map(::text))

        val active = Repository.reminders.filter { !it.archive }.associateBy { it.id }
        // 12850 + 10000 = 22850: the step counts from the refill, not from 12800.
        assertEquals("next due 10000 km after the last refill", "22850", active.getValue(oil.id).odometer!!.toPlainString())
        assertEquals("13000", active.getValue(belt.id).odometer!!.toPlainString())
        val archived = Repository.reminders.single { it.archive }
        // The archived copy keeps the target it passed, 12800.
        assertEquals(listOf("Oil", "12800"), listOf(archived.title, archived.odometer!!.toPlainString()))
        assertNotNull(archived.archiveDate)
    }

    @Test
    fun alarmAfterBootPostsTheReminderWhoseTapOpensTheList() {
        val day = daysFromNow(5)
        val insurance = Repository.saveReminder(Reminder(vehicleId = 0, title = "Insurance", type = 1, date = day, repeatType = 0))
        val d = AppDriver.start()
        d.until("the alarm") { alarms.size == 1 && bootReceiverState == PackageManager.COMPONENT_ENABLED_STATE_ENABLED }

        // a reboot drops the alarms; BOOT_COMPLETED reaches the receiver and sets them again
        alarms.toList().forEach { alarmManager.cancel(it.operation) }
        assertTrue(alarms.isEmpty())
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        d.until("the alarm set again") { alarms.size == 1 }
        assertAlarmAt9On(day)

        // the alarm goes off: the reminder is shown and, as it does not repeat, archived
        shadowOf(alarmManager).fireAlarm(alarms.single())
        d.until("the notification") { notifications.size == 1 }
        assertEquals("Insurance", text(notifications.single()))
        assertEquals(listOf(true), Repository.reminders.map { it.archive })

        // its tap opens the app on the reminders list
        val tap = shadowOf(notifications.single().contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, tap.component!!.className)
        assertEquals(insurance.id, tap.getIntExtra("id", -1))
        val opened = AppDriver.start(extras = tap.extras).at("RemindersFragment")
        // The reminder is archived, so the list is empty while history is shown.
        opened.until("the empty list") { app.getString(R.string.reminders_empty) in opened.texts() }
        assertTrue(opened.historyShown())
    }
}
