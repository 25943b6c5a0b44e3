/*
 * Acts as the ViewModel for the main screen: it builds the navigation menu with one entry per
 * enabled vehicle, and it decides what to open when the screen starts. navigateOnStart is the
 * entry point, and each call emits at most one one-shot event through liveEvent. It works through
 * a fixed priority, clearing each flag once it fires: first the splash, then the welcome, then a
 * widget action, then the changelog, then the rate dialog. The private flags are set up by init,
 * checkFirstRun, loadChangelog and checkShowAppRate, which all run in coroutines. So
 * navigateOnStart sees only the values those coroutines have finished writing.
 */
package com.blogspot.pelsavia.ui.main

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.billing.ReminderScheduler
import logging.Logger
import app.ui.base.BaseViewModel
import app.ui.base.BaseViewModel.Event
import app.ui.base.MenuItem2
import app.ui.base.MenuItem2.MenuItemType.*
import app.ui.base.MenuItem2.Plain
import app.ui.base.MenuItem2.Spacer
import app.ui.base.MenuItem2.VehicleItem
import com.blogspot.pelsavia.model.dto.Change
import com.blogspot.pelsavia.model.dto.Expense
import com.blogspot.pelsavia.model.dto.Refill
import com.blogspot.pelsavia.model.dto.Vehicle
import com.blogspot.pelsavia.utils.loadChangeLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainViewModel(private val savedState: SavedStateHandle) : BaseViewModel() {
    val uiState: LiveData<UiState>
        get() = uiStateLiveData

    /**
     * Computes shouldShowAppRate once per instance, and later calls leave it as it is. The stored
     * counter defaults to 4 and drops by one on each check where the active vehicle has at least 7
     * refills. For example, a stored 1 becomes 0, which is saved, and the result is true. A
     * counter already at 0 or below gives false without reading refills.
     */
    fun checkShowAppRate() {
        Logger.log(">>>> checkShowAppRate ")
        viewModelScope.launch {
            if (shouldShowAppRate == null) {
                var times = preferencesManager.getInt("app_rate_show_times", 4)
                if (times <= 0) {
                    shouldShowAppRate = false
                    return@launch
                }
                shouldShowAppRate = withContext(Dispatchers.IO) {
                    // Needs an active vehicle to exist, because a null result throws here.
                    val vehicle = dataRepository.getActiveVehicle()!!

                    val refills = dataRepository.getRefills(vehicle.id)
                    if (refills.size >= 7) {
                        times--
                        preferencesManager.setInt("app_rate_show_times", times)
                        Logger.log(">>>> times $times")
                        times == 0
                    } else {
                        false
                    }
                }
            }
        }
    }

    /**
     * "later" and "not_ready" put the counter back to 4, so the dialog needs four more qualifying
     * checks. "yes" and any other answer leave it at 0, so later checks return false.
     */
    fun onRateAnswer(answer: String) {
        firebaseManager.logRateAnswer(answer)
        when (answer) {
            "yes" -> liveEvent.value = RateAppThanksEvent()
            "later" -> {
                val times = 4
                preferencesManager.setInt("app_rate_show_times", times)
            }
            "not_ready" -> {
                val times = 4
                preferencesManager.setInt("app_rate_show_times", times)
            }
        }
    }

    fun onVehicleSelected(vehicle: Vehicle) {
        updateSelectedPosition(vehicle)
    }

    /**
     * Positions past the list end still store the position but emit no event and save no vehicle
     * id.
     */
    fun onVehicleClicked(position: Int) {
        viewModelScope.launch {
            val vehicle = uiStateFlow.value.vehicles.getOrNull(position)
            if (vehicle != null) {
                preferencesManager.setInt("last_vehicle_id", vehicle.id)
                liveEvent.value = VehicleSelectedEvent(vehicle)
            }
            uiStateFlow.value.position = position
        }
    }

    /**
     * Marks as selected each vehicle whose id equals vehicleId. The vehicle rows sit after the
     * header and first space, and the fixed sections follow, with spacer and divider rows between
     * them.
     */
    private fun buildItems(vehicles: List<Vehicle>, vehicleId: Int): List<MenuItem2> {
        val items: ArrayList<MenuItem2> = ArrayList()
        items.add(Spacer(HEADER))
        items.add(Spacer(SPACE))
        vehicles.forEach {
            items.add(VehicleItem(it, it.id == vehicleId))
        }
        items.add(Spacer(SPACE))
        items.add(Spacer(DIVIDER))
        items.add(Spacer(SPACE))
        items.add(Plain(REFILLS))
        items.add(Plain(EXPENSES))
        items.add(Plain(INCOMES))
        items.add(Plain(TIRES))
        items.add(Plain(REMINDERS))
        items.add(Plain(CHARTS))
        items.add(Plain(STATISTICS))
        items.add(Plain(CALCULATOR))
        items.add(Spacer(SPACE))
        items.add(Spacer(DIVIDER))
        items.add(Spacer(SPACE))
        items.add(Plain(FAQ))
        items.add(Plain(SETTINGS))
        items.add(Spacer(SPACE))

        return items
    }

    /**
     * Only enabled vehicles are kept, and vehicles.first() throws if none are left. The remembered
     * id picks both the position and the selected item. For example, with ids [3, 5, 8] and a
     * stored 5, the position is 1 and item 5 is selected. An unknown id, or the default -1, falls
     * back to index 0 and the first vehicle.
     */
    private fun loadVehicles() {
        viewModelScope.launch {
            val vehicles = withContext(Dispatchers.IO) {
                dataRepository
                    .getVehicles()
                    .filter { it.isEnable }
            }
            val lastVehicleId = preferencesManager.getInt("last_vehicle_id", -1)

            val lastIndex = vehicles.indexOfFirst { it.id == lastVehicleId }
            val position = if (lastIndex < 0) 0 else lastIndex
            val vehicle = vehicles.firstOrNull { it.id == lastVehicleId } ?: vehicles.first()


            uiStateFlow.update {
                it.copy(vehicles = vehicles, position = position)
            }
            mutableVehicles.value = buildItems(vehicles, vehicle.id)
        }
    }

    /**
     * Reads shouldShowAppRate only if checkShowAppRate has already set it. Setting it to false
     * right away keeps the dialog to once per instance.
     */
    private fun showAppRateIfNeeded() {
        if (shouldShowAppRate == true) {
            shouldShowAppRate = false
            liveEvent.value = ShowRateDialogEvent()
        }
    }

    private fun loadChangelog() {
        viewModelScope.launch {
            // Once the stored version code is put into savedVersionCode, it is no longer -1. Later
            // calls then return here, and navigateOnStart takes its else branch.
            if (savedVersionCode != -1) return@launch
            val changes: List<Change> = withContext(Dispatchers.IO) {
                val changes: ArrayList<Change> = ArrayList()
                // 30708 is the version code of this build
                val savedVersion = preferencesManager.getInt("last_version_code", 30708)
                savedVersionCode = savedVersion
                // With no stored value the default equals the current code, so nothing is shown.
                // For a stored 30600, the whole change log is added only if its first entry is
                // newer than 30600. The current code is written back either way, so each upgrade
                // shows the changelog once.
                if (30708 > savedVersion) {
                    loadChangeLog()
                        .takeIf { it.isNotEmpty() && it.first().versionCode > savedVersion }
                        ?.let { changes.addAll(it) }
                }
                preferencesManager.setInt("last_version_code", 30708)

                changes
            }
            if (changes.isNotEmpty()) {
                liveEvent.value = ShowChangelogEvent(changes)
            }
        }
    }


    /**
     * Vehicles missing from the current list scroll to position 0.
     */
    private fun updateSelectedPosition(vehicle: Vehicle) {
        var position = uiStateFlow.value.vehicles.indexOfFirst { it.id == vehicle.id }
        if (position < 0) {
            position = 0
        }
        liveEvent.value = ScrollToPositionEvent(position)
    }

    /**
     * Welcome is flagged only on a first run where the active vehicle has no refills. The size
     * stays 0 when it is not a first run, so the condition needs firstRun as well.
     */
    private fun checkFirstRun() {
        viewModelScope.launch {
            val firstRun: Boolean =
                dataRepository.getBoolean("is_first_run", true)
            val size = if (firstRun) {
                withContext(Dispatchers.IO) {
                    val vehicle = dataRepository.getActiveVehicle()!!

                    dataRepository.getRefills(vehicle.id).size
                }
            } else 0

            if (firstRun && size == 0) {
                showWelcome = true
            }
        }
    }

    /**
     * Holds the menu rows from buildItems, starting empty until loadVehicles finishes.
     */
    private val mutableVehicles = MutableLiveData<List<MenuItem2>>(emptyList())
    val vehicles: LiveData<List<MenuItem2>> = mutableVehicles

    private val uiStateFlow = MutableStateFlow(UiState())
    private val uiStateLiveData = uiStateFlow.asLiveData()

    private var showWelcome = false
    /**
     * null means not yet computed, which lets checkShowAppRate skip later work.
     */
    private var shouldShowAppRate: Boolean? = null
    /**
     * -1 means loadChangelog has not yet read the stored version.
     */
    private var savedVersionCode: Int = -1
    private var showSplash = true
    private var widgetAction = ""

    /**
     * Each call emits at most one event. Since every branch clears its flag first, repeated calls
     * go through the cases in order. The last two branches both reload the vehicles: the first of
     * them checks for a changelog, and the other may show the rate dialog.
     */
    fun navigateOnStart() {
        when {
            showSplash -> {
                showSplash = false
                liveEvent.value = OpenFirstRunSetupEvent()
            }
            showWelcome -> {
                showWelcome = false
                liveEvent.value = ShowWelcomeEvent()
            }
            widgetAction == "calculator" -> {
                widgetAction = ""
                liveEvent.value = OpenCalculatorEvent()
            }
            widgetAction == "expense" -> {
                widgetAction = ""
                liveEvent.value = OpenExpenseEvent(Expense())
            }
            widgetAction == "refill" -> {
                widgetAction = ""
                // Refill without an "id" extra gets vehicleId -1.
                val extra = savedState.get<Int>("id") ?: -1
                val refill = Refill(vehicleId = extra)
                liveEvent.value = OpenRefillEvent(refill)
            }
            widgetAction == "reminder" -> {
                widgetAction = ""
                liveEvent.value = OpenRemindersEvent()
            }
            widgetAction == "charts" -> {
                widgetAction = ""
                liveEvent.value = OpenChartsEvent()
            }
            savedVersionCode == -1 -> {
                loadVehicles()
                loadChangelog()
            }
            else -> {
                loadVehicles()
                showAppRateIfNeeded()
            }
        }
    }

    /**
     * checkFirstRun only launches a coroutine, so showWelcome may still be false at the first
     * navigateOnStart.
     */
    init {
        checkFirstRun()
        widgetAction = savedState.get<String>("app_widget") ?: ""
        // A launch from a widget skips the splash screen.
        if (widgetAction.isNotEmpty()) {
            showSplash = false
        }
        ReminderScheduler.checkReminders()
    }

    /**
     * position is a var, so it can be changed on the current state object.
     */
    data class UiState(
        val vehicles: List<Vehicle> = ArrayList(),
        var position: Int = 0
    )

    /**
     * Carries the index in uiState's vehicle list that the menu should scroll to.
     */
    class ScrollToPositionEvent(val position: Int) : Event

    class VehicleSelectedEvent(val vehicle: Vehicle) : Event

    class ShowRateDialogEvent : Event
    class OpenCalculatorEvent : Event
    class RateAppThanksEvent : Event
    /**
     * Emitted only with a non-empty list.
     */
    class ShowChangelogEvent(val changes: List<Change>) : Event
    class ShowWelcomeEvent : Event
    class OpenChartsEvent : Event
    class OpenRemindersEvent : Event
    class OpenExpenseEvent(val expense: Expense) : Event
    /**
     * Carries a new Refill whose vehicleId comes from the launch extras.
     */
    class OpenRefillEvent(val refill: Refill) : Event
    class OpenFirstRunSetupEvent : Event
}
