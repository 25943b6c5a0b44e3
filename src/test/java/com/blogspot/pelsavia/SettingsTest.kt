/*
 * Robolectric tests that drive the settings screen through AppDriver and check both what the
 * screen shows and what Repository has stored, so each UI step is verified together with its
 * persisted result. Each test starts its own app, opens settings from the drawer, and then adds,
 * edits and deletes vehicles, fuels and currencies, changes preferences, or backs up and restores
 * the database. Work done on background threads is waited out with settle or with settleUntil,
 * which polls a condition. Two static AppCompat fields are reached by reflection: the default
 * night mode is put back after every test, and delegates of earlier activities are dropped before
 * the night-mode test. A small content provider, together with the shadow content resolver, plays
 * the part of the system document picker in the backup test.
 */
package com.blogspot.pelsavia

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.OpenableColumns
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.recyclerview.widget.RecyclerView
import app.billing.Preferences
import app.data.Repository
import com.blogspot.pelsavia.model.dto.Currency
import com.blogspot.pelsavia.model.dto.Refill
import com.blogspot.pelsavia.model.dto.Reminder
import com.blogspot.pelsavia.ui.dialog.BuyProDialog
import com.blogspot.pelsavia.ui.dialog.ChangeLogDialog
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.timepicker.MaterialTimePicker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.lang.ref.WeakReference
import java.math.BigDecimal

/**
 * All tests run in one JVM with a simulated Android framework, so any static state the app or
 * AppCompat keeps carries over from one test to the next unless a test resets it.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    /**
     * A getter rather than a stored value, so every access returns the application Robolectric
     * created for the test that is currently running.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    /**
     * Fails at once if the drawer item did not lead to SettingsFragment, so the later steps never
     * run against the wrong screen; it returns the driver so calls can be chained.
     */
    private fun AppDriver.openSettings(): AppDriver {
        drawer(activity.getString(R.string.settings))
        assertEquals("SettingsFragment", destination)
        return this
    }

    /** Settles until [done] holds: the view models load and save on background threads. */
    private fun AppDriver.settleUntil(what: String, done: () -> Boolean): AppDriver {
        // Checks the condition before each settle and returns as soon as it holds; after 50
        // settles it asserts one last time, and the message carries the current toast to show what
        // the app reported instead.
        repeat(50) { if (done()) return this; settle() }
        assertTrue("$what (toast: $toast)", done())
        return this
    }

    /**
     * Yields null when the layout shows no error, which is why the tests compare it against
     * resource strings such as common_required.
     */
    private fun AppDriver.error(id: Int) = find<TextInputLayout>(id).error?.toString()

    private fun AppDriver.text(id: Int) = find<TextView>(id).text.toString()

    /**
     * Reads texts from the whole window's decor view rather than from the fragment's own views;
     * the in-use checks look for their message here.
     */
    private fun AppDriver.windowTexts() = texts(activity.window.decorView)

    /** Switches and radio buttons toggle on a click that no click listener handles. */
    private fun AppDriver.toggle(id: Int): AppDriver {
        find<CompoundButton>(id).performClick()
        return settle(1100)
    }

    /**
     * AppCompat applies a new night mode to every activity it still holds, and it holds those of earlier
     * tests in this JVM too, which Robolectric cannot make again; only the running one is kept.
     */
    private fun forgetActivitiesOfEarlierTests(current: AppCompatActivity) {
        // The identity comparison keeps only the current activity's delegate, and it also drops
        // entries whose referent was already collected, because a null never equals that delegate.
        val field = AppCompatDelegate::class.java.getDeclaredField("sActivityDelegates").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        (field.get(null) as MutableCollection<WeakReference<AppCompatDelegate>>).removeAll { it.get() !== current.delegate }
    }

    /** AppCompat keeps the night mode in a static field that outlives the test; this puts its first value back. */
    @After
    fun resetNightMode() {
        // Also called in the middle of the night-mode test, so that a freshly created App has to
        // set the night mode from its stored setting instead of inheriting the value the toggle
        // left behind.
        AppCompatDelegate::class.java.getDeclaredField("sDefaultNightMode").apply { isAccessible = true }
                .setInt(null, AppCompatDelegate.MODE_NIGHT_UNSPECIFIED)
    }

    @Test
    fun vehicleAddEditClearAndDelete() {
        val app = AppDriver.start().openSettings()
        app.click(R.id.b_add_vehicle_big)
        assertEquals("VehicleFragment", app.destination)

        app.click(R.id.b_mark).alertItem(2)                        // Ford
        app.type(R.id.et_model, "Focus")
        // a currency made from the picker's "create" comes back to the form
        app.click(R.id.b_currency).alertButton(AlertDialog.BUTTON_NEGATIVE)
        assertEquals("CurrencyFragment", app.destination)
        app.type(R.id.et_title, "EUR").click(R.id.b_save)
        assertEquals("VehicleFragment", app.destination)
        app.click(R.id.b_fuel).alertItem(2)                        // Diesel
        // The form shows the chosen display labels, including the currency that was just created.
        assertEquals(listOf("Ford", "EUR", "Diesel"), listOf(app.text(R.id.b_mark), app.text(R.id.b_currency), app.text(R.id.b_fuel)))

        // the distance unit is required: nothing is saved without it
        app.type(R.id.et_distance_unit, "").click(R.id.b_save)
        assertEquals("VehicleFragment", app.destination)
        assertEquals(app.activity.getString(R.string.common_required), app.error(R.id.til_distance_unit))
        // One vehicle means only the default one exists, so the failed validation stored nothing.
        assertEquals(1, Repository.getVehicles().size)

        app.type(R.id.et_distance_unit, "mi").click(R.id.b_save)
        assertEquals("SettingsFragment", app.destination)
        assertEquals("Saved", app.toast)
        val saved = Repository.getVehicles().single { it.model == "Focus" }
        // The mark is stored as a lowercase key while the button shows its display label.
        assertEquals("ford", saved.mark)
        assertEquals("EUR", Repository.getCurrency(saved.currencyId)!!.title)
        assertEquals("Diesel", Repository.getFuel(saved.fuelId)!!.title)
        assertEquals("mi", saved.distanceUnit)
        assertTrue(app.texts().containsAll(listOf("My car", "Ford Focus", "Currency: EUR")))
        assertFalse(app.find<View>(R.id.b_add_vehicle_big).isShown)

        // edit: consumption unit, tire factor and odometer formula
        app.clickText("Ford Focus")
        assertEquals("Focus", app.text(R.id.et_model))
        app.click(R.id.b_fuel_consumption).alertItem(1)
        app.click(R.id.b_tire_factor).type(R.id.dialog_tire_factor_et_tire_factor, "1.05").alertButton(AlertDialog.BUTTON_POSITIVE)
        app.click(R.id.b_odometer_factor)
        app.type(R.id.dialog_odometer_factor_et_odometer_factor, "1.5").type(R.id.dialog_odometer_factor_et_odometer_addition, "-10")
        app.alertButton(AlertDialog.BUTTON_POSITIVE)
        // The formula label is built from the two inputs: factor 1.5 times x, with the addition of
        // -10 written as a minus sign; "L/mi" follows from the distance unit mi chosen earlier.
        assertEquals(listOf("L/mi", "1.05", "1.5 * x - 10"),
                listOf(app.text(R.id.b_fuel_consumption), app.text(R.id.b_tire_factor), app.text(R.id.b_odometer_factor)))
        app.click(R.id.b_save)
        val edited = Repository.getVehicle(saved.id)!!
        // The consumption stored is the index that was picked, 1.
        assertEquals(1, edited.fuelConsumption)
        // compareTo is used instead of equals so that a stored value with another scale, such as
        // 1.050, still passes.
        assertEquals(0, edited.tireFactor.compareTo(BigDecimal("1.05")))
        assertEquals(0, edited.odometerFactor.compareTo(BigDecimal("1.5")))
        assertEquals(0, edited.odometerAddition.compareTo(BigDecimal("-10")))

        // clear data empties this vehicle's records only
        Repository.saveRefill(Refill(vehicleId = saved.id, odometer = BigDecimal("100"), fuelId = saved.fuelId, amount = BigDecimal("10")))
        // A refill of vehicle 0, the default vehicle, acts as a control that proves clearing and
        // deleting only touch the edited vehicle.
        Repository.saveRefill(Refill(vehicleId = 0, odometer = BigDecimal("100"), fuelId = 1, amount = BigDecimal("10")))
        // Clicking the list row opens the vehicle form again before clear data is pressed.
        app.clickText("Ford Focus").click(R.id.b_clear_data).alertButton(AlertDialog.BUTTON_POSITIVE)
        assertTrue(Repository.getRefills(saved.id).isEmpty())
        assertEquals(1, Repository.getRefills(0).size)

        // delete takes the vehicle's records with it
        Repository.saveRefill(Refill(vehicleId = saved.id, odometer = BigDecimal("100"), fuelId = saved.fuelId, amount = BigDecimal("10")))
        Repository.saveReminder(Reminder(vehicleId = saved.id, title = "Insurance", type = 1))
        app.click(R.id.b_delete).alertButton(AlertDialog.BUTTON_POSITIVE)
        assertEquals("SettingsFragment", app.destination)
        assertEquals("Deleted", app.toast)
        // Only the default vehicle remains after the delete.
        assertEquals(listOf("My car"), Repository.getVehicles().map { it.model })
        assertTrue(Repository.getRefills(saved.id).isEmpty())
        assertTrue(Repository.reminders.none { it.vehicleId == saved.id })
        assertEquals(1, Repository.getRefills(0).size)
        assertFalse(app.texts().contains("Ford Focus"))
    }

    @Test
    fun fuelAndCurrencyAddEditAndDelete() {
        val app = AppDriver.start().openSettings()

        app.click(R.id.b_add_currency)
        assertEquals("CurrencyFragment", app.destination)
        app.click(R.id.b_save)
        assertEquals(app.activity.getString(R.string.common_required), app.error(R.id.til_title))
        // The required error leaves the list holding only the default currency.
        assertEquals(listOf("USD"), Repository.getCurrencies().map { it.title })
        app.type(R.id.et_title, "EUR").toggle(R.id.rb_prefix).click(R.id.b_save)
        assertEquals("SettingsFragment", app.destination)
        val eur = Repository.getCurrencies().single { it.title == "EUR" }
        assertFalse(eur.isSuffix)
        // Because prefix was chosen, the list's sample amount shows the title in front of the
        // number.
        assertTrue(app.texts().contains("EUR 1 234.57"))

        // decimals past the number range are ignored
        app.clickText("EUR").type(R.id.et_fraction_size, "99999999999")
        app.type(R.id.et_title, "EURO").toggle(R.id.rb_suffix).click(R.id.b_save)
        assertEquals(Currency(eur.id, "EURO", 2, true), Repository.getCurrency(eur.id))
        app.clickText("EURO").click(R.id.b_delete).alertButton(AlertDialog.BUTTON_POSITIVE)
        assertEquals("SettingsFragment", app.destination)
        assertEquals(listOf("USD"), Repository.getCurrencies().map { it.title })

        app.click(R.id.b_add_fuel)
        assertEquals("FuelFragment", app.destination)
        app.type(R.id.et_unit, "").click(R.id.b_save)
        // The title starts empty and the unit was cleared, so both fields report an error at once.
        assertEquals(listOf("Required", "Required"), listOf(app.error(R.id.til_title), app.error(R.id.til_unit)))
        // Still only the four default fuels listed in the settings screen.
        assertEquals(4, Repository.getFuels().size)
        app.type(R.id.et_title, "E10").type(R.id.et_unit, "l").click(R.id.b_type).alertItem(1)   // Diesel type
        app.click(R.id.b_save)
        assertEquals("SettingsFragment", app.destination)
        val e10 = Repository.getFuels().single { it.title == "E10" }
        assertEquals("l" to 1, e10.unit to e10.type)
        assertTrue(app.texts().containsAll(listOf("E10", "Unit: l")))

        app.clickText("E10").type(R.id.et_title, "E85").type(R.id.et_fraction_size, "99999999999").click(R.id.b_save)
        // The oversized fraction size is ignored here as well, so the value stored before the edit
        // stays.
        assertEquals("E85" to e10.fractionSize, Repository.getFuel(e10.id)!!.let { it.title to it.fractionSize })
        app.clickText("E85").click(R.id.b_delete).alertButton(AlertDialog.BUTTON_POSITIVE)
        assertEquals("SettingsFragment", app.destination)
        assertEquals(null, Repository.getFuel(e10.id))
        assertFalse(app.texts().contains("E85"))
    }

    @Test
    fun fuelOrCurrencyInUseIsNotDeleted() {
        Repository.saveCurrency(Currency(title = "EUR"))                 // so USD may be offered for deletion
        // A refill of the default vehicle uses fuel 2, Diesel, although no vehicle has Diesel as
        // its fuel.
        Repository.saveRefill(Refill(vehicleId = 0, odometer = BigDecimal("100"), fuelId = 2, amount = BigDecimal("10")))
        val app = AppDriver.start().openSettings()

        // USD is the vehicle's currency
        app.clickText("USD").click(R.id.b_delete).alertButton(AlertDialog.BUTTON_POSITIVE)
        // The refusal keeps the editor open rather than returning to the list.
        assertEquals("CurrencyFragment", app.destination)
        assertTrue(app.windowTexts().contains("USD is in use and cannot be deleted"))
        // Currency 0 is USD, the default vehicle's currency.
        assertNotNull(Repository.getCurrency(0))
        app.back()

        // Diesel is no vehicle's fuel, but a refill's
        app.clickText("Diesel").click(R.id.b_delete).alertButton(AlertDialog.BUTTON_POSITIVE)
        assertEquals("FuelFragment", app.destination)
        assertTrue(app.windowTexts().contains("Diesel is in use and cannot be deleted"))
        assertNotNull(Repository.getFuel(2))
    }

    @Test
    fun settingsScreenListsAndChoices() {
        val app = AppDriver.start().openSettings()
        val texts = app.texts()
        assertTrue(texts.containsAll(listOf("My car", "Petrol 92", "Petrol 95", "Diesel", "Gas", "USD")))
        // The expense-type list holds as many children as Repository has expense types.
        assertEquals(Repository.getExpenseTypes().size, app.find<RecyclerView>(R.id.rv_expense_types).childCount)

        app.click(R.id.b_reminder_time)
        val picker = app.top as MaterialTimePicker
        picker.hour = 7; picker.minute = 5
        app.click(picker.requireDialog().findViewById<View>(com.google.android.material.R.id.material_timepicker_ok_button))
        // The default of -1 makes a missing key fail the check instead of passing by chance.
        assertEquals(7 to 5, Preferences.getInt("reminder_hour", -1) to Preferences.getInt("reminder_minute", -1))
        // The button shows both the hour and the minute with two digits.
        assertEquals("07:05", app.text(R.id.b_reminder_time))

        // the refill screen reads this key
        app.toggle(R.id.s_insert_last_price)
        // Passing true as the default means the check fails unless the toggle actually stored
        // false.
        assertFalse(Preferences.getBoolean("insert_last_price", true))

        app.click(R.id.b_version)
        assertTrue(app.top is ChangeLogDialog)
        app.alertButton(AlertDialog.BUTTON_POSITIVE)

        // not bought here: the Pro row is shown and offers the purchase
        app.click(R.id.ll_version_pro)
        assertTrue(app.top is BuyProDialog)
        // Dismissing the Pro dialog leaves the settings screen in place.
        app.click(R.id.b_later)
        assertEquals("SettingsFragment", app.destination)

        app.click(R.id.b_feedback)
        // The shadow activity records the started intent instead of launching anything.
        assertEquals(Intent.ACTION_VIEW, shadowOf(app.activity).nextStartedActivity.action)
    }

    @Test
    fun nightModeDateFormatAndLanguageAreWhatAppReadsAtStart() {
        val app = AppDriver.start().openSettings()
        // Must run before the toggle, because switching the night mode makes AppCompat recreate
        // every activity it still holds.
        forgetActivitiesOfEarlierTests(app.activity)

        app.toggle(R.id.s_night_mode)                               // the activity is made again, at night
        // Only the night bits of uiMode are compared, so the other UI-mode flags do not matter.
        assertEquals(Configuration.UI_MODE_NIGHT_YES, app.activity.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)
        assertTrue(app.find<CompoundButton>(R.id.s_night_mode).isChecked)

        app.click(R.id.b_date_format).alertItem(3)                 // yyyy-MM-dd
        // the screen opened again shows today in the chosen format
        app.back().openSettings()
        // The date shown is today's, so only its shape is checked, not its value.
        assertTrue(app.text(R.id.b_date_format).matches(Regex("\\d{4}-\\d{2}-\\d{2}")))

        app.click(R.id.b_app_language).alertItem(0)                // Deutsch

        // a fresh start of the application reads what the screen wrote
        resetNightMode()
        val fresh = App()
        // attachBaseContext is protected, so it is called by reflection with the application's
        // base context, which gives the new App the same stored preferences as the app the test
        // drove.
        App::class.java.getDeclaredMethod("attachBaseContext", Context::class.java).apply { isAccessible = true }
                .invoke(fresh, context.baseContext)
        fresh.onCreate()
        assertEquals("de", fresh.language)
        assertEquals("yyyy-MM-dd", fresh.dateFormat)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun backupToFileRestoreAndEmailExport() {
        val dir = File(context.cacheDir, "docs").apply { mkdirs() }
        // Set before the provider is created, because Robolectric builds DocProvider itself and it
        // reads the directory from the companion object.
        DocProvider.dir = dir
        Robolectric.setupContentProvider(DocProvider::class.java, "test.docs")
        val app = AppDriver.start().openSettings()
        // This vehicle exists when the backup is taken, so its name later shows that the restore
        // brought the backup's data back.
        Repository.saveVehicle(Repository.getVehicle(0)!!.copy(id = -1, model = "In backup"))

        app.click(R.id.b_to_sd_card)
        val create = shadowOf(app.activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, create.intent.action)
        assertTrue(create.intent.getStringExtra(Intent.EXTRA_TITLE)!!.endsWith(".db3"))
        // The file is created before the result arrives, so DocProvider's size query already finds
        // a file on disk.
        val backup = File(dir, "backup.db3").apply { createNewFile() }
        val resolver = shadowOf(context.contentResolver)
        // Each content URI is mapped to the file of the same name in dir, for both reading and
        // writing through the shadow resolver.
        for (name in listOf("backup.db3", "backup.txt")) {
            val uri = Uri.parse("content://test.docs/$name")
            resolver.registerOutputStreamSupplier(uri) { File(dir, name).outputStream() }
            resolver.registerInputStreamSupplier(uri) { File(dir, name).inputStream() }
        }
        shadowOf(app.activity).receiveResult(create.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://test.docs/backup.db3")))
        app.settleUntil("backup written") { app.toast == "Saved" }
        // The first 15 bytes are SQLite's standard file header, which shows that a real database
        // file was written.
        assertEquals("SQLite format 3", backup.readBytes().copyOf(15).decodeToString())
        app.settleUntil("time of the backup shown") { app.find<View>(R.id.tv_to_sd_last_save).isShown }

        Repository.saveVehicle(Repository.getVehicle(0)!!.copy(id = -1, model = "Not in backup"))

        // a file not named .db/.db3 is refused and nothing changes
        backup.copyTo(File(dir, "backup.txt"))
        app.click(R.id.b_restore)
        var pick = shadowOf(app.activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        shadowOf(app.activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://test.docs/backup.txt")))
        val refused = app.activity.getString(R.string.settings_error_bad_file)
        app.settleUntil("refusal shown") { app.toast == refused }
        // Three vehicles: the default one, "In backup" and "Not in backup", so the refused restore
        // left the data unchanged.
        assertEquals(3, Repository.getVehicles().size)

        app.click(R.id.b_restore)
        pick = shadowOf(app.activity).nextStartedActivityForResult
        shadowOf(app.activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://test.docs/backup.db3")))
        // the database is reopened on a background thread: the reloaded list tells that it is back
        app.settleUntil("list reloaded") { app.texts().contains("In backup") && !app.texts().contains("Not in backup") }

        // e-mail: a copy of the database shared through the app's FileProvider
        app.click(R.id.b_to_email)
        // Waits until a start is recorded, then takes the chooser intent from the shadow activity.
        val chooser = app.settleUntil("share started") { shadowOf(app.activity).peekNextStartedActivityForResult() != null }
                .let { shadowOf(app.activity).nextStartedActivityForResult.intent }
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:", mail.dataString)
        assertEquals("PelsaVia backup", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        // The read grant lets the mail app that receives the intent open the shared URI.
        assertTrue(mail.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        val stream = mail.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("com.blogspot.pelsavia.provider", stream.authority)
        // The first path segment names the FileProvider root that maps to the cache directory, and
        // the remaining segments give the file's path under it.
        assertEquals("cache", stream.pathSegments.first())
        val shared = File(context.cacheDir, stream.pathSegments.drop(1).joinToString("/"))
        // An equal length shows that the shared file is a full copy of the app's database file.
        assertEquals(context.getDatabasePath("PelsaVia.db").length(), shared.length())
    }

    /** Names the picked documents, as the system's document provider does; their streams are the shadow resolver's. */
    class DocProvider : ContentProvider() {
        /**
         * Kept in the companion object because the test cannot reach the provider instance that
         * Robolectric creates, so the directory is set statically beforehand.
         */
        companion object { var dir: File? = null }
        private fun file(uri: Uri) = File(dir, uri.lastPathSegment!!)
        override fun onCreate() = true
        /**
         * Returns one row with the display name and size whatever projection or selection is asked
         * for; the name is how the app tells a .db3 file from backup.txt, and the size is 0 for a
         * missing file.
         */
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor =
                MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)).apply { addRow(arrayOf<Any>(uri.lastPathSegment!!, file(uri).length())) }
        override fun getType(uri: Uri) = "application/octet-stream"
        /**
         * Writes do not go through the provider: insert returns null, and delete and update report
         * zero rows.
         */
        override fun insert(uri: Uri, v: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
    }
}
