/*
 * Backs a tire edit screen. It loads the tire passed in saved state, pairs it with a vehicle, and
 * exposes both as a LiveData view of a StateFlow. Text and toggle setters change the held Tire in
 * place without publishing a new state, while setVehicle publishes a copy. saveTire checks the
 * title, then writes and logs on the IO dispatcher before sending a saved message and then
 * Dismissed.
 */
package com.blogspot.pelsavia.ui.tires.tire

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.ui.base.BaseViewModel
import com.blogspot.pelsavia.R
import com.blogspot.pelsavia.model.Errors
import com.blogspot.pelsavia.model.dto.Tire
import com.blogspot.pelsavia.model.dto.Vehicle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TireViewModel(
    private val savedStateHandle: SavedStateHandle
) : BaseViewModel() {
    private val state = MutableStateFlow(UiState())
    /**
     * asLiveData collects the flow only while the LiveData has active observers.
     */
    private val uiStateLive: LiveData<TireViewModel.UiState> = state.asLiveData()
    /**
     * Every assignment through this property publishes a new UiState to observers.
     */
    private var uiState: TireViewModel.UiState
        get() {
            return state.value
        }
        set(value) {
            state.value = value
        }

    data class UiState(
            val tire: Tire = Tire(),
            val vehicle: Vehicle = Vehicle(),
            val showDeleteButton: Boolean = false
    )

    init {
        /**
         * The "tire" argument must be present, or the !! throws during construction.
         */
        loadTire(savedStateHandle["tire"]!!)
    }

    private fun validate(): Boolean {
        val errors = Errors()
        if (uiState.tire.title.isEmpty()) {
            errors.showTitleRequired = true
        }
        // On failure an error event is sent, and saveTire skips saving.
        if (!errors.isEmpty()) {
            liveEvent.value = ShowError(errors)
        }
        return errors.isEmpty()
    }

    private fun save() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                dataRepository.saveTire(uiState.tire)
                firebaseManager.logTire(uiState.tire)
            }
            liveEvent.value = ShowPosition(R.string.common_saved)
            // The saved message is sent before Dismissed so it is posted before the screen closes.
            liveEvent.value = Dismissed()
        }
    }

    private fun loadTire(tire: Tire) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // If the tire's vehicleId matches no vehicle, the active vehicle is used and its
                // id is written back to the tire; the !! throws when there is no active vehicle
                // either.
                val vehicle = dataRepository.getVehicle(tire.vehicleId) ?: dataRepository.getActiveVehicle()!!
                tire.vehicleId = vehicle.id

                // an id of -1 marks a tire that has not been saved yet
                withContext(Dispatchers.Main) { uiState = uiState.copy(
                        tire = tire,
                        vehicle = vehicle,
                        showDeleteButton = tire.id != -1
                ) }
            }
        }
    }

    fun getUiStateLive(): LiveData<UiState> {
        return uiStateLive
    }

    fun setVehicle(vehicle: Vehicle) {
        // Copying the tire with the new vehicleId makes the change visible as a new state.
        uiState = uiState.copy(
                tire = uiState.tire.copy(vehicleId = vehicle.id),
                vehicle = vehicle
        )
    }

    fun loadVehicles() {
        viewModelScope.launch {
            val vehicles = withContext(Dispatchers.IO) {
                dataRepository.getVehicles().filter { it.isEnable }
            }
            // Only enabled vehicles are sent, along with the current vehicle's id.
            liveEvent.value = ShowVehicles(vehicles, uiState.vehicle.id)
        }
    }

    fun setSize(size: String) {
        // Changes the tire in place, so observers get no new state until one is assigned.
        uiState.tire.size = size.trim()
    }

    fun setTitle(title: String) {
        uiState.tire.title = title.trim()
    }

    fun toggleWinter() {
        uiState.tire.winter = !uiState.tire.winter
    }

    fun toggleSummer() {
        uiState.tire.summer = !uiState.tire.summer
    }

    fun setCount(text: String) {
        // Empty text becomes 0; other non-numeric text makes toInt throw NumberFormatException.
        uiState.tire.count = if (text.isEmpty()) 0 else text.toInt()
    }

    fun setComment(comment: String) {
        uiState.tire.comment = comment
    }

    fun saveTire() {
        if (validate()) save()
    }

    fun delete() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                dataRepository.deleteTire(uiState.tire.id)
            }
            liveEvent.value = ShowPosition(R.string.common_deleted)
            liveEvent.value = Dismissed()
        }
    }
}
