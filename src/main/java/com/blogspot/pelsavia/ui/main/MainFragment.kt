/*
 * Connects the drawer menu list and the vehicle pager to MainViewModel in both directions. Page
 * swipes and drawer taps go to the view model or straight to navigation. The view model's uiState,
 * vehicles and events come back into the two adapters and into handleEvent. The rate dialog's
 * answer returns as a fragment result and is forwarded to the view model. Every navigation goes
 * through the one navigate helper.
 */
package com.blogspot.pelsavia.ui.main

import android.os.Bundle
import android.view.View
import androidx.core.view.GravityCompat
import androidx.fragment.app.setFragmentResultListener
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import androidx.navigation.ui.setupWithNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2
import app.nav.DialogDirections
import app.nav.ExpenseDirections
import app.nav.RefillDirections
import app.nav.ReminderDirections
import app.nav.SettingsFragmentDirections
import app.nav.TiresFragmentDirections
import app.nav.VehicleFragmentDirections
import app.ui.base.BaseFragment
import app.ui.base.BaseViewModel
import app.ui.base.MenuAdapter
import app.ui.base.MenuItem2
import app.ui.base.MenuItem2.MenuItemType
import binding.MainBinding
import com.blogspot.pelsavia.R
import com.blogspot.pelsavia.model.dto.Vehicle
import com.blogspot.pelsavia.utils.openPlayStore
import ui.binding.viewBinding
import ui.vehicle.VehiclePagerAdapter

/**
 * The main screen: a drawer with the vehicles and the sections, and a pager with one dashboard per
 * vehicle. Every resume runs the next pending start step of MainViewModel.navigateOnStart.
 */
class MainFragment : BaseFragment(R.layout.fragment_main), MenuAdapter.OnMenuItemListener {

    /**
     * Scoped to the graph_main navigation graph, so this instance is shared with other
     * destinations that ask that graph for it, and it outlives this fragment's view.
     */
    private val viewModel: MainViewModel by navGraphViewModels(R.id.graph_main)
    private val binding by viewBinding(MainBinding::bind)

    private lateinit var menuAdapter: MenuAdapter
    /**
     * Given childFragmentManager and the view's lifecycle, not the fragment's, so the dashboard
     * pages are tied to this view.
     */
    private lateinit var pagerAdapter: VehiclePagerAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With the drawer, the toolbar shows the menu icon here and opens the drawer with it.
        toolbar?.setupWithNavController(findNavController(), binding.drawerLayout)
        setTitle(R.string.app_name)
        // setupViews must run before observeViewModel. The observers use menuAdapter and
        // pagerAdapter, which are lateinit and would throw if they were not yet assigned.
        setupViews()
        observeViewModel()
        // The request key and the result_answer entry must match what the rate dialog sets. A
        // result without that string is ignored.
        setFragmentResultListener("app_rate_dialog") { _, bundle ->
            bundle.getString("result_answer")?.let(viewModel::onRateAnswer)
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.navigateOnStart()
    }

    private fun setupViews() {
        menuAdapter = MenuAdapter(this)
        binding.mainMenu.layoutManager = LinearLayoutManager(requireContext())
        binding.mainMenu.adapter = menuAdapter

        pagerAdapter = VehiclePagerAdapter(childFragmentManager, viewLifecycleOwner.lifecycle)
        binding.mainViewPager.adapter = pagerAdapter
        // Attached after the adapter is set, so the dots follow the pager's pages.
        binding.dotsIndicator.setViewPager2(binding.mainViewPager)
        binding.mainViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Fires for swipes and for the setCurrentItem calls in observeViewModel. The position
            // is an index into the vehicles list last given to pagerAdapter.
            override fun onPageSelected(position: Int) {
                viewModel.onVehicleClicked(position)
            }
        })
    }

    private fun observeViewModel() {
        viewModel.uiState.observe(viewLifecycleOwner) { state ->
            pagerAdapter.setVehicles(state.vehicles.map { it.id })
            // Jumps without animation, unlike ScrollToPositionEvent in handleEvent, which assigns
            // currentItem and so scrolls smoothly.
            binding.mainViewPager.setCurrentItem(state.position, false)
        }
        // The drawer's list is fed separately from the pager, by the vehicles LiveData.
        viewModel.vehicles.observe(viewLifecycleOwner) { menuAdapter.setItems(it) }
        viewModel.events.observe(viewLifecycleOwner, ::handleEvent)
    }

    private fun handleEvent(event: BaseViewModel.Event) {
        // when is a statement here, so an Event subtype with no branch is ignored.
        when (event) {
            is MainViewModel.ScrollToPositionEvent -> binding.mainViewPager.currentItem = event.position
            is MainViewModel.VehicleSelectedEvent -> menuAdapter.selectVehicle(event.vehicle)
            is MainViewModel.OpenCalculatorEvent -> navigate(MainFragmentDirections.actionToCalculator())
            is MainViewModel.OpenExpenseEvent -> navigate(ExpenseDirections.actionToExpense(event.expense))
            is MainViewModel.OpenRefillEvent -> navigate(RefillDirections.actionToRefill(event.refill))
            is MainViewModel.OpenRemindersEvent -> navigate(ReminderDirections.actionToReminders())
            is MainViewModel.OpenChartsEvent -> navigate(DialogDirections.actionToCharts())
            is MainViewModel.ShowChangelogEvent -> navigate(MainFragmentDirections.actionToChangeLog(event.changes.toTypedArray()))
            is MainViewModel.ShowRateDialogEvent -> navigate(MainFragmentDirections.actionToRate())
            is MainViewModel.RateAppThanksEvent -> requireActivity().openPlayStore()
            // Sent once per cold start (not for widget launches): the splash pops itself.
            is MainViewModel.OpenFirstRunSetupEvent -> navigate(MainFragmentDirections.actionToSplash())
            // Sent while "is_first_run" is set: the setup screen clears it and pops itself.
            is MainViewModel.ShowWelcomeEvent -> navigate(MainFragmentDirections.actionToFirstRun())
        }
    }

    /**
     * Like the other two MenuAdapter callbacks below, it closes the drawer before acting on the
     * choice.
     */
    override fun onVehicleSelected(vehicle: Vehicle) {
        binding.drawerLayout.closeDrawer(GravityCompat.START)
        viewModel.onVehicleSelected(vehicle)
    }

    override fun onVehicleEdit(vehicle: Vehicle) {
        binding.drawerLayout.closeDrawer(GravityCompat.START)
        // Editing goes through a global action, so it does not depend on an action defined on this
        // destination.
        navigate(VehicleFragmentDirections.actionGlobalVehicleFragment(vehicle))
    }

    override fun onMenuItemSelected(item: MenuItem2) {
        binding.drawerLayout.closeDrawer(GravityCompat.START)
        // REMINDERS, CHARTS and CALCULATOR open the same destinations as the matching view-model
        // events. Any other type only closes the drawer.
        when (item.type) {
            MenuItemType.REFILLS -> navigate(MainFragmentDirections.actionToRefills())
            MenuItemType.EXPENSES -> navigate(MainFragmentDirections.actionToExpenses())
            MenuItemType.INCOMES -> navigate(MainFragmentDirections.actionToIncomes())
            MenuItemType.TIRES -> navigate(TiresFragmentDirections.actionGlobalTiresFragment())
            MenuItemType.REMINDERS -> navigate(ReminderDirections.actionToReminders())
            MenuItemType.CHARTS -> navigate(DialogDirections.actionToCharts())
            MenuItemType.STATISTICS -> navigate(DialogDirections.actionToStatistics())
            MenuItemType.CALCULATOR -> navigate(MainFragmentDirections.actionToCalculator())
            MenuItemType.FAQ -> navigate(MainFragmentDirections.actionToFaq())
            MenuItemType.SETTINGS -> navigate(SettingsFragmentDirections.actionGlobalSettingsFragment())
            else -> {}
        }
    }

    private fun navigate(directions: NavDirections) {
        // NavController.navigate throws if the action cannot be resolved from the current
        // destination, for example on a second tap after the first navigation has already left
        // this screen.
        findNavController().navigate(directions)
    }
}
