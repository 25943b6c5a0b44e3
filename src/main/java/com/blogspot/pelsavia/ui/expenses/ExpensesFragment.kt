/*
 * Shows the selected vehicle's expense list with search, an add button that reacts to scrolling,
 * and an empty state. onViewCreated builds the views first, then subscribes to the view model's
 * selected vehicle, expense items and events, and then listens for the vehicle dialog result. A
 * vehicle picked in that dialog is passed to viewModel.selectVehicle. Toolbar search text goes to
 * viewModel.search. Clicks open the single-expense screen through the nav controller.
 */
package com.blogspot.pelsavia.ui.expenses

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.BaseFragment
import app.ui.base.BaseViewModel
import ui.binding.viewBinding
import com.blogspot.pelsavia.R
import binding.ListScreenBinding as FragmentListBinding
import com.blogspot.pelsavia.model.dto.Expense
import com.blogspot.pelsavia.model.dto.Vehicle
import com.blogspot.pelsavia.ui.dialog.ChooseVehicleDialog
import com.blogspot.pelsavia.ui.expense.ExpenseFragment
import com.blogspot.pelsavia.ui.main.MainFragmentDirections
import app.expenses.ExpenseItem
import app.expenses.ExpensesViewModel
import logging.Logger

/**
 * This fragment shows expenses list
 */
class ExpensesFragment : BaseFragment(R.layout.fragment_list) {

    private val viewModel: ExpensesViewModel by viewModels()
    private val binding: FragmentListBinding by viewBinding(FragmentListBinding::bind)

    override fun onPause() {
        super.onPause()
        // Resetting the search on pause means the list comes back unfiltered, though the
        // SearchView's own text is not cleared here.
        viewModel.search("")
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from the expense screen or from the vehicle
        // dialog.
        viewModel.refresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        // Observers are attached after setupViews, so the adapter already exists when
        // updateExpenses casts binding.rvList.adapter to ExpensesItemsAdapter.
        observeViewModel()
        registerResultListener()
    }

    override fun onNavigateUp() {
        // Up does not leave this screen; it calls loadVehicles, and handleEvent opens the chooser
        // when a ShowVehicles event arrives.
        viewModel.loadVehicles()
    }

    /********************************* Setup *********************************/

    private fun setupViews() {
        initToolbar(R.string.expenses)

        toolbar?.apply {
            // setup menu
            inflateMenu(R.menu.search)

            val searchViewItem = menu.findItem(R.id.action_search)
            (searchViewItem.actionView as SearchView).setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                // Every keystroke filters the list, so clearing the field to an empty string
                // brings back the whole list.
                override fun onQueryTextChange(s: String): Boolean {
                    Logger.debug("onQueryTextChange $s")
                    viewModel.search(s)
                    // Returning false leaves the SearchView's default handling in place.
                    return false
                }

                override fun onQueryTextSubmit(query: String): Boolean {
                    Logger.debug("onQueryTextSubmit $query")
                    return false
                }
            })
        }

        // setup recycler view
        val adapter = ExpensesItemsAdapter(object : ExpensesItemsAdapter.OnExpenseClickListener {
            override fun onExpenseClicked(expense: Expense) {
                findNavController().navigate(ExpenseFragment.buildAction(expense))
            }
        })
        with(binding.rvList) {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(requireContext())
            this.adapter = adapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // hide the FAB while the list scrolls down, show it while it scrolls up
                    if (dy > 0)
                        binding.fab.hide()
                    else if (dy < 0)
                        binding.fab.show()
                }
            })
        }

        // setup FAB button
        binding.fab.setOnClickListener {
            findNavController().navigate(ExpenseFragment.buildAction())
        }

        // setup empty view
        binding.empty.apply {
            imageView.setImageResource(R.drawable.im_empty_expenses)
            titleText.text = getString(R.string.expenses_empty)
            subtitleText.text = getString(R.string.expenses_empty_subtitle)
            createButton.text = getString(R.string.expenses_empty_create)
            createButton.setOnClickListener {
                findNavController().navigate(ExpenseFragment.buildAction())
            }
        }
    }

    private fun observeViewModel() {
        // The method reference takes a non-null Vehicle, so updateTitle always sets the subtitle
        // from a real vehicle title.
        viewModel.selectedVehicle.observe(viewLifecycleOwner, ::updateTitle)
        viewModel.expenseItems.observe(viewLifecycleOwner, ::updateExpenses)

        viewModel.events.observe(viewLifecycleOwner, ::handleEvent)
    }

    private fun registerResultListener() {
        // listen choose vehicle dialog
        setFragmentResultListener("CHOOSE_VEHICLE_DIALOG") { _, bundle ->
            val vehicle = bundle.getParcelable<Vehicle>("result_vehicle")
            // If the bundle holds no vehicle under that key, the result is dropped and the current
            // selection stays.
            if (vehicle != null) {
                viewModel.selectVehicle(vehicle)
            }
        }
    }

    /********************************* Update data  and events *********************************/

    private fun updateTitle(vehicle: Vehicle) {
        setSubtitle(vehicle.getTitle(requireContext()))
    }

    private fun updateExpenses(expenseItems: List<ExpenseItem>) {
        (binding.rvList.adapter as ExpensesItemsAdapter).submitList(expenseItems)

        // The empty view and the FAB switch together: with three items the empty view is hidden
        // and the FAB shown, and with zero items only the empty view's create button offers
        // adding. A search that matches nothing therefore also hides the FAB.
        binding.empty.container.isGone = expenseItems.isNotEmpty()
        binding.fab.isVisible = expenseItems.isNotEmpty()
    }

    private fun handleEvent(event: BaseViewModel.Event) {
        // Only ShowVehicles is handled; any other event passes through without effect.
        when (event) {
            is BaseViewModel.ShowVehicles -> {
                findNavController().navigate(
                    ChooseVehicleDialog.createAction(
                        vehicles = event.vehicles,
                        vehicleId = event.vehicleId
                    )
                )
            }
        }
    }

    companion object {
        /**
         * Lets other screens build the navigation action to this list without knowing the
         * generated directions class.
         */
        fun actionToExpenses(): NavDirections = MainFragmentDirections.actionToExpenses()
    }
}
