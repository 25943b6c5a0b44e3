/*
 * Lays out a vehicle's dashboard widgets on a square grid inside rlBackground, and lets the user
 * drag a widget to another cell or onto a delete icon. Once the container has a size,
 * updateGridSize derives the cell size and the column and row counts and hands them to
 * DashboardViewModel. Its widgets LiveData then drives renderWidgets, which drops the views when
 * the id list has changed and binds each item to a WidgetView looked up by its id. A long click
 * starts a drag and makes this fragment the widget's touch listener, so onTouch moves the view and
 * its snapped outline until release, which reports a move or a removal to the view model. View
 * model events open the vehicle screen or the add-widget dialog, whose result comes back through
 * onAddWidgetResult.
 */
package app.dashboard

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.children
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import app.ui.base.BaseFragment
import app.ui.base.BaseViewModel
import ui.binding.viewBinding
import com.blogspot.pelsavia.R
import binding.DeleteOverlayBinding as FragmentDashboardBinding
import com.blogspot.pelsavia.model.dto.Widget
import com.blogspot.pelsavia.ui.calculator.CalculatorFragment
import com.blogspot.pelsavia.ui.charts.ChartsFragment
import com.blogspot.pelsavia.ui.custom.WidgetView
import com.blogspot.pelsavia.ui.dialog.AddNewWidgetDialog
import com.blogspot.pelsavia.ui.expense.ExpenseFragment
import com.blogspot.pelsavia.ui.expenses.ExpensesFragment
import com.blogspot.pelsavia.ui.income.IncomeFragment
import com.blogspot.pelsavia.ui.incomes.IncomesFragment
import com.blogspot.pelsavia.ui.main.MainViewModel
import com.blogspot.pelsavia.ui.refill.RefillFragment
import com.blogspot.pelsavia.ui.refills.RefillsFragment
import com.blogspot.pelsavia.ui.reminders.RemindersFragment
import com.blogspot.pelsavia.ui.statistics.StatisticsFragment
import com.blogspot.pelsavia.ui.tires.TiresFragment
import com.blogspot.pelsavia.ui.vehicle.VehicleFragment
import com.blogspot.pelsavia.utils.dpToPx
import com.blogspot.pelsavia.utils.isLandscape
import logging.Logger

/**
 * Implements the long-click and touch listeners itself, so one instance handles every widget's
 * drag through the single set of drag fields below.
 */
class DashboardFragment : BaseFragment(R.layout.fragment_dashboard), View.OnLongClickListener, View.OnTouchListener {

    private val binding by viewBinding(FragmentDashboardBinding::bind)
    private val dashboardViewModel by viewModels<DashboardViewModel>()
    private val mainViewModel: MainViewModel by navGraphViewModels(R.id.graph_main)

    /**
     * Grid metrics in pixels and cell counts, zero until updateGridSize sets them; the snapping
     * arithmetic below divides by widgetSize.
     */
    private var widgetSize = 0
    private var columnCount = 0
    private var rowCount = 0

    /**
     * True from a long click until the finger lifts or the gesture is cancelled; onTouch ignores
     * events while it is false.
     */
    private var isDragging = false

    /**
     * Distance from the widget's margins to the finger in raw screen pixels; zero means it has not
     * yet been taken for the current drag.
     */
    private var touchOffsetX = 0
    private var touchOffsetY = 0

    companion object {
        /**
         * Stores the vehicle id under "vehicleId"; in this class it is only read back for logging
         * in onViewCreated.
         */
        fun newInstance(vehicleId: Int): DashboardFragment {
            return DashboardFragment().apply {
                arguments = bundleOf("vehicleId" to vehicleId)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.debug("### ### onViewCreated VEHICLE_ID: " + arguments?.get("vehicleId"))
        observeViewModels()
    }

    /**
     * The grid needs the container's measured size. When resumed after layout the size is already
     * known. On first show, width and height are still 0, so the listener waits for one layout
     * pass and removes itself first, so the grid is computed only once per resume.
     */
    override fun onResume() {
        super.onResume()
        Logger.debug("### ### onResume width " + binding.rlBackground.width + " height " + binding.rlBackground.height)
        if (binding.rlBackground.width != 0 && binding.rlBackground.height != 0) {
            updateGridSize()
        } else {
            binding.rlBackground.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    binding.rlBackground.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    updateGridSize()
                }
            })
        }
    }

    private fun observeViewModels() {
        // Every emission renders the whole widget list, while events are one-off navigation
        // requests.
        dashboardViewModel.widgets.observe(viewLifecycleOwner) { widgets ->
            Logger.debug("### ### showWidgetItems, size: " + widgets.size + ", widgetSize: " + widgetSize)
            renderWidgets(widgets)
        }
        dashboardViewModel.events.observe(viewLifecycleOwner) { event ->
            handleNavigationEvent(event)
        }
    }

    private fun handleNavigationEvent(event: BaseViewModel.Event?) {
        if (event is DashboardViewModel.VehicleState) {
            findNavController().navigate(
                VehicleFragment.directionsFor(event.vehicle),
            )
        } else if (event is DashboardViewModel.LoadedState) {
            // The listener is registered on the parent fragment before the dialog opens, so a
            // result sent under this key reaches onAddWidgetResult; registering again for the same
            // key replaces the earlier listener rather than adding a second one.
            parentFragment?.setFragmentResultListener("add_new_widget_dialog") { key, bundle ->
                onAddWidgetResult(key, bundle)
            }
            findNavController().navigate(
                AddNewWidgetDialog.create(
                    event.vehicle,
                    event.items
                )
            )
        }
    }

    private fun onAddWidgetResult(key: String, bundle: Bundle) {
        // Missing values fall back to 0 for the type and to empty strings for size and key, and
        // are passed to the view model as they are.
        val type = bundle.getInt("result_type")
        val size = bundle.getString("result_size") ?: ""
        val itemKey = bundle.getString("result_key") ?: ""
        dashboardViewModel.onWidgetAdded(type, size, itemKey)
    }

    /**
     * Finds an existing view whose tag equals the widget id. A missing view is created, sized to
     * the current cell, wired for clicks and added to the container. An existing add item is
     * rebound and resized, value and logo items are only rebound and keep their size, and other
     * item kinds are left unchanged.
     */
    private fun bindWidget(item: WidgetItem) {
        val key = item.widget.id
        var widgetView = binding.rlBackground.findViewWithTag<WidgetView>(key)

        if (widgetView == null) {
            widgetView = WidgetView(requireContext()).apply {
                bindWidgetItem(item)
                setSize(widgetSize)

                // The add tile gets no long-click listener, so it can never be dragged or deleted.
                if (item.widget.type != Widget.TYPE_ADD_NEW) {
                    setOnLongClickListener(this@DashboardFragment)
                }

                setOnClickListener(object : WidgetView.WidgetListener {
                    override fun onWidgetClick(widget: Widget) {
                        // Most list-style screens first let MainViewModel check whether to show
                        // the rate prompt, while refill, expense and income navigate straight
                        // away. The logo and add tiles call the view model instead of navigating,
                        // and unknown types do nothing.
                        when (widget.type) {
                            Widget.TYPE_REFILL -> {
                                findNavController().navigate(RefillFragment.actionToRefill())
                            }
                            Widget.TYPE_REFILLS -> {
                                mainViewModel.checkShowAppRate()
                                findNavController().navigate(RefillsFragment.actionToMain())
                            }
                            Widget.TYPE_EXPENSE -> {
                                findNavController().navigate(ExpenseFragment.buildAction())
                            }
                            Widget.TYPE_EXPENSES -> {
                                mainViewModel.checkShowAppRate()
                                findNavController().navigate(ExpensesFragment.actionToExpenses())
                            }
                            Widget.TYPE_CHARTS -> {
                                mainViewModel.checkShowAppRate()
                                findNavController().navigate(ChartsFragment.actionToCharts())
                            }
                            Widget.TYPE_STATISTICS -> {
                                mainViewModel.checkShowAppRate()
                                findNavController().navigate(StatisticsFragment.actionToStatistics())
                            }
                            Widget.TYPE_CALCULATOR -> {
                                mainViewModel.checkShowAppRate()
                                findNavController().navigate(CalculatorFragment.actionToCalculator())
                            }
                            Widget.TYPE_LOGO -> {
                                dashboardViewModel.onVehicleDefault()
                            }
                            Widget.TYPE_REMINDERS -> {
                                mainViewModel.checkShowAppRate()
                                findNavController().navigate(RemindersFragment.actionToReminders())
                            }
                            Widget.TYPE_ADD_NEW -> {
                                dashboardViewModel.refreshVehicle()
                            }
                            Widget.TYPE_INCOME -> {
                                findNavController().navigate(IncomeFragment.create())
                            }
                            Widget.TYPE_INCOMES -> {
                                mainViewModel.checkShowAppRate()
                                findNavController().navigate(IncomesFragment.actionToIncomes())
                            }
                            Widget.TYPE_TIRES -> {
                                mainViewModel.checkShowAppRate()
                                findNavController().navigate(TiresFragment.actionToTires())
                            }
                            else -> {}
                        }
                    }
                })
            }
            binding.rlBackground.addView(widgetView)
        } else if (item is WidgetItem.AddItem) {
            widgetView.bindWidgetItem(item)
            widgetView.setSize(widgetSize)
        } else if (item is WidgetItem.ValueItem || item is WidgetItem.LogoItem) {
            widgetView.bindWidgetItem(item)
        }
    }

    /**
     * Starts a drag: the outline is drawn over the grid, the widget grows, and this fragment
     * becomes its touch listener, so the rest of the same gesture arrives in onTouch. Returning
     * true consumes the long click, also for views that are not a WidgetView.
     */
    override fun onLongClick(view: View): Boolean {
        if (view is WidgetView) {
            isDragging = true
            // Show the outline snapped to the nearest grid cell
            val outlineParams = binding.vOutline.layoutParams as RelativeLayout.LayoutParams
            // Adding half a cell before integer division rounds to the nearest cell: with
            // widgetSize 100, a left of 149 gives 199 / 100 = 1, so 100, and a left of 151 gives
            // 201 / 100 = 2, so 200.
            outlineParams.leftMargin = (view.left + widgetSize / 2) / widgetSize * widgetSize
            outlineParams.topMargin = (view.top + widgetSize / 2) / widgetSize * widgetSize
            outlineParams.width = view.width
            outlineParams.height = view.height
            binding.vOutline.layoutParams = outlineParams
            binding.vOutline.bringToFront()
            binding.vOutline.visibility = View.VISIBLE
            view.animateIncrease()
            view.setOnTouchListener(this)
            binding.ivDelete.visibility = View.VISIBLE
            binding.ivDelete.bringToFront()
        }
        return true
    }

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        if (isDragging && view is WidgetView) {
            // Stops the parent from intercepting the gesture while the widget is being dragged.
            view.parent.requestDisallowInterceptTouchEvent(true)
            val layoutParams = view.getLayoutParams() as RelativeLayout.LayoutParams
            val outlineParams = binding.vOutline.layoutParams as RelativeLayout.LayoutParams
            // the delete icon on screen, as the raw touch coordinates are
            val deleteOnScreen = IntArray(2).also { binding.ivDelete.getLocationOnScreen(it) }
            // The grab offset is taken from the first touch event after a long click and cleared
            // after a drop or a delete. It keeps the widget from jumping so its corner lands under
            // the finger.
            if (touchOffsetX == 0 || touchOffsetY == 0) {
                touchOffsetX = (event.rawX - layoutParams.leftMargin).toInt()
                touchOffsetY = (event.rawY - layoutParams.topMargin).toInt()
            }
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    Logger.debug("ACTION_DOWN " + layoutParams.leftMargin + ", " + layoutParams.topMargin)
                    // Reapplies the unchanged params; the position changes only on move.
                    view.setLayoutParams(layoutParams)
                }
                MotionEvent.ACTION_MOVE -> {
                    // Each axis is clamped on its own. A move that would put the left edge at or
                    // below 0, or the right edge at or past columnCount * widgetSize, keeps the
                    // old left margin while the top margin can still follow the finger. With
                    // columnCount 3, widgetSize 300 and a 300-wide view, a new left of 550 is kept
                    // (850 < 900) but 650 is dropped (950).
                    if (event.rawX.toInt() - touchOffsetX > 0
                        && event.rawX.toInt() - touchOffsetX + view.getWidth() < columnCount * widgetSize
                    ) {
                        layoutParams.leftMargin = event.rawX.toInt() - touchOffsetX
                    }
                    if (event.rawY.toInt() - touchOffsetY > 0
                        && event.rawY.toInt() - touchOffsetY + view.getHeight() < rowCount * widgetSize
                    ) {
                        layoutParams.topMargin = event.rawY.toInt() - touchOffsetY
                    }
                    view.setLayoutParams(layoutParams)
                    // The outline uses the same nearest-cell rounding as the final drop, so it
                    // shows where the widget will land.
                    outlineParams.leftMargin = (layoutParams.leftMargin + widgetSize / 2) / widgetSize * widgetSize
                    outlineParams.topMargin = (layoutParams.topMargin + widgetSize / 2) / widgetSize * widgetSize
                    binding.vOutline.layoutParams = outlineParams
                    // The finger is over the delete zone when its raw x lies within the icon's
                    // width and its raw y is below the icon's top. The icon turns red there and
                    // returns to the primary colour elsewhere.
                    if (event.rawX > deleteOnScreen[0]
                        && event.rawX < deleteOnScreen[0] + binding.ivDelete.width
                        && event.rawY > deleteOnScreen[1]
                    ) {
                        binding.ivDelete.setColorFilter(ContextCompat.getColor(requireContext(), R.color.red))
                    } else {
                        binding.ivDelete.setColorFilter(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
                    }
                }
                // Cancel is treated like a release, so an interrupted drag still ends with a drop
                // or a delete.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    Logger.debug("ACTION_UP")
                    isDragging = false
                    Logger.debug(">> ID " + view.tag)
                    Logger.debug(">> widget position " + (layoutParams.leftMargin + widgetSize / 2) + ", " + (layoutParams.topMargin + widgetSize / 2))
                    if (event.rawX > deleteOnScreen[0]
                        && event.rawX < deleteOnScreen[0] + binding.ivDelete.width
                        && event.rawY > deleteOnScreen[1]
                    ) {
                        // The drag state and the view are cleared before the view model is told
                        // the id read from the tag.
                        Logger.debug("DELETE WIDGET " + view.getTag())
                        touchOffsetX = 0
                        touchOffsetY = 0
                        view.setOnTouchListener(null)
                        binding.rlBackground.removeView(view)
                        dashboardViewModel.onWidgetRemoved(view.getTag() as Int)
                    } else {
                        // The reported cell uses the same rounding: with widgetSize 300, a left
                        // margin of 460 gives (460 + 150) / 300 = 2. The view model is told before
                        // the view itself snaps to that cell and shrinks back.
                        val cellX = (layoutParams.leftMargin + widgetSize / 2) / widgetSize
                        val cellY = (layoutParams.topMargin + widgetSize / 2) / widgetSize
                        Logger.debug("sector $cellX, $cellY")
                        dashboardViewModel.onWidgetMoved(view.getTag() as Int, cellX, cellY)
                        layoutParams.leftMargin = (layoutParams.leftMargin + widgetSize / 2) / widgetSize * widgetSize
                        layoutParams.topMargin = (layoutParams.topMargin + widgetSize / 2) / widgetSize * widgetSize
                        view.setLayoutParams(layoutParams)
                        view.animateDecrease()
                        touchOffsetX = 0
                        touchOffsetY = 0
                        view.setOnTouchListener(null)
                    }
                    // Both drop paths hide the outline and the delete icon.
                    binding.vOutline.visibility = View.GONE
                    binding.ivDelete.visibility = View.GONE
                    binding.ivDelete.setOnDragListener(null)
                    return true
                }
            }
            return true
        }
        // Without an active drag, the event is left to normal handling.
        return false
    }

    /**
     * Subtracts 8dp from the width and 24dp from the height. It then fits whole cells of at least
     * min_widget_size along the shorter side (the height when both are equal) and as many equal
     * cells as fit along the other. Width 1000, height 1800 and min 300 give columnCount 3,
     * widgetSize 333, rowCount 5; width 1800, height 900 give rowCount 3, widgetSize 300,
     * columnCount 6.
     */
    private fun updateGridSize() {
        val minWidgetSize = resources.getDimensionPixelSize(R.dimen.min_widget_size)
        val width = (binding.rlBackground.width - dpToPx(8)).toInt()
        val height = (binding.rlBackground.height - dpToPx(8) - dpToPx(16)).toInt()
        if (height > width) {
            columnCount = width / minWidgetSize
            widgetSize = width / columnCount
            rowCount = height / widgetSize
        } else {
            rowCount = height / minWidgetSize
            widgetSize = height / rowCount
            columnCount = width / widgetSize
        }
        val orientation = requireContext().isLandscape()
        // The delete icon is one cell wide, which also sets the horizontal extent of the delete
        // zone checked in onTouch.
        binding.ivDelete.layoutParams.width = widgetSize
        dashboardViewModel.onDashboardReady(columnCount, rowCount, widgetSize, orientation)
    }

    /**
     * Runs only when the container has more than two children. It reads every child's id and drops
     * the two reserved ids. If that list differs from updatedIds in content or order, it removes
     * every listed widget view, so bindWidget recreates them all with current size and data.
     */
    private fun removeStaleWidgets(updatedIds: List<Int>) {
        if (binding.rlBackground.childCount - 2 > 0) {
            val currentIds = binding.rlBackground.children.map { it.getWidgetId() }
                .filterNot { it.isReservedWidgetId() }
                .toList()
                .toMutableList()
            if (!updatedIds.toIntArray()
                    .contentEquals(currentIds.toIntArray())
            ) {
                Logger.debug("### ### CHANGE")
                for (id in currentIds) {
                    val widgetView = binding.rlBackground.findViewWithTag<WidgetView>(id)
                    binding.rlBackground.removeView(widgetView)
                }
            }
        }
    }

    private fun renderWidgets(widgets: List<WidgetItem>) {
        val ids = widgets.map { it.widget.id }
        // toSet keeps first-occurrence order, so duplicate ids are removed without reordering
        // before the comparison; the full list, duplicates included, is still bound.
        removeStaleWidgets(ids.toSet().toList())
        for (widget in widgets) {
            bindWidget(widget)
        }
    }
}

/**
 * Parses the view's tag text, so any child whose tag is null or not numeric makes toInt throw
 * NumberFormatException.
 */
private fun View.getWidgetId(): Int = tag.toString().toInt()
/**
 * Ids left out of the widget comparison in removeStaleWidgets.
 */
private fun Int.isReservedWidgetId(): Boolean = this == 999997 || this == 999998
