/*
 * Keeps a vehicle's dashboard as a grid of widgets and publishes it as a list of display items.
 * onDashboardReady must run first: it records the grid size and orientation that every later
 * layout step uses, loads the vehicle, and seeds a default layout when none is found. Each add,
 * remove or move reloads the stored widgets for this vehicle and orientation on the IO dispatcher
 * and keeps only those lying fully inside the grid. It then applies its change, appends an unsaved
 * add button if a cell is free, and hands the list to buildWidgetItems, which pairs statistic
 * widgets with loaded values and sets widgets. Vehicle-level results go out as one-off events
 * instead.
 */
package app.dashboard

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.format.ValueFormatter
import app.ui.base.BaseViewModel
import com.blogspot.pelsavia.model.StatisticsItem
import com.blogspot.pelsavia.model.dto.Vehicle
import com.blogspot.pelsavia.model.dto.Widget
import com.blogspot.pelsavia.utils.startOfPeriod
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import java.util.Date
import kotlin.math.min

class DashboardViewModel(private val savedState: SavedStateHandle): BaseViewModel() {

    /**
     * Set only at the end of buildWidgetItems, so observers get a whole page at once; when several
     * coroutines overlap, the last one to finish wins.
     */
    private val widgetsLiveData: MutableLiveData<List<WidgetItem>> = MutableLiveData()
    val widgets: LiveData<List<WidgetItem>> = widgetsLiveData

    /**
     * Null until onDashboardReady loads it; while null, the logo, statistic values, refreshVehicle
     * and onVehicleDefault produce nothing.
     */
    private var vehicle: Vehicle? = null
    /**
     * Seeded only when no widget is found for this vehicle and orientation.
     */
    private val defaultTypes = listOf(
        Widget.TYPE_REFILL, Widget.TYPE_REFILLS, Widget.TYPE_EXPENSES, Widget.TYPE_INCOMES,
        Widget.TYPE_CHARTS, Widget.TYPE_STATISTICS, Widget.TYPE_REMINDERS, Widget.TYPE_CALCULATOR
    )
    private val statisticKeys = listOf("average_fuel_consumption_0", "total_run", "total_refills_sum", "total_expenses_sum",
        "average_fuel_sum", "next_refill", "average_km_price", "average_run_day")
    /**
     * These stay 0 until onDashboardReady; before that the grid has no cells, so every bounds
     * filter drops all widgets and no placement succeeds.
     */
    private var columns = 0
    private var rows = 0
    private var orientation: Int = 0
    /**
     * -1 when the saved state has no "vehicleId"; it is passed unchanged to the repository and
     * stamped on every new widget.
     */
    private var vehicleId = savedState.get<Int>("vehicleId") ?: -1

    init {
        Logger.log("### ### init vehicleId $vehicleId")
    }

    /**
     * Placement uses the spans that newWidget gives; they are forced to 1x1 only after a spot is
     * found. The id 999999 is set locally and this widget is never inserted, so it exists only in
     * the published page. Returns null when nothing fits.
     */
    private fun buildAddButton(widgets: MutableList<Widget>): Widget? {
        val widget = newWidget(Widget.TYPE_ADD_NEW)
        widget.id = 999999
        return if (placeWidgetInGrid(widget, widgets)) {
            widget.columnSpan = 1
            widget.rowSpan = 1
            widget
        } else {
            null
        }
    }

    /**
     * Positions the logo from grid size alone, without checking occupancy, so it suits only an
     * empty grid. Example with orientation 0, 5 columns, 6 rows: span 3x3, x = 5/2 - 1 = 1, y =
     * 6/2 - 1 = 2. With orientation 0 and at most 3 columns only x and y are set, so the spans
     * keep their Widget defaults.
     */
    private fun buildVehicleWidget(): Widget {
        val widget = newWidget(Widget.TYPE_LOGO)
        if (orientation == 0) {
            if (columns <= 3) {
                widget.x = columns / 2
                widget.y = rows / 2
            } else if (columns == 4) {
                widget.columnSpan = 2
                if (rows <= 3) {
                    widget.rowSpan = 1
                } else {
                    widget.rowSpan = 2
                }
                widget.x = 1
                widget.y = rows / 2
            } else {
                widget.columnSpan = 3
                if (rows <= 4) {
                    widget.rowSpan = 2
                } else {
                    widget.rowSpan = 3
                }
                widget.x = columns / 2 - 1
                widget.y = rows / 2 - 1
            }
        } else if (columns <= 4) {
            widget.columnSpan = 1
            widget.rowSpan = 1
            widget.x = columns / 2
            widget.y = rows / 2
        } else if (columns == 5) {
            widget.columnSpan = 2
            if (rows <= 2) {
                widget.rowSpan = 1
            } else {
                widget.rowSpan = 2
            }
            widget.x = 2
            widget.y = rows / 2
        } else {
            widget.columnSpan = 3
            if (rows <= 2) {
                widget.rowSpan = 1
            } else {
                widget.rowSpan = 2
            }
            widget.x = columns / 2 - 1
            widget.y = rows / 2 - 1
        }
        return widget
    }

    /**
     * Every widget carries the current vehicleId and orientation, the same two values loadWidgets
     * is queried with.
     */
    private fun newWidget(type: Int, statisticKey: String = ""): Widget {
        val widget = Widget(vehicleId = vehicleId, type = type, orientation = orientation)
        widget.statisticKey = statisticKey
        return widget
    }

    /**
     * Builds an occupancy map where each cell holds the id of the widget covering it and 0 means
     * free, clipping spans that run past the grid. It then scans rows top to bottom and columns
     * left to right and takes the first cell whose whole area is free and inside the grid.
     * Example: 4 columns, row 0 cells 0 and 1 taken, a 2x1 widget lands at x=2, y=0. Returns false
     * and leaves x and y untouched when nothing fits.
     */
    private fun placeWidgetInGrid(widget: Widget, widgets: List<Widget>): Boolean {
        // Create a 2D array to represent the grid
        val grid = Array(rows) { IntArray(columns) { 0 } }

        // Mark all the occupied cells in the grid
        for (otherWidget in widgets) {
            for (i in otherWidget.y until min(otherWidget.y + otherWidget.rowSpan, rows)) {
                for (j in otherWidget.x until min(otherWidget.x + otherWidget.columnSpan, columns)) {
                    grid[i][j] = otherWidget.id
                }
            }
        }

        // Try to place the new widget in the grid
        var placed = false
        loop@ for (i in 0 until rows) {
            if (placed) {
                break
            }
            for (j in 0 until columns) {
                // The bounds are checked first so the area scan below never indexes past the grid.
                if (grid[i][j] == 0 &&
                    i + widget.rowSpan - 1 < rows &&
                    j + widget.columnSpan - 1 < columns) {
                    var canPlace = true
                    // canPlace becomes false as soon as any covered cell is occupied.
                    for (k in i until i + widget.rowSpan) {
                        for (l in j until j + widget.columnSpan) {
                            if (grid[k][l] != 0) {
                                canPlace = false
                                break
                            }
                        }
                    }
                    if (canPlace) {
                        widget.x = j
                        widget.y = i
                        placed = true
                        break@loop
                    }
                }
            }
        }

        return placed
    }

    private fun buildDefaultWidgets(): List<Widget> {
        // Eight typed widgets come first, then eight statistic item widgets. Earlier entries
        // get the top-left space.
        return defaultTypes.map { newWidget(it) } + statisticKeys.map { newWidget(Widget.TYPE_STATISTICS_ITEM, it) }
    }

    /**
     * Button, logo and add items are appended in list order; value items follow in the order the
     * repository returns statistics.
     */
    private suspend fun buildWidgetItems(items: List<Widget>) {
        val page = mutableListOf<WidgetItem>()
        for (widget in items) {
            when (widget.type) {
                // Statistic items and any unlisted type add nothing here. The logo is shown only
                // once a vehicle is loaded.
                Widget.TYPE_REFILL, Widget.TYPE_REFILLS, Widget.TYPE_EXPENSE, Widget.TYPE_EXPENSES,
                Widget.TYPE_CHARTS, Widget.TYPE_STATISTICS, Widget.TYPE_CALCULATOR, Widget.TYPE_REMINDERS,
                Widget.TYPE_INCOME, Widget.TYPE_INCOMES, Widget.TYPE_TIRES -> {
                    page.add(WidgetItem.ButtonItem(widget))
                }
                Widget.TYPE_LOGO -> vehicle?.let {
                    page.add(WidgetItem.LogoItem(widget, it))
                }
                Widget.TYPE_ADD_NEW -> {
                    page.add(WidgetItem.AddItem(widget))
                }
            }
        }

        // Statistics cover the period chosen by the "statistics_period_v2" preference (default 0)
        // up to now, and only keys used by statistic widgets on this page.
        val statistics = withContext(Dispatchers.IO) {
            val startOfPeriod =
                startOfPeriod(
                    preferencesManager.getInt(
                        "statistics_period_v2",
                        0,
                    ),
                )
            val statisticKeys = items.filter { it.type == Widget.TYPE_STATISTICS_ITEM }.map { it.statisticKey }
            val statistics = mutableListOf<StatisticsItem>()

            vehicle?.let {
                dataRepository.loadStatistics(it, startOfPeriod, Date(), statisticKeys).let {
                    statistics.addAll(it)
                }
            }
            statistics
        }

        // Each returned statistic yields a ValueItem for every widget with that key, so two
        // widgets with one key both show it; a widget whose key returns nothing is not shown.
        for (statisticsItem in statistics) {
            val matching = items.filter { it.statisticKey == statisticsItem.key }
            for (item in matching) {
                page.add(WidgetItem.ValueItem(item, statisticsItem))
            }
        }

        // Runs on the main thread again, because withContext has returned by this point.
        widgetsLiveData.value = page
    }

    /**
     * size has the form "columnsxrows", so "2x1" gives columnSpan 2 and rowSpan 1; a string
     * without "x" or with non-numeric parts throws inside the coroutine.
     */
    fun onWidgetAdded(type: Int, size: String, key: String) {
        viewModelScope.launch {
            firebaseManager.logWidgetAdded(type, key)

            val widgets = withContext(Dispatchers.IO) {
                val widgets: MutableList<Widget> = mutableListOf()

                // Stored widgets that reach beyond the current grid are left off the page but are
                // not deleted.
                dataRepository.loadWidgets(vehicleId, orientation).filter { it.x < columns && it.x + it.columnSpan <= columns }.filter { it.y < rows && it.y + it.rowSpan <= rows }.let {
                    widgets.addAll(it)
                }

                val widget = newWidget(type, key)
                widget.columnSpan = size.split("x")[0].toInt()
                widget.rowSpan = size.split("x")[1].toInt()

                // a widget that finds no free area is not added
                if (placeWidgetInGrid(widget, widgets)) {
                    // The repository's id replaces the local one, so later moves and removals
                    // address the stored row.
                    widget.id = dataRepository.insertWidget(widget).id
                    widgets.add(widget)
                }

                buildAddButton(widgets)?.let { widgets.add(it) }

                widgets
            }

            buildWidgetItems(widgets)
        }
    }

    fun refreshVehicle() {
        viewModelScope.launch {
            val statistics = withContext(Dispatchers.IO) {
                val startOfPeriod = startOfPeriod(preferencesManager.getInt("statistics_period_v2", 0))
                // All total and average keys except "expected_run" and "next_refill".
                val allKeys = ValueFormatter.totalKeys + ValueFormatter.averageKeys - "expected_run" - "next_refill"

                val statistics = mutableListOf<StatisticsItem>()
                vehicle?.let {
                    dataRepository.loadStatistics(it, startOfPeriod, Date(), allKeys).let {
                        statistics.addAll(it)
                    }
                }

                statistics
            }
            // Emitted only when a vehicle has been loaded.
            vehicle?.let { liveEvent.value = LoadedState(it, statistics) }
        }
    }

    /**
     * Stores the grid size and orientation that later handlers rely on; orientation also selects
     * which stored layout loadWidgets returns.
     */
    fun onDashboardReady(columns: Int, rows: Int, cellSize: Int, orientation: Int) {
        Logger.log("### ### onDashboardReady vehicleId: $vehicleId")

        if (columns == 0) {
            firebaseManager.logDashboardSize("${columns}x${rows}", "${cellSize}x${cellSize}")
        }

        this.columns = columns
        this.rows = rows
        this.orientation = orientation

        viewModelScope.launch {
            val items = withContext(Dispatchers.IO) {
                val items = mutableListOf<Widget>()
                dataRepository.loadWidgets(vehicleId, orientation).filter { it.x < columns && it.x + it.columnSpan <= columns }.filter { it.y < rows && it.y + it.rowSpan <= rows }.let {
                    items.addAll(it)
                }
                // Loaded before the page is built so the logo and statistics can use it.
                vehicle = dataRepository.getVehicle(vehicleId)
                // Also true when widgets are stored but none fits the current grid; the defaults
                // are then inserted for this grid.
                if (items.isEmpty()) {
                    val widget = buildVehicleWidget()
                    dataRepository.insertWidget(widget)
                    items.add(widget)
                    // A default that finds no room is neither stored nor shown.
                    buildDefaultWidgets().forEach { widget ->
                        if (placeWidgetInGrid(widget, items)) {
                            dataRepository.insertWidget(widget)
                            items.add(widget)
                        }
                    }

                    // No room left for the add button: drop the last placed widget
                    if (!placeWidgetInGrid(newWidget(Widget.TYPE_ADD_NEW), items)) {
                        // If no default fit, the last item here is the logo itself.
                        dataRepository.deleteWidget(items.last().id)
                        items.remove(items.last())
                    }
                }
                buildAddButton(items)?.let { items.add(it) }

                items
            }

            buildWidgetItems(items)
        }
    }

    fun onWidgetRemoved(widgetId: Int) {
        viewModelScope.launch {
            val items = withContext(Dispatchers.IO) {
                val items = mutableListOf<Widget>()
                dataRepository.loadWidgets(vehicleId, orientation).filter { it.x < columns && it.x + it.columnSpan <= columns }.filter { it.y < rows && it.y + it.rowSpan <= rows }.let {
                    items.addAll(it)
                }

                // The removal is logged only if the widget is on the current page; the delete
                // below runs either way.
                items.firstOrNull { it.id == widgetId }?.let {
                    firebaseManager.logWidgetRemoved(it.type, it.statisticKey)
                }

                dataRepository.deleteWidget(widgetId)
                items.removeAll { it.id == widgetId }

                buildAddButton(items)?.let { items.add(it) }
                items
            }
            buildWidgetItems(items)
        }
    }

    /**
     * Emits VehicleState only when a vehicle has been loaded and isDefault() is true; otherwise
     * nothing happens.
     */
    fun onVehicleDefault() {
        vehicle?.let {
            if (it.isDefault()) {
                liveEvent.value = VehicleState(it)
            }
        }
    }

    fun onWidgetMoved(widgetId: Int, x: Int, y: Int) {
        viewModelScope.launch {
            val items = withContext(Dispatchers.IO) {
                // The position is written before the reload, so the reloaded list already reflects
                // the move.
                dataRepository.updateWidgetPosition(widgetId, x, y)
                val items = mutableListOf<Widget>()
                dataRepository.loadWidgets(vehicleId, orientation).filter { it.x < columns && it.x + it.columnSpan <= columns }.filter { it.y < rows && it.y + it.rowSpan <= rows }.let {
                    items.addAll(it)
                }
                buildAddButton(items)?.let { items.add(it) }
                items
            }
            buildWidgetItems(items)
        }
    }

    /**
     * Sent by refreshVehicle with the loaded vehicle and its statistics for the chosen period.
     */
    class LoadedState(val vehicle: Vehicle, val items: List<StatisticsItem>): BaseViewModel.Event

    class VehicleState(val vehicle: Vehicle): BaseViewModel.Event
}
