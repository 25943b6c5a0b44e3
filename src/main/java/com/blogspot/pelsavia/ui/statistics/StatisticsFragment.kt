/*
 * Shows fuel or vehicle statistics in two lists, one for common figures and one for averages, and
 * lets the user pick a reporting period and a vehicle. Each UiState from the view model drives
 * rendering: it fills both adapters, toggles the loader and sets the toolbar title from the
 * period. The view model also sends one-off events that open a two-step date picker for a custom
 * range or a vehicle chooser dialog. The chosen vehicle comes back as a fragment result. The views
 * and adapters are set up in onViewCreated before the observers are attached.
 */
package com.blogspot.pelsavia.ui.statistics

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.base.BaseFragment
import app.ui.base.BaseViewModel
import app.nav.DialogDirections
import app.statistics.StatisticsItemsAdapter
import ui.binding.viewBinding
import com.blogspot.pelsavia.R
import binding.RecyclerScreenBinding as FragmentStatisticsBinding
import com.blogspot.pelsavia.model.Period
import com.blogspot.pelsavia.model.dto.Vehicle
import com.blogspot.pelsavia.ui.dialog.ChooseVehicleDialog
import com.blogspot.pelsavia.utils.formatDateOnly
import java.util.Calendar
import java.util.Date

class StatisticsFragment : BaseFragment(R.layout.fragment_statistics) {

    /**
     * Scoped to this fragment, so the state survives configuration changes while the fragment
     * stays alive.
     */
    private val viewModel: StatisticsViewModel by viewModels()

    private val binding: FragmentStatisticsBinding by viewBinding(FragmentStatisticsBinding::bind)

    private fun observeViewModel() {
        // Both observers are bound to the view lifecycle, so they stop when the view is destroyed
        // and no stale binding is touched.
        viewModel.uiStateLive.observe(viewLifecycleOwner) { renderState(it) }
        viewModel.events.observe(viewLifecycleOwner) { handleEvent(it) }
    }

    override fun onNavigateUp() {
        // The up action does not leave the screen; it asks the view model to load vehicles
        // instead.
        viewModel.loadVehicles()
    }

    override fun onResume() {
        super.onResume()
        viewModel.refresh()
    }

    private fun renderState(state: StatisticsViewModel.UiState) {
        // An id of -1 marks the absence of a real vehicle, so the subtitle is left as it was.
        if (state.vehicle.id != -1) {
            setSubtitle(state.vehicle.getTitle(requireContext()))
        }

        (binding.rvCommon.adapter as StatisticsItemsAdapter).setItems(state.commonItems)
        (binding.rvAverage.adapter as StatisticsItemsAdapter).setItems(state.averageItems)

        // The loader's root view is shown while state.loading is true and hidden otherwise.
        binding.loader.root.isVisible = state.loading

        // 8 is the custom date range, -1 means no period yet
        when (state.period) {
            // Any code other than CUSTOM and -1 goes to setPeriodTitle, which throws for codes it
            // does not know.
            Period.CUSTOM -> setDateRangeSubtitle(state.dateFrom, state.dateTo)
            -1 -> Unit
            else -> setPeriodTitle(state.period)
        }
    }

    private fun handleEvent(event: BaseViewModel.Event) {
        when (event) {
            is StatisticsViewModel.CustomPeriod -> showStartDatePicker()
            is BaseViewModel.ShowVehicles -> findNavController().navigate(
                ChooseVehicleDialog.createAction(
                    event.vehicles,
                    event.vehicleId,
                )
            )
        }
    }

    private fun listenForVehicleChoice() {
        // The request key here and the "result_vehicle" bundle key must match what the result
        // sender uses, or no choice ever arrives.
        setFragmentResultListener("CHOOSE_VEHICLE_DIALOG") { _, bundle ->
            onVehicleChosen(bundle)
        }
    }

    private fun onVehicleChosen(bundle: Bundle) {
        val vehicle = bundle.getParcelable<Vehicle>("result_vehicle")

        // A bundle without a vehicle is ignored, which leaves the current selection unchanged.
        if (vehicle != null) {
            viewModel.selectVehicle(vehicle)
        }
    }

    private fun setupViews() {
        initToolbar(R.string.statistics)

        toolbar?.apply {
            inflateMenu(R.menu.statistics)
            setOnMenuItemClickListener { item ->
                onMenuItemSelected(item)
            }
        }

        binding.rvCommon.run {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(requireContext())
            isNestedScrollingEnabled = false
            // renderState casts these adapters to StatisticsItemsAdapter, so they must be
            // installed before any state is rendered.
            adapter = StatisticsItemsAdapter()
        }

        binding.rvAverage.run {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(requireContext())
            isNestedScrollingEnabled = false
            adapter = StatisticsItemsAdapter()
        }
    }

    // Maps menu entries to the period codes used by the view model
    private fun onMenuItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.charts_period_all -> viewModel.setPeriod(Period.ALL)
            R.id.charts_period_current_month -> viewModel.setPeriod(Period.CURRENT_MONTH)
            R.id.charts_period_current_week -> viewModel.setPeriod(Period.CURRENT_WEEK)
            R.id.charts_period_current_year -> viewModel.setPeriod(Period.CURRENT_YEAR)
            R.id.charts_period_custom -> viewModel.setPeriod(Period.CUSTOM)
            R.id.charts_period_last_3_month -> viewModel.setPeriod(Period.LAST_3_MONTH)
            R.id.charts_period_last_6_month -> viewModel.setPeriod(Period.LAST_6_MONTH)
            R.id.charts_period_last_month -> viewModel.setPeriod(Period.LAST_MONTH)
            R.id.charts_period_last_two_years -> viewModel.setPeriod(Period.LAST_TWO_YEARS)
            R.id.charts_period_last_year -> viewModel.setPeriod(Period.LAST_YEAR)
            else -> return false
        }

        return true
    }

    private fun showStartDatePicker() {
        // This Calendar is shared with the end picker, so the end date inherits the milliseconds
        // that were zeroed here.
        val calendar = Calendar.getInstance()
        val currentYear = calendar[Calendar.YEAR]
        val currentMonth = calendar[Calendar.MONTH]
        val currentDay = calendar[Calendar.DAY_OF_MONTH]
        // startDate is assigned before the end picker opens, so it is already set when the end
        // callback runs.
        var startDate: Date? = null
        val startDatePicker = DatePickerDialog(
                requireContext(),
                { _, year, month, day ->
                    calendar.apply {
                        set(Calendar.YEAR, year)
                        set(Calendar.MONTH, month)
                        set(Calendar.DAY_OF_MONTH, day)
                        set(Calendar.HOUR_OF_DAY, 0)
                        set(Calendar.MINUTE, 0)
                        set(Calendar.SECOND, 0)
                        set(Calendar.MILLISECOND, 0)
                    }
                    startDate = calendar.time
                    // The end picker starts on today's date, not on the chosen start date.
                    showEndDatePicker(calendar, currentYear, currentMonth, currentDay) {
                        viewModel.setCustomDateRange(startDate!!, it)
                    }
                },
                currentYear,
                currentMonth,
                currentDay,
        )
        startDatePicker.show()
    }

    private fun showEndDatePicker(
        calendar: Calendar,
        initialYear: Int,
        initialMonth: Int,
        initialDay: Int,
        then: (Date) -> Unit,
    ) {
        val datePickerDialog = DatePickerDialog(
                requireContext(),
                { _, year, month, day ->
                    calendar.apply {
                        set(Calendar.YEAR, year)
                        set(Calendar.MONTH, month)
                        set(Calendar.DAY_OF_MONTH, day)
                        set(Calendar.HOUR_OF_DAY, 23)
                        set(Calendar.MINUTE, 59)
                        set(Calendar.SECOND, 59)
                    }
                    // The view model only receives the range once both dates are picked;
                    // cancelling either dialog sends nothing.
                    then(calendar.time)
                },
                initialYear,
                initialMonth,
                initialDay,
        )

        datePickerDialog.show()
    }

    private fun setPeriodTitle(period: Int) {
        val titleId = when (period) {
            Period.ALL -> R.string.charts_period_all
            // LAST_YEAR and LAST_TWO_YEARS are shown as rolling 12 and 24 month labels.
            Period.LAST_YEAR -> R.string.charts_period_last_12_month
            Period.LAST_6_MONTH -> R.string.charts_period_last_6_month
            Period.LAST_3_MONTH -> R.string.charts_period_last_3_month
            Period.LAST_MONTH -> R.string.charts_period_last_month
            Period.CURRENT_YEAR -> R.string.charts_period_current_year
            Period.CURRENT_MONTH -> R.string.charts_period_current_month
            Period.CURRENT_WEEK -> R.string.charts_period_current_week
            Period.LAST_TWO_YEARS -> R.string.charts_period_last_24_months
            else -> throw Exception("Incorrect period $period")
        }

        setTitle(titleId)
    }

    private fun setDateRangeSubtitle(from: Date, to: Date) {
        val message = getString(
            R.string.charts_period_dates,
            formatDateOnly(from),
            formatDateOnly(to),
        )
        // The formatted range replaces the toolbar title, unlike the vehicle, which goes into the
        // subtitle.
        setTitle(message)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViews()

        observeViewModel()
        // The fragment result listener is registered on every view creation, so a vehicle choice
        // made in the dialog is delivered when this fragment returns.
        listenForVehicleChoice()
    }

    companion object {
        /**
         * Lets other screens navigate here without knowing the generated directions class.
         */
        fun actionToStatistics(): NavDirections = DialogDirections.actionToStatistics()
    }

}
