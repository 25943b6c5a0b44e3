/*
 * Shows a form for creating or editing one vehicle and passes every edit to VehicleViewModel. Text
 * fields and buttons call the view model's setters or openers, and the view model answers in two
 * ways. It publishes a UiState that renderState redraws in full, and it sends one-off events that
 * handleEvent turns into navigation to picker dialogs or editor screens. Those dialogs and screens
 * return their choices as fragment results under string keys, which registerResultListeners
 * forwards back into the view model. The loop then ends in a fresh state.
 */
package com.blogspot.pelsavia.ui.vehicle

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import app.ui.base.BaseFragment
import app.ui.base.BaseViewModel
import ui.binding.viewBinding
import com.blogspot.pelsavia.R
import binding.SettingsBinding as FragmentVehicleBinding
import com.blogspot.pelsavia.model.dto.Vehicle
import com.blogspot.pelsavia.ui.currency.CurrencyFragment
import com.blogspot.pelsavia.ui.dialog.ChooseCurrencyDialog
import com.blogspot.pelsavia.ui.dialog.ChooseFuelDialog
import com.blogspot.pelsavia.ui.dialog.OdometerFactorDialog
import com.blogspot.pelsavia.ui.dialog.TireFactorDialog
import com.blogspot.pelsavia.ui.fuel.FuelFragment
import com.blogspot.pelsavia.ui.refill.RefillViewModel
import com.blogspot.pelsavia.utils.hideFragmentKeyboard
import com.blogspot.pelsavia.utils.setDebouncedClickListener
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.math.BigDecimal

/**
 * The layout is inflated by BaseFragment from R.layout.fragment_vehicle, and the binding is bound
 * to that view.
 */
class VehicleFragment : BaseFragment(R.layout.fragment_vehicle) {

    private val viewModel by viewModels<VehicleViewModel>()
    private val binding by viewBinding(FragmentVehicleBinding::bind)

    /**
     * Observers are tied to viewLifecycleOwner, so they stop when the view is destroyed and start
     * again when it is recreated.
     */
    private fun observeState() {
        viewModel.state.observe(viewLifecycleOwner, ::renderState)
        viewModel.events.observe(viewLifecycleOwner, ::handleEvent)
    }

    private fun renderState(state: VehicleViewModel.UiState) {
        // An id of -1 marks a vehicle that has not been stored yet, and the same check hides the
        // clear-data button further down.
        setTitle(getString(if (state.vehicle.id == -1) R.string.vehicle_new else R.string.common_editing))

        with(binding) {
            if (state.vehicle.mark != "other") {
                // Entries look like "<mark>|<label>"
                val marks = resources.getStringArray(R.array.vehicle_marks)
                // The search looks for the stored mark followed by a pipe and falls back to the
                // last entry. For example, a mark "abc" matches an entry "abc|Abc", and "Abc" is
                // shown.
                val mark = marks.firstOrNull { mark -> mark.contains("${state.vehicle.mark}|") }
                    ?: marks.last()
                // Every array entry must contain a pipe, or index 1 is out of range and this line
                // throws.
                bMark.text = mark.split("|")[1]
            } else {
                bMark.text = getString(R.string.vehicle_mark_no_set)
            }
            // setText also fires the TextWatcher added in setupViews, so the view model receives
            // its own value back through setModel. Moving the selection afterwards puts the cursor
            // at the end of the text.
            etModel.setText(state.vehicle.model)
            etModel.setSelection(etModel.length())
            currencyButton.text = state.currency.title
            fuelButton.text = state.fuel.title
            etDistanceUnit.setText(state.vehicle.distanceUnit)
            etDistanceUnit.setSelection(etDistanceUnit.length())

            // An empty odometerFactor string in the state means no factor is set, so the
            // placeholder text is shown.
            if (state.odometerFactor.isEmpty()) {
                bOdometerFactor.text = getString(R.string.vehicle_no_factor)
            } else {
                bOdometerFactor.text = state.odometerFactor
            }

            etComment.setText(state.vehicle.comment)
            etComment.setSelection(etComment.length())

            // compareTo ignores scale, so a factor of 1, 1.0 or 1.00 shows the no-factor text.
            if (state.vehicle.tireFactor.compareTo(BigDecimal.ONE) == 0) {
                bTireFactor.text = getString(R.string.vehicle_no_factor)
            } else {
                // toPlainString avoids exponent notation, so a factor such as 1.05 shows as typed.
                bTireFactor.text = state.vehicle.tireFactor.toPlainString()
            }

            // The fuelConsumption value is used as an index into the vehicle_fuel_consumptions
            // array and must lie within it. The chosen entry is a format string that receives the
            // fuel unit first and the distance unit second.
            fuelConsumptionButton.text = String.format(
                resources.getStringArray(R.array.vehicle_fuel_consumptions)[state.vehicle.fuelConsumption],
                state.fuel.unit,
                state.vehicle.distanceUnit
            )

            clearDataButton.isVisible = state.vehicle.id != -1
            // Delete visibility comes only from the state flag, unlike clear-data, which depends
            // on the id.
            deleteButton.isVisible = state.showDeleteButton
        }
    }

    /**
     * Each event becomes one navigation step or one UI change. Because the when is a statement,
     * any event type not listed is ignored.
     */
    private fun handleEvent(event: BaseViewModel.Event) {
        when (event) {
            is VehicleViewModel.MarkSelection -> {
                findNavController().navigate(
                    VehicleFragmentDirections.actionToChooseMarkDialog(event.mark)
                )
            }

            is VehicleViewModel.CurrenciesLoaded -> {
                findNavController().navigate(
                    ChooseCurrencyDialog.createDirections(event.currencies, event.currencyId)
                )
            }

            is VehicleViewModel.CurrencyNotFound -> {
                // When no currency exists, the currency editor opens instead of a picker, and its
                // pick returns under the "currency_fragment" key.
                findNavController().navigate(CurrencyFragment.newInstance())
            }

            is VehicleViewModel.FuelNotFound -> {
                // When no fuel exists, the fuel editor opens instead of a picker, and its pick
                // returns under the "fuel_fragment" key.
                findNavController().navigate(FuelFragment.create())
            }

            is RefillViewModel.ShowFuelsDialogEvent -> {
                findNavController().navigate(
                    ChooseFuelDialog.createDirections(event.fuels, event.fuelId)
                )
            }

            is VehicleViewModel.VehicleFuelSelection -> {
                findNavController().navigate(
                    VehicleFragmentDirections.actionToChooseFuelConsumptionDialog(
                        event.vehicle, event.fuel
                    )
                )
            }

            is VehicleViewModel.TireSelection -> {
                findNavController().navigate(
                    TireFactorDialog.createAction(event.tireFactor)
                )
            }

            is VehicleViewModel.OdometerSelection -> {
                findNavController().navigate(
                    OdometerFactorDialog.createAction(event.odometerFactor, event.odometerAddition)
                )
            }

            is VehicleViewModel.DistanceUnitMissing -> {
                // The error is set here and is not cleared anywhere in this class.
                binding.distanceUnitLayout.error = getString(R.string.common_required)
            }

            is BaseViewModel.ShowPosition -> showToast(event.messageRes)

            is BaseViewModel.Dismissed -> findNavController().navigateUp()
        }
    }

    /**
     * Each key and bundle entry must match what the matching dialog or screen puts in its result.
     * The two picker dialogs default a missing id to -1. The two editor screens fall back to
     * getInt's default of 0.
     */
    private fun registerResultListeners() {
        setFragmentResultListener("choose_currency_dialog") { _, bundle ->
            val currencyId = bundle.getInt("result_currency_id", -1)
            viewModel.selectCurrency(currencyId)
        }
        setFragmentResultListener("fuels_dialog") { _, bundle ->
            val fuelId = bundle.getInt("result_fuel_id", -1)
            viewModel.selectFuel(fuelId)
        }
        setFragmentResultListener("fuel_fragment") { _, bundle ->
            val fuelId = bundle.getInt("result_fuel_id")
            viewModel.selectFuel(fuelId)
        }

        setFragmentResultListener("choose_fuel_consumption_dialog") { _, bundle ->
            val unitId = bundle.getInt("result_fuel_consumption", 0)
            // A missing value gives 0, which selects the first consumption format in the array.
            viewModel.setUnitId(unitId)
        }
        setFragmentResultListener("choose_mark_dialog") { _, bundle ->
            val mark = bundle.getString("result_mark")
            // A missing mark is ignored and leaves the current one unchanged.
            mark?.let { viewModel.setMark(it) }
        }
        setFragmentResultListener("tire_factor_dialog") { _, bundle ->
            hideFragmentKeyboard()
            // The cast to a non-null BigDecimal throws if the key is absent, so the dialog must
            // always include the factor.
            val tireFactor = bundle.getSerializable("result_tire_factor") as BigDecimal
            viewModel.setTireFactor(tireFactor)
        }
        setFragmentResultListener("odometer_factor_dialog") { _, bundle ->
            val odometerFactor = bundle.getSerializable("result_odometer_factor") as BigDecimal
            // Both the factor and the addition must be present, since each cast throws on a
            // missing value.
            val odometerAdd = bundle.getSerializable("result_odometer_addition") as BigDecimal
            viewModel.setOdometer(odometerFactor, odometerAdd)
            hideFragmentKeyboard()
        }
        setFragmentResultListener("currency_fragment") { _, bundle ->
            val currencyId = bundle.getInt("result_currency_id")
            viewModel.selectCurrency(currencyId)
        }
    }

    /**
     * Saving is reachable from two places, the toolbar's done item and saveButton, and both call
     * saveVehicle.
     */
    private fun setupViews() {
        initToolbar()

        toolbar?.apply {
            inflateMenu(R.menu.done)
            // Returning true only for action_done reports that item as handled and leaves any
            // other menu item unhandled.
            setOnMenuItemClickListener { menuItem ->
                if (menuItem.itemId == R.id.action_done) {
                    viewModel.saveVehicle()
                    true
                } else {
                    false
                }
            }
        }

        with(binding) {
            bMark.setDebouncedClickListener {
                viewModel.openMarkPicker()
            }
            // Only onTextChanged does work, sending the whole current text to the view model on
            // every change. The same pattern is used for the distance unit and the comment.
            etModel.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    viewModel.setModel(s.toString())
                }

                override fun afterTextChanged(s: Editable?) {
                }
            })
            fuelButton.setDebouncedClickListener {
                viewModel.openFuelPicker()
            }
            currencyButton.setDebouncedClickListener {
                viewModel.loadCurrencies()
            }
            etDistanceUnit.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    viewModel.setDistanceUnit(s.toString())
                }

                override fun afterTextChanged(s: Editable?) {
                }
            })

            fuelConsumptionButton.setDebouncedClickListener {
                viewModel.openFuelConsumptionPicker()
            }
            // The info dialogs are shown straight from the fragment and do not touch the view
            // model.
            tireFactorInfo.setDebouncedClickListener {
                MaterialAlertDialogBuilder(requireContext())
                    .setTitle(R.string.vehicle_tire_factor)
                    .setMessage(R.string.vehicle_tire_factor_info)
                    .setPositiveButton(R.string.common_ok, null)
                    .create()
                    .show()
            }
            bTireFactor.setDebouncedClickListener {
                viewModel.openTireEditor()
            }

            odometerFactorInfo.setDebouncedClickListener {
                MaterialAlertDialogBuilder(requireContext())
                    .setTitle(R.string.vehicle_odometer_factor)
                    .setMessage(R.string.vehicle_odometer_factor_info)
                    .setPositiveButton(R.string.common_ok, null)
                    .create()
                    .show()
            }
            bOdometerFactor.setDebouncedClickListener {
                viewModel.openOdometerEditor()
            }

            etComment.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    viewModel.setComment(s.toString())
                }

                override fun afterTextChanged(s: Editable?) {
                }
            })

            saveButton.setDebouncedClickListener {
                viewModel.saveVehicle()
            }
            // Clearing data and deleting are both destructive, so each asks for confirmation
            // first. The view model is called only from the positive button, and cancel just
            // closes the dialog.
            clearDataButton.setDebouncedClickListener {
                MaterialAlertDialogBuilder(requireContext())
                    .setTitle(R.string.vehicle_clear_vehicle)
                    .setMessage(R.string.vehicle_clear_vehicle_message)
                    .setPositiveButton(R.string.common_delete) { _, _ ->
                        viewModel.clearVehicleData()
                    }
                    .setNegativeButton(R.string.common_cancel, null)
                    .create()
                    .show()
            }
            deleteButton.setDebouncedClickListener {
                MaterialAlertDialogBuilder(requireContext())
                    .setTitle(R.string.common_delete_question)
                    .setMessage(R.string.vehicle_delete_message)
                    .setPositiveButton(R.string.common_delete) { _, _ ->
                        viewModel.deleteVehicle()
                    }
                    .setNegativeButton(R.string.common_cancel, null)
                    .create()
                    .show()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Hiding the keyboard here keeps it from staying open after the user leaves the screen.
        hideFragmentKeyboard()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views and listeners are set up before observing, so the first state renders into a wired
        // form. Result listeners are registered last and deliver pending results once the fragment
        // is started.
        setupViews()
        observeState()
        registerResultListeners()
    }

    companion object {
        /**
         * Builds the navigation action that opens this screen with the given vehicle as its
         * argument.
         */
        fun directionsFor(vehicle: Vehicle) =
            VehicleFragmentDirections.actionVehicleFragmentToVehicle(vehicle)
    }
}
