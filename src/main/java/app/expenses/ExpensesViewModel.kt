/*
 * Keeps the selected vehicle and a filtered, month-grouped list of its expenses. search,
 * selectVehicle and refresh all funnel into updateExpenses, which reads repository data on the IO
 * dispatcher and posts ExpenseItem rows on the main thread. The shared query and vehicle are read
 * inside each load, and job lets a new call cancel the old one. loadVehicles separately offers a
 * vehicle picker event.
 */
package app.expenses

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.ui.base.BaseViewModel
import com.blogspot.pelsavia.model.dto.Vehicle
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ExpensesViewModel : BaseViewModel() {

    private val selectedVehicleData = MutableLiveData<Vehicle>()
    val selectedVehicle: LiveData<Vehicle> = selectedVehicleData

    private val expenseItemsData = MutableLiveData<List<ExpenseItem>>()
    val expenseItems: LiveData<List<ExpenseItem>> = expenseItemsData

    private var query = ""

    // the running load; a newer query or vehicle cancels it, so a slower old load can't finish last
    private var job: Job? = null

    private fun updateExpenses() {
        job?.cancel()
        job = viewModelScope.launch {
            // With no vehicle chosen yet, falls back to findLastVehicle and stores it so later
            // loads reuse it.
            val vehicle = selectedVehicleData.value ?: findLastVehicle()
            selectedVehicleData.value = vehicle
            val expenseItems = withContext(Dispatchers.IO) {
                val expenseItems = mutableListOf<ExpenseItem>()
                val expenses = dataRepository.getExpenses(vehicle.id)
                val expenseTypes = dataRepository.getExpenseTypes()
                val currencies = dataRepository.getCurrencies()
                // year * 100 + month of the last added item; a change marks the first item of a new month
                var monthYear = 0
                // first throws NoSuchElementException when an expense's typeId matches no type,
                // which ends the whole load.
                expenses.forEach { expense ->
                    val expenseType = expenseTypes.first { type ->
                        type.id == expense.typeId
                    }
                    val expenseTypeTitle = expenseType.title
                    // An empty query keeps every expense; otherwise the comment or type title must
                    // contain it, ignoring case.
                    if (query.isEmpty() || expense.comment.contains(query, true) ||
                            expenseTypeTitle.contains(query, true)) {
                        val currency = currencies.first { currency ->
                            currency.id == vehicle.currencyId
                        }
                        val expenseDate = Calendar.getInstance().apply {
                            time = expense.date
                        }
                        // Calendar.MONTH is zero-based, so March 2024 gives 202402; kept expenses
                        // from Jan, Jan, Feb 2024 get true, false, true. Only kept items update
                        // the key, and headers assume same-month expenses arrive adjacent.
                        val showMonthYear =
                            expenseDate[Calendar.YEAR] * 100 + expenseDate[Calendar.MONTH] != monthYear
                        monthYear = expenseDate[Calendar.YEAR] * 100 + expenseDate[Calendar.MONTH]
                        expenseItems += ExpenseItem(
                            currency = currency,
                            distanceUnit = vehicle.distanceUnit,
                            expenseTypeTitle = expenseTypeTitle,
                            expense = expense,
                            showMonthYear = showMonthYear
                        )
                    }
                }
                expenseItems
            }
            // Set after withContext returns, so the LiveData is written back on the main
            // dispatcher.
            expenseItemsData.value = expenseItems
        }
    }

    fun search(query: String) {
        // Trimmed so surrounding spaces don't narrow the match.
        this.query = query.trim()
        updateExpenses()
    }

    fun loadVehicles() {
        viewModelScope.launch {
            val vehicles = withContext(Dispatchers.IO) {
                dataRepository.getVehicles().filter { it.isEnable }
            }
            // The picker only appears with two or more enabled vehicles; -1 marks that none is
            // selected yet.
            if (vehicles.size > 1) {
                liveEvent.value = ShowVehicles(
                    vehicles = vehicles, vehicleId = selectedVehicleData.value?.id ?: -1
                )
            }
        }
    }

    fun selectVehicle(vehicle: Vehicle) {
        // Stored under last_vehicle_id before the reload of this vehicle's expenses.
        preferencesManager.setInt("last_vehicle_id", vehicle.id)
        selectedVehicleData.value = vehicle
        updateExpenses()
    }

    fun refresh() {
        updateExpenses()
    }
}
