/*
 * Drives the first-run setup screen. On creation it loads the active vehicle and its matching
 * currency off the main thread into a UiState, which later calls read and edit. Edits to the
 * currency title, distance unit, vehicle mark and default names are written back through
 * dataRepository on Dispatchers.IO. applySettings records pending-change flags in the
 * SavedStateHandle, and handleChangeFlags later consumes each flag that is set: it resets the flag
 * to false and emits a matching event. Several methods do nothing while the state is still null.
 */
package com.blogspot.pelsavia.ui.main.first_run

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.ui.base.BaseViewModel
import com.blogspot.pelsavia.model.dto.Currency
import com.blogspot.pelsavia.model.dto.Vehicle
import com.blogspot.pelsavia.ui.settings.SettingsViewModel
import com.blogspot.pelsavia.ui.vehicle.VehicleViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FirstRunViewModel(
    private val savedStateHandle: SavedStateHandle
) : BaseViewModel() {
    /**
     * These marker events carry no data. FinishedState is posted by completeSetup and the other
     * three by handleChangeFlags.
     */
    class FinishedState : Event
    class CurrencyChangedState : Event
    class DefaultSettingsChangedState : Event
    class DistanceUnitChangedState : Event

    companion object {
        /**
         * Keys in savedStateHandle, so a pending flag outlives process recreation until
         * handleChangeFlags clears it.
         */
        private const val FLAG_CHANGE_CURRENCY = "CHANGE_CURRENCY"
        private const val FLAG_CHANGE_DISTANCE_UNIT = "CHANGE_DISTANCE_UNIT"
        private const val FLAG_CHANGE_DEFAULT_SETTINGS = "CHANGE_DEFAULT_SETTINGS"
    }

    //region -LiveData-
    data class UiState(
        val vehicle: Vehicle,
        val currency: Currency,
        var appLanguage: String
    )
    /**
     * Null until the init load finishes, and it stays null if no currency matched the vehicle.
     */
    private val uiStateData = MutableLiveData<UiState?>()
    val uiState: LiveData<UiState?>
        get() = uiStateData
    //endregion

    init {
        viewModelScope.launch {
            // The reads run on IO, while the assignment happens back on viewModelScope's main
            // dispatcher, where setting value is allowed.
            uiStateData.value = withContext(Dispatchers.IO) {
                // Throws if there is no active vehicle, and the coroutine then fails before any
                // state is set.
                val vehicle = dataRepository.getActiveVehicle()!!
                // With no currency matching the vehicle's currencyId the state stays null.
                val currency = dataRepository.getCurrencies().firstOrNull { it.id == vehicle.currencyId } ?: return@withContext null
                UiState(vehicle, currency, dataRepository.language!!)
            }
        }
    }

    fun completeSetup(language: String) {
        // Without loaded state nothing is written and FinishedState is not posted, so the
        // first-run setting stays unchanged.
        uiStateData.value?.let {
            firebaseManager.setDefaultLanguage(it.vehicle.mark, language)
            dataRepository.setBooleanSetting("is_first_run", false)

            liveEvent.value = FinishedState()
        }
    }

    fun setCurrencyTitle(currencyTitle: String) {
        viewModelScope.launch(Dispatchers.IO) {
            uiStateData.value?.let {
                // The currency object is mutated in place, so uiState observers get no new
                // emission for the title change.
                it.currency.title = currencyTitle
                dataRepository.saveCurrency(it.currency)
            }
        }
    }

    fun applyDefaults(
        vehicleDefaultModel: String,
        fuelDefaultUnit: String,
        fuelDefaultTitle92: String,
        fuelDefaultTitle95: String,
        fuelDefaultTitleDiesel: String,
        fuelDefaultTitleGas: String,
        defaultCurrency2: String,
        expenseDefaultTypes: Array<String>
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            // Fixed ids are used here: vehicle 0, and fuels 0 to 3 for 92, 95, diesel and gas. An
            // id with no stored row is skipped, and vehicle 0 changes only when its mark is
            // "other".
            dataRepository.getVehicle(0)?.let {
                if (it.mark == "other") {
                    it.model = vehicleDefaultModel
                    dataRepository.saveVehicle(it)
                }
            }
            dataRepository.getFuel(0)?.let {
                it.unit = fuelDefaultUnit
                it.title = fuelDefaultTitle92
                dataRepository.saveFuel(it)
            }
            dataRepository.getFuel(1)?.let {
                it.unit = fuelDefaultUnit
                it.title = fuelDefaultTitle95
                dataRepository.saveFuel(it)
            }
            dataRepository.getFuel(2)?.let {
                it.unit = fuelDefaultUnit
                it.title = fuelDefaultTitleDiesel
                dataRepository.saveFuel(it)
            }
            dataRepository.getFuel(3)?.let {
                it.unit = fuelDefaultUnit
                it.title = fuelDefaultTitleGas
                dataRepository.saveFuel(it)
            }
            // Each entry has the form "<id>|<title>"
            expenseDefaultTypes.map { Pair(it.split("|")[0].toInt(), it.split("|")[1]) }.forEach { expenseType ->
                dataRepository.getExpenseType(expenseType.first)?.let {
                    // For the entry "3|Parking", expense type 3 gets the title "Parking". An entry
                    // without "|" or with a non-numeric id throws inside this coroutine, so later
                    // entries are not applied.
                    it.title = expenseType.second
                    dataRepository.saveExpenseType(it)
                }
            }
        }
    }

    fun updateDistanceUnit(distanceUnit: String) {
        viewModelScope.launch(Dispatchers.IO) {
            uiStateData.value?.let {
                it.vehicle?.let { vehicle ->
                    vehicle.distanceUnit = distanceUnit
                    dataRepository.saveVehicle(vehicle)
                }
            }
        }
    }

    fun applySettings(languageCode: String, defaultCurrency: String,
        defaultDistanceUnit: String) {
        // appLanguage is a var changed in place, so no new UiState is emitted.
        uiStateData.value?.apply {
            appLanguage = languageCode
        }
        dataRepository.setLanguage(languageCode)
        dataRepository.setStringSetting("language", languageCode)

        // The currency and distance flags are set only when the passed default equals the current
        // value, while the default-settings flag below is always set.
        if (defaultCurrency == uiStateData.value?.currency?.title)
            savedStateHandle.set(FLAG_CHANGE_CURRENCY, true)
        if (defaultDistanceUnit == uiStateData.value?.vehicle?.distanceUnit)
            savedStateHandle.set(FLAG_CHANGE_DISTANCE_UNIT, true)
        savedStateHandle.set(FLAG_CHANGE_DEFAULT_SETTINGS, true)

        // The language event is reused from SettingsViewModel.
        liveEvent.value = SettingsViewModel.LanguageChanged()
    }

    fun openVehicleSettings() {
        uiStateData.value?.let {
            it.vehicle?.let { vehicle ->
                liveEvent.value = VehicleViewModel.MarkSelection(vehicle.mark)
            }
        }
    }

    fun changeVehicleMark(mark: String) {
        uiStateData.value?.let {
            it.vehicle?.let { vehicle ->
                val changedVehicle = vehicle.copy(mark = mark)
                uiStateData.value = uiStateData.value?.copy(vehicle = changedVehicle)
                viewModelScope.launch(Dispatchers.IO) {
                    dataRepository.saveVehicle(changedVehicle)
                }
            }
        }
    }

    /**
     * Flags are checked in a fixed order: currency, distance unit, default settings. Each one is
     * cleared before its event, so a repeated call emits nothing until applySettings sets it
     * again.
     */
    fun handleChangeFlags() {
        savedStateHandle.get<Boolean>(FLAG_CHANGE_CURRENCY)?.let {
            if (it) {
                savedStateHandle.set(FLAG_CHANGE_CURRENCY, false)
                liveEvent.value = CurrencyChangedState()
            }
        }
        savedStateHandle.get<Boolean>(FLAG_CHANGE_DISTANCE_UNIT)?.let {
            if (it) {
                savedStateHandle.set(FLAG_CHANGE_DISTANCE_UNIT, false)
                liveEvent.value = DistanceUnitChangedState()
            }
        }
        savedStateHandle.get<Boolean>(FLAG_CHANGE_DEFAULT_SETTINGS)?.let {
            if (it) {
                savedStateHandle.set(FLAG_CHANGE_DEFAULT_SETTINGS, false)
                liveEvent.value = DefaultSettingsChangedState()
            }
        }
    }
}
