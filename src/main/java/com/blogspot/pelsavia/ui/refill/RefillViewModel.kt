package com.blogspot.pelsavia.ui.refill

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.ui.base.BaseViewModel
import com.blogspot.pelsavia.App
import com.blogspot.pelsavia.R
import com.blogspot.pelsavia.model.Errors
import com.blogspot.pelsavia.model.dto.Currency
import com.blogspot.pelsavia.model.dto.Fuel
import com.blogspot.pelsavia.model.dto.Refill
import com.blogspot.pelsavia.model.dto.Vehicle
import com.blogspot.pelsavia.utils.formatDecimal
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * State of the refill form: the refill (saved-state "refill", a new one by default) with its
 * vehicle, fuel and currency, and the odometer/amount/price/sum values typed into the form.
 */
class RefillViewModel(
    private val savedStateHandle: SavedStateHandle,
) : BaseViewModel() {

    private val mutableUiState = MutableStateFlow(UiState())
    val uiState: LiveData<UiState> = mutableUiState.asLiveData()

    private val mutableValuesState = MutableStateFlow(ValuesUiState())
    val valuesState: LiveData<ValuesUiState> = mutableValuesState.asLiveData()

    /**
     * The field being typed in: 1 amount, 2 price, 3 sum, 0 none.
     */
    private var selectedIndex = 0

    init {
        loadRefill(savedStateHandle.get<Refill>("refill") ?: Refill())
    }

    private fun loadRefill(refill: Refill) {
        viewModelScope.launch {
            val state = withContext(Dispatchers.IO) {
                val vehicle = dataRepository.getVehicle(refill.vehicleId)
                    ?: dataRepository.getActiveVehicle()!!
                refill.vehicleId = vehicle.id
                val refills = dataRepository.getRefills(vehicle.id)
                // A new refill takes the fuel of the vehicle's last refill, else the vehicle's fuel,
                // and the vehicle's tire factor.
                if (refill.id == -1) {
                    refill.fuelId = refills.firstOrNull()?.fuelId ?: vehicle.fuelId
                    refill.tireFactor = vehicle.tireFactor
                }
                val fuel = dataRepository.getFuel(refill.fuelId)
                    ?: dataRepository.getFuels().first { it.isEnable }
                refill.fuelId = fuel.id
                val currency = dataRepository.getCurrency(vehicle.currencyId)
                    ?: dataRepository.getCurrencies().first()
                buildState(UiState(refill = refill, vehicle = vehicle, fuel = fuel, currency = currency), refills)
            }
            mutableUiState.value = state
            mutableValuesState.value = ValuesUiState(
                odometer = state.refill.odometer,
                amount = state.refill.amount,
                price = state.refill.price,
                sum = state.refill.sum,
                fuelFractionSize = state.fuel.fractionSize,
                currencyFractionSize = state.currency.fractionSize,
            )
            if (state.refill.id == -1) {
                liveEvent.value = NewRefillEvent()
                // Past the free number of refills, a new refill first offers Pro.
                if (isOverRefillLimit(state.vehicle)) publishBuyProItems("refill_limit")
            }
        }
    }

    /**
     * Fills what depends on the refill's date and fuel: the previous refill (odometer hint and
     * trip counter), the tire factor icon and the last-price button.
     */
    private fun buildState(state: UiState, refills: List<Refill>): UiState {
        val refill = state.refill
        // Refills come newest first, so the first one not after this date is the previous one.
        val previousRefill = refills.firstOrNull { it.id != refill.id && !it.date.after(refill.date) }
        val inputType = if (previousRefill == null) 0 else state.inputType
        val showTireFactor = state.vehicle.tireFactor.compareTo(BigDecimal.ONE) != 0 ||
            refill.tireFactor.compareTo(BigDecimal.ONE) != 0
        val showInsertLastPrice = preferencesManager.getBoolean("insert_last_price", true) &&
            findLastPrice(refills, refill) != null
        val newState = state.copy(
            previousRefill = previousRefill,
            inputType = inputType,
            showAllInputTypes = previousRefill != null,
            showTireFactor = showTireFactor,
            showInsertLastPrice = showInsertLastPrice,
            // The backup warning is switched off, as in the expense and income forms.
            showWarningSaveDb = false,
        )
        return newState.copy(odometerWillSave = willSave(newState, mutableValuesState.value.odometer))
    }

    /**
     * The price of the vehicle's last refill of the same fuel, or null when there is none.
     */
    private fun findLastPrice(refills: List<Refill>, refill: Refill): BigDecimal? =
        refills.firstOrNull { it.id != refill.id && it.fuelId == refill.fuelId && it.price.signum() != 0 }?.price

    /**
     * The odometer that will be stored. A new odometer reading is corrected by the vehicle's
     * odometer factor and addition (a saved refill shows its stored, corrected odometer, which is
     * kept as it is); a trip counter (input type 1) is added to the previous refill's odometer.
     */
    private fun odometerToSave(state: UiState, odometer: BigDecimal): BigDecimal =
        if (state.inputType == 0) {
            if (state.refill.id == -1) {
                odometer.multiply(state.vehicle.odometerFactor).add(state.vehicle.odometerAddition)
            } else {
                odometer
            }
        } else {
            (state.previousRefill?.odometer ?: BigDecimal.ZERO).add(odometer)
        }

    /**
     * Zero when the stored odometer is what was typed, so the form hides the line.
     */
    private fun willSave(state: UiState, odometer: BigDecimal): BigDecimal {
        val value = odometerToSave(state, odometer)
        return if (odometer.signum() == 0 || value.compareTo(odometer) == 0) BigDecimal.ZERO else value
    }

    private suspend fun isOverRefillLimit(vehicle: Vehicle): Boolean {
        if (billing.getProductFlow().value) return false
        val count = withContext(Dispatchers.IO) { dataRepository.getRefills(vehicle.id).size }
        return count >= FREE_REFILLS_LIMIT
    }

    /**
     * Called when the Pro offer was closed without a purchase: still over the limit, the form
     * closes.
     */
    fun checkRefillLimit() {
        viewModelScope.launch {
            val state = mutableUiState.value
            if (state.refill.id == -1 && isOverRefillLimit(state.vehicle)) {
                liveEvent.value = Dismissed()
            }
        }
    }

    private suspend fun validate(state: UiState, values: ValuesUiState): Boolean {
        val errors = Errors()
        if (values.odometer.signum() == 0) {
            errors.showOdometerRequired = true
        } else {
            // The odometer must lie between the refills before and after this one's date.
            val odometer = odometerToSave(state, values.odometer)
            val refills = withContext(Dispatchers.IO) { dataRepository.getRefills(state.vehicle.id) }
                .filter { it.id != state.refill.id }
            val before = refills.firstOrNull { !it.date.after(state.refill.date) }
            val after = refills.lastOrNull { it.date.after(state.refill.date) }
            if (before != null && odometer <= before.odometer) {
                errors.showOdometerMinError = before.odometer.formatDecimal()
            }
            if (after != null && odometer >= after.odometer) {
                errors.showOdometerMaxError = after.odometer.formatDecimal()
            }
        }
        if (values.amount.signum() == 0) {
            errors.showAmountRequired = true
        }
        if (values.price.signum() == 0) {
            errors.showPriceRequired = true
        }
        if (values.sum.signum() == 0) {
            errors.showSumRequired = true
        }
        if (!errors.isEmpty()) {
            liveEvent.value = ShowError(errors)
        }
        return errors.isEmpty()
    }

    fun save() {
        viewModelScope.launch {
            val state = mutableUiState.value
            val values = mutableValuesState.value
            if (!validate(state, values)) return@launch
            if (state.refill.id == -1 && isOverRefillLimit(state.vehicle)) {
                publishBuyProItems("refill_limit")
                return@launch
            }

            val refill = state.refill.copy(
                odometer = odometerToSave(state, values.odometer),
                amount = values.amount,
                price = values.price,
                sum = values.sum,
            )
            val expectedRun = withContext(Dispatchers.IO) {
                dataRepository.saveRefill(refill)
                dataRepository.loadStatistics(state.vehicle, Date(0), Date(), listOf("expected_run"))
                    .firstOrNull()?.value ?: "0"
            }
            App.instance.updateWidgets()
            liveEvent.value = ShowExpectedRunEvent(expectedRun, state.vehicle.distanceUnit, false)
            liveEvent.value = Dismissed()
        }
    }

    fun deleteRefill() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                dataRepository.deleteRefill(mutableUiState.value.refill.id)
            }
            App.instance.updateWidgets()
            liveEvent.value = ShowPosition(R.string.common_deleted)
            liveEvent.value = Dismissed()
        }
    }

    fun insertLastPrice() {
        viewModelScope.launch {
            val state = mutableUiState.value
            val lastPrice = withContext(Dispatchers.IO) {
                findLastPrice(dataRepository.getRefills(state.vehicle.id), state.refill)
            } ?: return@launch
            mutableValuesState.value = computeFrom(2, mutableValuesState.value.copy(price = lastPrice))
        }
    }

    fun loadFuels() {
        viewModelScope.launch {
            val fuels = withContext(Dispatchers.IO) {
                dataRepository.getFuels().filter { it.isEnable }
            }
            liveEvent.value = ShowFuelsDialogEvent(fuels, mutableUiState.value.refill.fuelId)
        }
    }

    /**
     * -1 (the fuel dialog's "create") or an unknown id asks for a new fuel.
     */
    fun loadFuel(fuelId: Int) {
        viewModelScope.launch {
            val fuel = withContext(Dispatchers.IO) {
                if (fuelId == -1) null else dataRepository.getFuel(fuelId)
            }
            if (fuel == null) {
                liveEvent.value = NoFuelEvent()
                return@launch
            }
            val state = mutableUiState.value
            val refill = state.refill.copy(fuelId = fuel.id)
            mutableUiState.value = withContext(Dispatchers.IO) {
                buildState(state.copy(refill = refill, fuel = fuel), dataRepository.getRefills(state.vehicle.id))
            }
            mutableValuesState.value = mutableValuesState.value.copy(fuelFractionSize = fuel.fractionSize)
        }
    }

    /**
     * 0 is the odometer, 1 the trip counter. A changed type clears the typed value.
     */
    fun onInputTypeSelected(inputType: Int) {
        val state = mutableUiState.value
        if (state.inputType == inputType) return
        mutableValuesState.value = mutableValuesState.value.copy(odometer = BigDecimal.ZERO)
        mutableUiState.value = state.copy(inputType = inputType, odometerWillSave = BigDecimal.ZERO)
    }

    fun setSelectedIndex(index: Int) {
        selectedIndex = index
    }

    fun onOdometerChanged(text: String) {
        val odometer = text.toBigDecimalOrNull() ?: return
        val values = mutableValuesState.value
        if (odometer.compareTo(values.odometer) == 0) return
        mutableValuesState.value = values.copy(odometer = odometer)
        val state = mutableUiState.value
        mutableUiState.value = state.copy(odometerWillSave = willSave(state, odometer))
    }

    fun onAmountChanged(text: String) {
        val values = mutableValuesState.value
        // The form shows the amount at the fuel's decimals, so the sum is computed from that.
        val amount = text.toBigDecimalOrNull()?.let { asShown(it, values.fuelFractionSize) } ?: return
        if (amount.compareTo(values.amount) == 0) return
        mutableValuesState.value = computeValues(1, values.copy(amount = amount))
    }

    fun onPriceChanged(text: String) {
        val values = mutableValuesState.value
        // The form shows the price at the currency's decimals, so the sum is computed from that.
        val price = text.toBigDecimalOrNull()?.let { asShown(it, values.currencyFractionSize) } ?: return
        if (price.compareTo(values.price) == 0) return
        mutableValuesState.value = computeValues(2, values.copy(price = price))
    }

    fun onSumChanged(text: String) {
        val sum = text.toBigDecimalOrNull() ?: return
        val values = mutableValuesState.value
        if (sum.compareTo(values.sum) == 0) return
        mutableValuesState.value = computeValues(3, values.copy(sum = sum))
    }

    /**
     * Field [index] (1 amount, 2 price, 3 sum) changed: when it is the one being typed in, the third
     * value is computed from the other two, the sum from amount and price, else the price or the
     * amount from the sum. A change written back by the form is only stored.
     */
    private fun computeValues(index: Int, values: ValuesUiState): ValuesUiState =
        if (index == selectedIndex) computeFrom(index, values) else values

    private fun computeFrom(index: Int, values: ValuesUiState): ValuesUiState {
        val (amount, price, sum) = Triple(values.amount, values.price, values.sum)
        return when (index) {
            1 -> when {
                price.signum() != 0 -> values.copy(sum = sumOf(amount, price, values))
                sum.signum() != 0 && amount.signum() != 0 ->
                    values.copy(price = sum.divide(amount, values.currencyFractionSize, RoundingMode.HALF_UP))
                else -> values
            }
            2 -> when {
                amount.signum() != 0 -> values.copy(sum = sumOf(amount, price, values))
                sum.signum() != 0 && price.signum() != 0 ->
                    values.copy(amount = sum.divide(price, values.fuelFractionSize, RoundingMode.HALF_UP))
                else -> values
            }
            else -> when {
                price.signum() != 0 ->
                    values.copy(amount = sum.divide(price, values.fuelFractionSize, RoundingMode.HALF_UP))
                amount.signum() != 0 ->
                    values.copy(price = sum.divide(amount, values.currencyFractionSize, RoundingMode.HALF_UP))
                else -> values
            }
        }
    }

    /** [value] as the form shows it, with at most [fractionSize] decimals. */
    private fun asShown(value: BigDecimal, fractionSize: Int): BigDecimal =
        if (value.scale() > fractionSize) value.setScale(fractionSize, RoundingMode.HALF_UP) else value

    private fun sumOf(amount: BigDecimal, price: BigDecimal, values: ValuesUiState): BigDecimal =
        amount.multiply(price).setScale(values.currencyFractionSize, RoundingMode.HALF_UP)

    fun onCommentChanged(comment: String) {
        mutableUiState.value.refill.comment = comment
    }

    /**
     * Opens the tire factor dialog with this refill's factor; the dialog can set it back to 1.
     */
    fun openTireFactorDialog() {
        liveEvent.value = TireFactorEvent(mutableUiState.value.refill.tireFactor)
    }

    fun setTireFactor(tireFactor: BigDecimal) {
        val state = mutableUiState.value
        val refill = state.refill.copy(tireFactor = tireFactor)
        mutableUiState.value = state.copy(
            refill = refill,
            showTireFactor = state.vehicle.tireFactor.compareTo(BigDecimal.ONE) != 0 ||
                tireFactor.compareTo(BigDecimal.ONE) != 0
        )
    }

    fun openDatePicker() {
        liveEvent.value = DatePickerEvent(mutableUiState.value.refill.date)
    }

    fun openTimePicker() {
        liveEvent.value = TimePickerEvent(mutableUiState.value.refill.date)
    }

    fun onDateChanged(date: Date) {
        viewModelScope.launch {
            val state = mutableUiState.value
            val refill = state.refill.copy(date = date)
            mutableUiState.value = withContext(Dispatchers.IO) {
                buildState(state.copy(refill = refill), dataRepository.getRefills(state.vehicle.id))
            }
        }
    }

    class NewRefillEvent : Event
    class NoFuelEvent : Event
    class TireFactorEvent(val tireFactor: BigDecimal) : Event
    class DatePickerEvent(val date: Date) : Event
    class TimePickerEvent(val date: Date) : Event
    class ShowExpectedRunEvent(val expectedRun: String, val distanceUnit: String, val isExtendedMode: Boolean) : Event
    class ShowFuelsDialogEvent(val fuels: List<Fuel>, val fuelId: Int) : Event

    data class UiState(
        val refill: Refill = Refill(),
        val vehicle: Vehicle = Vehicle(),
        val fuel: Fuel = Fuel(),
        val currency: Currency = Currency(),
        val previousRefill: Refill? = null,
        val inputType: Int = 0,
        val showAllInputTypes: Boolean = false,
        val showTireFactor: Boolean = false,
        val showInsertLastPrice: Boolean = false,
        val showWarningSaveDb: Boolean = false,
        val odometerWillSave: BigDecimal = BigDecimal.ZERO,
    )

    data class ValuesUiState(
        val odometer: BigDecimal = BigDecimal.ZERO,
        val amount: BigDecimal = BigDecimal.ZERO,
        val price: BigDecimal = BigDecimal.ZERO,
        val sum: BigDecimal = BigDecimal.ZERO,
        val fuelFractionSize: Int = 2,
        val currencyFractionSize: Int = 2,
    )

    companion object {
        /** Refills a vehicle may hold before a new one first offers Pro. */
        private const val FREE_REFILLS_LIMIT = 50
    }
}
