/*
 * Computes fuel, cost and distance statistics for one vehicle over a date range from refills,
 * expenses, incomes and tire events read through AppDatabase. Each public getter queries or
 * derives its value once, keeps it in a private field, and hands callers a fresh copy on later
 * calls. Derived figures such as per-day rates, consumption and odometer estimates are built from
 * the per-fuel-type maps, which group refills by the type of their fuel. The arithmetic treats the
 * first refill as the newest, so odometer differences between neighbours come out positive.
 */
package app.data

import app.database.AppDatabase
import com.blogspot.pelsavia.model.dto.Currency
import com.blogspot.pelsavia.model.dto.Expense
import com.blogspot.pelsavia.model.dto.ExpenseType
import com.blogspot.pelsavia.model.dto.Fuel
import com.blogspot.pelsavia.model.dto.Income
import com.blogspot.pelsavia.model.dto.Refill
import com.blogspot.pelsavia.model.dto.TireEvent
import com.blogspot.pelsavia.model.dto.Vehicle
import com.blogspot.pelsavia.utils.daysBetween
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Date

/**
 * Caches belong to the instance and nothing here resets them, so a new instance is needed to see
 * changed data; as a data class, equality and copy() consider only vehicle and the two dates.
 */
data class StatisticsRepository(val vehicle: Vehicle, private val fromDate: Date, private val toDate: Date) {
    private var cachedRefills: List<Refill>? = null
    private var cachedExpenses: List<Expense>? = null
    private var cachedIncomes: List<Income>? = null
    private var cachedTireEvents: List<TireEvent>? = null
    private var expenseTypes: List<ExpenseType>? = null

    private var cachedCurrency: Currency? = null

    private var cachedTotalDistance: BigDecimal? = null
    private var cachedDistancesByType: HashMap<Int, BigDecimal>? = null
    private var cachedAmountsByType: HashMap<Int, BigDecimal>? = null
    private var cachedSumsByType: HashMap<Int, BigDecimal>? = null
    private var averagePricesByType: HashMap<Int, BigDecimal>? = null
    private var averageAmountsByType: HashMap<Int, BigDecimal>? = null
    private var averageSumsByType: HashMap<Int, BigDecimal>? = null
    private var cachedTotalSums: BigDecimal? = null
    private var cachedExpensesTotal: BigDecimal? = null
    private var cachedTireEventsTotal: BigDecimal? = null
    private var cachedIncomesSum: BigDecimal? = null
    private var cachedDistancePerDay: BigDecimal? = null
    private var costPerDay: BigDecimal? = null
    private val cachedFuels = arrayListOf<Fuel>()
    /**
     * -1 marks the day count as not yet computed, because 0 is a valid result meaning fewer than
     * two refills.
     */
    private var cachedPeriodDays: Int = -1

    /**
     * Loads all expense types once and returns a new list, so callers cannot change the cached
     * one.
     */
    private fun getExpenseTypes(): List<ExpenseType> {
        val result = mutableListOf<ExpenseType>()
        if (expenseTypes == null) expenseTypes = AppDatabase.expenseTypeDao.getAll()
        expenseTypes?.let { result.addAll(it) }
        return result
    }

    /**
     * Per-day fuel amount at scale 3 times distance: 120 units over 30 days gives 4.000, and
     * distance 7 gives 28.000; zero when the period has no days or the type has no refills.
     */
    fun amountForDistance(fuelType: Int, distance: Int): BigDecimal {
        val days = periodDays
        var result = BigDecimal.ZERO
        if (days > 0) result = amountsByType[fuelType]?.divide(days.toBigDecimal(), 3, RoundingMode.HALF_UP) ?: BigDecimal.ZERO
        return result.multiply(distance.toBigDecimal())
    }

    /**
     * With currency fraction size 2, a sum of 100.00 over 30 days becomes 3.33, and distance 7
     * gives 23.31.
     */
    fun sumForDistance(fuelType: Int, distance: Int): BigDecimal {
        val days = periodDays
        var result = BigDecimal.ZERO
        // This divide keeps the scale of the summed value, and the next call rounds it to the
        // currency's fraction size.
        if (days > 0) result = sumsByType[fuelType]?.divide(days.toBigDecimal(), RoundingMode.HALF_UP)
                ?.setScale(currency.fractionSize, RoundingMode.HALF_UP) ?: BigDecimal.ZERO
        return result.multiply(distance.toBigDecimal())
    }

    /**
     * Refill sums of all fuel types plus statistics-flagged expenses, per day; incomes and tire
     * events are not included. Example: 300.00 + 60.00 over 30 days is 12.00, times 10 is 120.00.
     */
    fun costForDistance(distance: Int): BigDecimal {
        var result = BigDecimal.ZERO
        if (costPerDay == null) {
            val days = periodDays
            if (days > 0) {
                result = totalSums.add(expensesTotal)
                        .divide(days.toBigDecimal(), currency.fractionSize, RoundingMode.HALF_UP)
            }
            // Zero is cached as well when the period has no days, so later calls skip the
            // division.
            costPerDay = result
        }
        if (costPerDay != null) result = costPerDay as BigDecimal
        return result.multiply(distance.toBigDecimal())
    }

    /**
     * Adds the expected run to the newest refill's odometer and rounds to whole units; first() is
     * reached only when the run is positive, which implies refills exist.
     */
    fun estimateOdometer(): BigDecimal {
        var result = BigDecimal.ZERO
        val expectedRun = estimateExpectedRun()
        if (expectedRun.signum() > 0) result = expectedRun.add(refills.first().odometer)
        return result.setScale(0, RoundingMode.HALF_UP)
    }

    // Distance the latest refill is expected to last, from the consumption of its fuel type over the period
    fun estimateExpectedRun(): BigDecimal {
        var result = BigDecimal.ZERO
        val refills = this.refills
        if (refills.isNotEmpty()) {
            // Throws if no fuel has the newest refill's fuelId, since first with a predicate has
            // no default.
            val type = fuels.first { it.id == refills.first().fuelId }.type
            val fuels = this.fuels.filter { it.type == type }
            val fuelIds = fuels.map { it.id }
            val typedRefills = refills.filter { fuelIds.contains(it.fuelId) }
            if (typedRefills.size > 1) {
                // The newest refill's amount is subtracted because that fuel has not yet been
                // driven.
                val fuelUsed = amountsByType[type]?.subtract(typedRefills.first().amount) ?: BigDecimal.ZERO
                var distance = BigDecimal.ZERO
                for (i in 0 until typedRefills.size - 1) {
                    // Each gap between neighbouring refills is weighted by the older refill's
                    // tireFactor.
                    distance = distance.add(
                            (typedRefills[i].odometer.subtract(typedRefills[i + 1].odometer))
                                    .multiply(typedRefills[i + 1].tireFactor))
                }
                // Example: distance 1000, type total 90, newest amount 40 and tireFactor 1 give
                // fuel used 50 and a run of 1000 × 40 / 50 = 800.
                if (distance.signum() > 0 && fuelUsed.signum() > 0)
                    result = distance.multiply(typedRefills.first().amount).multiply(typedRefills.first().tireFactor)
                            .divide(fuelUsed, 0, RoundingMode.HALF_UP)
            }
        }
        return result
    }

    // The preference key selects fuel per 100 distance units, fuel per distance unit or distance per fuel unit
    fun averageConsumption(preference: String, fuelType: Int): BigDecimal {
        val fuels = this.fuels.filter { it.type == fuelType }
        val fuelIds = fuels.map { it.id }
        val typedRefills = refills.filter { fuelIds.contains(it.fuelId) }
        var result = BigDecimal.ZERO
        val totalAmount = amountsByType[fuelType]
        // Requires at least one refill of this fuel type; first() throws on an empty list.
        val latestAmount = typedRefills.first().amount
        val distance = distancesByType[fuelType]
        // totalAmount above latestAmount keeps the divisor nonzero in the distance-per-fuel case,
        // and an unknown preference key leaves the result at zero.
        if (totalAmount != null && (totalAmount > latestAmount) && distance != null && distance.signum() > 0) {
            when (preference) {
                "average_fuel_consumption_0",
                "average_fuel_consumption_0_gas",
                "average_fuel_consumption_0_diesel",
                "average_fuel_consumption_0_petrol",
                "statistics_average_fuel_consumption_0_electricity" ->
                    result = totalAmount.subtract(latestAmount).multiply(100.toBigDecimal()).divide(distance, 3, RoundingMode.HALF_UP)
                "average_fuel_consumption_2",
                "average_fuel_consumption_2_gas",
                "average_fuel_consumption_2_diesel",
                "average_fuel_consumption_2_petrol",
                "average_fuel_consumption_2_electricity" ->
                    result = distance.divide(totalAmount.subtract(latestAmount), 3, RoundingMode.HALF_UP)
                "average_fuel_consumption_1",
                "average_fuel_consumption_1_gas",
                "average_fuel_consumption_1_diesel",
                "average_fuel_consumption_1_petrol",
                "average_fuel_consumption_1_electricity" ->
                    result = totalAmount.subtract(latestAmount).divide(distance, 3, RoundingMode.HALF_UP)
            }
        }
        return result
    }

    fun mileageForDistance(distance: Int): BigDecimal {
        var result = BigDecimal.ZERO
        // The per-day distance is cached in cachedDistancePerDay. For example, 1500 over 30 days
        // gives 50.00.
        if (cachedDistancePerDay == null) {
            if (periodDays > 0)
                result = totalDistance.divide(periodDays.toBigDecimal(), 2, RoundingMode.HALF_UP)
            // Zero is cached when fewer than two refills give no period.
            cachedDistancePerDay = result
        }
        if (cachedDistancePerDay != null) result = cachedDistancePerDay!!
        return result.multiply(distance.toBigDecimal())
    }

    /**
     * Total refilled amount per fuel type, scaled to the first fuel's fraction size in each group;
     * types without refills have no key, so callers fall back to zero.
     */
    val amountsByType: HashMap<Int, BigDecimal> get() {
        val result = hashMapOf<Int, BigDecimal>()
        if (cachedAmountsByType == null) {
            fuels.groupBy { it.type }.forEach { (type, fuels) ->
                val fuelIds = fuels.map { it.id }
                val typedRefills = refills.filter { fuelIds.contains(it.fuelId) }
                if (typedRefills.isNotEmpty()) {
                    result[type] = typedRefills.map { it.amount }.reduce { acc, amount -> acc.add(amount) }
                            .setScale(fuels.first().fractionSize, RoundingMode.HALF_UP)
                }
            }
            cachedAmountsByType = result
        }
        cachedAmountsByType?.let { result.putAll(it) }
        return result
    }

    /**
     * Reads the vehicle's refills for the period once; every call returns a new list with the same
     * elements.
     */
    val refills: List<Refill> get() {
        val result = arrayListOf<Refill>()
        if (cachedRefills == null) cachedRefills = AppDatabase.refillDao.getByPeriod(vehicle.id, fromDate, toDate).toMutableList()
        cachedRefills?.let { result.addAll(it) }
        return result
    }

    val incomes: List<Income> get() {
        val result = arrayListOf<Income>()
        if (cachedIncomes == null) cachedIncomes = AppDatabase.incomeDao.getByPeriod(vehicle.id, fromDate, toDate).toMutableList()
        cachedIncomes?.let { result.addAll(it) }
        return result
    }

    val expenses: List<Expense> get() {
        val result = arrayListOf<Expense>()
        if (cachedExpenses == null) cachedExpenses = AppDatabase.expenseDao.getByPeriod(vehicle.id, fromDate, toDate).toMutableList()
        cachedExpenses?.let { result.addAll(it) }
        return result
    }

    /**
     * The tire event query takes only the period, so events are kept only when their tire belongs
     * to this vehicle.
     */
    val tireEvents: List<TireEvent> get() {
        val result = arrayListOf<TireEvent>()
        if (cachedTireEvents == null) {
            val tires = AppDatabase.tireDao.getAll().filter { it.vehicleId == vehicle.id }
            val tireIds = tires.map { it.id }
            cachedTireEvents = AppDatabase.tireEventDao.getByPeriod(fromDate, toDate).filter { tireIds.contains(it.tireId) }
        }
        cachedTireEvents?.let { result.addAll(it) }
        return result
    }

    val currency: Currency get() {
        if (cachedCurrency == null) cachedCurrency = AppDatabase.currencyDao.get(vehicle.currencyId)
        // Throws if the currency lookup returned null.
        return cachedCurrency!!
    }

    /**
     * Needs at least two refills of a type; each gap uses the newer refill's tireFactor. Example:
     * odometers 2000, 1500, 1000 with factor 1 give 1000.
     */
    val distancesByType: HashMap<Int, BigDecimal> get() {
        val result = hashMapOf<Int, BigDecimal>()
        if (cachedDistancesByType == null) {
            fuels.groupBy { it.type }.forEach { (type, fuels) ->
                val fuelIds = fuels.map { it.id }
                val typedRefills = refills.filter { fuelIds.contains(it.fuelId) }
                if (typedRefills.size > 1) {
                    var distance = BigDecimal.ZERO
                    for (i in 0 until typedRefills.size - 1) {
                        distance = distance.add(
                                (typedRefills[i].odometer.subtract(typedRefills[i + 1].odometer)).multiply(typedRefills[i].tireFactor))
                    }
                    result[type] = distance
                }
            }
            cachedDistancesByType = result
        }
        cachedDistancesByType?.let { result.putAll(it) }
        return result
    }

    /**
     * An empty list counts as not loaded, so an empty fuel table is queried again on every call;
     * the cached list itself is returned, not a copy.
     */
    val fuels: List<Fuel> get() {
        if (cachedFuels.isEmpty()) cachedFuels.addAll(AppDatabase.fuelDao.getAll())
        return cachedFuels
    }

    /**
     * Money spent per fuel type, rounded to the currency's fraction size; types without refills
     * have no key.
     */
    val sumsByType: HashMap<Int, BigDecimal> get() {
        val result = hashMapOf<Int, BigDecimal>()
        if (cachedSumsByType == null) {
            fuels.groupBy { it.type }.forEach { (type, fuels) ->
                val fuelIds = fuels.map { it.id }
                val typedRefills = refills.filter { fuelIds.contains(it.fuelId) }
                if (typedRefills.isNotEmpty())
                    result[type] = typedRefills.map { it.sum }.reduce { acc, sum -> acc.add(sum) }
                            .setScale(currency.fractionSize, RoundingMode.HALF_UP)
            }
            cachedSumsByType = result
        }
        cachedSumsByType?.let { result.putAll(it) }
        return result
    }

    val tireEventsTotal: BigDecimal get() {
        var result = BigDecimal.ZERO
        if (cachedTireEventsTotal == null) {
            // Events without a sum count as zero.
            tireEvents.forEach { result = result.add(it.sum ?: BigDecimal.ZERO) }
            cachedTireEventsTotal = result
        }
        if (cachedTireEventsTotal != null) result = cachedTireEventsTotal!!
        return result
    }

    /**
     * Mean amount per refill for each type. Example: 30 and 45 give 37.5 at the fuel's fraction
     * size.
     */
    val averageAmounts: HashMap<Int, BigDecimal> get() {
        val result = hashMapOf<Int, BigDecimal>()
        if (averageAmountsByType == null) {
            fuels.groupBy { it.type }.forEach { (type, fuels) ->
                val fuelIds = fuels.map { it.id }
                val typedRefills = refills.filter { fuelIds.contains(it.fuelId) }
                if (typedRefills.isNotEmpty()) {
                    val sum = typedRefills.map { it.amount }.reduce { acc, amount -> acc.add(amount) }
                    result[type] = sum.divide(typedRefills.size.toBigDecimal(), fuels.first().fractionSize, RoundingMode.HALF_UP)
                }
            }
            averageAmountsByType = result
        }
        averageAmountsByType?.let { result.putAll(it) }
        return result
    }

    /**
     * Mean unit price per refill, unweighted by amount, rounded to the currency's fraction size.
     */
    val averagePrices: HashMap<Int, BigDecimal> get() {
        val result = hashMapOf<Int, BigDecimal>()
        if (averagePricesByType == null) {
            fuels.groupBy { it.type }.forEach { (type, fuels) ->
                val fuelIds = fuels.map { it.id }
                val typedRefills = refills.filter { fuelIds.contains(it.fuelId) }
                if (typedRefills.isNotEmpty()) {
                    val sum = typedRefills.map { it.price }.reduce { acc, price -> acc.add(price) }
                    val average = sum.divide(typedRefills.size.toBigDecimal(), currency.fractionSize, RoundingMode.HALF_UP)
                    result[type] = average
                }
            }
            averagePricesByType = result
        }
        averagePricesByType?.let { result.putAll(it) }
        return result
    }

    /**
     * Mean money per refill for each type, rounded to the currency's fraction size.
     */
    val averageSums: HashMap<Int, BigDecimal> get() {
        val result = hashMapOf<Int, BigDecimal>()
        if (averageSumsByType == null) {
            fuels.groupBy { it.type }.forEach { (type, fuels) ->
                val fuelIds = fuels.map { it.id }
                val typedRefills = refills.filter { fuelIds.contains(it.fuelId) }
                if (typedRefills.isNotEmpty()) {
                    val sum = typedRefills.map { it.sum }.reduce { acc, amount -> acc.add(amount) }
                    result[type] = sum
                            .divide(typedRefills.size.toBigDecimal(), currency.fractionSize, RoundingMode.HALF_UP)
                }
            }
            averageSumsByType = result
        }
        averageSumsByType?.let { result.putAll(it) }
        return result
    }

    val periodDays: Int get() {
        if (cachedPeriodDays == -1) {
            val refills = this.refills
            // Days from the oldest (last) to the newest (first) refill; with fewer than two
            // refills the period is 0, which every per-day method checks before dividing.
            cachedPeriodDays = if (refills.size > 1) daysBetween(refills.last().date, refills.first().date) else 0
        }
        return cachedPeriodDays
    }

    val expensesTotal: BigDecimal get() {
        var result = BigDecimal.ZERO
        if (cachedExpensesTotal == null) {
            // Only expenses whose type is flagged isInStatistics are counted.
            val typeIds = getExpenseTypes().filter { it.isInStatistics }.map { it.id }
            val inStatistics = expenses.filter { typeIds.contains(it.typeId) }
            for (e in inStatistics) result = result.add(e.sum)
            cachedExpensesTotal = result
        }
        if (cachedExpensesTotal != null) result = cachedExpensesTotal!!
        return result
    }

    val incomesTotal: BigDecimal get() {
        var result = BigDecimal.ZERO
        if (cachedIncomesSum == null) {
            // Incomes are filtered by the ids of the expense types flagged isInStatistics.
            val typeIds = getExpenseTypes().filter { it.isInStatistics }.map { it.id }
            val inStatistics = incomes.filter { typeIds.contains(it.typeId) }
            for (e in inStatistics) result = result.add(e.sum)
            cachedIncomesSum = result
        }
        if (cachedIncomesSum != null) result = cachedIncomesSum!!
        return result
    }

    val totalSums: BigDecimal get() {
        var result = BigDecimal.ZERO
        if (cachedTotalSums == null) {
            // Adds the per-type sums, so fuel types without refills add nothing.
            sumsByType.values.forEach { result = result.add(it) }
            cachedTotalSums = result
        }
        if (cachedTotalSums != null) result = cachedTotalSums as BigDecimal
        return result
    }

    /**
     * Unlike distancesByType, this spans refills of every fuel type together, again weighting each
     * gap by the newer refill's tireFactor.
     */
    val totalDistance: BigDecimal get() {
        var result = BigDecimal.ZERO
        if (cachedTotalDistance == null) {
            val refills = this.refills
            if (refills.size > 1) {
                for (i in 0 until refills.size - 1) {
                    result = result.add((refills[i].odometer.subtract(refills[i + 1].odometer)).multiply(refills[i].tireFactor))
                }
            }
            cachedTotalDistance = result
        }
        if (cachedTotalDistance != null) result = cachedTotalDistance as BigDecimal
        return result
    }
}
