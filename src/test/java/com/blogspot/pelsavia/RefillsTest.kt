/*
 * Exercises the refill screens under Robolectric: the list, the add and edit form, its dialogs,
 * the odometer checks and the free limit that opens the Pro offer. Refills are seeded straight
 * into Repository, the app is started through AppDriver, and each step types or clicks, then
 * checks the screen reached, field texts and stored refills. Billing products are put into
 * BillingManager's skuDetailsMap. tearDown empties that map and restores the default time zone,
 * because both outlive a single test. Helpers read field texts, walk view trees, build SkuDetails
 * from JSON and reach a shown DialogFragment's view by tag.
 */
package com.blogspot.pelsavia

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.billing.BillingManager
import app.billing.Preferences
import app.coroutines.AppDispatchers
import app.data.Repository
import com.android.billingclient.api.SkuDetails
import com.blogspot.pelsavia.model.dto.Refill
import com.google.android.material.textfield.TextInputLayout
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RefillsTest {

    /** The app's one billing source; the test offers products through it, never a purchase. */
    private val billing get() = BillingManager.getInstance(RuntimeEnvironment.getApplication(), AppDispatchers)
    /**
     * The zone in effect when the test instance is made, put back in tearDown because one test
     * switches to New York.
     */
    private val timeZone = TimeZone.getDefault()

    @After
    fun tearDown() {
        // the billing source outlives the test's application: take away the products offered here
        billing.skuDetailsMap.clear()
        TimeZone.setDefault(timeZone)
        AppDriver.closeAll()
    }

    @Test
    fun refillsAreAddedEditedAndDeletedThroughTheForm() {
        val app = AppDriver.start().drawer("Refills")
        assertEquals("RefillsFragment", app.destination)
        assertTrue(app.texts().contains("No refills yet"))

        // the mistake: no odometer
        app.clickText("Add refill")
        assertEquals("RefillFragment", app.destination)
        enter(app, R.id.refill_et_amount, "40")
        enter(app, R.id.refill_et_price, "2")
        app.click(R.id.refill_b_save)
        // With amount and price but no odometer, save stays on the form, marks the odometer
        // Required and stores nothing.
        assertEquals("Required", app.find<TextInputLayout>(R.id.refill_til_odometer).error)
        assertEquals("RefillFragment", app.destination)
        assertTrue(Repository.getRefills(0).isEmpty())

        // type returns the driver, so the save is chained onto it.
        app.type(R.id.refill_et_odometer, "1000").click(R.id.refill_b_save)
        assertEquals("RefillsFragment", app.destination)
        app.click(R.id.fab)
        app.type(R.id.refill_et_odometer, "1500")
        enter(app, R.id.refill_et_amount, "30")
        enter(app, R.id.refill_et_price, "2.1")
        app.click(R.id.refill_b_save)

        assertEquals("RefillsFragment", app.destination)
        // Refills come back newest first. Each sum is amount times price at two decimals: 30 * 2.1
        // = 63.00 and 40 * 2 = 80.00.
        assertEquals(listOf("1500", "1000"), Repository.getRefills(0).map { it.odometer.toPlainString() })
        assertEquals(listOf("63.00", "80.00"), Repository.getRefills(0).map { it.sum.toPlainString() })
        val texts = app.texts()
        // Odometers are shown with a space between thousands, and the newer row carries its gap to
        // the older one.
        assertEquals("newest first, with the distance from the one before",
                listOf("1 500 km", "(+500 km)", "1 000 km"), texts.filter { it.endsWith("km") || it.endsWith("km)") })

        app.clickText("1 500 km")
        assertTrue(app.texts().contains("Editing"))
        enter(app, R.id.refill_et_amount, "35")
        app.click(R.id.refill_b_save)
        val edited = Repository.getRefills(0).first()
        assertEquals(BigDecimal("35"), edited.amount)
        // Only the amount changed, so the sum is recomputed from the kept price: 35 * 2.1 = 73.50.
        assertEquals(BigDecimal("73.50"), edited.sum)
        assertEquals(2, Repository.getRefills(0).size)

        // Delete first asks for confirmation; only the positive button removes the refill.
        app.clickText("1 000 km").click(R.id.refill_b_delete)
        app.alertButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals("RefillsFragment", app.destination)
        assertEquals(listOf(edited.id), Repository.getRefills(0).map { it.id })
        assertFalse(app.texts().contains("1 000 km"))
    }

    @Test
    fun listShowsMonthsDistancesTendencyAndChoosesVehicle() {
        seed(0, "2023-01-05", "1000", price = "2.00")
        seed(0, "2023-01-20", "1400", price = "2.10", tireFactor = "1.00")
        seed(0, "2023-03-02", "2000", price = "2.00", tireFactor = "1.02")
        val van = Repository.saveVehicle(Repository.getVehicle(0)!!.copy(id = -1, model = "Van"))
        // The van's February refill must stay out of vehicle 0's list until the van is chosen.
        seed(van.id, "2023-02-10", "500")
        val app = AppDriver.start().drawer("Refills")

        val texts = app.texts()
        assertEquals("one header a month", listOf("March 2023", "January 2023"), texts.filter { it.endsWith(" 2023") })
        // the distance is scaled by the refill's tire factor: (2000 - 1400) * 1.02
        assertEquals(listOf("(+612 km)", "(+400 km)"), texts.filter { it.startsWith("(+") && it.endsWith("km)") })
        // The gaps are 5 to 20 January, which is 15 days, and 20 January to 2 March 2023, which is
        // 41 days.
        assertEquals(listOf("(+41 days)", "(+15 days)"), texts.filter { it.endsWith("days)") })
        val rows = rows(app)
        // Rows are newest first: March (factor 1.02) shows the icon, 20 January (1.00) and 5
        // January (default 1) do not.
        assertEquals("a factor of 1.00 is no factor", listOf(true, false, false), rows.map { it.findViewById<View>(R.id.iv_tire_factor).isShown })
        // Each price is compared with the refill before it: 2.00 after 2.10 is down and 2.10 after
        // 2.00 is up. The oldest row has no drawable and counts as 0.
        assertEquals(listOf(R.drawable.ic_price_down, R.drawable.ic_price_up, 0), rows.map {
            it.findViewById<ImageView>(R.id.iv_price_tendency).drawable?.let { d -> shadowOf(d).createdFromResId } ?: 0
        })

        // a tap on the toolbar chooses the vehicle
        app.click(R.id.toolbar)
        assertEquals("ChooseVehicleDialog", app.destination)
        // Row 1 of the vehicle dialog is the van, saved second.
        app.alertItem(1)
        assertEquals("RefillsFragment", app.destination)
        assertEquals(van.id, Preferences.getInt("last_vehicle_id", -1))
        assertTrue(app.texts().containsAll(listOf("Van", "February 2023", "500 km")))
        assertFalse(app.texts().contains("2 000 km"))

        app.menu(R.id.action_charts)
        assertEquals("ChartsFragment", app.destination)
        // After back, the list's toolbar offers statistics as well as charts.
        app.back().menu(R.id.action_statistics)
        assertEquals("StatisticsFragment", app.destination)
    }

    @Test
    fun tireFactorFuelDateAndTimeDialogsChangeWhatIsSaved() {
        // the date picker's days are UTC midnights; west of UTC such a midnight is the evening before
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
        // The dialog on a new refill starts from the vehicle's factor 1.05; the 1.1 typed there
        // overrides it for this refill only.
        Repository.saveVehicle(Repository.getVehicle(0)!!.copy(tireFactor = BigDecimal("1.05")))
        val app = AppDriver.start().drawer("Refills").clickText("Add refill")
        // The form's date when it opened, which the picker is expected to show.
        val opened = Calendar.getInstance()

        app.click(R.id.refill_iv_tire_factor)
        assertEquals("TireFactorDialog", app.destination)
        assertEquals("1.05", app.find<EditText>(R.id.dialog_tire_factor_et_tire_factor).text.toString())
        app.type(R.id.dialog_tire_factor_et_tire_factor, "1.1").alertButton(DialogInterface.BUTTON_POSITIVE)

        app.click(R.id.refill_b_fuel)
        assertEquals("FuelsDialog", app.destination)
        val diesel = Repository.getFuels().first { it.title == "Diesel" }
        // The dialog lists only enabled fuels, so Diesel's row is its index among those.
        app.alertItem(Repository.getFuels().filter { it.isEnable }.indexOf(diesel))
        assertEquals("Diesel", app.find<TextView>(R.id.refill_b_fuel).text.toString())

        // the day before, at 08:30
        app.click(R.id.refill_b_date)
        val dayBefore = Calendar.getInstance().apply { time = opened.time; add(Calendar.DAY_OF_MONTH, -1) }
        val datePicker = dialogView(app, "DatePicker")
        assertEquals("the picker opens on the refill's day", SimpleDateFormat("MMM d, yyyy", Locale.US).format(opened.time),
                datePicker.findViewById<TextView>(com.google.android.material.R.id.mtrl_picker_header_selection_text).text.toString())
        // The picker's grid items are UTC midnights in milliseconds, so the local day before is
        // rebuilt as a UTC midnight to match an item exactly. The saved date is then checked by
        // local year and day of year.
        val utcDay = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply {
            clear()
            set(dayBefore[Calendar.YEAR], dayBefore[Calendar.MONTH], dayBefore[Calendar.DAY_OF_MONTH])
        }.timeInMillis
        // Several month grids may be laid out; the one holding utcDay is used, and its item is
        // clicked at its own position.
        val grid = views(datePicker).filterIsInstance<GridView>().first { g -> (0 until g.adapter.count).any { g.adapter.getItem(it) == utcDay } }
        val position = (0 until grid.adapter.count).first { grid.adapter.getItem(it) == utcDay }
        grid.performItemClick(grid.getChildAt(position), position, grid.adapter.getItemId(position))
        app.click(datePicker.findViewById<View>(com.google.android.material.R.id.confirm_button))
        app.click(R.id.refill_b_time)
        val timePicker = dialogView(app, "TimePicker")
        // A picker opened in clock mode is switched to text input so hour and minute can be typed.
        if (!timePicker.findViewById<View>(com.google.android.material.R.id.material_hour_text_input).isShown) {
            app.click(timePicker.findViewById<View>(com.google.android.material.R.id.material_timepicker_mode_button))
        }
        timePicker.findViewById<ViewGroup>(com.google.android.material.R.id.material_hour_text_input).let { views(it).filterIsInstance<EditText>().first().setText("8") }
        timePicker.findViewById<ViewGroup>(com.google.android.material.R.id.material_minute_text_input).let { views(it).filterIsInstance<EditText>().first().setText("30") }
        app.click(timePicker.findViewById<View>(com.google.android.material.R.id.material_timepicker_ok_button))
        assertEquals("08:30", app.find<TextView>(R.id.refill_b_time).text.toString())

        app.type(R.id.refill_et_odometer, "1000")
        enter(app, R.id.refill_et_amount, "40")
        enter(app, R.id.refill_et_price, "2")
        app.click(R.id.refill_b_save)
        val refill = Repository.getRefills(0).single()
        assertEquals(BigDecimal("1.1"), refill.tireFactor)
        assertEquals(diesel.id, refill.fuelId)
        // Despite New York's offset from UTC, the saved local day must be dayBefore, at 08:30.
        val saved = Calendar.getInstance().apply { time = refill.date }
        assertEquals(dayBefore[Calendar.YEAR], saved[Calendar.YEAR])
        assertEquals(dayBefore[Calendar.DAY_OF_YEAR], saved[Calendar.DAY_OF_YEAR])
        assertEquals(8, saved[Calendar.HOUR_OF_DAY])
        assertEquals(30, saved[Calendar.MINUTE])

        // the fuel dialog's "create" leads to a new fuel
        app.clickText("1 000 km").click(R.id.refill_b_fuel).alertButton(DialogInterface.BUTTON_NEGATIVE)
        assertEquals("FuelFragment", app.destination)
    }

    @Test
    fun proOfferOpensAtTheFreeLimitAndThePurchaseAnswersUnpaid() {
        // This seeds 49 refills with odometers 1000 to 5800 in steps of 100, one day apart, so a
        // typed 6000 is above all of them.
        repeat(49) { seed(0, "2020-01-01", (1000 + it * 100).toString(), daysLater = it) }
        val app = AppDriver.start().drawer("Refills")

        // the 50th refill is still free
        app.click(R.id.fab)
        assertEquals("RefillFragment", app.destination)
        app.type(R.id.refill_et_odometer, "6000")
        enter(app, R.id.refill_et_amount, "40")
        enter(app, R.id.refill_et_price, "2")
        app.click(R.id.refill_b_save)
        assertEquals(50, Repository.getRefills(0).size)

        // the 51st opens the offer; with no store there is nothing to buy, and OK closes the form
        app.click(R.id.fab)
        assertEquals("BuyProDialog", app.destination)
        // With nothing in skuDetailsMap the offer shows the not-available text; OK returns to the
        // list without opening the form.
        assertTrue(app.texts().contains("Google Play purchase is not available"))
        app.alertButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals("RefillsFragment", app.destination)

        // products as the store would list them: the dearest first
        billing.skuDetailsMap["pro_forever"] = product("pro_forever", "inapp", "$9.99", "Pro forever")
        billing.skuDetailsMap["pro_for_12_month"] = product("pro_for_12_month", "subs", "$19.99", "Pro for a year")
        app.click(R.id.fab)
        assertEquals("BuyProDialog", app.destination)
        val offered = app.texts().filter { it.contains(" - $") }
        // The offer lists each product as "title - price", the year before forever, although
        // forever was put into the map first.
        assertEquals(listOf("Pro for a year - $19.99", "Pro forever - $9.99"), offered)
        // With no store connection, buying leaves the form open with the not-available text, and
        // the Pro flag stays false.
        app.click(R.id.b_buy)
        assertEquals("RefillFragment", app.destination)
        assertTrue(app.texts().contains("Google Play purchase is not available"))
        assertFalse(App.instance.repository.getProductFlow().value)

        // saving still asks for Pro; "later" closes the form with nothing saved
        app.type(R.id.refill_et_odometer, "6100")
        enter(app, R.id.refill_et_amount, "40")
        enter(app, R.id.refill_et_price, "2")
        app.click(R.id.refill_b_save)
        assertEquals("BuyProDialog", app.destination)
        app.click(R.id.b_later)
        assertEquals("RefillsFragment", app.destination)
        // Saving a new refill at the limit opens the offer again; "later" leaves the count at 50.
        assertEquals(50, Repository.getRefills(0).size)

        // editing is not limited
        app.clickText("6 000 km")
        assertEquals("RefillFragment", app.destination)
        assertTrue(app.texts().contains("Editing"))
    }

    @Test
    fun amountPriceAndSumGiveTheThirdAndLastPriceFillsIn() {
        seed(0, "2023-01-05", "1000", price = "2.15")
        val app = AppDriver.start().drawer("Refills").click(R.id.fab)

        // a pasted second point is dropped, the digits stay
        enter(app, R.id.refill_et_amount, "2.5.1")
        // Of "2.5.1" the second point is dropped and the digits kept, giving 2.51.
        assertEquals("2.51", text(app, R.id.refill_et_amount))
        // amount and sum give the price, rounded to the currency
        enter(app, R.id.refill_et_amount, "3")
        enter(app, R.id.refill_et_sum, "10")
        // 10 / 3 = 3.333…, shown at two decimals as 3.33.
        assertEquals("3.33", text(app, R.id.refill_et_price))
        // a changed price gives the sum
        enter(app, R.id.refill_et_price, "2")
        // 3 * 2 = 6, shown without trailing zeros.
        assertEquals("6", text(app, R.id.refill_et_sum))
        // a changed sum gives the amount, the price staying
        enter(app, R.id.refill_et_sum, "50")
        // 50 / 2 = 25.
        assertEquals("25", text(app, R.id.refill_et_amount))
        assertEquals("2", text(app, R.id.refill_et_price))
        // the last price of this fuel
        app.click(R.id.refill_iv_insert_last_price)
        assertEquals("2.15", text(app, R.id.refill_et_price))
        // The seeded fuel-1 price 2.15 fills in, and the sum follows the kept amount: 25 * 2.15 =
        // 53.75.
        assertEquals("53.75", text(app, R.id.refill_et_sum))

        // the odometer keeps the decimals typed
        app.type(R.id.refill_et_odometer, "1100.25")
        assertEquals("1100.25", text(app, R.id.refill_et_odometer))
        app.click(R.id.refill_b_save)
        val refill = Repository.getRefills(0).first()
        // plain strips trailing zeros, so stored scales do not affect the comparison.
        assertEquals(listOf("1100.25", "25", "2.15", "53.75"), listOf(refill.odometer, refill.amount, refill.price, refill.sum).map(::plain))
    }

    @Test
    fun priceTypedWithMoreDecimalsThanTheCurrencyIsSavedAsShown() {
        val app = AppDriver.start().drawer("Refills").click(R.id.fab)
        app.type(R.id.refill_et_odometer, "1000")
        enter(app, R.id.refill_et_amount, "40")
        enter(app, R.id.refill_et_price, "1.799")
        // 1.799 rounds to two decimals, 1.80, shown as 1.8. The sum then uses the rounded price:
        // 40 * 1.8 = 72, not 71.96.
        assertEquals(listOf("1.8", "72"), listOf(text(app, R.id.refill_et_price), text(app, R.id.refill_et_sum)))
        app.click(R.id.refill_b_save)
        val refill = Repository.getRefills(0).single()
        assertEquals(listOf("40", "1.8", "72"), listOf(refill.amount, refill.price, refill.sum).map(::plain))
    }

    @Test
    fun odometerTakesTheVehicleFormulaOnceOrAddsATripCounter() {
        // The stored odometer is typed * 1.5 + 100, so 1000 becomes 1600.
        Repository.saveVehicle(Repository.getVehicle(0)!!.copy(odometerFactor = BigDecimal("1.5"), odometerAddition = BigDecimal("100")))
        // a tap on the home-screen widget opens a new refill
        val app = AppDriver.start(extras = bundleOf("app_widget" to "refill"))
        assertEquals("RefillFragment", app.destination)
        app.type(R.id.refill_et_odometer, "1000")
        assertEquals("Odometer will be saved as 1 600", text(app, R.id.refill_tv_odometer_with_factor))
        enter(app, R.id.refill_et_amount, "40")
        enter(app, R.id.refill_et_price, "2")
        app.click(R.id.refill_b_save)
        assertEquals("1600", plain(Repository.getRefills(0).single().odometer))

        // a saved refill keeps its corrected odometer
        app.drawer("Refills").clickText("1 600 km")
        // When editing, the formula note is hidden and the saved 1600 is kept, not run through the
        // formula again.
        assertFalse(app.find<View>(R.id.refill_tv_odometer_with_factor).isShown)
        app.click(R.id.refill_b_save)
        assertEquals("1600", plain(Repository.getRefills(0).single().odometer))

        // the trip counter is added to the previous refill's odometer
        app.click(R.id.fab)
        // Position 1 is the trip counter: the typed 300 is added to the previous refill's 1600,
        // giving 1900, with no factor applied.
        app.find<Spinner>(R.id.refill_s_input_type).setSelection(1)
        app.settle()
        app.type(R.id.refill_et_odometer, "300")
        assertEquals("Odometer will be saved as 1 900", text(app, R.id.refill_tv_odometer_with_factor))
        enter(app, R.id.refill_et_amount, "20")
        enter(app, R.id.refill_et_price, "2")
        app.click(R.id.refill_b_save)
        assertEquals(listOf("1900", "1600"), Repository.getRefills(0).map { plain(it.odometer) })
    }

    @Test
    fun odometerMustLieBetweenTheNeighbouringRefills() {
        seed(0, "2023-01-05", "1000")
        seed(0, "2023-03-02", "2000")
        val app = AppDriver.start().drawer("Refills").click(R.id.fab)

        app.type(R.id.refill_et_odometer, "2000")
        enter(app, R.id.refill_et_amount, "40")
        enter(app, R.id.refill_et_price, "2")
        app.click(R.id.refill_b_save)
        // 2000 equals the newest odometer and a new one must be strictly greater, so an alert is
        // shown and nothing is stored.
        assertEquals("The odometer must be more than 2 000", app.alert.findViewById<TextView>(android.R.id.message)!!.text.toString())
        app.alertButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals("RefillFragment", app.destination)
        assertEquals(2, Repository.getRefills(0).size)
        app.type(R.id.refill_et_odometer, "2001").click(R.id.refill_b_save)
        assertEquals("RefillsFragment", app.destination)
        assertEquals(3, Repository.getRefills(0).size)

        // an older refill must stay below the next one
        app.clickText("1 000 km")
        app.type(R.id.refill_et_odometer, "2500").click(R.id.refill_b_save)
        // Editing the 1000 refill, 2500 passes the next refill's 2000, so it is refused and the
        // stored 1000 stays.
        assertEquals("The odometer must be less than 2 000", app.alert.findViewById<TextView>(android.R.id.message)!!.text.toString())
        app.alertButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals(BigDecimal("1000"), Repository.getRefills(0).last().odometer)
    }

    /** Focuses a field, as a tap on it does, then types into it. */
    private fun enter(app: AppDriver, id: Int, text: String) {
        app.find<EditText>(id).requestFocus()
        app.type(id, text)
    }

    /**
     * Turns 25.00 into "25" and leaves 1100.25 as it is.
     */
    private fun plain(value: BigDecimal) = value.stripTrailingZeros().toPlainString()

    private fun text(app: AppDriver, id: Int) = app.find<TextView>(id).text.toString()

    /**
     * Stores a refill at noon of day, parsed in the default zone, moved on by daysLater. It uses
     * fuel 1, amount 40 and sum price * 40.
     */
    private fun seed(vehicleId: Int, day: String, odometer: String, price: String = "2", tireFactor: String = "1", daysLater: Int = 0) {
        val date = Calendar.getInstance().apply {
            time = SimpleDateFormat("yyyy-MM-dd").parse(day)!!
            set(Calendar.HOUR_OF_DAY, 12)
            add(Calendar.DAY_OF_MONTH, daysLater)
        }.time
        Repository.saveRefill(Refill(vehicleId = vehicleId, date = date, odometer = BigDecimal(odometer), fuelId = 1,
                amount = BigDecimal("40"), price = BigDecimal(price), sum = BigDecimal(price) * BigDecimal("40"), tireFactor = BigDecimal(tireFactor)))
    }

    /**
     * SkuDetails parsed from a JSON string with the given product id, type, price text and
     * description.
     */
    private fun product(sku: String, type: String, price: String, description: String) = SkuDetails(
            """{"productId":"$sku","type":"$type","price":"$price","price_amount_micros":1,"price_currency_code":"USD","title":"Pro","description":"$description"}""")

    private fun rows(app: AppDriver): List<View> {
        app.texts()
        val list = app.find<RecyclerView>(R.id.rv_list)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * The decor view of the DialogFragment shown in the host's child fragment manager under tag;
     * it throws if none is shown.
     */
    private fun dialogView(app: AppDriver, tag: String): View =
            (app.host.childFragmentManager.findFragmentByTag(tag) as DialogFragment).dialog!!.window!!.decorView

    /**
     * Depth-first walk, parent before children.
     */
    private fun views(view: View): List<View> =
            if (view is ViewGroup) listOf(view) + (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else listOf(view)
}
