/*
 * Backs a reminder editing screen by keeping the edited reminder, its vehicle, the last refill and
 * a derived distance in one state flow, which the screen observes as LiveData. Type, repeat type
 * and vehicle changes rebuild that state on the IO dispatcher. Title, date, odometer and interval
 * edits mutate the current reminder in place without emitting a new state. Saving validates first,
 * normalises fields by reminder kind, persists, logs the type and calls
 * ReminderScheduler.checkReminders before emitting saved and dismissed events.
 */
package com.blogspot.pelsavia.ui.reminder

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.billing.ReminderScheduler
import app.ui.base.BaseViewModel
import com.blogspot.pelsavia.R
import com.blogspot.pelsavia.model.Errors
import com.blogspot.pelsavia.model.dto.Refill
import com.blogspot.pelsavia.model.dto.Reminder
import com.blogspot.pelsavia.model.dto.Vehicle
import com.blogspot.pelsavia.ui.expense.ExpenseViewModel
import java.math.BigDecimal
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ReminderViewModel(private val savedStateHandle: SavedStateHandle) : BaseViewModel() {
    private val uiState = MutableStateFlow(UiState())
    private val state: LiveData<UiState> = uiState.asLiveData()

    init {
        // The reminder passed under the "reminder" key is edited if present; otherwise a default
        // Reminder starts a new one.
        val initialValue = savedStateHandle.get<Reminder>("reminder")
        loadState(initialValue ?: Reminder())
    }

    /**
     * Odometer reminders need a last refill because their target odometer is measured from it.
     */
    private fun validate(): Boolean {
        val errors = Errors()
        if (uiState.value.reminder.title.isEmpty()) {
            errors.showTitleRequired = true
        }
        if (uiState.value.reminder.byOdometer()) {
            val lastRefill = uiState.value.lastRefill
            if (lastRefill == null) {
                errors.showNoLastRefill = true
                liveEvent.value = ShowStep(R.string.reminder_error_no_refill)
            } else if (uiState.value.reminder.odometer == null && uiState.value.reminder.every == null) {
                errors.showAfterRequired = true
            }
        }
        // Sent even when no flag is set, so an empty Errors also reaches the screen.
        liveEvent.value = ShowError(errors)
        return errors.isEmpty()
    }

    private fun loadState(reminder: Reminder) {
        viewModelScope.launch {
            val state = withContext(Dispatchers.IO) {
                val vehicle =
                    dataRepository.getVehicle(reminder.vehicleId) ?: dataRepository.getActiveVehicle()!!
                // The resolved id is written into the passed reminder object itself, so the saved
                // vehicle always matches the shown one.
                reminder.vehicleId = vehicle.id

                val refill = dataRepository.getLastRefill(vehicle.id)
                val odometer = reminder.odometer
                // Example: a target odometer of 15200 with a last refill at 15000 gives an after
                // value of 200.
                val after = if (reminder.byOdometer() && odometer != null && refill != null) {
                    odometer.subtract(refill.odometer)
                } else {
                    null
                }
                UiState(reminder, vehicle, after, refill)
            }
            // Assigned on the main thread after the IO work finishes, so uiState keeps the old
            // reminder until then.
            uiState.value = state
        }
    }

    fun setType(type: Int) {
        loadState(uiState.value.reminder.copy(type = type))
    }

    fun setRepeatType(repeatType: Int) {
        loadState(uiState.value.reminder.copy(repeatType = repeatType))
    }

    fun setVehicle(vehicle: Vehicle) {
        loadState(uiState.value.reminder.copy(vehicleId = vehicle.id))
    }

    fun setOdometerAfter(after: String) {
        // BigDecimal(String) throws NumberFormatException for empty or non-numeric text.
        val after = BigDecimal(after)
        if (after.signum() > 0 && uiState.value.lastRefill != null) {
            // Stores an absolute target, for example a refill at 15000 plus 200 gives 15200, but
            // uiState.after is not recomputed.
            uiState.value.reminder.odometer = uiState.value.lastRefill?.odometer?.add(after)
        } else {
            uiState.value.reminder.odometer = null
        }
    }

    fun setEvery(every: String) {
        val every = BigDecimal(every)
        // Zero or negative input clears the interval.
        if (every.signum() > 0) {
            uiState.value.reminder.every = every
        } else {
            uiState.value.reminder.every = null
        }
    }

    fun save() {
        viewModelScope.launch {
            if (!validate()) return@launch

            withContext(Dispatchers.IO) {
                val reminder = uiState.value.reminder
                if (reminder.byOdometer()) {
                    // Without an explicit target, the target is the last refill odometer plus the
                    // interval, for example 15000 + 500 = 15500.
                    if (reminder.odometer == null) reminder.odometer =
                        uiState.value.lastRefill?.let { it.odometer?.add(reminder.every) }
                    reminder.date = null
                } else {
                    // Date reminders drop odometer fields and default their date to now.
                    reminder.odometer = null
                    reminder.every = null
                    if (reminder.date == null) reminder.date = Date()
                }

                dataRepository.saveReminder(reminder)
                firebaseManager.logReminderType(reminder.type)
                ReminderScheduler.checkReminders()
            }
            // These events are sent only after the IO block, and with it the save, has completed.
            liveEvent.value = ShowPosition(R.string.common_saved)
            liveEvent.value = Dismissed()
        }
    }

    fun delete() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                dataRepository.deleteReminder(uiState.value.reminder.id)
            }
            liveEvent.value = ShowPosition(R.string.common_deleted)
            liveEvent.value = Dismissed()
        }
    }

    fun enterTitle(title: String) {
        // Trimming means a whitespace-only title fails the required-title check.
        uiState.value.reminder.title = title.trim()
    }

    fun selectType() {
        liveEvent.value = ShowTypePicker(uiState.value.reminder.type)
    }

    fun selectRepeat() {
        liveEvent.value = ShowRepeatPicker(uiState.value.reminder.repeatType)
    }

    fun loadVehicles() {
        viewModelScope.launch {
            val vehicles = withContext(Dispatchers.IO) {
                // Only enabled vehicles are offered, and the current vehicle id is sent along with
                // them.
                dataRepository.getVehicles().filter { it.isEnable }
            }
            liveEvent.value = ShowVehicles(vehicles, uiState.value.vehicle.id)
        }
    }

    fun pickDate() {
        // Opens on today when the reminder has no date yet.
        liveEvent.value = ExpenseViewModel.ShowDatePicker(uiState.value.reminder.date ?: Date())
    }

    fun setDate(date: Date) {
        uiState.value.reminder.date = date
    }

    fun getUiState(): LiveData<UiState> = state

    /**
     * The after field is the distance from the last refill to the target odometer, and it is null
     * for date reminders or when either value is missing.
     */
    data class UiState(
        val reminder: Reminder = Reminder(),
        val vehicle: Vehicle = Vehicle(),
        val after: BigDecimal? = null,
        val lastRefill: Refill? = null
    )

    class ShowTypePicker(val type: Int) : Event
    class ShowRepeatPicker(val repeatType: Int) : Event
}
