/*
 * Builds the history list on demand. refresh reads the vehicles and reminders off the main thread
 * and publishes the resulting pairs through uiState.
 */
package com.blogspot.pelsavia.ui.reminders_history

import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.ui.base.BaseViewModel
import com.blogspot.pelsavia.model.ReminderItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Archived reminders, each paired with its vehicle, for the history screen.
 */
class RemindersHistoryViewModel : BaseViewModel() {
  /**
   * Empty until refresh is first called. Each refresh replaces the whole list.
   */
  private val state = MutableStateFlow<List<ReminderItem>>(emptyList())

  val uiState = state.asLiveData()

  fun refresh() {
    viewModelScope.launch {
      // The reads and the matching run on Dispatchers.Default. Each reminder scans the vehicle
      // list for its vehicle.
      state.value =
          withContext(Dispatchers.Default) {
            val vehicles = dataRepository.getVehicles()
            // Archived reminders only; reminders without a vehicle are skipped
            dataRepository.reminders
                .filter { it.archive }
                .mapNotNull { reminder ->
                  vehicles.firstOrNull { reminder.vehicleId == it.id }?.let { ReminderItem(reminder, it) }
                }
          }
    }
  }
}
