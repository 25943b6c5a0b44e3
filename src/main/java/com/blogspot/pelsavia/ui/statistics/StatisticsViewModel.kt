/*
 * Keeps the statistics screen's state for one vehicle over a date range in a StateFlow, which the
 * screen observes as LiveData. Each setter writes the new vehicle, period or dates into the
 * current state and emits a copy marked loading. It then calls loadStatistics, which reads those
 * values back from the flow on the IO dispatcher and replaces the whole state with the result.
 * Picking a vehicle or a custom date range is sent to the screen as a one-shot event.
 */
package com.blogspot.pelsavia.ui.statistics

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.format.ValueFormatter
import app.ui.base.BaseViewModel
import com.blogspot.pelsavia.model.Period
import com.blogspot.pelsavia.model.StatisticsItem
import com.blogspot.pelsavia.model.dto.Vehicle
import com.blogspot.pelsavia.utils.startOfPeriod
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow

class StatisticsViewModel : BaseViewModel() {

    class CustomPeriod : Event

    /**
     * period, dateFrom and dateTo are vars so the setters can change the current instance before
     * emitting a copy; period -1 means no period chosen yet.
     */
    data class UiState(
        val vehicle: Vehicle = Vehicle(),
        val commonItems: List<StatisticsItem> = emptyList(),
        val averageItems: List<StatisticsItem> = emptyList(),
        var period: Int = -1,
        var dateFrom: Date = Date(0),
        var dateTo: Date = Date(),
        val loading: Boolean = true
    )

    private val stateFlow = MutableStateFlow(UiState())

    val uiStateLive: LiveData<UiState> = stateFlow.asLiveData()

    // the running load; a newer one cancels it, so an older load can't finish last
    private var loadJob: Job? = null

    /**
     * Every value is read inside the launched block, so a load sees whatever the setters last
     * wrote, and its result is emitted with loading false.
     */
    private fun loadStatistics() {
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            stateFlow.value = withContext(Dispatchers.IO) {
                var vehicle = stateFlow.value.vehicle
                if (vehicle.id == -1) {
                    vehicle = findLastVehicle()
                }
                var period = stateFlow.value.period
                var dateFrom = stateFlow.value.dateFrom
                val dateTo = stateFlow.value.dateTo
                // On the first load, period -1 becomes the saved preference (default 0) and
                // dateFrom becomes startOfPeriod of it; dateTo stays the time the state object was
                // created.
                if (period == -1) {
                    period = preferencesManager.getInt("statistics_period_v2", 0)
                    dateFrom = startOfPeriod(period)
                }
                val allStatistics = ValueFormatter.collectItems(vehicle, dateFrom, dateTo)
                // A key in both key sets appears in both lists, and a key in neither is dropped.
                val commonItems = allStatistics.filter { ValueFormatter.totalKeys.contains(it.key) }
                val averageItems = allStatistics.filter { ValueFormatter.averageKeys.contains(it.key) }
                UiState(vehicle, commonItems, averageItems, period, dateFrom, dateTo, false)
            }
        }
    }

    fun setCustomDateRange(from: Date, to: Date) {
        stateFlow.value.period = Period.CUSTOM
        // Reversed input such as from = 10 May, to = 1 May is swapped, so dateFrom never ends up
        // after dateTo.
        if (to > from) {
            stateFlow.value.dateFrom = from
            stateFlow.value.dateTo = to
        } else {
            stateFlow.value.dateFrom = to
            stateFlow.value.dateTo = from
        }
        // A new copy emits at once: had the in-place change left the loaded state equal to the
        // old one (same items), the StateFlow would drop it and the title would not change.
        stateFlow.value = stateFlow.value.copy(loading = true)
        loadStatistics()
    }

    fun setPeriod(period: Int) {
        // A custom range's dates are picked by the user first
        if (period == Period.CUSTOM) {
            liveEvent.value = CustomPeriod()
            return
        }
        // Only named periods are saved, so a stored period is never CUSTOM.
        preferencesManager.setInt("statistics_period_v2", period)
        stateFlow.value.period = period
        stateFlow.value.dateFrom = startOfPeriod(period)
        stateFlow.value.dateTo = Date()
        stateFlow.value = stateFlow.value.copy(loading = true)
        loadStatistics()
    }

    fun loadVehicles() {
        viewModelScope.launch {
            val vehicles = withContext(Dispatchers.IO) {
                dataRepository.getVehicles().filter { it.isEnable }
            }
            // The chooser is offered only when more than one enabled vehicle exists, and the
            // current id is passed so it can be marked.
            if (vehicles.size > 1) {
                liveEvent.value = ShowVehicles(vehicles, stateFlow.value.vehicle.id)
            }
        }
    }

    fun selectVehicle(vehicle: Vehicle) {
        preferencesManager.setInt("last_vehicle_id", vehicle.id)
        // The copy keeps the current period and dates, so the new vehicle loads over the same
        // range.
        stateFlow.value = stateFlow.value.copy(vehicle = vehicle, loading = true)
        loadStatistics()
    }

    /**
     * Reloads with the current vehicle, period and dates without emitting a loading state first.
     */
    fun refresh() {
        loadStatistics()
    }
}
