/*
 * Backs a screen for creating or editing one expense. On creation it reads an expense from the
 * saved state (or starts a blank one), fills in vehicle, type and currency in the background, and
 * publishes the result as UiState. The UI's setters then edit that expense until save() validates
 * and stores it, or delete() removes it. One-off outcomes such as errors, pickers and dismissal go
 * out through liveEvent, while lasting data flows from uiState to the observable state.
 */
package com.blogspot.pelsavia.ui.expense

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.ui.base.BaseViewModel
import com.blogspot.pelsavia.R
import com.blogspot.pelsavia.model.Errors
import com.blogspot.pelsavia.model.dto.Currency
import com.blogspot.pelsavia.model.dto.Expense
import com.blogspot.pelsavia.model.dto.ExpenseType
import com.blogspot.pelsavia.model.dto.Vehicle
import java.math.BigDecimal
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ExpenseViewModel(
    private val savedStateHandle: SavedStateHandle,
) : BaseViewModel() {

    /**
     * Single source of screen data; setters below write into its expense, so every later read sees
     * their edits.
     */
    private val uiState = MutableStateFlow(UiState())
    val state = uiState.asLiveData()

    init {
        loadExpense(savedStateHandle.get<Expense>("expense") ?: Expense())
    }

    private fun validate(): Boolean {
        val errors = Errors()
        // signum is used so that zero written with any scale, for example "0.00", counts as
        // missing, while negative sums pass.
        if (uiState.value.expense.sum.signum() == 0) {
            errors.showSumRequired = true
        }
        if (!errors.isEmpty()) {
            liveEvent.value = ShowError(errors)
        }

        return errors.isEmpty()
    }

    private fun loadExpense(expense: Expense) {
        viewModelScope.launch {
            uiState.value = withContext(Dispatchers.Default) {
                // If the stored vehicle id matches nothing, the active vehicle is used; the !!
                // throws when neither exists.
                val vehicle = dataRepository.getVehicle(expense.vehicleId)
                    ?: dataRepository.getActiveVehicle()!!
                expense.vehicleId = vehicle.id

                val expenseTypes = dataRepository.getExpenseTypes()
                // A typeId of -1 falls back first to the type of the vehicle's last expense, then
                // to the first listed type.
                val typeId = expense.typeId.takeIf { it != -1 }
                    ?: dataRepository.getLastExpense(vehicle.id)?.typeId
                    ?: expenseTypes.first().id
                // This throws if the chosen id is absent from the type list, for example a stale
                // id from the last expense.
                val expenseType = expenseTypes.first { type -> type.id == typeId }
                expense.typeId = expenseType.id

                val currency = dataRepository.getCurrency(vehicle.currencyId)
                    ?: dataRepository.getCurrencies().first()
                UiState(
                    expense = expense,
                    vehicle = vehicle,
                    expenseType = expenseType,
                    currency = currency,
                )
            }
        }
    }

    fun selectExpenseType(typeId: Int) {
        viewModelScope.launch {
            val expenseType = withContext(Dispatchers.Default) {
                dataRepository.getExpenseType(typeId)
            }
            if (expenseType == null) {
                liveEvent.value = TypeNotSelected()
            } else {
                // The id is written into the current expense before copy(), so the new state
                // carries both the id and the matching type.
                uiState.value.expense.typeId = typeId
                uiState.value = uiState.value.copy(expenseType = expenseType)
            }
        }
    }

    fun setOdometer(odometer: String) {
        // Text that is not a number makes toBigDecimal throw; zero or negative readings are stored
        // as null.
        val odo = odometer.toBigDecimal()
        uiState.value.expense.odometer = if (odo.signum() <= 0) null else odo
    }

    fun save() {
        viewModelScope.launch {
            // On a zero sum, validate has already sent ShowError, so nothing is saved and the
            // screen stays open.
            if (!validate()) return@launch

            withContext(Dispatchers.Default) {
                dataRepository.saveExpense(uiState.value.expense)
                firebaseManager.trackExpenseType(uiState.value.expenseType.title)
            }
            val expenses = withContext(Dispatchers.Default) {
                dataRepository.getExpenses(uiState.value.expense.vehicleId)
            }
            // The warning is switched off by a constant condition, so it is never shown
            liveEvent.value = ShowWarning(if (true || expenses.size < 6) false else true)

            liveEvent.value = Dismissed()
        }
    }

    fun setSum(sum: String) {
        // The expense is changed in place and no new state is emitted, so observers of state are
        // not notified.
        uiState.value.expense.sum = sum.toBigDecimal()
    }

    fun showTimePicker() {
        liveEvent.value = ShowTimePicker(uiState.value.expense.date)
    }

    fun setComment(comment: String) {
        uiState.value.expense.comment = comment
    }

    fun showDatePicker() {
        liveEvent.value = ShowDatePicker(uiState.value.expense.date)
    }

    fun setDate(date: Date) {
        // Unlike the other setters, this emits a new state, so the date shown on screen updates.
        val expense = uiState.value.expense.copy(date = date)
        uiState.value = uiState.value.copy(expense = expense)
    }

    fun delete() {
        viewModelScope.launch {
            withContext(Dispatchers.Default) {
                dataRepository.deleteExpense(uiState.value.expense.id)
            }
            // Dismissed is sent after the confirmation message, once the delete has finished on
            // the background dispatcher.
            liveEvent.value = ShowPosition(R.string.common_deleted)
            liveEvent.value = Dismissed()
        }
    }

    fun loadExpenseTypes() {
        viewModelScope.launch {
            // Sends the current typeId along with the list, so the picker can mark the selected
            // type.
            val expenseTypes = dataRepository.getExpenseTypes()
            liveEvent.value = ExpenseTypesLoaded(expenseTypes, uiState.value.expense.typeId)
        }
    }

    class TypeNotSelected : Event
    class ShowWarning(val shown: Boolean) : Event
    class ShowDatePicker(val date: Date) : Event
    class ShowTimePicker(val date: Date) : Event
    class ExpenseTypesLoaded(val expenseTypes: List<ExpenseType>, val typeId: Int) : Event

    /**
     * Defaults only hold the state until loadExpense replaces it.
     */
    data class UiState(
        val expense: Expense = Expense(),
        val vehicle: Vehicle = Vehicle(),
        val expenseType: ExpenseType = ExpenseType(),
        val currency: Currency = Currency(),
    )

}
