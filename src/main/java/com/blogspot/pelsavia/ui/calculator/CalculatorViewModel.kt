/*
 * Drives a fuel-cost calculator with three modes, chosen by the stored calc type: from run it
 * derives fuel amount and cost, from amount it derives run and cost, and from run and amount it
 * derives consumption and cost. Three state flows, each exposed as LiveData, hold the selected
 * vehicle, currency, fuel and mode; the typed input values; and the computed totals. Every input
 * handler saves its value to preferences and then calls calculateTotals, which reads the first two
 * flows and rewrites the totals. On start-up, init loads the vehicle context and then the saved
 * inputs before the first calculation.
 */
package com.blogspot.pelsavia.ui.calculator

import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.ui.base.BaseViewModel
import com.blogspot.pelsavia.model.dto.Currency
import com.blogspot.pelsavia.model.dto.Fuel
import com.blogspot.pelsavia.model.dto.Vehicle
import com.blogspot.pelsavia.utils.startOfPeriod
import logging.Logger
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext

class CalculatorViewModel : BaseViewModel() {

    /**
     * Sent through liveEvent so the view can show the current calculation mode.
     */
    class CalcTypeEvent(val type: Int) : Event

    /**
     * Results for one mode; calculateTotals starts each field at zero, so totals the mode does not
     * compute stay zero.
     */
    data class TotalsUiState(
        val totalFuelConsumption: BigDecimal = BigDecimal.ZERO,
        val totalAmount: BigDecimal = BigDecimal.ZERO,
        val totalRun: BigDecimal = BigDecimal.ZERO,
        val totalSum: BigDecimal = BigDecimal.ZERO
    )
    /**
     * Type 0 is run-based, 1 is amount-based and 2 is run-and-amount-based, matching the branches
     * in calculateTotals.
     */
    data class UiState(val type: Int = 0, val vehicle: Vehicle = Vehicle(), val currency: Currency = Currency(), val fuel: Fuel = Fuel())
    /**
     * The fields are var so the input handlers can change them in place on the current value;
     * runX2 is only changed by copying, in toggleRunX2.
     */
    data class ValuesUiState(
        var fuelConsumption: BigDecimal = BigDecimal.ZERO,
        var run: BigDecimal = BigDecimal.ZERO,
        var amount: BigDecimal = BigDecimal.ZERO,
        var price: BigDecimal = BigDecimal.ZERO,
        var coefficient: BigDecimal = BigDecimal.ONE,
        val runX2: Boolean = false
    )

    private val uiState = MutableStateFlow(UiState())
    val uiStateLive = uiState.asLiveData()

    private val valuesState = MutableStateFlow(ValuesUiState())
    val valuesLive = valuesState.asLiveData()

    private val totalsState = MutableStateFlow(TotalsUiState())
    val totalsLive = totalsState.asLiveData()

    /**
     * loadUiState suspends until uiState is set, so the calculateTotals call at the end of this
     * block sees the loaded vehicle, currency and fuel.
     */
    init {
        viewModelScope.launch {
            loadUiState()
            // A missing or unparsable preference becomes zero, or one for the coefficient.
            val run = preferencesManager.getString("calc_run", "")?.toBigDecimalOrNull() ?: BigDecimal.ZERO
            val fuelConsumption = preferencesManager.getString("calc_fuel_consumption", "")?.toBigDecimalOrNull() ?: BigDecimal.ZERO
            val amount = preferencesManager.getString("calc_amount", "")?.toBigDecimalOrNull() ?: BigDecimal.ZERO
            val price = preferencesManager.getString("calc_price", "")?.toBigDecimalOrNull() ?: BigDecimal.ZERO
            val coefficient = preferencesManager.getString("calc_coefficient", "")?.toBigDecimalOrNull() ?: BigDecimal.ONE
            valuesState.value = valuesState.value.copy(fuelConsumption = fuelConsumption, run = run, amount = amount,
                price = price, coefficient = coefficient)
            calculateTotals()
        }
    }

    /**
     * Each call launches its own coroutine that reads both state flows when it starts and replaces
     * all four totals, so the result reflects whatever state was current at that moment.
     */
    private fun calculateTotals() {
        Logger.log("calculateTotals")
        viewModelScope.launch {
            var totalFuelConsumption = BigDecimal.ZERO
            var totalAmount = BigDecimal.ZERO
            var totalRun = BigDecimal.ZERO
            var totalSum = BigDecimal.ZERO

            val vehicle = uiState.value.vehicle
            val currency = uiState.value.currency
            val fuel = uiState.value.fuel

            val values = valuesState.value
            var run = values.run
            val fuelConsumption = values.fuelConsumption
            val amount = values.amount
            val price = values.price
            // A zero or negative coefficient is treated as 1, so a cleared field does not zero out
            // the sum.
            val coefficient = values.coefficient.let { if (it.signum() > 0) it else BigDecimal.ONE }

            when (uiState.value.type) {
                0 -> { //Run
                    // The doubled run is only a local value for this calculation; the stored run
                    // is left as it is.
                    if (values.runX2) {
                        run = run.multiply(BigDecimal("2"))
                    }
                    // The vehicle's consumption unit picks the formula. For example, run 250 and
                    // consumption 8 with fuel scale 2 give 20.00 in unit 0 (per 100), 2000.00 in
                    // unit 1 (per one), and 31.25 in unit 2 (run per amount).
                    totalAmount = when (vehicle.fuelConsumption) {
                        0 -> run.multiply(fuelConsumption).divide(BigDecimal("100"), fuel.fractionSize, RoundingMode.HALF_UP)
                        1 -> run.multiply(fuelConsumption).setScale(fuel.fractionSize, RoundingMode.HALF_UP)
                        2 -> if (fuelConsumption.signum() > 0) run.divide(fuelConsumption, fuel.fractionSize, RoundingMode.HALF_UP) else BigDecimal.ZERO
                        else -> BigDecimal.ZERO
                    }
                    // With price 50, amount 20.00 and coefficient 1, the sum is 1000.00 at a
                    // currency scale of 2.
                    totalSum = price.multiply(totalAmount).multiply(coefficient).setScale(currency.fractionSize, RoundingMode.HALF_UP)
                }
                1 -> { //Amount
                    // This is the inverse of the run mode. For example, amount 40 and consumption
                    // 8 give 500.00 in unit 0. A zero divisor gives zero instead of throwing, and
                    // rounding is UP to two places.
                    totalRun = when (vehicle.fuelConsumption) {
                        0 -> if (fuelConsumption.signum() > 0) amount.multiply(BigDecimal("100")).divide(fuelConsumption, 2, RoundingMode.UP) else BigDecimal.ZERO
                        1 -> if (fuelConsumption.signum() > 0) amount.divide(fuelConsumption, 2, RoundingMode.UP) else BigDecimal.ZERO
                        2 -> amount.multiply(fuelConsumption).setScale(2, RoundingMode.HALF_UP)
                        else -> BigDecimal.ZERO
                    }
                    totalSum = price.multiply(amount).setScale(currency.fractionSize, RoundingMode.HALF_UP)
                }
                2 -> { //Run and amount
                    // Consumption is derived from run and amount, rounded UP to the fuel scale.
                    // For example, amount 20 over run 250 gives 8.00 in unit 0, and 12.50 in unit
                    // 2 when the run is 250 and the amount is 20.
                    totalFuelConsumption = when (vehicle.fuelConsumption) {
                        0 -> if (run.signum() > 0) amount.multiply(BigDecimal("100")).divide(run, fuel.fractionSize, RoundingMode.UP) else BigDecimal.ZERO
                        1 -> if (run.signum() > 0) amount.divide(run, fuel.fractionSize, RoundingMode.UP) else BigDecimal.ZERO
                        2 -> if (amount.signum() > 0) run.divide(amount, fuel.fractionSize, RoundingMode.UP) else BigDecimal.ZERO
                        else -> BigDecimal.ZERO
                    }
                    totalSum = price.multiply(amount).setScale(currency.fractionSize, RoundingMode.HALF_UP)
                }
            }
            totalsState.value = totalsState.value.copy(totalFuelConsumption = totalFuelConsumption, totalAmount = totalAmount,
                totalRun = totalRun, totalSum = totalSum)
        }
    }

    /**
     * The repository reads run on the IO dispatcher. If the vehicle's currency or fuel id is not
     * found, the first stored entry is used, and first() throws NoSuchElementException when that
     * list is empty.
     */
    private suspend fun loadUiState() {
        uiState.value = withContext(Dispatchers.IO) {
            val type = dataRepository.getInt("calc_type", 0)

            val vehicle = findLastVehicle()
            val currency = dataRepository.getCurrency(vehicle.currencyId) ?: dataRepository.getCurrencies().first()
            val fuel = dataRepository.getFuel(vehicle.fuelId) ?: dataRepository.getFuels().first()

            UiState(type, vehicle, currency, fuel)
        }
    }

    /**
     * The same pattern is used by every text handler: parse, skip if unchanged, update the current
     * value in place, persist the raw text, and recalculate. A blank or non-numeric string makes
     * toBigDecimal throw NumberFormatException. The check uses BigDecimal equals, so "5" and "5.0"
     * count as different.
     */
    fun onAmountChanged(value: String) {
        val amount = value.toBigDecimal()
        if (valuesState.value.amount != amount) {
            Logger.log("onAmountChanged ${value}")
            valuesState.value.amount = amount
            preferencesManager.setString("calc_amount", value)
            calculateTotals()
        }
    }

    fun onCoefficientChanged(value: String) {
        val coefficient = value.toBigDecimal()
        if (valuesState.value.coefficient != coefficient) {
            Logger.log("onCoefficientChanged ${value}")
            valuesState.value.coefficient = coefficient
            preferencesManager.setString("calc_coefficient", value)
            calculateTotals()
        }
    }

    fun onFuelConsumptionChanged(value: String) {
        val fuelConsumption = value.toBigDecimal()
        if (valuesState.value.fuelConsumption != fuelConsumption) {
            Logger.log("onFuelConsumptionChanged ${value}")
            valuesState.value.fuelConsumption = fuelConsumption
            preferencesManager.setString("calc_fuel_consumption", value)
            calculateTotals()
        }
    }

    /**
     * Averages consumption over the refills in the saved statistics period whose fuel has the same
     * type as the selected fuel. The result replaces the typed consumption value and is saved.
     */
    fun computeAverageFuelConsumption() {
        viewModelScope.launch {
            val vehicle = uiState.value.vehicle
            val fuel = uiState.value.fuel
            val value = withContext(Dispatchers.IO) {
                val start = startOfPeriod(preferencesManager.getInt("statistics_period_v2", 0))
                val finish = Date()
                val fuelIds = dataRepository.getFuels().filter { it.type == fuel.type }.map { it.id }
                val refuels = dataRepository.getRefills(vehicle.id, start, finish).filter { fuelIds.contains(it.fuelId) }
                var amount = BigDecimal.ZERO
                var run = BigDecimal.ZERO
                if (refuels.firstOrNull() != null) {
                    // The first refill's fuel is not counted, it was used before the period
                    val sum = refuels.fold(BigDecimal.ZERO) { acc, refuel -> acc.add(refuel.amount) }
                    amount = sum.subtract(refuels.first().amount)
                    // Run is the sum of odometer gaps between neighbouring refills in list order.
                    // For example, odometers 1000, 1500 and 1950 with amounts 30, 40 and 35 give
                    // run 950 and amount 75, so unit 0 yields 7500/950, which is 7.89 at scale 2.
                    for (i in 0 until refuels.size - 1) {
                        run = run.add(refuels[i + 1].odometer.subtract(refuels[i].odometer))
                    }
                }
                // A single refill leaves both the run and the amount at zero, so the result is
                // zero and no division is attempted.
                if (run.signum() > 0 && amount.signum() > 0) {
                    when (vehicle.fuelConsumption) {
                        0 -> amount.multiply(BigDecimal("100")).divide(run, fuel.fractionSize, RoundingMode.HALF_UP)
                        1 -> amount.divide(run, fuel.fractionSize, RoundingMode.HALF_UP)
                        2 -> run.divide(amount, 2, RoundingMode.HALF_UP)
                        else -> BigDecimal.ZERO
                    }
                } else BigDecimal.ZERO
            }
            valuesState.value = valuesState.value.copy(fuelConsumption = value)
            preferencesManager.setString("calc_fuel_consumption", value.toPlainString())
            calculateTotals()
        }
    }

    /**
     * The price is only changed when the vehicle has at least one refill; otherwise the current
     * price stays as it is.
     */
    fun loadLastRefillPrice() {
        viewModelScope.launch {
            val refill = withContext(Dispatchers.IO) {
                dataRepository.getLastRefill(uiState.value.vehicle.id)
            }
            if (refill != null) {
                valuesState.value = valuesState.value.copy(price = refill.price)
                preferencesManager.setString("calc_price", refill.price.toPlainString())
                calculateTotals()
            }
        }
    }

    fun onPriceChanged(value: String) {
        val price = value.toBigDecimal()
        if (valuesState.value.price != price) {
            Logger.log("onPriceChanged ${value}")
            valuesState.value.price = price
            preferencesManager.setString("calc_price", value)
            calculateTotals()
        }
    }

    fun onRunChanged(value: String) {
        val run = value.toBigDecimal()
        if (valuesState.value.run != run) {
            Logger.log("onRunChanged ${value}")
            valuesState.value.run = run
            preferencesManager.setString("calc_run", value)
            calculateTotals()
        }
    }

    /**
     * Nothing is persisted here, so the toggle falls back to false when a new view model is
     * created.
     */
    fun toggleRunX2() {
        valuesState.value = valuesState.value.copy(runX2 = !valuesState.value.runX2)
        calculateTotals()
    }

    /**
     * The picker event fires only when more than one enabled vehicle exists, and it carries the
     * current vehicle id for preselection.
     */
    fun checkVehicles() = viewModelScope.launch {
        val list = withContext(Dispatchers.IO) {
            dataRepository.getVehicles().filter { it.isEnable }
        }
        if (list.size > 1) {
            liveEvent.value = ShowVehicles(list, uiState.value.vehicle.id)
        }
    }

    fun emitTypeEvent() {
        liveEvent.value = CalcTypeEvent(uiState.value.type)
    }

    /**
     * The mode is saved before the state is updated and recalculated, so a later loadUiState reads
     * the same type back.
     */
    fun onTypeChanged(type: Int) {
        preferencesManager.setInt("calc_type", type)
        uiState.value = uiState.value.copy(type = type)
        calculateTotals()
    }

    /**
     * The id is saved before loadUiState, and calculateTotals runs only after that suspend call
     * returns, so the totals use the reloaded vehicle, currency and fuel.
     */
    fun onVehicleSelected(vehicle: Vehicle) {
        viewModelScope.launch {
            preferencesManager.setInt("last_vehicle_id", vehicle.id)
            loadUiState()
            calculateTotals()
        }
    }
}
