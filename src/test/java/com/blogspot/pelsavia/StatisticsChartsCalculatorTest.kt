package com.blogspot.pelsavia

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import app.billing.Preferences
import app.data.Repository
import com.blogspot.pelsavia.model.dto.Refill
import com.blogspot.pelsavia.ui.calculator.CalculatorViewModel
import com.blogspot.pelsavia.utils.formatDateOnly
import com.blogspot.pelsavia.utils.startOfPeriod
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.charts.HorizontalBarChart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.DataSet
import com.github.mikephil.charting.data.PieEntry
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 * Statistics for a period, the six chart pages and the fuel calculator, reached from the drawer of
 * the main screen. Six refills of two petrol fuels (Petrol 92 = fuel 0, Petrol 95 = fuel 1, both
 * type 0), 500 km apart, from 200 to 10 days ago:
 *
 *     days ago  odometer  fuel  amount  price  sum
 *     200       10000     92    40      1.50   60.00
 *     160       10500     95    40      1.60   64.00
 *     120       11000     92    38      1.50   57.00
 *      70       11500     95    42      1.70   71.40
 *      40       12000     92    36      1.55   55.80
 *      10       12500     95    40      1.80   72.00
 *
 * Average consumption leaves out the fuel of the latest refill: all time (236 - 40) * 100 / 2500 =
 * 7.84 L/100 km.
 */
@RunWith(RobolectricTestRunner::class)
class StatisticsChartsCalculatorTest {

    private val app = RuntimeEnvironment.getApplication() as App
    private val zone = TimeZone.getDefault()

    // Day counts come from millisecond differences, so a daylight-saving change would shift them.
    @Before fun utc() = TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
    @After fun restoreZone() = TimeZone.setDefault(zone)

    private fun daysAgo(days: Int): Date = Calendar.getInstance().apply {
        add(Calendar.DAY_OF_YEAR, -days); set(Calendar.HOUR_OF_DAY, 12); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.time

    private fun saveRefills() {
        listOf(
            listOf(200, 10000, 0, "40", "1.50"), listOf(160, 10500, 1, "40", "1.60"), listOf(120, 11000, 0, "38", "1.50"),
            listOf(70, 11500, 1, "42", "1.70"), listOf(40, 12000, 0, "36", "1.55"), listOf(10, 12500, 1, "40", "1.80"),
        ).forEach { (days, odometer, fuel, amount, price) ->
            Repository.saveRefill(Refill(vehicleId = 0, date = daysAgo(days as Int), odometer = BigDecimal(odometer.toString()),
                fuelId = fuel as Int, amount = BigDecimal(amount as String), price = BigDecimal(price as String),
                sum = BigDecimal(amount).multiply(BigDecimal(price))))
        }
    }

    private fun title(d: AppDriver) = d.find<Toolbar>(R.id.toolbar).title.toString()

    /** A statistics list as title -> value, grouping spaces made plain. */
    private fun rows(d: AppDriver, listId: Int): Map<String, String> =
        d.texts(d.find(listId)).chunked(2).associate { (t, v) -> t to v.replace('\u00A0', ' ').replace('\u202F', ' ') }

    /** Answers the two date pickers of a custom period: the first, then the second. */
    private fun pickDates(d: AppDriver, first: Date, second: Date) {
        listOf(first, second).forEach { date ->
            val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
            val c = Calendar.getInstance().apply { time = date }
            picker.updateDate(c[Calendar.YEAR], c[Calendar.MONTH], c[Calendar.DAY_OF_MONTH])
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            d.settle(1100)
        }
    }

    /** The chart view [id] on chart page [position] of the charts screen. */
    private fun <T : Chart<*>> page(d: AppDriver, position: Int, id: Int): T =
        d.top.childFragmentManager.findFragmentByTag("f$position")!!.requireView().findViewById(id)

    private fun points(set: Any) = (set as DataSet<*>).entries.map { it.x to it.y }

    private fun pieValues(chart: PieChart) = (chart.data.dataSets.single() as DataSet<*>).entries.map { it as PieEntry }

    private fun assertPoints(expected: List<Pair<Float, Float>>, set: Any) {
        val actual = points(set)
        assertEquals("points $actual", expected.size, actual.size)
        expected.zip(actual).forEach { (e, a) -> assertEquals(e.first, a.first, 0.001f); assertEquals(e.second, a.second, 0.001f) }
    }

    private fun text(d: AppDriver, id: Int) = d.find<TextView>(id).text.toString()

    /** Adds a second vehicle, "Van", then a tap on the toolbar chooses it. */
    private fun chooseNewVehicleFromTheToolbar(d: AppDriver) {
        Repository.saveVehicle(Repository.getVehicle(0)!!.copy(id = -1, model = "Van"))
        d.click(R.id.toolbar)
        assertEquals("ChooseVehicleDialog", d.destination)
        d.alertItem(1)
    }

    @Test
    fun statisticsShowTotalsForTheMenuPeriodAndACustomRange() {
        saveRefills()
        val d = AppDriver.start().drawer("Statistics")
        assertEquals("StatisticsFragment", d.destination)
        assertEquals("All time", title(d))
        var common = rows(d, R.id.rv_common)
        assertEquals(listOf("6", "190", "2 500", "236", "380.2"),
            listOf("Refills", "Days", "Distance, km", "Fuel amount, L", "Refills sum, USD").map { common[it] })
        assertEquals("7.84", rows(d, R.id.rv_average)["Fuel consumption, L/100 km"])

        // the three latest refills: 118 L over 1000 km, (118 - 40) * 100 / 1000
        d.menu(R.id.charts_period_last_3_month)
        assertEquals("Last 3 months", title(d))
        common = rows(d, R.id.rv_common)
        assertEquals(listOf("3", "60", "1 000", "118", "199.2"),
            listOf("Refills", "Days", "Distance, km", "Fuel amount, L", "Refills sum, USD").map { common[it] })
        assertEquals("7.8", rows(d, R.id.rv_average)["Fuel consumption, L/100 km"])
        assertEquals(3, Preferences.getInt("statistics_period_v2", -1))

        // custom range, the end picked first by mistake: the dates are swapped, 120..40 days ago
        d.menu(R.id.charts_period_custom)
        pickDates(d, daysAgo(30), daysAgo(130))
        assertEquals(app.getString(R.string.charts_period_dates, formatDateOnly(daysAgo(130)), formatDateOnly(daysAgo(30))), title(d))
        common = rows(d, R.id.rv_common)
        assertEquals(listOf("3", "80", "1 000", "116", "184.2"),
            listOf("Refills", "Days", "Distance, km", "Fuel amount, L", "Refills sum, USD").map { common[it] })
        assertEquals("8", rows(d, R.id.rv_average)["Fuel consumption, L/100 km"])
        assertEquals("a custom range is not kept", 3, Preferences.getInt("statistics_period_v2", -1))

        chooseNewVehicleFromTheToolbar(d)
        assertEquals("StatisticsFragment", d.destination)
        assertEquals("Van", d.find<Toolbar>(R.id.toolbar).subtitle.toString())
        assertEquals("0", rows(d, R.id.rv_common)["Refills"])
    }

    @Test
    fun statisticsPeriodCodes() {
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm")
        fun start(code: Int, day: String) = format.format(startOfPeriod(code, format.parse("$day 15:30")!!))
        assertEquals(Date(0), startOfPeriod(0, format.parse("2021-08-18 15:30")!!))
        assertEquals(Date(0), startOfPeriod(8, format.parse("2021-08-18 15:30")!!))
        assertEquals(listOf("2020-08-18", "2021-02-18", "2021-05-18", "2021-07-18", "2021-01-01", "2021-08-01", "2019-08-18").map { "$it 00:00" },
            listOf(1, 2, 3, 4, 5, 6, 9).map { start(it, "2021-08-18") })
        // month ends are clamped
        assertEquals("2021-02-28 00:00", start(4, "2021-03-31"))
        assertEquals("2019-02-28 00:00", start(1, "2020-02-29"))
        // the week starts on the locale's first day, on or before the date, also from a Sunday
        listOf("2021-08-18", "2021-08-22").forEach { day ->
            val date = format.parse("$day 15:30")!!
            val week = Calendar.getInstance().apply { time = startOfPeriod(7, date) }
            assertEquals(week.firstDayOfWeek, week[Calendar.DAY_OF_WEEK])
            assertEquals(0, week[Calendar.HOUR_OF_DAY] + week[Calendar.MINUTE])
            assertTrue(day, !week.time.after(date) && date.time - week.timeInMillis < 7 * 86_400_000L)
        }

        // the statistics menu stores the code that matches the title it shows
        val d = AppDriver.start().drawer("Statistics")
        mapOf(R.id.charts_period_last_two_years to (9 to "Last 24 months"), R.id.charts_period_last_year to (1 to "Last 12 months"),
            R.id.charts_period_last_6_month to (2 to "Last 6 months"), R.id.charts_period_last_month to (4 to "Last month"),
            R.id.charts_period_current_year to (5 to "This year"), R.id.charts_period_current_month to (6 to "This month"),
            R.id.charts_period_current_week to (7 to "This week"), R.id.charts_period_all to (0 to "All time"),
        ).forEach { (item, expected) ->
            d.menu(item)
            assertEquals(expected, Preferences.getInt("statistics_period_v2", -1) to title(d))
        }
    }

    @Test
    fun chartPagesGetTheirDataSetsAndThePeriodMenuNarrowsThem() {
        saveRefills()
        val d = AppDriver.start().drawer("Charts")
        assertEquals("ChartsFragment", d.destination)
        val pager = d.find<ViewPager2>(R.id.view_pager)
        assertEquals(0, pager.currentItem)
        assertFalse(d.find<View>(R.id.empty).isShown)

        // consumption per refill 8, 8, 7.6, 8.4, 7.2 L/100 km; the line plots neighbours' means
        // at days since the first refill, then a trend line by its two ends
        val consumption = page<LineChart>(d, 0, R.id.v_line_chart).data.dataSets
        assertEquals(2, consumption.size)
        assertPoints(listOf(40f to 8f, 80f to 7.8f, 130f to 8f, 160f to 7.8f), consumption[0])
        assertEquals(listOf(0f, 160f), points(consumption[1]).map { it.first })
        d.click(R.id.iv_previous)
        assertEquals("the first page stays", 0, pager.currentItem)

        // refill sums per fuel, as pie and bars
        d.click(R.id.iv_next)
        val pie = pieValues(page(d, 1, R.id.v_pie_chart))
        assertEquals(listOf("Petrol 92" to 172.8f, "Petrol 95" to 207.4f), pie.map { it.label to it.value })
        assertPoints(listOf(0f to 172.8f, 1f to 207.4f), page<HorizontalBarChart>(d, 1, R.id.v_bar_chart).data.dataSets.single())

        // sums per month, stacked by fuel, with the mean of the months (one line after two loads)
        twice(d, pager, 2)
        val monthly = page<BarChart>(d, 2, R.id.v_bar_chart)
        val stacks = monthly.data.dataSets.single() as BarDataSet
        assertEquals(listOf("Petrol 92", "Petrol 95"), stacks.stackLabels.toList())
        assertEquals(380.2f, stacks.entries.sumOf { it.y.toDouble() }.toFloat(), 0.01f)
        assertEquals(380.2f / stacks.entryCount, monthly.axisLeft.limitLines.single().limit, 0.01f)

        // sum and amount of each refill, one set per fuel, with the mean sum
        twice(d, pager, 3)
        val sums = page<BarChart>(d, 3, R.id.v_bar_chart)
        assertEquals(listOf(60f, 0f, 57f, 0f, 55.8f, 0f), points(sums.data.dataSets[0]).map { it.second })
        assertEquals(listOf(0f, 64f, 0f, 71.4f, 0f, 72f), points(sums.data.dataSets[1]).map { it.second })
        assertEquals(380.2f / 6, sums.axisLeft.limitLines.single().limit, 0.01f)
        assertEquals(listOf(40f, 0f, 38f, 0f, 36f, 0f), points(page<BarChart>(d, 3, R.id.v_bar_chart_2).data.dataSets[0]).map { it.second })

        // distance to the next refill of the same fuel type, with its mean
        twice(d, pager, 4)
        val distance = page<BarChart>(d, 4, R.id.v_bar_chart)
        assertPoints((0..4).map { it.toFloat() to 500f }, distance.data.dataSets.single())
        assertEquals(500f, distance.axisLeft.limitLines.single().limit, 0.001f)

        // price per fuel over days since the first refill
        d.click(R.id.iv_next)
        val prices = page<LineChart>(d, 5, R.id.v_pie_chart).data.dataSets
        assertEquals(listOf("Petrol 92", "Petrol 95"), prices.map { (it as DataSet<*>).label })
        assertPoints(listOf(0f to 1.5f, 80f to 1.5f, 160f to 1.55f), prices[0])
        assertPoints(listOf(40f to 1.6f, 130f to 1.7f, 190f to 1.8f), prices[1])
        d.click(R.id.iv_next)
        assertEquals("the last page stays", 5, pager.currentItem)

        // the period menu reloads the page: the three latest refills, days since 70 days ago
        d.menu(R.id.charts_period_last_3_month)
        val narrowed = page<LineChart>(d, 5, R.id.v_pie_chart)
        assertPoints(listOf(30f to 1.55f), narrowed.data.dataSets[0])
        assertPoints(listOf(0f to 1.7f, 60f to 1.8f), narrowed.data.dataSets[1])
        assertEquals("Last 3 months", narrowed.description.text)
        assertEquals(3, Preferences.getInt("statistics_period_v2", -1))
    }

    /** Goes to [page], back one and to it again, as quick swipes do, so its chart loads twice. */
    private fun twice(d: AppDriver, pager: ViewPager2, page: Int) {
        pager.setCurrentItem(page, false)
        pager.setCurrentItem(page - 1, false)
        pager.setCurrentItem(page, false)
        d.settle()
    }

    @Test
    fun chartsCustomRangeLeavesTheConsumptionPageAndAPresetPeriodEndsTodayAgain() {
        saveRefills()
        val d = AppDriver.start().drawer("Charts")
        val pager = d.find<ViewPager2>(R.id.view_pager)
        assertEquals(0, pager.currentItem)

        // 120..40 days ago: three refills are too few for the consumption page
        d.menu(R.id.charts_period_custom)
        pickDates(d, daysAgo(130), daysAgo(30))
        assertEquals(1, pager.currentItem)
        val pie = page<PieChart>(d, 1, R.id.v_pie_chart)
        assertEquals(listOf(112.8f, 71.4f), pieValues(pie).map { it.value })
        assertEquals(app.getString(R.string.charts_period_dates, formatDateOnly(daysAgo(130)), formatDateOnly(daysAgo(30))), pie.description.text)

        // back to all time: the refill of 10 days ago, after the custom end, counts again
        d.menu(R.id.charts_period_all)
        assertEquals(listOf(172.8f, 207.4f), pieValues(page(d, 1, R.id.v_pie_chart)).map { it.value })

        // a vehicle with no refills shows the empty state
        chooseNewVehicleFromTheToolbar(d)
        assertEquals("ChartsFragment", d.destination)
        assertEquals("Van", d.find<Toolbar>(R.id.toolbar).subtitle.toString())
        assertTrue(d.texts().contains("Not enough data"))
    }

    @Test
    fun calculatorGivesFuelForADistanceLoadsConsumptionAndPriceAndDeleteClears() {
        saveRefills()
        val d = AppDriver.start().drawer("Calculator")
        assertEquals("CalculatorFragment", d.destination)
        assertEquals("Fuel for a distance", text(d, R.id.b_type))
        // nothing typed yet: no result
        assertEquals(listOf("---", "---"), listOf(text(d, R.id.tv_total_amount), text(d, R.id.tv_total_sum)))

        d.type(R.id.et_run, "250").type(R.id.et_fuel_consumption, "8").type(R.id.et_price, "1.5")
        assertEquals(listOf("20", "30"), listOf(text(d, R.id.tv_total_amount), text(d, R.id.tv_total_sum)))
        assertEquals(listOf("250", "8", "1.5"), listOf("calc_run", "calc_fuel_consumption", "calc_price").map { Preferences.getString(it, null) })

        // the average consumption of the statistics period (all time) and the latest refill's price
        d.click(R.id.iv_load_fuel_consumption).click(R.id.iv_load_fuel_price)
        assertEquals("7.84", text(d, R.id.et_fuel_consumption))
        assertEquals(0, BigDecimal("1.8").compareTo(BigDecimal(text(d, R.id.et_price))))
        d.type(R.id.et_run, "625")
        assertEquals(listOf("49", "88.2"), listOf(text(d, R.id.tv_total_amount), text(d, R.id.tv_total_sum)))

        d.menu(R.id.action_delete)
        assertEquals(listOf("", "", ""), listOf(R.id.et_run, R.id.et_fuel_consumption, R.id.et_price).map { text(d, it) })
        assertEquals(listOf("---", "---"), listOf(text(d, R.id.tv_total_amount), text(d, R.id.tv_total_sum)))
        assertEquals("0", Preferences.getString("calc_run", null))
        assertEquals("the coefficient is kept", "1", text(d, R.id.et_coefficient))

        // a vehicle counting distance per litre gives its own result for the same typing
        d.type(R.id.et_run, "250").type(R.id.et_fuel_consumption, "12.5")
        assertEquals("31.2", text(d, R.id.tv_total_amount))
        Repository.saveVehicle(Repository.getVehicle(0)!!.copy(id = -1, model = "Van", fuelConsumption = 2))
        d.click(R.id.toolbar).alertItem(1)
        assertEquals("20", text(d, R.id.tv_total_amount))
    }

    @Test
    fun calculatorFormulasOfTheThreeModes() {
        val d = AppDriver.start().drawer("Calculator")
        val totals = { ViewModelProvider(d.top)[CalculatorViewModel::class.java].totalsLive.value!! }

        // fuel for a distance: 123 km doubled at 7.3 L/100 km = 17.958 -> 17.96 L; sum with the coefficient
        d.type(R.id.et_run, "123").type(R.id.et_fuel_consumption, "7.3").type(R.id.et_price, "1.5").type(R.id.et_coefficient, "1.1")
        d.click(R.id.iv_run_x2)
        assertEquals(BigDecimal("17.96"), totals().totalAmount)
        assertEquals(BigDecimal("29.63"), totals().totalSum)

        // distance for an amount: 20 L at 7 L/100 km = 285.714... rounded up; the sum has no coefficient
        d.click(R.id.b_type).alertItem(1)
        assertEquals("Distance for an amount of fuel", text(d, R.id.b_type))
        assertEquals(1, Preferences.getInt("calc_type", -1))
        assertFalse(d.find<View>(R.id.ll_run).isShown)
        d.type(R.id.et_amount, "20").type(R.id.et_fuel_consumption, "7")
        assertEquals(BigDecimal("285.72"), totals().totalRun)
        assertEquals(BigDecimal("30.00"), totals().totalSum)
        assertEquals(BigDecimal.ZERO, totals().totalAmount)

        // consumption for a trip: 20 L over 300 km (not doubled here) = 6.666... rounded up
        d.click(R.id.b_type).alertItem(2)
        assertFalse(d.find<View>(R.id.ll_fuel_consumption).isShown)
        d.type(R.id.et_run, "300")
        assertEquals(BigDecimal("6.67"), totals().totalFuelConsumption)

        // an empty distance gives no result instead of dividing by zero
        d.type(R.id.et_run, "")
        assertEquals(0, totals().totalFuelConsumption.signum())
        assertEquals("---", text(d, R.id.tv_total_fuel_consumption))
    }
}
