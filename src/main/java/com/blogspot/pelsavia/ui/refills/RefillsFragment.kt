/*
 * Shows the refill list for the selected vehicle and sends the user on to other screens.
 * onViewCreated wires the views and then observes the view model. Item lists go to the
 * RefillAdapter and switch between the empty state and the add button. The selected vehicle sets
 * the subtitle, billing states show a message, and events open the vehicle chooser or the buy-pro
 * dialog. A vehicle picked in the chooser comes back as a fragment result and is passed to
 * selectVehicle. The view model reloads on every resume.
 */
package com.blogspot.pelsavia.ui.refills

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.BaseFragment
import app.ui.base.BaseViewModel
import com.blogspot.pelsavia.R
import binding.ListScreenBinding as FragmentListBinding
import com.blogspot.pelsavia.model.dto.Refill
import com.blogspot.pelsavia.model.dto.Vehicle
import com.blogspot.pelsavia.ui.charts.ChartsFragment
import com.blogspot.pelsavia.ui.dialog.BuyProDialog
import com.blogspot.pelsavia.ui.dialog.ChooseVehicleDialog
import com.blogspot.pelsavia.ui.main.MainFragmentDirections
import com.blogspot.pelsavia.ui.refill.RefillFragment
import com.blogspot.pelsavia.ui.statistics.StatisticsFragment
import ui.binding.viewBinding

class RefillsFragment : BaseFragment(R.layout.fragment_list) {
  private val binding: FragmentListBinding by viewBinding(FragmentListBinding::bind)
  private val viewModel: RefillsViewModel by viewModels()

  override fun onResume() {
    super.onResume()
    // This runs on every resume, including when the user returns from the refill screen, so the
    // list is reloaded each time the fragment comes back into view.
    viewModel.reload()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // setupViews must run before observeViewModel, because updateRefills casts the adapter to
    // RefillAdapter.
    setupViews()
    observeViewModel()
    observeVehicleDialogResult()
  }

  override fun onNavigateUp() {
    viewModel.loadVehicles()
  }

  /**
   * Every observer is tied to viewLifecycleOwner, so it stops when the view is destroyed and is
   * added again with the next view.
   */
  private fun observeViewModel() {
    viewModel.billingState.observe(viewLifecycleOwner, this::showBillingMessage)
    viewModel.refillItemsData.observe(viewLifecycleOwner, this::updateRefills)
    viewModel.selectedVehicleData.observe(viewLifecycleOwner, this::updateTitle)
    viewModel.events.observe(viewLifecycleOwner, this::handleEvent)
  }

  private fun showBillingMessage(messageRes: Int) {
    showMessageRes(messageRes)
  }

  /**
   * A list holding only RefillItem.EmptyItem counts as non-empty here, so the empty container
   * stays hidden and the add button stays visible.
   */
  private fun updateRefills(list: List<RefillItem>) {
    (binding.rvList.adapter as RefillAdapter).submitList(list)

    binding.empty.container.isVisible = list.isEmpty()
    binding.fab.isVisible = list.isNotEmpty()
  }

  private fun updateTitle(vehicle: Vehicle) {
    setSubtitle(vehicle.getTitle(requireContext()))
  }

  /**
   * Only ShowVehicles and ShowBuyPro are handled, and any other event type is ignored.
   */
  private fun handleEvent(event: BaseViewModel.Event) {
    if (event is BaseViewModel.ShowVehicles) {
      findNavController()
        .navigate(ChooseVehicleDialog.createAction(event.vehicles, event.vehicleId))
    } else if (event is BaseViewModel.ShowBuyPro) {
      findNavController()
        .navigate(BuyProDialog.create(event.buyProItems, event.location))
    }
  }

  private fun observeVehicleDialogResult() {
    // Only results sent under the key "CHOOSE_VEHICLE_DIALOG" reach onVehicleSelected.
    setFragmentResultListener("CHOOSE_VEHICLE_DIALOG", this::onVehicleSelected)
  }

  /**
   * If the bundle has no "result_vehicle" entry, getParcelable returns null and no vehicle is
   * selected. The key parameter is not read.
   */
  private fun onVehicleSelected(key: String, bundle: Bundle) {
    bundle.getParcelable<Vehicle>("result_vehicle")
      ?.let(viewModel::selectVehicle)
  }

  private fun setupViews() {
    initToolbar(R.string.refills)
    // When toolbar is null, no menu is inflated and no click listener is set.
    toolbar?.apply {
      inflateMenu(R.menu.refills)
      setOnMenuItemClickListener { item: MenuItem ->
        onMenuItemSelected(this, item)
      }
    }

    binding.rvList.apply {
      // This tells RecyclerView that changes to its items never change the size of the list view
      // itself.
      setHasFixedSize(true)
      layoutManager = LinearLayoutManager(context)
      adapter = RefillAdapter(object : RefillAdapter.RefillListener {
        override fun onRefillClick(refill: Refill) {
          // refill.copy() sends a new Refill instance, so the refill screen does not get the
          // object held by the list item.
          this@apply.findNavController().navigate(
            RefillFragment.actionToRefill(refill.copy())
          )
        }

        override fun onBuyProClick() {
          viewModel.startTrial(requireActivity())
        }
      })
      // Hide the add button while scrolling down, show it again when scrolling up
      addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
          // When dy is 0, the button is left as it is.
          if (dy > 0) binding.fab.hide() else if (dy < 0) binding.fab.show()
        }
      })
    }

    binding.fab.setOnClickListener(this::onAddRefillClick)
    binding.empty.run {
      imageView.setImageResource(R.drawable.im_empty_refills)
      titleText.text = getString(R.string.refills_empty)
      subtitleText.text = getString(R.string.refills_empty_subtitle)
      createButton.text = getString(R.string.refills_empty_add)
      createButton.setOnClickListener(this@RefillsFragment::onEmptyAddClicked)
    }
  }

  /**
   * It returns true only for the charts and statistics items, and returns false for any other item
   * so that it is not treated as handled.
   */
  private fun onMenuItemSelected(toolbar: Toolbar, item: MenuItem): Boolean {
    when {
      item.itemId == R.id.action_charts -> {
        toolbar.findNavController().navigate(ChartsFragment.actionToCharts())
        return true
      }
      item.itemId == R.id.action_statistics -> {
        toolbar.findNavController().navigate(StatisticsFragment.actionToStatistics())
        return true
      }
    }
    return false
  }

  /**
   * This and onEmptyAddClicked both open the refill screen with no refill passed in.
   */
  private fun onAddRefillClick(view: View) {
    findNavController().navigate(RefillFragment.actionToRefill())
  }

  private fun onEmptyAddClicked(view: View) {
    findNavController().navigate(RefillFragment.actionToRefill())
  }

  companion object {
    fun actionToMain(): NavDirections = MainFragmentDirections.actionToRefills()
  }
}
