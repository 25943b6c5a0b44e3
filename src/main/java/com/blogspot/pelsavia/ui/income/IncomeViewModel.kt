/*
 * Screen state for creating, editing and deleting a single income record. Construction reads an
 * optional "income" argument from the saved state, resolves its vehicle, expense type and currency
 * off the main thread, and publishes them as one UiState through a StateFlow that is exposed as
 * LiveData. Input setters change that state's Income, while save, delete and the pickers report
 * back to the screen through liveEvent. Until the initial resolution finishes, uiState holds
 * default objects, and anything written there before then is replaced.
 */
package com.blogspot.pelsavia.ui.income

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.ui.base.BaseViewModel
import com.blogspot.pelsavia.R
import com.blogspot.pelsavia.model.Errors
import com.blogspot.pelsavia.model.dto.Currency
import com.blogspot.pelsavia.model.dto.ExpenseType
import com.blogspot.pelsavia.model.dto.Income
import com.blogspot.pelsavia.model.dto.Vehicle
import com.blogspot.pelsavia.ui.expense.ExpenseViewModel
import java.math.BigDecimal
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class IncomeViewModel(private val savedStateHandle: SavedStateHandle) : BaseViewModel() {

    /**
     * Groups the edited income with its related records so the screen receives them in one
     * emission.
     */
    data class UiState(
        val income: Income = Income(),
        val vehicle: Vehicle = Vehicle(),
        val expenseType: ExpenseType = ExpenseType(),
        val currency: Currency = Currency()
    )

    private val uiState = MutableStateFlow(UiState())

    val liveState: LiveData<UiState> = uiState.asLiveData()

    init {
        (savedStateHandle.get<Income>("income") ?: Income()).also {
            setIncome(it)
        }
    }

    /**
     * Rejects only a sum of exactly zero, so a negative sum passes; on failure the screen is also
     * sent a ShowError.
     */
    private fun validate(): Boolean {
        val errors = Errors()

        with(uiState.value) {
            if (income.sum.signum() == 0) {
                errors.showSumRequired = true
            }
        }

        if (!errors.isEmpty()) {
            liveEvent.value = ShowError(errors)
        }

        return errors.isEmpty()
    }

    /**
     * Does the repository lookups on Dispatchers.IO, then assigns the result on the main
     * dispatcher, replacing the whole state.
     */
    private fun setIncome(income: Income) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                resolveIncomeState(income)
            }

            uiState.value = result
        }
    }

    // all the data for income
    private suspend fun resolveIncomeState(income: Income): UiState {
        // resolve vehicle
        val vehicle = dataRepository.getVehicle(income.vehicleId)
            ?: dataRepository.getActiveVehicle()!!

        // Writes the resolved id back, so an income whose vehicle is missing is re-pointed to the
        // active vehicle.
        income.vehicleId = vehicle.id

        val types = dataRepository.getExpenseTypes()
        // A typeId of -1 counts as unset: the type of this vehicle's last income is used, else the
        // first type; first and first{} throw if the list is empty or lacks that id.
        val typeId = income.typeId.let { if (it == -1) null else it }
            ?: dataRepository.getLastIncome(vehicle.id)?.typeId
            ?: types.first().id

        val type = types.first { it.id == typeId }.also {
            income.typeId = it.id
        }

        val currency = dataRepository.getCurrency(vehicle.currencyId)
            ?: dataRepository.getCurrencies().first()

        return UiState(income, vehicle, type, currency)
    }

    fun selectExpenseType(typeId: Int) {
        viewModelScope.launch {

            val type = withContext(Dispatchers.IO) { fetchExpenseType(typeId) }

            if (type == null) {
                liveEvent.value = ExpenseViewModel.TypeNotSelected()
            } else {
                // The typeId is changed in place on the shared Income; the copy on the next line
                // is what emits a new state.
                uiState.value.income.typeId = typeId
                uiState.value = uiState.value.copy(expenseType = type)
            }

        }
    }

    private suspend fun fetchExpenseType(typeId: Int): ExpenseType? {
        return dataRepository.getExpenseType(typeId)
    }

    /**
     * Input such as "0" or "-5" is stored as null and "120.5" as 120.5; text that is not a number
     * makes the BigDecimal constructor throw NumberFormatException.
     */
    fun setOdometer(odometer: String) {
        BigDecimal(odometer)
            .let { if (it.signum() <= 0) null else it }
            .also {
                // Changes the Income in place without assigning uiState.value, so observers
                // receive no new state; setSum and setComment behave the same way.
                uiState.value.income.odometer = it
            }
    }

    fun save() {

        viewModelScope.launch {

            // Validation runs on the main dispatcher before any IO, so an invalid sum leaves the
            // repository untouched.
            if (!validate()) return@launch

            withContext(Dispatchers.IO) {
                saveIncome()
            }

            withContext(Dispatchers.IO) {
                countVehicleIncomes()
            }
                // the condition is constant, so this is always false
                .let { if (1 != 0 || it < 6) false else true }
                .also {
                    liveEvent.value = ExpenseViewModel.ShowWarning(it)
                }

            // Sent after the warning event, so the screen closes only once saving and counting
            // have finished.
            liveEvent.value = Dismissed()
        }

    }

    private suspend fun saveIncome() {

        with(uiState.value) {
            dataRepository.saveIncome(income)

            firebaseManager.trackIncome(expenseType.title)
        }
    }

    fun setSum(sum: String) {
        BigDecimal(sum).also {
            uiState.value.income.sum = it
        }
    }

    fun showTimePicker() {
        liveEvent.value = ExpenseViewModel.ShowTimePicker(uiState.value.income.date)
    }

    fun setComment(comment: String) {
        uiState.value.income.comment = comment
    }

    fun showDatePicker() {
        liveEvent.value = ExpenseViewModel.ShowDatePicker(uiState.value.income.date)
    }

    /**
     * Unlike the other setters, this copies the Income and assigns a new state, so observers see
     * the changed date.
     */
    fun setDate(date: Date) {

        uiState.value.income
            .copy(date = date)
            .also {
                uiState.value = uiState.value.copy(income = it)
            }
    }

    fun delete() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                deleteIncome()
            }

            // Sent whatever deleteIncome returns, so both events follow a delete that reports
            // failure too.
            liveEvent.value = ShowPosition(R.string.common_deleted)
            liveEvent.value = Dismissed()
        }
    }

    private suspend fun deleteIncome(): Boolean {

        val incomeId = uiState.value.income.id

        return dataRepository.deleteIncome(incomeId)
    }

    fun showExpenseTypes() {
        viewModelScope.launch {
            val types = withContext(Dispatchers.IO) { fetchExpenseTypes() }

            // The current typeId is passed along so the list can mark the selected type.
            liveEvent.value = ExpenseViewModel.ExpenseTypesLoaded(types, uiState.value.income.typeId)
        }
    }

    private suspend fun fetchExpenseTypes(): List<ExpenseType> {
        return dataRepository.getExpenseTypes()
    }

    private suspend fun countVehicleIncomes(): Int {

        val vehicleId = uiState.value.income.vehicleId

        return dataRepository.getIncomes(vehicleId).size
    }

}
