/*
 * Shows a paged charts screen for the selected vehicle, with previous and next buttons, a dots
 * indicator, a period menu and an empty-state panel. Chart data follows the visible lifecycle:
 * onResume asks the view model to load it and onPause clears it. The view model pushes a UiState
 * that sets the subtitle and the empty panel, plus one-off events that open the date pickers,
 * switch pages or open the vehicle chooser. User input goes back to the view model: page changes,
 * menu periods, custom date ranges and the vehicle returned by the chooser dialog.
 */
package com.blogspot.pelsavia.ui.charts

import adapter.ChartsPagerAdapter
import android.app.DatePickerDialog
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.widget.ViewPager2
import app.ui.base.BaseFragment
import app.ui.base.BaseViewModel
import app.nav.DialogDirections
import com.blogspot.pelsavia.R
import com.blogspot.pelsavia.model.Period
import com.blogspot.pelsavia.model.dto.Vehicle
import com.blogspot.pelsavia.ui.dialog.ChooseVehicleDialog
import com.blogspot.pelsavia.ui.refill.RefillFragment
import binding.OnboardingBinding as FragmentChartsBinding
import java.util.Calendar
import java.util.Date
import logging.Logger
import ui.binding.viewBinding

class ChartsFragment : BaseFragment(R.layout.fragment_charts) {

    private val binding by viewBinding(FragmentChartsBinding::bind)
    /**
     * Scoped to this fragment through viewModels(), so the same instance outlives configuration
     * changes.
     */
    private val viewModel: ChartsViewModel by viewModels()

    //--- State
    override fun onPause() {
        super.onPause()
        Logger.log("$$$$ onPause")
        // Pairs with loadData in onResume, so data is fetched again each time the screen returns
        // to the foreground.
        viewModel.clearData()
    }

    override fun onResume() {
        super.onResume()
        // The view already exists here because onViewCreated runs before onResume, so reading the
        // binding is valid.
        Logger.log("$$$$ onResume ${binding.viewPager.currentItem}")

        viewModel.loadData()
    }

    //--- onViewCreated
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Views are set up before observing, so a SwitchTab event finds the pager with its adapter
        // attached.
        setupViews()
        observeViewModel()
        registerVehicleDialogListener()
    }

    override fun onNavigateUp() {
        // Reloads the vehicle list rather than chart data.
        viewModel.loadVehicles()
    }

    //--- Binding
    private fun bindVehicleState(uiState: ChartsViewModel.UiState) {
        val vehicle = uiState.vehicle
        setSubtitle(vehicle.getTitle(requireContext()))
        // Only the empty panel's visibility changes; the pager stays in place underneath.
        binding.emptyBinding.root.visibility = if (uiState.showEmpty) View.VISIBLE else View.GONE
    }

    //--- Events handling
    private fun handleEvent(event: BaseViewModel.Event) {
        // The when is not exhaustive, so any other event type is ignored here.
        when (event) {
            is ChartsViewModel.OpenDatePicker -> showDatePicker()
            is ChartsViewModel.SwitchTab -> binding.viewPager.setCurrentItem(event.page, true)

            is BaseViewModel.ShowVehicles ->
                findNavController().navigate(ChooseVehicleDialog.createAction(event.vehicles, event.vehicleId))
        }
    }


    //--- Setup
    private fun setupViews() {
        initToolbar(R.string.charts)

        // toolbar is nullable; without one, no period menu is inflated.
        toolbar?.apply {
            inflateMenu(R.menu.statistics)

            setOnMenuItemClickListener { menuItem ->
                onMenuItemSelected(menuItem)
            }
        }

        with(binding.viewPager) {
            // Page fragments go to childFragmentManager and the view lifecycle, so they live only
            // as long as this fragment's view.
            adapter = ChartsPagerAdapter(childFragmentManager, viewLifecycleOwner.lifecycle)
            registerOnPageChangeCallback(
                object : ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) {
                        super.onPageSelected(position)
                        // The view model hears of the change before the buttons are tinted.
                        viewModel.onPageSelected(position)

                        // Page 0 greys the previous button and page 5 greys the next one; any
                        // other page tints both primary. For example, moving from page 0 to 1
                        // takes the else branch and restores the previous button's colour.
                        when (position) {
                            0 -> {
                                binding.previousButton.setColorFilter(
                                    ContextCompat.getColor(requireContext(), R.color.grey20)
                                )
                                binding.nextButton.setColorFilter(
                                    ContextCompat.getColor(requireContext(), R.color.colorPrimary)
                                )
                            }

                            5 -> {
                                binding.nextButton.setColorFilter(
                                    ContextCompat.getColor(requireContext(), R.color.grey20)
                                )
                                binding.previousButton.setColorFilter(
                                    ContextCompat.getColor(requireContext(), R.color.colorPrimary)
                                )
                            }

                            else -> {
                                binding.previousButton.setColorFilter(
                                    ContextCompat.getColor(requireContext(), R.color.colorPrimary)
                                )
                                binding.nextButton.setColorFilter(
                                    ContextCompat.getColor(requireContext(), R.color.colorPrimary)
                                )
                            }
                        }
                    }
                },
            )

            // Keeps one page on each side of the current one alive.
            offscreenPageLimit = 1
        }

        binding.dotsIndicator.setViewPager2(binding.viewPager)
        binding.previousButton.setOnClickListener { onPreviousClick() }
        binding.nextButton.setOnClickListener { onNextClick() }


        with(binding.emptyBinding) {
            imageView.setImageResource(R.drawable.im_empty_charts)
            titleText.text = getString(R.string.charts_empty)
            subtitleText.text = getString(R.string.refills_empty_subtitle)
            // The empty panel's button opens the refill screen.
            createButton.setOnClickListener { openRefill() }
        }
    }

    private fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        // Returning true consumes the click; an unknown id returns false so the menu can handle it
        // elsewhere.
        when (menuItem.itemId) {
            // The view model identifies the period by this number, not by menu order.
            R.id.charts_period_all -> viewModel.onPeriodSelected(Period.ALL)
            R.id.charts_period_last_year -> viewModel.onPeriodSelected(Period.LAST_YEAR)
            R.id.charts_period_last_6_month -> viewModel.onPeriodSelected(Period.LAST_6_MONTH)
            R.id.charts_period_last_3_month -> viewModel.onPeriodSelected(Period.LAST_3_MONTH)
            R.id.charts_period_last_month -> viewModel.onPeriodSelected(Period.LAST_MONTH)
            R.id.charts_period_current_year -> viewModel.onPeriodSelected(Period.CURRENT_YEAR)
            R.id.charts_period_current_month -> viewModel.onPeriodSelected(Period.CURRENT_MONTH)
            R.id.charts_period_current_week -> viewModel.onPeriodSelected(Period.CURRENT_WEEK)
            R.id.charts_period_custom -> viewModel.onPeriodSelected(Period.CUSTOM)
            R.id.charts_period_last_two_years -> viewModel.onPeriodSelected(Period.LAST_TWO_YEARS)

            else -> return false
        }

        return true
    }

    private fun onPreviousClick() {
        // Guards the lower bound, matching the greyed previous button on page 0.
        if (binding.viewPager.currentItem != 0)
            binding.viewPager.setCurrentItem(binding.viewPager.currentItem - 1, true)
    }

    private fun onNextClick() {
        // Guards the upper bound at page 5, the same index the page callback greys the next button
        // on.
        if (binding.viewPager.currentItem != 5)
            binding.viewPager.setCurrentItem(binding.viewPager.currentItem + 1, true)
    }

    private fun openRefill() {
        findNavController().navigate(RefillFragment.actionToRefill())
    }

    private fun showDatePicker() {
        // One Calendar is shared by both pickers; both open preset to today's date, not to the
        // chosen start.
        val calendar = Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)

        // Assigned in the first picker's callback before the second picker is created, so it is
        // set when the second callback reads it.
        lateinit var startDate: Date

        // First picker chooses the start of the period, the second one its end
        DatePickerDialog(
            requireContext(),
            { _, startYear, startMonth, startDay ->
                calendar.set(Calendar.YEAR, startYear)
                calendar.set(Calendar.MONTH, startMonth)
                calendar.set(Calendar.DAY_OF_MONTH, startDay)
                // The start is moved to 00:00:00 so the whole first day falls in the range.
                calendar.set(Calendar.HOUR_OF_DAY, 0)
                calendar.set(Calendar.MINUTE, 0)
                calendar.set(Calendar.SECOND, 0)

                // getTime returns a new Date, so reusing calendar for the end date below leaves
                // this value unchanged.
                startDate = calendar.time

                // The end picker opens only after a start date is chosen; cancelling the first
                // picker sends nothing to the view model.
                DatePickerDialog(
                    requireContext(),
                    { _, endYear, endMonth, endDay ->
                        calendar.set(Calendar.YEAR, endYear)
                        calendar.set(Calendar.MONTH, endMonth)
                        calendar.set(Calendar.DAY_OF_MONTH, endDay)
                        // The end is moved to 23:59:59 so the whole last day is included; picking
                        // the 1st and then the 3rd sends the 1st at 00:00:00 and the 3rd at
                        // 23:59:59.
                        calendar.set(Calendar.HOUR_OF_DAY, 23)
                        calendar.set(Calendar.MINUTE, 59)
                        calendar.set(Calendar.SECOND, 59)

                        viewModel.onPeriodDatesSelected(startDate, calendar.time)
                    },
                    year,
                    month,
                    day,
                ).show()
            }, year, month, day,
        ).show()
    }

    //--- Dialog
    private fun registerVehicleDialogListener() {
        // Listens for the chooser dialog's result under this key; a bundle without a
        // "result_vehicle" parcel is ignored.
        setFragmentResultListener("CHOOSE_VEHICLE_DIALOG") { _, result ->
            result.getParcelable<Vehicle>("result_vehicle")?.let { vehicle ->
                viewModel.onVehicleSelected(vehicle)
            }
        }
    }

    //--- Observe
    private fun observeViewModel() {
        // Observing with viewLifecycleOwner removes both observers when the view is destroyed, so
        // no callback touches a dead binding.
        viewModel.uiStateLive.observe(viewLifecycleOwner) { bindVehicleState(it) }
        viewModel.events.observe(viewLifecycleOwner) { handleEvent(it) }
    }

    companion object {
        /**
         * Exposes the navigation action that opens this screen, so callers need not reach into
         * DialogDirections themselves.
         */
        fun actionToCharts() = DialogDirections.actionToCharts()
    }
}
