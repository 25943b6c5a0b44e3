/*
 * Edit form for a single Fuel, where the view model's state decides what the fields show and every
 * edit flows back through the view model's update calls. One-off events from the view model open
 * the color and type pickers, mark required fields, show messages, publish the saved id or close
 * the screen. The picked color comes back as a fragment result under "choose_color_dialog" and
 * goes to updateColor. The saved id goes out under "fuel_fragment" for whichever screen listens
 * for it.
 */
package com.blogspot.pelsavia.ui.fuel

import android.content.DialogInterface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Editable
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import app.ui.base.BaseFragment
import app.ui.base.BaseViewModel.Dismissed
import app.ui.base.BaseViewModel.Event
import app.ui.base.BaseViewModel.ShowCount
import app.ui.base.BaseViewModel.ShowError
import app.ui.base.BaseViewModel.ShowIndex
import app.ui.base.BaseViewModel.ShowStep
import app.ui.base.BaseViewModel.ShowTitle
import com.blogspot.pelsavia.R
import binding.MeasureEditBinding as FragmentFuelBinding
import com.blogspot.pelsavia.model.dto.Fuel
import com.blogspot.pelsavia.ui.dialog.ChooseColorDialog
import com.blogspot.pelsavia.ui.fuel.FuelEditViewModel.FuelTypeEvent
import com.blogspot.pelsavia.ui.fuel.FuelEditViewModel.UiState
import com.blogspot.pelsavia.utils.SimpleTextWatcher
import com.blogspot.pelsavia.utils.dpToPx
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import ui.binding.viewBinding

class FuelFragment : BaseFragment(R.layout.fragment_fuel) {

    companion object {

        /**
         * Defaults to a fresh Fuel() when there is no existing fuel to edit.
         */
        fun create(fuel: Fuel = Fuel()) = FuelFormFactory.create(fuel)
    }

    /**
     * BindFunction turns the fragment's root view into the binding.
     */
    private val binding by viewBinding(BindFunction)
    private val viewModel by viewModels<FuelEditViewModel>()

    private fun observeViewModel() {

        // Observing with viewLifecycleOwner ties both observers to the view, so a recreated view
        // does not stack duplicate observers.
        viewModel.state.observe(viewLifecycleOwner) { renderFuel(it) }
        viewModel.events.observe(viewLifecycleOwner) { handleEffect(it) }
    }

    private fun renderFuel(state: UiState) {

        // An id of -1 selects the "new" title, and any other id selects the editing title.
        setTitle(getString(if (state.fuel.id == -1) R.string.fuel_new else R.string.common_editing))

        // The type is an index into the fuel_types array, so a value outside that array's range
        // throws here.
        binding.bType.text = resources.getStringArray(R.array.fuel_types)[state.fuel.type]
        // setText fires the watchers added in setupViews, so each render sends the shown values
        // straight back into the view model and clears that field's error.
        binding.titleInput.setText(state.fuel.title)
        binding.unitInput.setText(state.fuel.unit)
        // The number is shown as text, and its watcher hands the raw string back to
        // updateFractionSize.
        binding.fractionSizeInput.setText(state.fuel.fractionSize.toString())

        // The color swatch is rebuilt on every render as a rounded shape filled with the current
        // color.
        val gd = GradientDrawable()
        gd.setColor(state.fuel.color)
        gd.cornerRadius = dpToPx(12)

        binding.ivColor.background = gd

        // Each render focuses the title and puts the caret after its last character.
        binding.titleInput.requestFocus()
        binding.titleInput.setSelection(binding.titleInput.length())
        binding.bDelete.isVisible = state.showDeleteButton
    }

    private fun handleEffect(effect: Event) {

        when (effect) {
            is ShowCount -> findNavController().navigate(ChooseColorDialog.create(effect.color))
            is FuelTypeEvent -> showTypePicker(effect.type)
            is ShowError -> {
                // The two checks are independent, so both fields can show "required" at once. Each
                // error stays until the next edit of that field.
                if (effect.errors.showTitleRequired) {
                    binding.tilTitle.error = getString(R.string.common_required)
                }
                if (effect.errors.showFuelUnitRequired) {
                    binding.tilUnit.error = getString(R.string.common_required)
                }
            }
            is ShowStep -> Toast.makeText(requireContext(), effect.messageRes, Toast.LENGTH_SHORT).show()
            is ShowIndex -> {
                // Only publishes the id. Leaving the screen is driven separately by the Dismissed
                // event.
                setFragmentResult("fuel_fragment", bundleOf("result_fuel_id" to effect.id))
            }
            is Dismissed -> findNavController().navigateUp()
            is ShowTitle -> {
                val message = getString(R.string.common_not_deleted, effect.title)
                showSnackbar(message)
            }
        }
    }

    private fun registerColorResultListener() {

        // The color dialog must send its result with this exact key and put the color under
        // "result_color".
        setFragmentResultListener("choose_color_dialog", ::onColorResult)
    }

    private fun onColorResult(requestKey: String, bundle: Bundle) {

        // Bundle.getInt returns 0 when the key is missing, so the view model would then get 0 as
        // the color.
        val colorCode = bundle.getInt("result_color")
        viewModel.updateColor(colorCode)
    }

    private fun setupViews() {

        // The toolbar's done action and the save button both end in viewModel.save().
        initToolbar(null, R.drawable.ic_close)
        toolbar?.run {
            inflateMenu(R.menu.done)
            setOnMenuItemClickListener(::onMenuItemClick)
        }

        binding.bType.setOnClickListener(::onTypeClick)

        // Each watcher clears its own field's error before forwarding the text, so a "required"
        // mark disappears as soon as the user types.
        binding.titleInput.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                binding.tilTitle.error = null
                viewModel.updateTitle(s.toString())
            }
        })
        binding.unitInput.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                binding.tilUnit.error = null
                viewModel.updateUnit(s.toString())
            }
        })
        // When a field gains focus, the caret moves to the end of its existing text.
        binding.unitInput.setOnFocusChangeListener(::onUnitFocusChange)
        binding.fractionSizeInput.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                binding.tilFractionSize.error = null
                viewModel.updateFractionSize(s.toString())
            }
        })
        binding.fractionSizeInput.setOnFocusChangeListener(::onFractionSizeFocusChange)
        binding.vColor.setOnClickListener(::onColorClick)

        binding.bSave.setOnClickListener(::onSaveClick)
        binding.bDelete.setOnClickListener(::onDeleteClick)
    }

    private fun onMenuItemClick(item: MenuItem): Boolean {

        // Returning true marks the click as handled. Any item other than action_done is left for
        // other handlers.
        return when (item.itemId) {
            R.id.action_done -> {
                viewModel.save()
                true
            }
            else -> false
        }
    }

    private fun onTypeClick(view: View) {

        viewModel.showTypePicker()
    }

    private fun onUnitFocusChange(view: View, hasFocus: Boolean) {

        if (hasFocus) {
            binding.unitInput.setSelection(binding.unitInput.length())
        }
    }

    private fun onFractionSizeFocusChange(view: View, hasFocus: Boolean) {

        if (hasFocus) {
            binding.fractionSizeInput.setSelection(binding.fractionSizeInput.length())
        }
    }

    private fun onColorClick(view: View) {

        viewModel.showColorPicker()
    }

    private fun onSaveClick(view: View) {

        viewModel.save()
    }

    private fun onDeleteClick(view: View) {

        // Deletion only runs after the positive button is tapped. The null negative listener just
        // closes the dialog.
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.common_delete_question)
            .setMessage(R.string.fuel_delete_message)
            .setPositiveButton(R.string.common_delete, ::onDeleteConfirmed)
            .setNegativeButton(R.string.common_cancel, null)
            .create().show()
    }

    private fun onDeleteConfirmed(dialog: DialogInterface, which: Int) {

        viewModel.delete()
    }

    private fun showTypePicker(selected: Int) {

        val types = resources.getStringArray(R.array.fuel_types)
        // The current type is preselected, and tapping any entry applies it and closes the dialog.
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.fuel_type)
            .setSingleChoiceItems(types, selected, ::onTypeSelected)
            .setNegativeButton(R.string.common_cancel, null)
            .show()
    }

    private fun onTypeSelected(dialog: DialogInterface, which: Int) {

        // which is the tapped position, so it indexes the same fuel_types array that renderFuel
        // reads.
        viewModel.updateType(which)
        dialog.dismiss()
    }

    /**
     * Views and listeners are set up before observing, so the toolbar and watchers exist when the
     * first state is rendered.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeViewModel()
        registerColorResultListener()
    }

    /**
     * A single reusable function object that binds the already inflated layout rather than
     * inflating a new one.
     */
    private object BindFunction : (View) -> FragmentFuelBinding {
        override fun invoke(view: View): FragmentFuelBinding = FragmentFuelBinding.bind(view)
    }
}
