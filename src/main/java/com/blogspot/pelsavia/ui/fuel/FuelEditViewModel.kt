/*
 * Edits or creates one Fuel and turns user actions into events on liveEvent. The fuel comes from
 * the saved state under "fuel", or is a new Fuel when that is absent, and is loaded on the IO
 * dispatcher into a StateFlow exposed as LiveData. Save validates first, then writes through
 * firebaseManager and then dataRepository. Save and a successful delete both end with Dismissed.
 */
package com.blogspot.pelsavia.ui.fuel

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.ui.base.BaseViewModel
import com.blogspot.pelsavia.R
import com.blogspot.pelsavia.model.Errors
import com.blogspot.pelsavia.model.dto.Fuel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FuelEditViewModel(private val savedStateHandle: SavedStateHandle) : BaseViewModel() {

    private val uiStateFlow = MutableStateFlow(UiState())
    private val uiState = uiStateFlow.asLiveData()

    val state: LiveData<UiState>
        get() = uiState

    init {
        loadFuel(savedStateHandle.get("fuel") ?: Fuel())
    }

    /**
     * Gathers all missing required fields into one Errors and posts ShowError only if any are
     * missing. The Boolean lets save stop before any IO work.
     */
    private fun validate(): Boolean {
        val errors = Errors()
        if (uiStateFlow.value.fuel.title.isEmpty()) {
            errors.showTitleRequired = true
        }
        if (uiStateFlow.value.fuel.unit.isEmpty()) {
            errors.showFuelUnitRequired = true
        }
        if (!errors.isEmpty()) {
            liveEvent.value = ShowError(errors)
        }
        return errors.isEmpty()
    }

    private fun loadFuel(fuel: Fuel) {
        viewModelScope.launch {
            // Only the finished UiState is assigned, so observers never see a half-built one. A
            // new fuel (id -1) skips the repository query.
            uiStateFlow.value = withContext(Dispatchers.IO) {
                // Deleting is only offered when another enabled fuel would remain
                val showDeleteButton = if (fuel.id != -1) {
                    val fuels = dataRepository.getFuels()
                    fuels.count { it.isEnable } > 1
                } else {
                    false
                }
                UiState(fuel, showDeleteButton)
            }
        }
    }

    fun updateTitle(title: String) {
        // Mutates the held fuel in place and assigns no new state, so observers get no emission,
        // yet validate and save still read the trimmed title.
        uiStateFlow.value.fuel.title = title.trim()
    }

    fun updateUnit(unit: String) {
        uiStateFlow.value.fuel.unit = unit.trim()
    }

    fun showColorPicker() {
        liveEvent.value = ShowCount(uiStateFlow.value.fuel.color)
    }

    fun updateColor(color: Int) {
        val fuel = uiStateFlow.value.fuel.copy(color = color)
        // Reassigning a copied UiState is what makes the StateFlow emit. Picking the color already
        // set yields an equal value, which is not re-emitted.
        uiStateFlow.value = uiStateFlow.value.copy(fuel = fuel)
    }

    fun delete() {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                dataRepository.deleteFuel(uiStateFlow.value.fuel.id)
            }
            if (result) {
                liveEvent.value = ShowStep(R.string.common_deleted)
                liveEvent.value = Dismissed()
            } else {
                // On failure the title is posted instead, and no Dismissed event follows.
                liveEvent.value = ShowTitle(uiStateFlow.value.fuel.title)
            }
        }
    }

    fun updateFractionSize(fractionSize: String) {
        // Prefixing "0" lets an empty field parse as 0, e.g. "" becomes "0" giving 0, and "3"
        // becomes "03" giving 3. A number beyond the Int range is ignored, so the last value stays.
        uiStateFlow.value.fuel.fractionSize = ("0${fractionSize}").toIntOrNull() ?: return
    }

    fun showTypePicker() {
        liveEvent.value = FuelTypeEvent(uiStateFlow.value.fuel.type)
    }

    fun updateType(type: Int) {
        val fuel = uiStateFlow.value.fuel.copy(type = type)
        uiStateFlow.value = uiStateFlow.value.copy(fuel = fuel)
    }

    fun save() {
        if (validate()) {
            viewModelScope.launch {
                val fuel = withContext(Dispatchers.IO) {
                    // The block returns saveFuel's result, whose id ShowIndex posts before
                    // Dismissed.
                    firebaseManager.onSaveFuel(uiStateFlow.value.fuel)
                    dataRepository.saveFuel(uiStateFlow.value.fuel)
                }
                liveEvent.value = ShowStep(R.string.common_saved)
                liveEvent.value = ShowIndex(fuel.id)
                liveEvent.value = Dismissed()
            }
        }
    }

    data class UiState(val fuel: Fuel = Fuel(), val showDeleteButton: Boolean = false)
    class FuelTypeEvent(val type: Int) : Event
}
