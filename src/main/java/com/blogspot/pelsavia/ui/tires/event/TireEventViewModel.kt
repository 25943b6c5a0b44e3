/*
 * Backs a screen for editing one tire event: it reads the event from the saved state, loads the
 * event's tire, vehicle and currency off the main thread, and exposes them together as one UiState
 * through LiveData. Sum, odometer and comment edits change the held TireEvent in place, while date
 * and type edits replace the state with copies, and only those replacements emit a new value.
 * Picker requests, errors and completion reach the view as one-shot liveEvent values. Saving runs
 * validate first, then writes and logs the event before reporting success and dismissing.
 */
package com.blogspot.pelsavia.ui.tires.event

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.ui.base.BaseViewModel
import com.blogspot.pelsavia.R
import com.blogspot.pelsavia.model.Errors
import com.blogspot.pelsavia.model.dto.Currency
import com.blogspot.pelsavia.model.dto.Tire
import com.blogspot.pelsavia.model.dto.TireEvent
import com.blogspot.pelsavia.model.dto.Vehicle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.math.BigDecimal
import java.util.Date

class TireEventViewModel(
  savedStateHandle: SavedStateHandle
) : BaseViewModel() {

  private val uiStateFlow = MutableStateFlow(UiState())
  val uiState = uiStateFlow.asLiveData()

  init {
    // The event must be passed under the key "tireEvent"; the !! throws if it is absent.
    val event = savedStateHandle.get<TireEvent>("tireEvent")!!
    loadDetails(event)
  }

  fun setSum(sum: String) {
    // BigDecimal throws NumberFormatException on blank or non-numeric text; zero or negative input
    // such as "0" or "-5" stores null.
    val value = BigDecimal(sum)
    uiStateFlow.value.tireEvent.sum = if (value.signum() > 0) value else null
  }

  fun setOdometer(odometer: String) {
    // A null odometer stored here later fails validate when the type is 1 or 2.
    val value = BigDecimal(odometer)
    uiStateFlow.value.tireEvent.odometer = if (value.signum() > 0) value else null
  }

  fun save() {
    if (validate()) {
      saveTireEvent()
    }
  }

  private fun saveTireEvent() = viewModelScope.launch {
    withContext(Dispatchers.IO) {
      dataRepository.updateTireEvent(uiStateFlow.value.tireEvent)
      firebaseManager.logTireEvent(uiStateFlow.value.tireEvent)
    }
    // This runs back on the main thread after the IO work finishes, so the saved message is sent
    // before the dismissal.
    liveEvent.value = ShowPosition(R.string.common_saved)
    liveEvent.value = Dismissed()
  }

  // The odometer is required for event types 1 and 2
  private fun validate(): Boolean {
    val errors = Errors()
    val tireEvent = uiStateFlow.value.tireEvent
    if (tireEvent.odometer == null && (tireEvent.type == 1 || tireEvent.type == 2)) {
      errors.showOdometerRequired = true
    }
    if (!errors.isEmpty()) {
      liveEvent.value = ShowError(errors)
    }
    return errors.isEmpty()
  }

  private fun loadDetails(event: TireEvent) {
    viewModelScope.launch {
      withContext(Dispatchers.IO) {
        val tire = dataRepository.getTire(event.tireId)
        // When the previous lookup finds nothing, -1 is passed, so the chain still runs and the
        // null check below dismisses the screen.
        val vehicle = dataRepository.getVehicle(tire?.vehicleId ?: -1)
        val currency = dataRepository.getCurrency(vehicle?.currencyId ?: -1)
        if (tire != null && vehicle != null && currency != null) {
          uiStateFlow.value = UiState(
            tireEvent = event,
            tire = tire,
            vehicle = vehicle,
            currency = currency,
            showDeleteButton = false
          )
        } else {
          // postValue is used because this code runs on the IO dispatcher.
          liveEvent.postValue(Dismissed())
        }
      }
    }
  }

  fun showDatePicker() {
    liveEvent.value = DatePickerEvent(uiStateFlow.value.tireEvent.date)
  }

  fun showTimePicker() {
    liveEvent.value = TimePickerEvent(uiStateFlow.value.tireEvent.date)
  }

  fun showTypePicker() {
    liveEvent.value = TypePickerEvent(uiStateFlow.value.tireEvent.type)
  }

  fun setDate(date: Date) = viewModelScope.launch {
    val tireEvent = uiStateFlow.value.tireEvent.copy(date = date)
    uiStateFlow.value = uiStateFlow.value.copy(tireEvent = tireEvent)
  }

  fun setType(type: Int) {
    val tireEvent = uiStateFlow.value.tireEvent.copy(type = type)
    uiStateFlow.value = uiStateFlow.value.copy(tireEvent = tireEvent)
  }

  fun deleteEvent() = viewModelScope.launch {
    withContext(Dispatchers.IO) {
      dataRepository.deleteTireEvent(uiStateFlow.value.tireEvent.id)
    }
    liveEvent.value = ShowPosition(R.string.common_deleted)
    liveEvent.value = Dismissed()
  }

  fun setComment(comment: String) {
    // This changes the event in place, like setSum, and emits no new state.
    uiStateFlow.value.tireEvent.comment = comment
  }

  class TimePickerEvent(val date: Date) : Event
  class DatePickerEvent(val date: Date) : Event
  class TypePickerEvent(val type: Int) : Event

  /**
   * These default instances are shown until loadDetails replaces the state; showDeleteButton is
   * false on every path here.
   */
  data class UiState(
    val tireEvent: TireEvent = TireEvent(),
    val tire: Tire = Tire(),
    val vehicle: Vehicle = Vehicle(),
    val currency: Currency = Currency(),
    val showDeleteButton: Boolean = false
  )
}
