/*
 * Tests the FAQ screen, the home-screen widgets and push notifications, each by driving the app in
 * Robolectric and checking what the user would reach. The widget tests place widgets through the
 * shadow AppWidgetManager, tap their views, and then open MainActivity with the extras of the
 * intent that the tap started, so the screen shown depends only on those extras. The next-refill
 * widget test also reads the per-widget vehicle choice kept in Preferences, and it reads the
 * estimated odometer from the widget's view after each change.
 */
package com.blogspot.pelsavia

import android.app.Activity
import android.app.NotificationManager
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.billing.Preferences
import app.data.Repository
import com.blogspot.pelsavia.model.dto.Refill
import com.blogspot.pelsavia.service.PelsaviaFirebaseMessagingService
import com.blogspot.pelsavia.ui.main.MainActivity
import com.blogspot.pelsavia.utils.loadFaqs
import com.blogspot.pelsavia.widget.CalculatorAppWidgetProvider
import com.blogspot.pelsavia.widget.ExpenseAppWidgetProvider
import com.blogspot.pelsavia.widget.NextRefill2AppWidgetProvider
import com.blogspot.pelsavia.widget.NextRefillAppWidgetConfigure
import com.blogspot.pelsavia.widget.NextRefillAppWidgetProvider
import com.google.firebase.messaging.RemoteMessage
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAppWidgetManager
import java.math.BigDecimal
import java.text.SimpleDateFormat

@RunWith(RobolectricTestRunner::class)
class FaqWidgetsPushTest {

    /**
     * Cast to App because the FAQ test sets its language property to switch which FAQ asset
     * loadFaqs reads.
     */
    private val app = RuntimeEnvironment.getApplication() as App
    /**
     * A getter, so each use fetches the shadow again for the current AppWidgetManager instance.
     */
    private val widgets: ShadowAppWidgetManager get() = shadowOf(AppWidgetManager.getInstance(app))

    /**
     * No time zone or locale is given, so each date is midnight in the default zone; the refill
     * tests only need their order.
     */
    private fun date(text: String) = SimpleDateFormat("yyyy-MM-dd").parse(text)!!

    /** The questions and answers of one FAQ asset, read apart from the app's loader. */
    private fun faqAsset(language: String): List<Pair<String, String>> {
        val json = JSONArray(app.assets.open("faq-$language.json").bufferedReader().use { it.readText() })
        // Each array element must have "question" and "answer" strings; getString throws on a
        // missing key, which fails the test.
        return (0 until json.length()).map { json.getJSONObject(it).let { o -> o.getString("question") to o.getString("answer") } }
    }

    /** Taps a view of a placed widget and returns the intent its PendingIntent started. */
    private fun tap(widgetId: Int, viewId: Int): Intent {
        // check fails when performClick returns false, meaning no click handler, and so no
        // PendingIntent, is set on that view.
        check(widgets.getViewFor(widgetId).findViewById<View>(viewId).performClick())
        // nextStartedActivity takes the intent off the queue, so each tap reads only the intent
        // that it started.
        return shadowOf(app).nextStartedActivity ?: error("the tap on widget $widgetId started nothing")
    }

    /** Opens the app the way a widget's or a notification's intent does. */
    private fun openFrom(intent: Intent): AppDriver {
        // Only the extras go on to AppDriver, so this assertion makes sure the intent really
        // targets MainActivity.
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        return AppDriver.start(extras = intent.extras)
    }

    private fun odometerOf(widgetId: Int): TextView = widgets.getViewFor(widgetId).findViewById(R.id.widget_tv_odometer)

    /** Starts the configure activity as the home screen does when a next-refill widget is placed. */
    private fun configure(widgetId: Int): Activity {
        val intent = Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(app, NextRefillAppWidgetConfigure::class.java)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
        // setup runs the activity through create, start and resume, as the launcher would before
        // the user sees it.
        return Robolectric.buildActivity(NextRefillAppWidgetConfigure::class.java, intent).setup().get()
    }

    @Test
    fun faqFromTheDrawerListsTheAssetEntriesAndMailsFeedback() {
        val d = AppDriver.start().drawer(app.getString(R.string.faq))
        assertEquals("FaqFragment", d.destination)
        val shown = d.texts()
        val entries = faqAsset("en")
        assertTrue(entries.isNotEmpty())
        entries.forEach { (question, answer) ->
            assertTrue("missing $question", shown.contains(question))
            assertTrue("missing answer of $question", shown.contains(answer))
        }

        d.click(R.id.fab)
        // The chooser is started from the activity, so it is read from the activity's shadow, not
        // from the application's.
        val chooser = shadowOf(d.activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto", mail.data!!.scheme)
        // Only checks that some address is present, without naming it.
        assertTrue(mail.data!!.schemeSpecificPart.contains("@"))
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT)!!.startsWith(app.getString(R.string.app_name)))
    }

    @Test
    fun faqFollowsTheLanguageAndFallsBackToEnglish() {
        for (language in listOf("ru", "uk", "en")) {
            app.language = language
            // The language is passed as the assertion message, so a failure names the asset that
            // differed; the questions must match in count and in order.
            assertEquals(language, faqAsset(language).map { it.first }, loadFaqs().map { it.question })
        }
        app.language = "de"
        // A language with no FAQ of its own must give the English entries.
        assertEquals(faqAsset("en").map { it.first }, loadFaqs().map { it.question })
    }

    @Test
    fun calculatorAndExpenseWidgetsOpenTheirOwnScreens() {
        // Placed one after the other: a shared PendingIntent would let the later widget's tap
        // replace the earlier one's.
        val calculator = widgets.createWidget(CalculatorAppWidgetProvider::class.java, R.layout.app_widget_simple)
        val expense = widgets.createWidget(ExpenseAppWidgetProvider::class.java, R.layout.app_widget_simple)

        val calculatorTap = tap(calculator, R.id.widget_fl_background)
        assertEquals("calculator", calculatorTap.getStringExtra("app_widget"))
        assertEquals("CalculatorFragment", openFrom(calculatorTap).destination)

        val expenseTap = tap(expense, R.id.widget_fl_background)
        assertEquals("expense", expenseTap.getStringExtra("app_widget"))
        assertEquals("ExpenseFragment", openFrom(expenseTap).destination)
        // Opening the expense form from the widget saves nothing until the user presses save.
        assertTrue(Repository.getExpenses(0).isEmpty())
    }

    @Test
    fun nextRefillWidgetsShowTheChosenVehiclesEstimateAndOpenItsRefillForm() {
        val first = Repository.getVehicle(0)!!
        // A disabled vehicle is added so that the configure screen has one to leave out; the title
        // list below proves it is left out.
        Repository.saveVehicle(first.copy(id = -1, model = "Sold", isEnable = false))

        // With one enabled vehicle the configure screen takes it without asking.
        val onFirst = widgets.createWidget(NextRefill2AppWidgetProvider::class.java, R.layout.app_widget_refill_next)
        val auto = configure(onFirst)
        assertTrue(auto.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(auto).resultCode)
        // The widget's vehicle is kept as a long under a key ending in the widget id; -1 means no
        // choice was saved.
        assertEquals(first.id.toLong(), Preferences.getLong("next_refill_widget_id$onFirst", -1L))

        val second = Repository.saveVehicle(first.copy(id = -1, model = "Second"))
        Repository.saveRefill(Refill(vehicleId = second.id, date = date("2024-01-01"), odometer = BigDecimal("1000"), fuelId = 1, amount = BigDecimal("40")))
        Repository.saveRefill(Refill(vehicleId = second.id, date = date("2024-02-01"), odometer = BigDecimal("1500"), fuelId = 1, amount = BigDecimal("40")))
        val onSecond = widgets.createWidget(NextRefillAppWidgetProvider::class.java, R.layout.app_widget_refill_next)

        // Leaving the configure screen without a choice: the host drops the widget, nothing is saved.
        val left = configure(onSecond)
        left.onBackPressed()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(left).resultCode)
        assertEquals(-1L, Preferences.getLong("next_refill_widget_id$onSecond", -1L))

        // The list holds the enabled vehicles only; choosing one saves it and redraws the widget.
        val screen = configure(onSecond)
        val rows = screen.findViewById<RecyclerView>(R.id.rv_vehicles)
        // The RecyclerView has no layout pass by itself here, so it is measured and laid out by
        // hand to create its row views; the width is exact and the height may grow to 4000, so
        // both rows fit.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        rows.layout(0, 0, rows.measuredWidth, rows.measuredHeight)
        val titles = (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.tv_text).text.toString() }
        assertEquals(listOf(first.getTitle(app), "Second"), titles)
        // Child order matches the title list, so the index of "Second" is its row.
        rows.getChildAt(titles.indexOf("Second")).performClick()
        // Runs the work posted by the click, such as finishing and redrawing the widget, before
        // the assertions below.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // The result intent must name the widget, or the host treats the setup as unfinished.
        assertEquals(onSecond, shadowOf(screen).resultIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1))
        assertEquals(second.id.toLong(), Preferences.getLong("next_refill_widget_id$onSecond", -1L))

        // 40 l used over 500 km, the last 40 l last another 500 km; a vehicle without refills hides "0".
        assertEquals("2000", odometerOf(onSecond).text.toString().filter { it.isDigit() })
        assertEquals(View.VISIBLE, odometerOf(onSecond).visibility)
        assertEquals(View.INVISIBLE, odometerOf(onFirst).visibility)

        // The tap opens the refill form for the widget's vehicle; saving there redraws the widget.
        val refillTap = tap(onSecond, R.id.ll_widget_background)
        assertEquals("refill", refillTap.getStringExtra("app_widget"))
        val d = openFrom(refillTap)
        assertEquals("RefillFragment", d.destination)
        // 40 l at 2 each gives the sum of 80.
        d.type(R.id.refill_et_odometer, "2100").type(R.id.refill_et_amount, "40").type(R.id.refill_et_price, "2").type(R.id.refill_et_sum, "80")
        d.click(R.id.refill_b_save)
        // Refills come back newest first, by falling odometer.
        assertEquals(listOf("2100", "1500", "1000"), Repository.getRefills(second.id).map { it.odometer.toPlainString() })
        // Nothing went to the first vehicle, so the form took the widget's vehicle from the
        // intent.
        assertTrue(Repository.getRefills(first.id).isEmpty())
        // 80 l over 1100 km, so the last 40 l last 550 km.
        assertEquals("2650", odometerOf(onSecond).text.toString().filter { it.isDigit() })

        // Removing the widget forgets its vehicle; the system names the removed widget in EXTRA_APPWIDGET_ID.
        app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setClass(app, NextRefillAppWidgetProvider::class.java)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, onSecond))
        // The broadcast is delivered to the provider only when the main looper runs.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(-1L, Preferences.getLong("next_refill_widget_id$onSecond", -1L))
    }

    @Test
    fun pushWithANotificationPayloadPostsANotificationThatOpensReminders() {
        // create() runs the service's onCreate, so onMessageReceived is called on a service that
        // is set up.
        val service = Robolectric.buildService(PelsaviaFirebaseMessagingService::class.java).create().get()
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

        // A data-only message shows nothing.
        service.onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com").addData("key", "value").build())
        // The message has data but no notification payload.
        assertTrue(notifications.allNotifications.isEmpty())

        service.onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com")
            .addData("gcm.n.e", "1").addData("gcm.n.title", "Oil change").addData("gcm.n.body", "Due at 15 000 km").build())
        // single() also proves that exactly one notification was posted.
        val posted = notifications.allNotifications.single()
        assertEquals("Oil change", shadowOf(posted).contentTitle.toString())
        assertEquals("Due at 15 000 km", shadowOf(posted).contentText.toString())

        // The shadow keeps the intent that the PendingIntent wraps, so it can be opened without
        // sending the PendingIntent.
        val open = shadowOf(posted.contentIntent).savedIntent
        assertEquals("reminder", open.getStringExtra("app_widget"))
        assertEquals("RemindersFragment", openFrom(open).destination)
    }
}
