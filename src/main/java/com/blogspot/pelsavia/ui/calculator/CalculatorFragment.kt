/*
 * Drives a fuel calculator screen with three modes, each computing one quantity from the others.
 * The fragment observes four LiveData streams from CalculatorViewModel: screen state (mode,
 * vehicle, currency, fuel), input values, computed totals and one-shot events. Each edit goes
 * through a DecimalInputWatcher to a matching view model setter, and the view model's values come
 * back to be written into the fields. Vehicle choice goes out as navigation to ChooseVehicleDialog
 * and returns as a fragment result, which is passed on to the view model.
 */
package com.blogspot.pelsavia.ui.calculator

import android.content.DialogInterface
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import app.ui.base.BaseFragment
import app.ui.base.BaseViewModel
import binding.FuelCalculatorBinding as FragmentCalculatorBinding
import com.blogspot.pelsavia.R
import com.blogspot.pelsavia.model.dto.Vehicle
import com.blogspot.pelsavia.ui.dialog.ChooseVehicleDialog
import com.blogspot.pelsavia.ui.main.MainFragmentDirections
import com.blogspot.pelsavia.utils.DecimalInputWatcher
import com.blogspot.pelsavia.utils.formatDecimal
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import java.math.BigDecimal
import ui.binding.viewBinding

class CalculatorFragment : BaseFragment(R.layout.fragment_calculator) {

    companion object {
        /**
         * Navigation action that other screens use to open this calculator; it is built from the
         * action defined in MainFragmentDirections.
         */
        fun actionToCalculator(): NavDirections = MainFragmentDirections.actionToCalculator()
    }

    /**
     * Scoped to this fragment, so input values and totals outlive view recreation such as
     * rotation.
     */
    private val viewModel by viewModels<CalculatorViewModel>()

    private val binding by viewBinding(FragmentCalculatorBinding::bind)

    /**
     * Views and their watchers are wired before the observers, so values rendered from the view
     * model land in fields whose listeners are already attached.
     */
    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        setupViews()
        observeViewModel()
        listenForVehicleChoice()
    }

    /**
     * Rather than navigating, Up is handed to the view model's checkVehicles; vehicle lists it may
     * send arrive as ShowVehicles events in handleEffect.
     */
    override fun onNavigateUp() {
        viewModel.checkVehicles()
    }

    private fun observeViewModel() {
        // Observers are tied to viewLifecycleOwner so they stop once the view is destroyed and
        // never touch a stale binding.
        viewModel.uiStateLive.observe(viewLifecycleOwner) { renderState(it) }
        viewModel.valuesLive.observe(viewLifecycleOwner) { renderInputs(it) }
        viewModel.totalsLive.observe(viewLifecycleOwner) { renderTotals(it) }
        viewModel.events.observe(viewLifecycleOwner) { handleEffect(it) }
    }

    /**
     * Rebuilds everything that depends on mode, vehicle, currency and fuel: subtitle, mode button
     * text, which inputs and totals are visible, and the unit suffix of every label.
     */
    private fun renderState(state: CalculatorViewModel.UiState) {
        val vehicle = state.vehicle

        setSubtitle(vehicle.getTitle(requireContext()))

        val types = resources.getTextArray(R.array.calculator_types)
        // state.type indexes the calculator_types array, so it must stay within that array's range
        // or this throws.
        binding.btnType.text = types[state.type].toString()

        // Mode 0 takes run, consumption and price and shows total amount and sum. Mode 1 takes
        // consumption, amount and price and shows total run and sum. Mode 2 takes run, amount and
        // price and shows total consumption and sum. Only mode 0 offers the run x2 toggle. Any
        // other type value leaves the visibility as it last was.
        when (state.type) {
            0 -> {
                binding.llRun.isVisible = true
                binding.ivRunX2.isVisible = true
                binding.llFuelConsumption.isVisible = true
                binding.llAmount.isVisible = false
                binding.llPrice.isVisible = true
                binding.llCoefficient.isVisible = true

                binding.llTotalFuelConsumption.isVisible = false
                binding.llTotalAmount.isVisible = true
                binding.llTotalRun.isVisible = false
                binding.llTotalSum.isVisible = true
            }
            1 -> {
                binding.llRun.isVisible = false
                binding.ivRunX2.isVisible = false
                binding.llFuelConsumption.isVisible = true
                binding.llAmount.isVisible = true
                binding.llPrice.isVisible = true
                binding.llCoefficient.isVisible = true

                binding.llTotalFuelConsumption.isVisible = false
                binding.llTotalAmount.isVisible = false
                binding.llTotalRun.isVisible = true
                binding.llTotalSum.isVisible = true
            }
            2 -> {
                binding.llRun.isVisible = true
                binding.ivRunX2.isVisible = false
                binding.llFuelConsumption.isVisible = false
                binding.llAmount.isVisible = true
                binding.llPrice.isVisible = true
                binding.llCoefficient.isVisible = true

                binding.llTotalFuelConsumption.isVisible = true
                binding.llTotalAmount.isVisible = false
                binding.llTotalRun.isVisible = false
                binding.llTotalSum.isVisible = true
            }
        }

        // Each label gets its unit in brackets, for example "Run (km)" when distanceUnit is km.
        binding.tvRun.text = "${getString(R.string.calculator_run)} (${vehicle.distanceUnit})"
        binding.tvTotalRunTitle.text = "${getString(R.string.statistics_average_expected_run)} (${vehicle.distanceUnit})"
        binding.tvPrice.text = "${getString(R.string.charts_fuel_price)} (${state.currency.title})"
        binding.tvTotalSumTitle.text = "${getString(R.string.calculator_type_0)} (${state.currency.title})"
        binding.tvAmount.text = "${getString(R.string.calculator_amount)} (${state.fuel.unit})"
        binding.tvTotalAmountTitle.text = "${getString(R.string.calculator_total_amount)} (${state.fuel.unit})"

        // vehicle.fuelConsumption picks a format mask whose first placeholder gets the fuel unit
        // and second the distance unit. The same label is used for the consumption input and for
        // the mode 2 consumption total.
        val consumptionMask = resources.getStringArray(R.array.vehicle_fuel_consumptions)[vehicle.fuelConsumption]
        val consumptionUnit = String.format(consumptionMask, state.fuel.unit, vehicle.distanceUnit)
        val vehicleFuelConsumptionLabel = "${getString(R.string.vehicle_fuel_consumption)} ($consumptionUnit)"
        binding.tvFuelConsumption.text = vehicleFuelConsumptionLabel
        binding.tvTotalFuelConsumptionTitle.text = vehicleFuelConsumptionLabel
    }

    /**
     * Writes view model values back into the inputs; a non-positive value shows as an empty field,
     * as handled in setDecimalText.
     */
    private fun renderInputs(values: CalculatorViewModel.ValuesUiState) {
        setDecimalText(binding.etRun, values.run)
        setDecimalText(binding.etFuelConsumption, values.fuelConsumption)
        setDecimalText(binding.etAmount, values.amount)
        setDecimalText(binding.etPrice, values.price)
        setDecimalText(binding.etCoefficient, values.coefficient)

        // The x2 icon is tinted primary when doubling is on and grey when off.
        if (values.runX2) {
            binding.ivRunX2.setColorFilter(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
        } else {
            binding.ivRunX2.setColorFilter(ContextCompat.getColor(requireContext(), R.color.grey60))
        }
    }

    /**
     * Each total shows either a formatted number or a grey placeholder, as decided in
     * setTotalText.
     */
    private fun renderTotals(totals: CalculatorViewModel.TotalsUiState) {
        setTotalText(binding.tvTotalAmount, totals.totalAmount)
        setTotalText(binding.tvTotalRun, totals.totalRun)
        setTotalText(binding.tvTotalSum, totals.totalSum)
        setTotalText(binding.tvTotalFuelConsumption, totals.totalFuelConsumption)
    }

    /**
     * Only the type dialog request and ShowVehicles are handled; any other event is ignored here.
     */
    private fun handleEffect(event: BaseViewModel.Event) {
        if (event is CalculatorViewModel.CalcTypeEvent) {
            showTypeDialog(event.type)
        } else if (event is BaseViewModel.ShowVehicles) {
            // Passes the vehicle list and the current vehicle id so the dialog can mark the
            // selection.
            findNavController().navigate(ChooseVehicleDialog.createAction(event.vehicles, event.vehicleId))
        }
    }

    private fun listenForVehicleChoice() {
        // The request key and the "result_vehicle" bundle key must match what ChooseVehicleDialog
        // sets; a missing vehicle is ignored.
        setFragmentResultListener("CHOOSE_VEHICLE_DIALOG") { _, bundle ->
            val vehicle = bundle.getParcelable<Vehicle>("result_vehicle")
            if (vehicle != null) {
                viewModel.onVehicleSelected(vehicle)
            }
        }
    }

    private fun setupViews() {
        initToolbar(R.string.calculator)
        // toolbar can be null, in which case the delete menu and its handler are not installed.
        toolbar?.also { toolbar ->
            toolbar.inflateMenu(R.menu.delete)
            toolbar.setOnMenuItemClickListener { onMenuItemClick(it) }
        }

        binding.btnType.setOnClickListener { onTypeClick(it) }

        // onValid forwards accepted text to the view model. onCorrected replaces the field text
        // with the watcher's corrected form and moves the cursor to the end so typing continues
        // naturally. The same pattern repeats for every numeric field below.
        binding.etRun.addTextChangedListener(DecimalInputWatcher(object : DecimalInputWatcher.DecimalInputListener {
            override fun onValid(value: String) {
                viewModel.onRunChanged(value)
            }

            override fun onCorrected(value: String) {
                binding.etRun.setText(value)
                binding.etRun.setSelection(value.length)
            }
        }))

        binding.ivRunX2.setOnClickListener {
            onRunX2Click(it)
        }

        // The load buttons ask the view model to fill consumption from the vehicle's average and
        // price from the last refill.
        binding.ivLoadFuelConsumption.setOnClickListener {
            onLoadFuelConsumptionClick(it)
        }

        binding.etFuelConsumption.addTextChangedListener(DecimalInputWatcher(object : DecimalInputWatcher.DecimalInputListener {
            override fun onValid(value: String) {
                viewModel.onFuelConsumptionChanged(value)
            }

            override fun onCorrected(value: String) {
                binding.etFuelConsumption.setText(value)
                binding.etFuelConsumption.setSelection(value.length)
            }
        }))

        binding.etAmount.addTextChangedListener(DecimalInputWatcher(object : DecimalInputWatcher.DecimalInputListener {
            override fun onValid(value: String) {
                viewModel.onAmountChanged(value)
            }

            override fun onCorrected(value: String) {
                binding.etAmount.setText(value)
                binding.etAmount.setSelection(value.length)
            }
        }))

        binding.ivLoadFuelPrice.setOnClickListener {
            onLoadFuelPriceClick(it)
        }

        binding.etPrice.addTextChangedListener(DecimalInputWatcher(object : DecimalInputWatcher.DecimalInputListener {
            override fun onValid(value: String) {
                viewModel.onPriceChanged(value)
            }

            override fun onCorrected(value: String) {
                binding.etPrice.setText(value)
                binding.etPrice.setSelection(value.length)
            }
        }))

        binding.etCoefficient.addTextChangedListener(DecimalInputWatcher(object : DecimalInputWatcher.DecimalInputListener {
            override fun onValid(value: String) {
                viewModel.onCoefficientChanged(value)
            }

            override fun onCorrected(value: String) {
                binding.etCoefficient.setText(value)
                binding.etCoefficient.setSelection(value.length)
            }
        }))
    }

    /**
     * Clears run, consumption, amount and price but leaves the coefficient as it is. Returning
     * true marks the click as consumed, and false lets other menu items fall through.
     */
    private fun onMenuItemClick(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_delete) {
            binding.etRun.setText("")
            binding.etFuelConsumption.setText("")
            binding.etAmount.setText("")
            binding.etPrice.setText("")
            return true
        }

        return false
    }

    private fun onTypeClick(view: View) {
        viewModel.emitTypeEvent()
    }

    private fun onRunX2Click(view: View) {
        viewModel.toggleRunX2()
    }

    private fun onLoadFuelConsumptionClick(view: View) {
        viewModel.computeAverageFuelConsumption()
    }

    private fun onLoadFuelPriceClick(view: View) {
        viewModel.loadLastRefillPrice()
    }

    /**
     * Uses the same array as the mode button label, so a dialog index maps straight to state.type;
     * checkedItem preselects the current mode.
     */
    private fun showTypeDialog(checkedItem: Int) {
        val items = resources.getStringArray(R.array.calculator_types)

        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.calculator_type)
            .setSingleChoiceItems(items, checkedItem) { dialog, index -> onTypeSelected(dialog, index) }
            .setNegativeButton(R.string.common_cancel, null)
            .create()
            .show()
    }

    /**
     * A choice applies at once and closes the dialog, so there is no confirm button; only Cancel
     * exists.
     */
    private fun onTypeSelected(dialog: DialogInterface, index: Int) {
        viewModel.onTypeChanged(index)
        dialog.dismiss()
    }

    /**
     * Zero or negative shows as an empty field; 12.50 shows as "12.50". toPlainString keeps 1E+3
     * as "1000" with no exponent. The cursor is then put at the end of the text.
     */
    private fun setDecimalText(editText: TextInputEditText, decimal: BigDecimal) {
        if (decimal.signum() > 0) {
            editText.setText(decimal.toPlainString())
        } else {
            editText.setText("")
        }
        editText.setSelection(editText.length())
    }

    /**
     * Positive totals are shown via formatDecimal in primary text color; zero or negative shows
     * "---" in grey20, for example when an input is still empty.
     */
    private fun setTotalText(view: TextView, decimal: BigDecimal) {
        if (decimal.signum() > 0) {
            view.text = formatDecimal(decimal)
            view.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_primary))
        } else {
            view.text = "---"
            view.setTextColor(ContextCompat.getColor(requireContext(), R.color.grey20))
        }
    }
}
