/*
 * Builds the chart data for a six-tab statistics screen from the refills and expenses of one
 * vehicle within one date period. loadData cancels the previous load, clears every cached chart,
 * reads the vehicle and its refills on the IO dispatcher into the shared refills list, then builds
 * only the chart of the current tab. Further tabs are built when onPageSelected switches to them.
 * Each tab loader runs as a child of tabJobs, works on a copy of refills and posts its result to
 * LiveData; a non-null value marks that tab as built. Period, vehicle and page changes all run
 * clearData and then loadData, so cached charts are dropped whenever the data behind them changes.
 */
package com.blogspot.pelsavia.ui.charts

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.ui.base.BaseViewModel
import app.chart.ChartData
import logging.Logger
import com.blogspot.pelsavia.model.Period
import com.blogspot.pelsavia.model.dto.Fuel
import com.blogspot.pelsavia.model.dto.Refill
import com.blogspot.pelsavia.model.dto.Vehicle
import com.blogspot.pelsavia.utils.daysBetween
import com.blogspot.pelsavia.utils.formatCurrency
import com.blogspot.pelsavia.utils.formatDate
import com.blogspot.pelsavia.utils.startOfDay
import com.blogspot.pelsavia.utils.startOfNextDay
import com.blogspot.pelsavia.utils.startOfPeriod
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import java.math.BigDecimal
import java.util.Calendar
import java.util.Date

class ChartsViewModel : BaseViewModel() {

    /**
     * Selected tab, matched against 0 to 5 in loadCurrentTab; any other value builds nothing.
     */
    private var pageIndex = 0
    /**
     * Replaced by the result of findLastVehicle at the start of every load, and read by the tab
     * loaders for its id, currency and consumption mode.
     */
    private var vehicle: Vehicle = Vehicle()

    /**
     * Written only from main-thread code (clearData and loadData); each tab loader copies it
     * before switching to IO.
     */
    private val refills = arrayListOf<Refill>()

    // the running load and the tab loads; a newer load cancels the older one, a clear the tab loads
    private var loadJob: Job? = null
    /**
     * A SupervisorJob parented to the viewModelScope job: tab loaders end with the view model, one
     * failing loader does not cancel its siblings, and cancelChildren stops them while tabJobs
     * itself stays usable for later launches.
     */
    private val tabJobs = SupervisorJob(viewModelScope.coroutineContext[Job])
    /**
     * Created once in init and then changed in place; from is inclusive and to is the start of the
     * day after the last included day.
     */
    private val period: Period

// Consumption
    private val _consumptionData = MutableLiveData<ChartData?>()
    val consumptionLive: LiveData<ChartData?> = _consumptionData

// Expense Pie
    private val _pieData = MutableLiveData<ChartData?>()
    /**
     * One slice per fuel and per statistics expense type, filled by loadPieTab together with
     * expenseSummaryLive.
     */
    val pieLive: MutableLiveData<ChartData?> = _pieData
    private val _expensesData = MutableLiveData<ChartData?>()
    /**
     * The same totals as the pie, as bars in pie order, so index i in both charts is the same
     * item.
     */
    val expenseSummaryLive: MutableLiveData<ChartData?> = _expensesData

// Expense / month
    private val _monthlyData = MutableLiveData<ChartData?>()
    val monthlyLive: MutableLiveData<ChartData?> = _monthlyData

// Refill sum
    private val _refillSumData = MutableLiveData<ChartData?>()
    val refillSumLive: MutableLiveData<ChartData?> = _refillSumData

// Refill amount
    private val _refillAmountData = MutableLiveData<ChartData?>()
    val refillAmountLive: MutableLiveData<ChartData?> = _refillAmountData

// Refill Distance(Odometer)
    private val _distanceData = MutableLiveData<ChartData?>()
    val distanceLive: MutableLiveData<ChartData?> = _distanceData

// Fuel Price
    private val _priceData = MutableLiveData<ChartData?>()
    val priceLive: MutableLiveData<ChartData?> = _priceData

    private val uiState = MutableStateFlow(UiState())
    /**
     * Exposes the flow to the UI; loadData copies the state, changing only the vehicle and the
     * empty flag.
     */
    val uiStateLive: LiveData<UiState> = uiState.asLiveData()

    init {
        Logger.debug("init ChartsViewModel")
        // Period type persisted by onPeriodSelected, 0 when never saved.
        val type = dataRepository.getInt("statistics_period_v2", 0)
        period = Period(type).apply {
            // The period ends at the start of tomorrow, so everything dated today is included.
            from = startOfPeriod(type)
            to = startOfNextDay(Date())
        }
    }

    /**
     * signum ignores scale, so 0 and 0.000 both count as zero, unlike equals with BigDecimal.ZERO.
     */
    private fun isZeroAmount(refill: Refill) = refill.amount.signum() == 0

    /**
     * Null in each chart LiveData is the marker the loaders check, so after this call every tab is
     * rebuilt on its next load; also cancels running tab loaders so stale results cannot arrive
     * after the reset.
     */
    fun clearData() {
        Logger.debug("$$$$ clearData ")
        tabJobs.cancelChildren()
        refills.clear()
        _consumptionData.value = null
        _pieData.value = null
        _expensesData.value = null
        _monthlyData.value = null
        _refillSumData.value = null
        _refillAmountData.value = null
        _distanceData.value = null
        _priceData.value = null
    }

    fun loadData() {
        Logger.debug("$$$$ loadData $pageIndex")
        // Cancelling first keeps two loads from both appending to refills.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            // Runs inside the coroutine so the list is emptied right before it is refilled.
            clearData()

            vehicle = withContext(Dispatchers.IO) { findLastVehicle() }
            // Refills are limited to the current vehicle and the period bounds.
            val newRefills = withContext(Dispatchers.IO) { dataRepository.getRefills(vehicle.id, period.from, period.to) }
            Logger.debug("Period: ${formatDate(period.from, "dd.MM.yyyy HH:mm")} to ${formatDate(period.to, "dd.MM.yyyy HH:mm")}")
            Logger.debug("$$$$ odometers ${newRefills.map { it.odometer }}")
            refills.addAll(newRefills)

            // Fewer than 4 refills on the consumption tab: switch to the pie chart tab
            if (refills.size < 4 && pageIndex == 0) {
                // The consumption chart draws a fuel type only with more than 3 merged refills;
                // with 3 refills the screen moves to the pie tab, and SwitchTab(1) makes the UI
                // follow.
                pageIndex = 1
                liveEvent.value = SwitchTab(pageIndex)
            }

            // showEmpty is true only when the period has no refills at all.
            uiState.value = uiState.value.copy(vehicle = vehicle, showEmpty = refills.isEmpty())
            loadCurrentTab()
        }
    }

    // Async tab load on demand
    private fun loadCurrentTab() {
        when (pageIndex) {
            0 -> loadConsumptionTab()
            1 -> loadPieTab()
            2 -> loadMonthlyTab()
            3 -> loadFuelTab()
            4 -> loadDistanceTab()
            5 -> loadPriceTab()
        }
    }

    // Average Fuel Consumption Chart data preparation
    private fun loadConsumptionTab() = viewModelScope.launch(tabJobs){
        // Tab already built for the current data: nothing to do until clearData resets it.
        if (consumptionLive.value != null) return@launch
        Logger.debug("loadConsumptionTab")
        // a copy: the main thread clears and fills the list while this runs on IO
        val refills = ArrayList(refills)
        val chart = withContext(Dispatchers.IO) {
            val fuels = dataRepository.getFuels()
            val lineDataList = arrayListOf<Pair<Int,LineDataSet>>()
            // Keyed by fuel type, not fuel id, so different fuels of one type share one series.
            val fuelRefills = hashMapOf<Int, ArrayList<Refill>>()

            // Group refills by fuel type, merging refills with the same odometer
            refills.forEach {
            // Every refill's fuelId must be among getFuels(); first throws when none matches.
            val fuel = fuels.first { f -> f.id == it.fuelId }
                if (fuelRefills[fuel.type] == null) fuelRefills[fuel.type] = arrayListOf()
                // The first refill at an odometer keeps later amounts added to it: 20 and 15 at
                // one reading become one entry of 35. Entries are copies, so these amount changes
                // stay out of the shared refills list, and no two entries in a group share an
                // odometer.
                fuelRefills[fuel.type]?.also { list ->
                    list.find { r ->
                        r.odometer.compareTo(it.odometer) == 0
                    }?.also { sameOdometerRefill ->
                        sameOdometerRefill.amount = sameOdometerRefill.amount.add(it.amount)
                    } ?: run { list.add(it.copy()) }
                }
            }

            // Oldest date for correct Average chart position calculation
            var dateMin = Long.MAX_VALUE
            // Takes the first refill of each group, which is the group's earliest only when
            // getRefills returns refills in date order.
            fuelRefills.values.forEach { if (dateMin > it.first().date.time) dateMin = it.first().date.time }

            fuelRefills.forEach { (key, list) ->
                if (list.size > 3) {
                    // Gives list.size - 1 values, one per pair of neighbouring refills.
                    val fuelConsumptions = buildFuelConsumptions(vehicle, list, fuels)
                    Logger.debug("fuelConsumptions: $fuelConsumptions")
                    // Average fuel Consumption
                    var sum = BigDecimal.ZERO
                    fuelConsumptions.forEach { sum = sum.add(it) }
                    // divide with rounding mode 0 (ROUND_UP) keeps the scale of sum: 29.1 over 4
                    // is 7.275, stored as 7.3.
                    val average = sum.divide(BigDecimal(fuelConsumptions.size), 0)
                    // Erase wrong (more than 2 times bigger than average) refills
                    val wrongRefillIndex = arrayListOf<Int>()
                    // Example: 6, 7, 30, 7 average 12.5, so only 30 exceeds 25 and index 2 is
                    // flagged.
                    fuelConsumptions.forEachIndexed { index, bigDecimal ->
                        if (bigDecimal.compareTo(BigDecimal("2")*average) > 0) {
                            wrongRefillIndex.add(index)
                        }
                    }
                    if (wrongRefillIndex.size > 0) {
                        // Value i uses refill i's amount, so i + 1 always exists; with amounts 40
                        // and 30 at i and i + 1, refill i + 1 gets 70 and refill i becomes 0 and
                        // is removed below, leaving one longer interval.
                        wrongRefillIndex.forEach {
                            // Move the wrong refill's amount to the next refill
                            list[it + 1].amount = list[it].amount.add(list[it + 1].amount)
                            list[it].amount = BigDecimal.ZERO
                        }
                        // The old values no longer match the shortened list, so they are rebuilt
                        // from it.
                        fuelConsumptions.clear()
                        // Remove wrong refills
                        list.removeAll { refill -> isZeroAmount(refill) }
                        // Recalculate Consumption
                        fuelConsumptions.addAll(buildFuelConsumptions(vehicle, list, fuels))
                    }

                    // At least three values are needed to give the moving line two points and the
                    // trend a fit.
                    if (fuelConsumptions.size > 2) {
                        val correctRefills = fuelConsumptions.size

                        var sumX = BigDecimal.ZERO
                        // sumY starts with value 0 while the loop starts at 1; point 0 sits at x =
                        // 0, so it adds nothing to sumX, sumXY or sumXX, and all sums cover all
                        // correctRefills points.
                        var sumY = BigDecimal.ZERO.add(fuelConsumptions.first())
                        var sumXY = BigDecimal.ZERO
                        var sumXX = BigDecimal.ZERO
                        var pointX = BigDecimal.ZERO
                        val lineEntries = arrayListOf<Entry>()

                        // Days from the earliest group start to this group's start, so series of
                        // different fuel types share one X axis.
                        val x0 = BigDecimal(daysBetween(Date(dateMin), list.first().date))
                        // Calculate linear regression
                        for (i in 1 until correctRefills) {
                            // Mean of two neighbouring values, rounded with mode 4 (HALF_UP) to
                            // the fraction size of the last refill's fuel: 6.0 and 7.0 give 6.5.
                            val pointY = fuelConsumptions[i].add(fuelConsumptions[i - 1]).divide(BigDecimal("2"), fuels.first { it.id == list.last().fuelId }.fractionSize, 4)
                            // Days from the group's first refill; after the loop pointX holds the
                            // last point's X, used for the trend end.
                            pointX = BigDecimal(daysBetween(list.first().date, list[i].date))

                            lineEntries.add(Entry(x0.toFloat() + pointX.toFloat(), pointY.toFloat()))

                            sumX += pointX
                            sumY += fuelConsumptions[i]
                            sumXY += pointX * fuelConsumptions[i]
                            sumXX += pointX * pointX
                        }
                        // Least Square Method
                        if (sumXX.signum() == 0) sumXX = BigDecimal.ONE // avoids a zero denominator when all points fall on the first day
                        // Least squares with n = correctRefills: slope = (n·Σxy − Σx·Σy) / (n·Σxx
                        // − Σx²), intercept = (Σy − slope·Σx) / n, both rounded HALF_UP. For
                        // (0,6), (10,7), (20,8): slope = (690 − 630) / (1500 − 900) = 0.1 and
                        // intercept = (21 − 3) / 3 = 6.
                        val slope = (sumXY.multiply(BigDecimal(correctRefills)).setScale(10, 4).subtract(sumX.multiply(sumY))).divide(sumXX.multiply(BigDecimal(correctRefills)).subtract(sumX.multiply(sumX)), 4)
                        val intercept = (sumY.subtract(slope.multiply(sumX))).divide(BigDecimal(correctRefills), 4)

                        // Build chart data sets
                        // Average Consumption dynamic line
                        var dataSet = LineDataSet(lineEntries, "") // Dynamic average consumption
                        // Smoothed curve through the averaged neighbour values.
                        dataSet.mode = LineDataSet.Mode.HORIZONTAL_BEZIER
                        lineDataList.add(Pair(key,dataSet))
                        // start and stop point fixation for Average Consumption trend line
                        val trendEntries = arrayListOf<Entry>()
                        // Two points of the fitted line, at the group start and at its last X,
                        // both shifted by x0 as the moving line is.
                        trendEntries.add(BarEntry(x0.toFloat(),intercept.toFloat()))
                        val trendEnd = slope.multiply(pointX).add(intercept)
                        trendEntries.add(BarEntry(x0.toFloat() + pointX.toFloat(), trendEnd.toFloat()))

                        dataSet = LineDataSet(trendEntries, "")
                        dataSet.mode = LineDataSet.Mode.LINEAR
                        lineDataList.add(Pair(key,dataSet))
                    }
                }
            }

            // Find the biggest length of Average line for X Labels on Dates
            val longLabels = (lineDataList.maxByOrNull{ it.second.getXMax() })?.second?.getXMax()?.toInt() ?: 0
            // One label per day from dateMin up to the largest X of any series, so X value d maps
            // to labels[d]; with no series only dateMin is labelled.
            val calendar = Calendar.getInstance()
            val labels = arrayListOf<Date>()
            for (i in 0..longLabels) {
                calendar.timeInMillis = dateMin
                calendar.add(Calendar.DATE, i)
                labels.add(calendar.time)
            }
            // Each data set stays paired with its fuel type, two sets (moving and trend) per drawn
            // type.
            ChartData(dataSets = lineDataList, period = period, dates = labels)
        }
        _consumptionData.value = chart
    }

    // Expense Summary data preparation
    private fun loadPieTab() {
        // Checked before launching, so a built pie starts no coroutine.
        if (pieLive.value != null) return
        Logger.debug("loadPieTab")
        viewModelScope.launch(tabJobs) {
            val refills = ArrayList(refills)
            val (chart1, chart2) = withContext(Dispatchers.IO) {
                @Suppress("UnnecessaryVariable")
                val fuels = dataRepository.getFuels()
                @Suppress("UnnecessaryVariable")
                val expenseTypes = dataRepository.getExpenseTypes().filter { it.isInStatistics }
                @Suppress("UnnecessaryVariable")
                val expenses =
                    dataRepository.getExpenses(vehicle.id, period.from, period.to).filter { expense ->
                        expenseTypes.any { it.id == expense.typeId }
                    }
                // Group by fuelId, calculate sum of refills
                val sumFuel = refills
                    .groupBy { it.fuelId }
                    .mapValues { (_, list) -> list.fold(BigDecimal.ZERO) { acc, refill -> acc.add(refill.sum) } }

                // Group by typeId, calculate sum of expenses
                val sumExpense = expenses
                    .groupBy { it.typeId }
                    .mapValues { (_, list) -> list.fold(BigDecimal.ZERO) { acc, expense -> acc.add(expense.sum) } }

                // Every amount is formatted in the vehicle's currency, which must be in
                // getCurrencies().
                val currency = dataRepository.getCurrencies().first { it.id == vehicle.currencyId }
                val pieEntries = arrayListOf<PieEntry>()
                val barEntries = arrayListOf<BarEntry>()
                val colors = arrayListOf<Int>()

                // Fuels come first, then expense types; colors is filled in step so entry i gets
                // color i.
                sumFuel.forEach { (id, amount) ->
                    fuels.firstOrNull { it.id == id }?.let { fuel ->
                        PieEntry(amount.toFloat(), fuel.title).apply {
                            // The formatted amount travels with the slice for display.
                            data = formatCurrency(amount, currency)
                            pieEntries.add(this)
                            colors.add(fuel.color)
                        }
                    }
                }

                sumExpense.forEach { (id, amount) ->
                    expenseTypes.firstOrNull { it.id == id }?.let { expense ->
                        PieEntry(amount.toFloat(), expense.title).apply {
                            data = formatCurrency(amount, currency)
                            pieEntries.add(this)
                            colors.add(expense.color)
                        }
                    }
                }

                // X is the slice index, so the bars keep the pie's order and colors.
                pieEntries.forEachIndexed { i, pieEntry ->
                    barEntries.add(BarEntry(i.toFloat(), pieEntry.getValue()))
                }

                val pieDataSets = arrayListOf<PieDataSet>()
                // With no entries the chart gets an empty set list rather than an empty data set.
                if (pieEntries.isNotEmpty()) {
                    PieDataSet(pieEntries, "").apply {
                        setColors(colors)
                    }.also { pieDataSets.add(it) }
                }
                val barDataSets = arrayListOf<BarDataSet>()
                if (barEntries.isNotEmpty()) {
                    BarDataSet(barEntries, "").apply {
                        setColors(colors)
                    }.also { barDataSets.add(it) }
                }

                Pair(ChartData(dataSets = pieDataSets, period = period), ChartData(dataSets = barDataSets, period = period))
            }
            // Both LiveData are set together, so a non-null pie means the summary is also ready.
            _pieData.value = chart1
            _expensesData.value = chart2
        }
    }

    // Expense per month data preparation
    private fun loadMonthlyTab() = viewModelScope.launch(tabJobs) {
        if (monthlyLive.value != null) return@launch
        Logger.debug("loadMonthlyTab")
        val refills = ArrayList(refills)
        val chart = withContext(Dispatchers.IO) {
            val fuels = dataRepository.getFuels()
            val expenseTypes = dataRepository.getExpenseTypes().filter { it.isInStatistics }
            val expenses = dataRepository.getExpenses(vehicle.id, period.from, period.to).filter { expense ->
                expenseTypes.any { it.id == expense.typeId }
            }
            // Calculate month usage Time stamps
            val calendar = Calendar.getInstance()
            val timeList = arrayListOf<Int>()
            timeList.addAll(refills.map { refill ->  // calendar.get(Calendar.MONTH) - 0 based
                calendar.time = refill.date
                // Month key year * 100 + month, with month 0 to 11, sorts in time order: December
                // of year y gives 100y + 11, below January of the next year at 100y + 100.
                calendar.get(Calendar.YEAR) * 100 + calendar.get(Calendar.MONTH)
            })

            timeList.addAll(expenses.map { expense ->
                calendar.time = expense.date
                calendar.get(Calendar.YEAR) * 100 + calendar.get(Calendar.MONTH)
            } )
            // One bar per month that has a refill or expense; months without data get no bar.
            val distinctTimeList = timeList.distinct().sorted()

            // distinct fuel ids and expense type ids
            val fuelIdList = refills.map { it.fuelId }.distinct()
            val expenseTypeIdList = expenses.map { it.typeId }.distinct()
            val barDataSets = arrayListOf<BarDataSet>()
            var mean = 0f
            // Stack order is fuel ids first, then expense type ids, matching the columns of
            // sumData.
            if (fuelIdList.size + expenseTypeIdList.size > 0) {
                var total = BigDecimal.ZERO
                // Rows are months in distinctTimeList order; columns are the stack members.
                val sumData = Array(distinctTimeList.size) { FloatArray(fuelIdList.size + expenseTypeIdList.size) { 0f } }
                refills.forEach { refill ->
                    calendar.time = refill.date
                    val time = calendar.get(Calendar.YEAR) * 100 + calendar.get(Calendar.MONTH)
                    // Every refill month is in distinctTimeList because the list was built from
                    // them.
                    sumData[distinctTimeList.indexOf(time)][fuelIdList.indexOf(refill.fuelId)] += refill.sum.toFloat()
                    total += refill.sum
                }
                expenses.forEach { expense ->
                    calendar.time = expense.date
                    val time = calendar.get(Calendar.YEAR) * 100 + calendar.get(Calendar.MONTH)
                    if (distinctTimeList.indexOf(time) >= 0)
                        sumData[distinctTimeList.indexOf(time)] [fuelIdList.size + expenseTypeIdList.indexOf(expense.typeId)] += expense.sum.toFloat()
                    total += expense.sum
                }
                val barEntries = arrayListOf<BarEntry>()
                for (i in sumData.indices) {
                    // Each month becomes one stacked bar from its row of sums.
                    barEntries.add(BarEntry(i.toFloat(), sumData[i]))
                }
                val labels = arrayListOf<String>()
                val colors = arrayListOf<Int>()

                // Labels and colors follow the column order; an id with no matching fuel or type
                // adds none.
                fuelIdList.forEach { id ->
                    fuels.firstOrNull { it.id == id }?.let {
                        labels.add(it.title)
                        colors.add(it.color)
                    }
                }
                expenseTypeIdList.forEach { id ->
                    expenseTypes.firstOrNull { it.id == id }?.let {
                        labels.add(it.title)
                        colors.add(it.color)
                    }
                }

                BarDataSet(barEntries, "").apply {
                    setColors(colors)
                    stackLabels = labels.toTypedArray()
                }.also { barDataSets.add(it) }

                // Mean over months with data, not all months of the period: 300 over 3 such months
                // gives 100, rounded HALF_UP to 4 places.
                mean = total.divide(BigDecimal(distinctTimeList.size), 4).toFloat()
            }
            // The mean line needs two months; mean stays 0 when there are no ids.
            val meanLine = if (distinctTimeList.size > 1) LimitLine(mean) else null
            val timeLabels = arrayListOf<ChartData.ChartTime>()
            timeLabels.addAll(distinctTimeList.map { ChartData.ChartTime(it) })

            ChartData(dataSets = barDataSets, period = period, timeList = timeLabels, line = meanLine)
        }
        _monthlyData.value = chart
    }

    // Sum and amount per refill data preparation
    private fun loadFuelTab() = viewModelScope.launch(tabJobs) {
        if (refillSumLive.value != null) return@launch
        Logger.debug("loadFuelTab")
        val refills = ArrayList(refills)
        val (chart1, chart2) = withContext(Dispatchers.IO) {
            val fuels = dataRepository.getFuels()
            // find fuel Types used in refills list
            val usedFuels = arrayListOf<Fuel>()
            // usedFuels keeps getFuels() order and holds only fuels that appear in some refill.
            fuels.forEach { fuel ->
                if (refills.isNotEmpty()) {
                    if (refills.any { it.fuelId == fuel.id }) {
                        usedFuels.add(fuel)
                    }
                }
            }

            val sumDataSets = arrayListOf<BarDataSet>()
            val amountDataSets  = arrayListOf<BarDataSet>()

            usedFuels.forEach { fuel ->
                val sumEntries = arrayListOf<BarEntry>()
                val amountEntries = arrayListOf<BarEntry>()

                // Each data set holds one entry per refill, 0 for other fuels, so X is the refill
                // index in every set and matches the dates list.
                refills.forEachIndexed { index, refill ->
                    if (fuel.id == refill.fuelId) {
                        sumEntries.add(BarEntry(index.toFloat(), refill.sum.toFloat()))
                        amountEntries.add(BarEntry(index.toFloat(), refill.amount.toFloat()))
                    } else {
                        sumEntries.add(BarEntry(index.toFloat(), 0f))
                        amountEntries.add(BarEntry(index.toFloat(), 0f))
                    }
                }

                BarDataSet(sumEntries, fuel.title).apply { setColor(fuel.color) }.also { sumDataSets.add(it) }
                BarDataSet(amountEntries, fuel.title).apply { setColor(fuel.color) }.also { amountDataSets.add(it) }
            }

            // Mean of refill sums, drawn only with at least two refills.
            val meanLine = if (refills.size > 1) {
                val sum = refills.fold(BigDecimal.ZERO) { acc, refill -> acc + refill.sum }
                val mean = sum.divide(BigDecimal(refills.size), 4).toFloat()
                LimitLine(mean)
            } else null

            Pair(
                ChartData(dataSets = sumDataSets, period = period, dates = refills.map{ it.date }, line = meanLine),
                ChartData(dataSets = amountDataSets, period = period, dates = refills.map{ it.date } )
            )
        }
        // Sum and amount charts are posted together; only the sum chart has a mean line.
        _refillSumData.value = chart1
        _refillAmountData.value = chart2
    }

    // Refill distance data preparation
    private fun loadDistanceTab() = viewModelScope.launch(tabJobs) {
        if (distanceLive.value != null) return@launch
        Logger.debug("loadDistanceTab")
        val refills = ArrayList(refills)
        val chart = withContext(Dispatchers.IO) {
            val fuels = dataRepository.getFuels()
            val labels = arrayListOf<Date>()
            val fuelRefills = hashMapOf<Int, ArrayList<BarEntry>>()

            // For each refill except the last, finds the next refill of the same fuel type and
            // measures the distance to it.
            val size = refills.size - 1
            for (i in 0 until size) {
                val fuel1 = fuels.first { it.id == refills[i].fuelId }
                val type1 = fuel1.type
                for (j in i+1 until refills.size) {
                    val fuel2 = fuels.first { it.id == refills[j].fuelId }
                    if (fuel2.type == type1) {
                        // Scaled by the later refill's tireFactor: odometers 1000 and 1500 with
                        // factor 1 give a bar of 500 at X = i.
                        val distance = (refills[j].odometer - refills[i].odometer) * refills[j].tireFactor
                        fuelRefills.getOrPut(type1) { arrayListOf() }.add(BarEntry(i.toFloat(), distance.toFloat()))
                        // A label is added for refill i on a match or when the scan ends without
                        // one, so labels[i] is refill i's date.
                        labels.add(refills[i].date)
                        break
                    } else if (j == refills.size - 1) {
                        labels.add(refills[i].date)
                    }
                }
            }
            val barDataSets = arrayListOf<Pair<Int, BarDataSet>>()
            val averageLines = arrayListOf<Pair<Int, LimitLine>>()
            fuelRefills.forEach { (type, barEntries) ->
                val barDataSet = BarDataSet(barEntries, "")
                // calculate average distance for every fuel type
                if (barEntries.size > 1) {
                    var sum = 0f
                    barEntries.forEach { entry ->
                        sum += entry.getY()
                    }
                    val average = sum / barEntries.size
                    averageLines.add(Pair(type,LimitLine(average)))
                }
                barDataSets.add(Pair(type, barDataSet))
            }
            // Bar sets and average lines both stay paired with their fuel type.
            ChartData(dataSets = barDataSets, period = period, dates = labels, lines = averageLines)
        }
        _distanceData.value = chart
    }

    // Fuel Price per refill data preparation
    private fun loadPriceTab() = viewModelScope.launch(tabJobs) {
        if (priceLive.value != null) return@launch
        Logger.debug("loadPriceTab")
        val refills = ArrayList(refills)
        val chart = withContext(Dispatchers.IO) {
            val fuels = dataRepository.getFuels()
            val lineDataSets = arrayListOf<LineDataSet>()

            fuels.forEach { fuel ->
                val lineEntries = arrayListOf<Entry>()
                // X is days from the first refill of any fuel, so all price lines share one axis;
                // fuels without refills get no line.
                val costRefills = refills.filter{ fuel.id == it.fuelId }
                costRefills.forEach { refill ->
                    val days = daysBetween(refills.first().date, refill.date)
                    lineEntries.add(Entry(days.toFloat(), refill.price.toFloat()))
                }
                if (lineEntries.size > 0)
                    LineDataSet(lineEntries, fuel.title).apply { setColor(fuel.color) }
                        .also { lineDataSets.add(it) }
            }
            val labels = arrayListOf<Date>()
            if (refills.isNotEmpty()) {
                val longLabels = (lineDataSets.maxByOrNull { it.getXMax() })?.getXMax()?.toInt() ?: 0
                val calendar = Calendar.getInstance()
                for (i in 0..longLabels) {
                    // One label per day from the first refill's date up to the largest X, so X
                    // value d maps to labels[d].
                    calendar.time = refills.first().date
                    calendar.add(Calendar.DATE, i)
                    labels.add(calendar.time)
                }
            }

            ChartData(dataSets = lineDataSets, period = period, dates = labels)
        }
        _priceData.value = chart
    }

    // Page Changing handle
    fun onPageSelected(position: Int) {
        // Reselecting the current page does nothing; a new page is built only if its LiveData is
        // still null.
        Logger.debug("onPageSelected $position")
        if (pageIndex != position) {
            pageIndex = position
            loadCurrentTab()
        }
    }

    fun onPeriodSelected(periodPosition: Int) {
        Logger.debug("onPeriodSelected $period")
        // Custom range: the dates arrive later through onPeriodDatesSelected, and the period stays
        // unchanged until then.
        if (periodPosition == Period.CUSTOM) {
            liveEvent.value = OpenDatePicker()
            return
        }
        if (period.type != periodPosition) {
            // Stored so the next init starts with this period type.
            dataRepository.putInt(
                "statistics_period_v2",
                periodPosition
            )
            period.type = periodPosition
            // Both ends are recomputed, so a preset period after a custom range ends tomorrow again.
            period.from = startOfPeriod(periodPosition)
            period.to = startOfNextDay(Date())
            // Clears the charts at once; loadData then reloads for the new bounds.
            clearData()
            loadData()
        }
    }

    fun onPeriodDatesSelected(from: Date, to: Date) {
        // Reversed dates are swapped; equal dates take the else branch and select exactly that one
        // day.
        period.type = Period.CUSTOM
        if (to > from) {
            period.from = startOfDay(from)
            period.to = startOfNextDay(to)
        }
        else {
            period.from = startOfDay(to)
            period.to = startOfNextDay(from)
        }
        Logger.debug("onPeriodDatesSelected: ${formatDate(period.from, "dd.MM.yyyy HH:mm")}" +
            " to ${formatDate(period.to, "dd.MM.yyyy HH:mm")}")
        clearData()
        loadData()
    }

    fun loadVehicles() = viewModelScope.launch {
        // Only enabled vehicles are offered, and the chooser opens only when there is more than
        // one.
        val vehicles = withContext(Dispatchers.IO) { dataRepository.getVehicles().filter { it.isEnable } }
        if (vehicles.size > 1) {
            liveEvent.value = BaseViewModel.ShowVehicles(vehicles, vehicle.id)
        }
    }

    fun onVehicleSelected(vehicle: Vehicle) {
        // The id is stored under last_vehicle_id before reloading, and loadData replaces vehicle
        // with the result of findLastVehicle.
        this.vehicle = vehicle
        preferencesManager.setInt("last_vehicle_id", vehicle.id)
        clearData()
        loadData()
    }

    // Calculate array of consumption per refill
    private fun buildFuelConsumptions(
        vehicle: Vehicle,
        refills: List<Refill>,
        fuels: List<Fuel>
    ): ArrayList<BigDecimal> {
        // Value i is refill i's amount against the distance to refill i + 1, scaled by refill i's
        // tireFactor, rounded with mode 0 (ROUND_UP) to the last refill's fuel fraction size.
        // Amount 40 over 500 gives 8.00 in mode 0, 0.08 in mode 1 and 12.50 in mode 2; other modes
        // give 0. A zero distance makes divide throw, which the odometer merge in
        // loadConsumptionTab rules out between neighbours.
        val list = arrayListOf<BigDecimal>()
        val size = refills.size - 1
        var i = 0
        while (i < size) {
            val diff = (refills[i + 1].odometer - refills[i].odometer) * refills[i].tireFactor
            val amount = refills[i].amount
            val fractionSize = fuels.first { it.id == refills.last().fuelId }.fractionSize
            val value = when (vehicle.fuelConsumption) {
                0 -> amount.multiply(BigDecimal("100")).divide(diff, fractionSize, 0)
                1 -> refills[i].amount.divide(diff, fractionSize, 0)
                2 -> diff.divide(refills[i].amount, fractionSize, 0)
                else -> BigDecimal.ZERO
            }
            list.add(value)
            i++
        }
        return list
    }

    /**
     * State read by the UI: the vehicle being shown and whether the period has no refills.
     */
    data class UiState(
        val vehicle: Vehicle = Vehicle(),
        val showEmpty: Boolean = false
    )

    /**
     * Sent instead of changing the period when the custom option is picked.
     */
    class OpenDatePicker : BaseViewModel.Event
    /**
     * Carries the tab index that loadData switched to.
     */
    class SwitchTab(val page: Int): BaseViewModel.Event
}
