/*
 * Backs a vehicle edit screen: it loads a Vehicle from saved state, or a new one, resolves its
 * currency and fuel, and publishes them as a UiState through state. Setters either change the
 * current vehicle in place (distance unit, model, comment) or replace the state with a copied
 * vehicle, which notifies observers. Picker methods emit events through liveEvent carrying the
 * current values, and the screen reports the chosen value back through the matching select or set
 * method. saveVehicle and deleteVehicle write through dataRepository, then emit a message and a
 * Dismissed event. Most methods do nothing until loadVehicle's coroutine has set a state.
 */
package com.blogspot.pelsavia.ui.vehicle

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.ui.base.BaseViewModel
import com.blogspot.pelsavia.App
import com.blogspot.pelsavia.R
import com.blogspot.pelsavia.model.dto.Currency
import com.blogspot.pelsavia.model.dto.Fuel
import com.blogspot.pelsavia.model.dto.Vehicle
import com.blogspot.pelsavia.ui.refill.RefillViewModel
import java.math.BigDecimal
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VehicleViewModel(private val savedStateHandle: SavedStateHandle) : BaseViewModel() {

	private val mutableState = MutableLiveData<UiState>()
	val state: LiveData<UiState> = mutableState

	init {
		// The Vehicle is read under the "vehicle" key; if it is absent, a default Vehicle is
		// edited instead.
		val initialVehicle = savedStateHandle.get<Vehicle?>("vehicle")
		loadVehicle(initialVehicle ?: Vehicle())
	}

	// Builds the odometer correction formula, e.g. "1.5 * x + 10"; empty when no correction applies
	private fun formatOdometer(vehicle: Vehicle): String {
		// compareTo is used instead of equals because BigDecimal.equals also compares scale, so
		// 1.00 would not match ONE.
		if (vehicle.odometerFactor.compareTo(BigDecimal.ONE) == 0 && vehicle.odometerAddition.signum() == 0) {
			return ""
		}
		var formula = if (vehicle.odometerFactor.compareTo(BigDecimal.ONE) == 0) {
			"x"
		} else {
			"${vehicle.odometerFactor} * x"
		}
		if (vehicle.odometerAddition.signum() < 0) {
			// A negative addition such as -10 prints as "-10", which becomes " - 10", so factor
			// 1.5 gives "1.5 * x - 10".
			formula += (vehicle.odometerAddition.toString()).replace("-", " - ")
		}
		if (vehicle.odometerAddition.signum() > 0) {
			formula += " + ${vehicle.odometerAddition}"
		}
		return formula
	}

	private fun loadVehicle(vehicle: Vehicle) {
		viewModelScope.launch {
			// An id and currencyId of -1 mark a new vehicle, which takes its currency, fuel,
			// distance unit and consumption unit from the active vehicle; the !! throws if there
			// is no active vehicle.
			if (vehicle.id == -1 && vehicle.currencyId == -1) {
				val lastVehicle = dataRepository.getActiveVehicle()!!
				vehicle.currencyId = lastVehicle.currencyId
				vehicle.fuelId = lastVehicle.fuelId
				vehicle.distanceUnit = lastVehicle.distanceUnit
				vehicle.fuelConsumption = lastVehicle.fuelConsumption
			}
			// If the stored currency or fuel cannot be found, the first one in the list is used,
			// and first() throws when that list is empty.
			val currency = dataRepository.getCurrency(vehicle.currencyId)
				?: dataRepository.getCurrencies()
					.first()
			val fuel = dataRepository.getFuel(vehicle.fuelId)
				?: dataRepository.getFuels()
					.first()
			// Deleting is offered only for a stored vehicle that is not the last enabled one
			val showDeleteButton = withContext(Dispatchers.IO) {
				// For example, a saved vehicle with two enabled vehicles shows the button, while a
				// new vehicle (id -1) never does.
				val enabledVehicles = dataRepository.getVehicles().filter { it.isEnable }
				val isSaved = vehicle.id != -1
				isSaved && enabledVehicles.size > 1
			}
			mutableState.value = UiState(vehicle, currency, fuel, formatOdometer(vehicle), showDeleteButton)
		}
	}

	fun setDistanceUnit(text: String) {
		// This changes the vehicle object without setting a new value, so observers are not
		// notified, but saveVehicle still sees the change.
		mutableState.value?.vehicle?.distanceUnit = text.trim()
	}

	fun openFuelPicker() {
		viewModelScope.launch {
			val fuels = withContext(Dispatchers.IO) {
				dataRepository.getFuels().filter { it.isEnable }
			}
			// -1 is passed as the selected fuel when no state has been loaded yet.
			val fuelId = mutableState.value?.fuel?.id ?: -1
			liveEvent.value = RefillViewModel.ShowFuelsDialogEvent(fuels, fuelId)
		}
	}

	fun openFuelConsumptionPicker() {
		mutableState.value?.let { state ->
			liveEvent.value = VehicleFuelSelection(state.vehicle, state.fuel)
		}
	}

	/**
	 * The chosen unit id is stored in the vehicle's fuelConsumption field.
	 */
	fun setUnitId(unitId: Int) {
		mutableState.value?.vehicle?.let { vehicle ->
			mutableState.value = mutableState.value?.copy(
				vehicle = vehicle.copy(fuelConsumption = unitId)
			)
		}
	}

	fun selectFuel(fuelId: Int) {
		viewModelScope.launch {
			val fuel = withContext(Dispatchers.IO) {
				dataRepository.getFuel(fuelId)
			}
			// An unknown fuel id leaves the state unchanged and only emits FuelNotFound.
			if (fuel == null) {
				liveEvent.value = FuelNotFound()
			} else {
				mutableState.value?.vehicle?.let { vehicle ->
					mutableState.value = mutableState.value?.copy(
						vehicle = vehicle.copy(fuelId = fuel.id),
						fuel = fuel
					)
				}
			}
		}
	}

	fun openMarkPicker() {
		val mark = mutableState.value?.vehicle?.mark ?: ""
		liveEvent.value = MarkSelection(mark)
	}

	fun setMark(mark: String) {
		mutableState.value?.vehicle?.let {
			mutableState.value = mutableState.value?.copy(vehicle = it.copy(mark = mark))
		}
	}

	fun setModel(text: String) {
		mutableState.value?.vehicle?.model = text.trim()
	}

	fun setOdometer(odometerFactor: BigDecimal, odometerAddition: BigDecimal) {
		mutableState.value?.vehicle?.let { vehicle ->
			val modifyVehicle = vehicle.copy(
				odometerFactor = odometerFactor,
				odometerAddition = odometerAddition
			)
			// The state's odometerFactor field holds the formatted formula, so it is rebuilt from
			// the copied vehicle here.
			mutableState.value = mutableState.value?.copy(
				vehicle = modifyVehicle,
				odometerFactor = formatOdometer(modifyVehicle)
			)
		}
	}

	fun openOdometerEditor() {
		mutableState.value?.vehicle?.let { vehicle ->
			liveEvent.value = OdometerSelection(vehicle.odometerFactor, vehicle.odometerAddition)
		}
	}

	fun saveVehicle() {
		val state = mutableState.value ?: return
		// setDistanceUnit trims its input, so a unit made only of spaces is also rejected here.
		if (state.vehicle.distanceUnit.isEmpty()) {
			liveEvent.value = DistanceUnitMissing()
			return
		}
		viewModelScope.launch {
			dataRepository.saveVehicle(state.vehicle)
			firebaseManager.onVehicleSaved(state.vehicle, state.fuel, state.currency)
			// The saved message is emitted before Dismissed, and both come only after the
			// repository save and the analytics call have finished.
			liveEvent.value = ShowPosition(R.string.common_saved)
			liveEvent.value = Dismissed()
		}
	}

	fun setTireFactor(tireFactor: BigDecimal) {
		mutableState.value?.vehicle?.let {
			mutableState.value = mutableState.value?.copy(vehicle = it.copy(tireFactor = tireFactor))
		}
	}

	fun openTireEditor() {
		mutableState.value?.vehicle?.let { vehicle ->
			liveEvent.value = TireSelection(vehicle.tireFactor)
		}
	}

	fun clearVehicleData() {
		mutableState.value?.let {
			// This runs on the calling thread, not in a coroutine.
			dataRepository.clearVehicleData(it.vehicle.id)
		}
	}

	fun setComment(text: String) {
		mutableState.value?.vehicle?.comment = text.trim()
	}

	fun loadCurrencies() {
		viewModelScope.launch {
			val currencies = withContext(Dispatchers.IO) {
				dataRepository.getCurrencies()
			}
			val currencyId = mutableState.value?.currency?.id ?: -1
			liveEvent.value = CurrenciesLoaded(currencies, currencyId)
		}
	}

	fun selectCurrency(currencyId: Int) {
		viewModelScope.launch {
			val currency = withContext(Dispatchers.IO) {
				dataRepository.getCurrency(currencyId)
			}
			if (currency == null) {
				liveEvent.value = CurrencyNotFound()
			} else {
				mutableState.value?.vehicle?.let {
					mutableState.value = mutableState.value?.copy(
						vehicle = it.copy(currencyId = currency.id),
						currency = currency
					)
				}
			}
		}
	}

	fun deleteVehicle() {
		viewModelScope.launch {
			val enabledVehicles = withContext(Dispatchers.IO) {
				dataRepository.getVehicles().filter { it.isEnable }
			}
			// The enabled-vehicle count is checked again at delete time; with only one enabled
			// vehicle nothing is deleted and no event is emitted.
			if (enabledVehicles.size > 1) {
				val id = mutableState.value?.vehicle?.id ?: -1
				dataRepository.deleteVehicle(id)
				App.instance.updateWidgets()
				liveEvent.value = ShowPosition(R.string.common_deleted)
				liveEvent.value = Dismissed()
			}
		}
	}

	/**
	 * odometerFactor here is the text made by formatOdometer, not the BigDecimal factor stored on
	 * the vehicle.
	 */
	data class UiState(
		val vehicle: Vehicle,
		val currency: Currency,
		val fuel: Fuel,
		val odometerFactor: String,
		val showDeleteButton: Boolean
	)

	/**
	 * Each event carries the current values the screen needs to open a picker or to report a
	 * result.
	 */
	class VehicleFuelSelection(val vehicle: Vehicle, val fuel: Fuel) : Event
	class CurrenciesLoaded(val currencies: List<Currency>, val currencyId: Int) : Event
	class FuelNotFound : Event
	class CurrencyNotFound : Event
	class TireSelection(val tireFactor: BigDecimal) : Event
	class MarkSelection(val mark: String) : Event
	class OdometerSelection(val odometerFactor: BigDecimal, val odometerAddition: BigDecimal) : Event
	class DistanceUnitMissing : Event
}
