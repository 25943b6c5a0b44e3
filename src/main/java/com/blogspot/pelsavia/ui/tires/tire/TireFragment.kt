/*
 * Drives a form for editing one tire and forwards every field change to TireViewModel, which owns
 * the record. The view model pushes back UI state, which re-renders the form, and one-off events,
 * which open the vehicle picker, show a validation error or a toast, or close the screen. The
 * chosen vehicle comes back as a fragment result and is passed to the view model. Listeners are
 * attached before observation starts, so text set while rendering also fires the change listeners
 * and sends the same values back to the view model.
 */
package com.blogspot.pelsavia.ui.tires.tire

import android.content.DialogInterface
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import androidx.core.view.isVisible
import androidx.core.widget.doOnTextChanged
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import app.ui.base.BaseFragment
import app.ui.base.BaseViewModel
import com.blogspot.pelsavia.R
import binding.FormBinding as FragmentTireBinding
import com.blogspot.pelsavia.model.dto.Tire
import com.blogspot.pelsavia.model.dto.Vehicle
import com.blogspot.pelsavia.ui.dialog.ChooseVehicleDialog
import com.blogspot.pelsavia.ui.tires.TiresFragmentDirections
import com.blogspot.pelsavia.utils.setDebouncedClickListener
import com.blogspot.pelsavia.utils.setForegroundRes
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import ui.binding.viewBinding

class TireFragment : BaseFragment(R.layout.fragment_tire) {

    private val binding by viewBinding(FragmentTireBinding::bind)
    private val viewModel: TireViewModel by viewModels()

    companion object {
        // Builds the navigation action carrying the tire to edit; a caller that passes nothing
        // sends a default-constructed Tire.
        fun create(tire: Tire = Tire()): NavDirections = TiresFragmentDirections.actionToTire(tire)
    }

    private fun observeViewModel() {
        viewModel.getUiStateLive().observe(viewLifecycleOwner) { renderTire(it) }
        viewModel.events.observe(viewLifecycleOwner) { handleEvent(it) }
    }

    private fun renderTire(state: TireViewModel.UiState) {
        // An id of -1 shows the tires title, and any other id shows the editing title; for
        // example, id 7 gives the editing title.
        setTitle(getString(if (state.tire.id == -1) R.string.tires else R.string.common_editing))
        binding.etTitle.setText(state.tire.title)
        binding.etSize.setText(state.tire.size)
        // A count of zero or less leaves the quantity field as it was instead of writing "0", so a
        // new entry starts blank.
        if (state.tire.count > 0) {
            binding.etQuantity.setText(state.tire.count.toString())
        }
        setSeasonSelected(binding.ivWinter, state.tire.winter)
        setSeasonSelected(binding.ivSummer, state.tire.summer)
        binding.etComment.setText(state.tire.comment)
        binding.bDelete.isVisible = state.showDeleteButton
        // On an empty title the cursor goes to position 0 and the field takes focus, so the user
        // can type the required title first.
        if (state.tire.title.isEmpty()) {
            binding.etTitle.setSelection(state.tire.title.length)
            binding.etTitle.requestFocus()
        }
        binding.bVehicle.text = state.vehicle.getTitle(requireContext())
    }

    private fun handleEvent(event: BaseViewModel.Event) {
        when (event) {
            is BaseViewModel.ShowVehicles -> {
                findNavController().navigate(
                    ChooseVehicleDialog.createAction(event.vehicles, event.vehicleId))
            }
            is BaseViewModel.ShowError -> {
                // Only the missing-title error is shown here; the title text listener clears it as
                // soon as the user types.
                if (event.errors.showTitleRequired) {
                    binding.tilTitle.error = getString(R.string.common_required)
                }
            }
            is BaseViewModel.ShowPosition -> showToast(event.messageRes)
            is BaseViewModel.Dismissed -> {
                findNavController().navigateUp()
            }
        }
    }

    private fun listenForVehicleResult() {
        // The key must match the one the vehicle dialog sets its result under, or no result ever
        // arrives here.
        setFragmentResultListener("CHOOSE_VEHICLE_DIALOG") { requestKey, bundle ->
            onVehicleChosen(requestKey, bundle)
        }
    }

    private fun onVehicleChosen(requestKey: String, bundle: Bundle) {
        // A bundle without a vehicle under "result_vehicle" is ignored and leaves the current
        // vehicle in place.
        bundle.getParcelable<Vehicle>("result_vehicle")?.let(viewModel::setVehicle)
    }

    private fun setupViews() {
        // The toolbar gets a close icon, and its done item saves just like the save button.
        initToolbar(
            null,
            R.drawable.ic_close)
        toolbar?.apply {
            inflateMenu(R.menu.done)
            setOnMenuItemClickListener(::onMenuItemClick)
        }
        binding.bVehicle.setDebouncedClickListener { viewModel.loadVehicles() }
        binding.etTitle.doOnTextChanged { text, _, _, _ ->
            binding.tilTitle.error = null
            viewModel.setTitle(text.toString())
        }
        binding.etSize.doOnTextChanged { text, _, _, _ -> viewModel.setSize(text.toString()) }
        binding.etQuantity.doOnTextChanged { text, _, _, _ -> viewModel.setCount(text.toString()) }
        binding.ivWinter.setDebouncedClickListener(::onWinterClick)
        binding.ivSummer.setDebouncedClickListener(::onSummerClick)
        binding.etComment.doOnTextChanged { text, _, _, _ -> viewModel.setComment(text.toString()) }
        binding.bSave.setDebouncedClickListener(::onSaveClick)
        binding.bDelete.setDebouncedClickListener(::onDeleteClick)
    }

    private fun onMenuItemClick(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_done) {
            // Returning true marks the done item as handled, while other items fall through with
            // false.
            viewModel.saveTire()
            return true
        }
        return false
    }

    private fun onWinterClick(v: View) {
        // The icon flips at once from its own tag, and the view model flips its flag separately,
        // so both must start in step; renderTire sets the tag from state to keep them aligned.
        setSeasonSelected(binding.ivWinter, binding.ivWinter.tag != "pressed")
        viewModel.toggleWinter()
    }

    private fun onSummerClick(v: View) {
        setSeasonSelected(binding.ivSummer, binding.ivSummer.tag != "pressed")
        viewModel.toggleSummer()
    }

    private fun onSaveClick(v: View) {
        viewModel.saveTire()
    }

    private fun onDeleteClick(v: View) {
        // Deleting happens only after the positive button, and cancel just closes the dialog.
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.common_delete_question)
            .setMessage(R.string.tire_delete_message)
            .setPositiveButton(R.string.common_delete, ::onDeleteConfirmed)
            .setNegativeButton(R.string.common_cancel, null)
            .create()
            .show()
    }

    private fun onDeleteConfirmed(dialog: DialogInterface, which: Int) {
        viewModel.delete()
    }

    // The view's tag records whether the season is selected.
    private fun setSeasonSelected(view: ImageView, selected: Boolean) {
        if (selected) {
            view.tag = "pressed"
            // A selected season gets the outlined ripple foreground, and an unselected one gets
            // the plain rounded ripple.
            view.setForegroundRes(R.drawable.ripple_rounded_outline)
        } else {
            view.tag = ""
            view.setForegroundRes(R.drawable.ripple_rounded)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views and listeners must exist before observation starts, because the first rendered
        // state writes into them.
        setupViews()
        observeViewModel()
        listenForVehicleResult()
    }
}
