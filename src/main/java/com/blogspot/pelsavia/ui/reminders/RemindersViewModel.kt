/*
 * Builds the reminders screen state off the main thread and publishes it as LiveData. refresh
 * launches a coroutine in viewModelScope that reads reminders and vehicles from dataRepository on
 * Dispatchers.Default. It pairs each reminder with its vehicle and that vehicle's last refill,
 * then writes one UiState into the StateFlow.
 */
package com.blogspot.pelsavia.ui.reminders

import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.ui.base.BaseViewModel
import com.blogspot.pelsavia.model.ReminderItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow

class RemindersViewModel : BaseViewModel() {
  private val state = MutableStateFlow(UiState())

  val uiState = state.asLiveData()

  fun refresh() {
    loadState()
  }

  private fun loadState() {
    viewModelScope.launch {
      state.value =
          withContext(Dispatchers.Default) {
            val reminders = dataRepository.reminders
            val vehicles = dataRepository.getVehicles()
            // Active reminders only, each paired with its vehicle; reminders without a vehicle are skipped
            val displayItems =
                reminders
                    .filter { !it.archive }
                    .mapNotNull { reminder ->
                      val vehicle = vehicles.firstOrNull { reminder.vehicleId == it.id }
                      if (vehicle != null) {
                        ReminderItem(reminder, vehicle).apply {
                          refill = dataRepository.getLastRefill(reminder.vehicleId)
                        }
                      } else null
                    }
            // This looks at all reminders, not just displayed ones, so the icon shows when an
            // archived reminder exists even if the list is empty.
            val showHistoryIcon = reminders.any { it.archive }

            UiState(displayItems, showHistoryIcon)
          }
    }
  }

  /**
   * items stays null until the first load finishes, while a load with no active reminders gives an
   * empty list.
   */
  data class UiState(val items: List<ReminderItem>? = null, val showHistoryIcon: Boolean = false)
}
