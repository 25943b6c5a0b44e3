/*
 * Screen that lists incomes with the chosen vehicle as the toolbar subtitle. onViewCreated builds
 * the views, then observes the view model and then listens for the vehicle-chooser result. Income
 * lists go to the adapter, and they also toggle the empty state and the add button. A ShowVehicles
 * event opens ChooseVehicleDialog, and the vehicle it returns goes back to the view model through
 * selectVehicle. The data reloads on every resume, and the search query is reset on every pause.
 */
package com.blogspot.pelsavia.ui.incomes

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.BaseFragment
import app.ui.base.BaseViewModel
import com.blogspot.pelsavia.R
import binding.ListScreenBinding as FragmentListBinding
import com.blogspot.pelsavia.model.dto.Income
import com.blogspot.pelsavia.model.dto.Vehicle
import com.blogspot.pelsavia.ui.dialog.ChooseVehicleDialog
import com.blogspot.pelsavia.ui.income.IncomeFragment
import com.blogspot.pelsavia.ui.main.MainFragmentDirections
import app.income.ui.IncomeItem
import app.income.ui.IncomeListViewModel
import logging.Logger
import ui.binding.viewBinding

class IncomesFragment : BaseFragment(R.layout.fragment_list) {

    companion object {
        /**
         * Direction from the main screen to this list.
         */
        fun actionToIncomes(): NavDirections = MainFragmentDirections.actionToIncomes()
    }

    private val viewModel: IncomeListViewModel by viewModels()
    private val binding: FragmentListBinding by viewBinding(FragmentListBinding::bind)

    override fun onPause() {
        super.onPause()
        // Resets the view model's filter to an empty query whenever the screen leaves the
        // foreground.
        viewModel.search("")
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from the income form shows created or edited entries.
        viewModel.refresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupView must come first because updateList casts the RecyclerView's adapter, which
        // setupView installs.
        setupView()
        observeViewModel()
        registerResultListener()
    }

    override fun onNavigateUp() {
        viewModel.loadVehicles()
    }

    private fun observeViewModel() {
        viewModel.incomeItems.observe(viewLifecycleOwner) { items ->
            updateList(items)
        }
        viewModel.vehicleLiveData.observe(viewLifecycleOwner) { vehicle ->
            showVehicleTitle(vehicle)
        }
        viewModel.events.observe(viewLifecycleOwner) { event ->
            handleVehicleEvent(event)
        }
    }

    private fun updateList(items: List<IncomeItem>) {
        // Throws if the adapter is missing or of another type; only setupView assigns it.
        val adapter = binding.rvList.adapter as IncomesAdapter
        adapter.setItems(items)

        // The empty-state panel and the add button are never visible together; with no items, the
        // panel's create button is the way to add.
        binding.empty.container.isVisible = items.isEmpty()
        binding.fab.isVisible = items.isNotEmpty()
    }

    private fun showVehicleTitle(vehicle: Vehicle) {
        setSubtitle(vehicle.getTitle(requireContext()))
    }

    private fun handleVehicleEvent(event: BaseViewModel.Event) {
        // All other event types are ignored on this screen.
        if (event is BaseViewModel.ShowVehicles) {
            findNavController().navigate(
                ChooseVehicleDialog.createAction(
                    event.vehicles,
                    event.vehicleId
                )
            )
        }
    }

    private fun registerResultListener() {
        // The key must match the key the dialog uses to publish its result.
        setFragmentResultListener("CHOOSE_VEHICLE_DIALOG") { _, bundle ->
            onVehicleResult(bundle)
        }
    }

    private fun onVehicleResult(result: Bundle) {
        // A bundle without a vehicle under this key leaves the selection unchanged.
        result.getParcelable<Vehicle>("result_vehicle")
            ?.let { viewModel.selectVehicle(it) }
    }

    private fun setupView() {
        initToolbar(R.string.incomes)

        toolbar?.run {
            inflateMenu(R.menu.search)
            (menu.findItem(R.id.action_search).actionView as SearchView).setOnQueryTextListener(object :
                SearchView.OnQueryTextListener {
                override fun onQueryTextChange(newText: String): Boolean {
                    Logger.debug("onQueryTextChange $newText")
                    // Filters on every keystroke; clearing the text sends an empty query, as
                    // onPause does.
                    viewModel.search(newText)
                    // Returning false leaves SearchView's default handling in place.
                    return false
                }

                override fun onQueryTextSubmit(query: String): Boolean {
                    Logger.debug("onQueryTextSubmit $query")
                    return false
                }
            })
        }

        val adapter = IncomesAdapter(object : IncomesAdapter.OnIncomeClickListener {
            override fun onIncomeClick(income: Income) {
                // Passing the tapped income opens the form for that entry; the no-argument create
                // used below opens an empty form.
                findNavController().navigate(IncomeFragment.create(income))
            }
        })

        binding.rvList.run {
            // Tells the RecyclerView that content changes do not resize it, so updates skip a full
            // layout pass of the list itself.
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(requireContext())
            this.adapter = adapter
            // Hide the add button while scrolling down, show it again when scrolling up
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // A zero dy, such as a layout pass without scrolling, leaves the button as it
                    // is.
                    when {
                        dy > 0 -> binding.fab.hide()
                        dy < 0 -> binding.fab.show()
                    }
                }
            })
        }

        binding.fab.setOnClickListener { openIncomeForm() }

        binding.empty.imageView.setImageResource(R.drawable.im_empty_incomes)
        binding.empty.titleText.text = getString(R.string.incomes_empty)
        binding.empty.subtitleText.text = getString(R.string.incomes_empty_subtitle)
        binding.empty.createButton.text = getString(R.string.incomes_empty_create)
        // Opens the same blank income form as the floating add button.
        binding.empty.createButton.setOnClickListener { openIncomeFormFromEmpty() }
    }

    private fun openIncomeForm() {
        findNavController().navigate(IncomeFragment.create())
    }

    private fun openIncomeFormFromEmpty() {
        findNavController().navigate(IncomeFragment.create())
    }
}
