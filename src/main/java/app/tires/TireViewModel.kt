/*
 * Builds one report row per tire off the main thread and publishes the rows through LiveData. Each
 * reload reads tires, events, vehicles and currencies, joins them per tire, and sums cost and
 * mileage.
 */
package app.tires

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.ui.base.BaseViewModel
import com.blogspot.pelsavia.model.dto.TireEvent
import java.math.BigDecimal
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TireViewModel : BaseViewModel() {
    private val _tires = MutableLiveData<List<TireReport>>()
    val tires: LiveData<List<TireReport>> = _tires

    private fun loadTires() = viewModelScope.launch {
        val summaries = withContext(Dispatchers.Default) {
            val data = mutableListOf<TireReport>()
            val tires = dataRepository.getTires()
            val events = dataRepository.getTireEvents()
            val vehicles = dataRepository.getVehicles()
            val currencies = dataRepository.getCurrencies()
            for (tire in tires) {
                // Each tire needs a matching vehicle, and that vehicle a matching currency, or
                // first throws NoSuchElementException.
                val vehicle = vehicles.first { it.id == tire.vehicleId }
                val currency = currencies.first { it.id == vehicle.currencyId }
                val tireEvents = events.filter { it.tireId == tire.id }
                val totalSum = tireEvents.fold(BigDecimal.ZERO) { acc: BigDecimal, event: TireEvent -> acc + (event.sum ?: BigDecimal.ZERO) }
                var totalRun = BigDecimal.ZERO
                var startOdometer = BigDecimal.ZERO
                // Mileage is taken from type 1 to type 2 pairs in list order. For example, events
                // at 1000 then 1500, then 2000 then 2300, give 800. A zero start means no span is
                // open.
                tireEvents.forEach { event: TireEvent ->
                    val odometer = event.odometer
                    if (startOdometer.signum() == 0 && event.type == 1 && odometer != null) {
                        startOdometer = odometer
                    }
                    if (startOdometer.signum() > 0 && event.type == 2 && odometer != null) {
                        // A close at or below the start adds nothing but still ends the span.
                        val run = (odometer - startOdometer).takeIf { it.signum() > 0 }
                        if (run != null) totalRun += run
                        startOdometer = BigDecimal.ZERO
                    }
                }
                data.add(TireReport(tire, tireEvents, vehicle, currency, totalSum, totalRun))
            }
            data
        }
        _tires.value = summaries
    }

    /**
     * Each call starts a new load. The load that finishes last sets tires.
     */
    fun reload() {
        loadTires()
    }
}
