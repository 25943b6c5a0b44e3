/*
 * Loads the selected vehicle's refills and turns them into RefillItem rows that the refills list
 * displays. selectVehicle or reload starts loadRefills, which falls back to findLastVehicle when
 * no vehicle is set, publishes that vehicle, and then builds the rows on the IO dispatcher. Each
 * row gets values computed against the following refill in the list: the distance, the days
 * between refills, and the price trend against the next refill of the same fuel type. Vehicle
 * choice and trial purchase are also started from here.
 */
package com.blogspot.pelsavia.ui.refills

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.ui.base.BaseViewModel
import billing.BillingAnalytics
import com.blogspot.pelsavia.model.dto.Vehicle
import com.blogspot.pelsavia.utils.daysBetween
import java.math.BigDecimal
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RefillsViewModel : BaseViewModel() {
	private val selectedVehicleLiveData = MutableLiveData<Vehicle>()
	val selectedVehicleData: LiveData<Vehicle> = selectedVehicleLiveData
	private val refillItemsLiveData = MutableLiveData<List<RefillItem>>()
	val refillItemsData: LiveData<List<RefillItem>> = refillItemsLiveData

	private fun loadRefills() {
		viewModelScope.launch {
			// The vehicle is published before the rows, so observers see the header vehicle update
			// first.
			val vehicle = selectedVehicleLiveData.value ?: findLastVehicle()
			selectedVehicleLiveData.value = vehicle
			refillItemsLiveData.value = withContext(Dispatchers.IO) { buildRefillItems(vehicle) }
		}
	}

	private suspend fun buildRefillItems(vehicle: Vehicle): List<RefillItem> {
		val refillItems = mutableListOf<RefillItem>()
		val refills = dataRepository.getRefills(vehicle.id)
		val fuels = dataRepository.getFuels()
		val currencies = dataRepository.getCurrencies()
		// The colour strip is shown only when the refills use more than one distinct fuelId.
		val multipleFuels = refills.groupBy { it.fuelId }.size > 1
		var currentYearMonth = 0
		refills.forEachIndexed { index, refill ->
			var distance = BigDecimal.ZERO
			var daysPassed = 0
			var fuelType = 0
			var priceTendency = 0
			val date = Calendar.getInstance().apply { time = refills[index].date }
			// The key is year*100 plus the zero-based Calendar month, e.g. March 2024 gives
			// 202402. It starts at 0, so the first row always opens a month header.
			val isMonthChanged = date[Calendar.YEAR] * 100 + date[Calendar.MONTH] != currentYearMonth
			currentYearMonth = date[Calendar.YEAR] * 100 + date[Calendar.MONTH]

			// The last condition is always false, so the trial offer row is never added
			if (refillItems.isEmpty() && refills.isNotEmpty() && refills.size >= 1 && false) {
				if (billing.products.any { it.sku == "pro_for_12_months_with_trial_period" }) {
					BillingAnalytics.logLocation("refills_try_trial")
					refillItems.add(RefillItem.EmptyItem)
				}
			}

			// first throws NoSuchElementException if the vehicle's currency or the refill's fuel
			// is missing from the lists.
			val currency = currencies.first { it.id == vehicle.currencyId }
			val fuel = fuels.first { it.id == refills[index].fuelId }
			// The last refill has no following entry, so its distance, days and trend stay zero.
			if (index < refills.size - 1) {
				// For example, odometer 12,500 with the next entry at 12,100 and a tire factor of
				// 1 gives a distance of 400.
				distance = refills[index].odometer.minus(refills[index + 1].odometer)
					.multiply(refills[index].tireFactor)
				daysPassed = daysBetween(refills[index + 1].date, refills[index].date)

				// This finds the nearest following refill with the same fuel type, not the same
				// fuelId. The sign of the price comparison is the trend: 1 for up, -1 for down, 0
				// for equal.
				for (i in (index + 1) until refills.size) {
					fuelType = fuels.first { it.id == refills[i].fuelId }.type
					if (fuel.type == fuelType) {
						priceTendency = refills[index].price.compareTo(refills[i].price)
						break
					}
				}
			}

			val refillRow = RefillItem.RefillRow(refills[index], currency, fuel, vehicle.distanceUnit, isMonthChanged, multipleFuels, priceTendency)
			refillRow.distance = distance
			refillRow.daysPassed = daysPassed
			refillItems.add(refillRow)
		}
		return refillItems
	}

	fun loadVehicles() {
		viewModelScope.launch {
			val vehicles = withContext(Dispatchers.IO) {
				dataRepository.getVehicles().filter { it.isEnable }
			}
			// The chooser event fires only when more than one enabled vehicle exists; -1 stands
			// for no selected vehicle.
			if (vehicles.size > 1) liveEvent.value = BaseViewModel.ShowVehicles(vehicles, selectedVehicleLiveData.value?.id ?: -1)
		}
	}

	fun startTrial(activity: Activity) {
		val source = "refills_try_trial"
		val sku = "pro_for_12_months_with_trial_period"
		firebaseManager.logPurchaseStart(source, sku)
		launchPurchase(activity, sku, source)
	}

	fun selectVehicle(vehicle: Vehicle) {
		// The id is saved first, and the new vehicle is set before loadRefills runs, because
		// loadRefills reads selectedVehicleLiveData to decide what to load.
		preferencesManager.setInt("last_vehicle_id", vehicle.id)
		selectedVehicleLiveData.value = vehicle
		loadRefills()
	}

	fun reload() {
		loadRefills()
	}
}
