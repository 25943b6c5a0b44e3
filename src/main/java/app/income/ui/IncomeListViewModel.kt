/*
 * Builds the income rows for one vehicle. search, selectVehicle and refresh all end in
 * reloadIncomes. That method cancels any running load, resolves the vehicle, then filters and
 * groups incomes off the main thread and publishes them to incomeItems. selectVehicle stores the
 * id under "last_vehicle_id" before reloading.
 */
package app.income.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.ui.base.BaseViewModel
import com.blogspot.pelsavia.model.dto.Vehicle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Calendar

class IncomeListViewModel : BaseViewModel() {

    private val _vehicle = MutableLiveData<Vehicle>()
    val vehicleLiveData: LiveData<Vehicle> = _vehicle

    private val _incomes = MutableLiveData<List<IncomeItem>>()
    val incomeItems: LiveData<List<IncomeItem>> = _incomes

    private var query = ""

    fun search(query: String) {
        // The query is trimmed, so a blank query disables filtering.
        this.query = query.trim()
        reloadIncomes()
    }

    fun loadVehicles(): Job = viewModelScope.launch {
        val vehicles = withContext(Dispatchers.Default) {
            dataRepository.getVehicles().filter { it.isEnable }
        }
        // With zero or one enabled vehicle, no picker event is sent.
        if (vehicles.size > 1) {
            liveEvent.value = ShowVehicles(vehicles, _vehicle.value?.id ?: -1)
        }
    }

    fun selectVehicle(vehicle: Vehicle) {
        preferencesManager.setInt("last_vehicle_id", vehicle.id)
        _vehicle.value = vehicle
        reloadIncomes()
    }

    fun refresh() = reloadIncomes()

    // the running load; a newer query or vehicle cancels it, so a slower old load can't finish last
    private var reloadJob: Job? = null

    private fun reloadIncomes() {
        reloadJob?.cancel()
        reloadJob = viewModelScope.launch {
            val vehicle = findLastVehicle()
            this@IncomeListViewModel._vehicle.value = vehicle

            val result = withContext(Dispatchers.Default) {
                val incomes = dataRepository.getIncomes(vehicle.id)
                val types = dataRepository.getExpenseTypes()
                val currencies = dataRepository.getCurrencies()

                val items = ArrayList<IncomeItem>()
                val calendar = Calendar.getInstance()
                var prevYearMonth = 0

                for (income in incomes) {
                    // first throws NoSuchElementException if an income's typeId matches no expense
                    // type.
                    val typeTitle = types.first { it.id == income.typeId }.title
                    // Matching is case-insensitive against either the comment or the type title.
                    if (query.isEmpty() || income.comment.contains(query, true)
                            || typeTitle.contains(query, true)) {
                        val currency = currencies.first { it.id == vehicle.currencyId }
                        calendar.time = income.date
                        // The key is year times 100 plus the zero-based month, so month index 2 of
                        // year Y gives Y*100+2.
                        val yearMonth = calendar.get(Calendar.YEAR) * 100 + calendar.get(Calendar.MONTH)
                        // prevYearMonth starts at 0, so the first shown row is always flagged.
                        // Filtered-out incomes never update it, so flags follow the visible rows.
                        val showMonthYear = yearMonth != prevYearMonth
                        prevYearMonth = yearMonth
                        items += IncomeItem(currency, vehicle.distanceUnit,
                                typeTitle, income, showMonthYear)
                    }
                }
                return@withContext items
            }
            _incomes.value = result
        }
    }
}
