/*
 * Runs the screen for creating or editing one refill record, keeping no field values of its own.
 * Text watchers, focus, spinner and click listeners pass every input to RefillViewModel. The view
 * model answers through four LiveData streams: uiState for labels, titles and visibility,
 * valuesState for the odometer, amount, price and sum, billingState for messages, and a stream of
 * one-shot events. Dialogs opened through navigation send their choices back as fragment results
 * under string keys, and these are fed into the view model. showValues writes into the same fields
 * the watchers listen to, so it rewrites a field only when its text differs from the new value.
 */
package com.blogspot.pelsavia.ui.refill

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import app.ui.base.BaseFragment
import app.ui.base.BaseViewModel.Dismissed
import app.ui.base.BaseViewModel.Event
import app.ui.base.BaseViewModel.ShowBuyPro
import app.ui.base.BaseViewModel.ShowError
import app.ui.base.BaseViewModel.ShowPosition
import com.blogspot.pelsavia.R
import binding.RefillBinding as FragmentRefillBinding
import com.blogspot.pelsavia.model.Errors
import com.blogspot.pelsavia.model.dto.Refill
import com.blogspot.pelsavia.ui.dialog.BuyProDialog
import com.blogspot.pelsavia.ui.dialog.ChooseFuelDialog
import com.blogspot.pelsavia.ui.dialog.TireFactorDialog
import com.blogspot.pelsavia.ui.fuel.FuelFragment
import com.blogspot.pelsavia.ui.refill.RefillViewModel.DatePickerEvent
import com.blogspot.pelsavia.ui.refill.RefillViewModel.NewRefillEvent
import com.blogspot.pelsavia.ui.refill.RefillViewModel.NoFuelEvent
import com.blogspot.pelsavia.ui.refill.RefillViewModel.ShowExpectedRunEvent
import com.blogspot.pelsavia.ui.refill.RefillViewModel.ShowFuelsDialogEvent
import com.blogspot.pelsavia.ui.refill.RefillViewModel.TimePickerEvent
import com.blogspot.pelsavia.ui.refill.RefillViewModel.TireFactorEvent
import com.blogspot.pelsavia.ui.refill.RefillViewModel.UiState
import com.blogspot.pelsavia.ui.refill.RefillViewModel.ValuesUiState
import com.blogspot.pelsavia.utils.DecimalInputWatcher
import com.blogspot.pelsavia.utils.formatDateOnly
import com.blogspot.pelsavia.utils.formatDecimal
import com.blogspot.pelsavia.utils.formatTime
import com.blogspot.pelsavia.utils.hideFragmentKeyboard
import com.blogspot.pelsavia.utils.hideKeyboard
import com.blogspot.pelsavia.utils.setDebouncedClickListener
import com.blogspot.pelsavia.utils.toggleKeyboard
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.timepicker.MaterialTimePicker
import com.google.android.material.timepicker.TimeFormat
import java.math.BigDecimal
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import timber.log.Timber
import ui.binding.viewBinding

/**
 * Draws state and forwards input only; all computing and saving is done by RefillViewModel.
 */
class RefillFragment : BaseFragment(R.layout.fragment_refill) {

    private val binding by viewBinding(FragmentRefillBinding::bind)
    private val viewModel by viewModels<RefillViewModel>()

    /**
     * Wires the listeners, then subscribes to the view model, then registers the result listeners.
     * All three run again each time the view is recreated.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeViewModel()
        registerFragmentResultListeners()
    }

    /**
     * Closes the soft keyboard whenever the screen stops being in front, so it doesn't stay open
     * over the next screen or dialog.
     */
    override fun onPause() {
        super.onPause()
        hideFragmentKeyboard()
    }

    private fun setupViews() {
        // The title is left empty here; showUiState sets it and the subtitle once state arrives.
        initToolbar(null, R.drawable.ic_close)
        toolbar?.apply {
            inflateMenu(R.menu.done)
            setOnMenuItemClickListener {
                // The Done menu item uses the same save path as the Save button and the keyboard's
                // Done action on the sum field. Other items return false so they are not consumed.
                if (it.itemId == R.id.action_done) {
                    viewModel.save()
                    return@setOnMenuItemClickListener true
                }
                return@setOnMenuItemClickListener false
            }
        }

        // The spinner position is sent to the view model as the input type. Position 0 is the
        // odometer entry and 1 is the counter entry, which exists only when showAllInputTypes is
        // true. showUiState sets the selection back from uiState.inputType.
        binding.inputTypeSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                adapterView: AdapterView<*>?, view: View?, position: Int, id: Long
            ) {
                viewModel.onInputTypeSelected(position)
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {
                // no need
            }
        }
        binding.refillIvTireFactor.setDebouncedClickListener {
            viewModel.openTireFactorDialog()
        }
        // Each decimal field follows the same pattern. onValid clears the field's error and
        // forwards the text. onCorrected replaces the text with the watcher's suggestion and moves
        // the caret to the end. That setText fires the watcher again with the replaced text.
        binding.odometerInput.addTextChangedListener(
            DecimalInputWatcher(object : DecimalInputWatcher.DecimalInputListener {
                override fun onValid(validInput: String) {
                    binding.odometerLayout.error = null
                    viewModel.onOdometerChanged(validInput)
                }

                override fun onCorrected(suggested: String) {
                    binding.odometerInput.setText(suggested)
                    binding.odometerInput.setSelection(binding.odometerInput.length())
                }
            })
        )
        binding.amountInput.addTextChangedListener(
            DecimalInputWatcher(object : DecimalInputWatcher.DecimalInputListener {
                override fun onValid(validInput: String) {
                    binding.amountLayout.error = null
                    viewModel.onAmountChanged(validInput)
                }

                override fun onCorrected(suggested: String) {
                    binding.amountInput.setText(suggested)
                    binding.amountInput.setSelection(binding.amountInput.length())
                }
            })
        )
        // Gaining focus records which of the three linked fields the user is working in: 1 for
        // amount, 2 for price, 3 for sum. It also moves the caret to the end of the text.
        binding.amountInput.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                binding.amountInput.setSelection(binding.amountInput.length())
                viewModel.setSelectedIndex(1)
            }
        }
        binding.refillIvInsertLastPrice.setOnClickListener {
            viewModel.insertLastPrice()
        }
        binding.priceInput.addTextChangedListener(
            DecimalInputWatcher(object : DecimalInputWatcher.DecimalInputListener {
                override fun onValid(validInput: String) {
                    binding.priceLayout.error = null
                    viewModel.onPriceChanged(validInput)
                }

                override fun onCorrected(suggested: String) {
                    binding.priceInput.setText(suggested)
                    binding.priceInput.setSelection(binding.priceInput.length())
                }
            })
        )
        binding.priceInput.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                binding.priceInput.setSelection(binding.priceInput.length())
                viewModel.setSelectedIndex(2)
            }
        }
        binding.sumInput.addTextChangedListener(
            DecimalInputWatcher(object : DecimalInputWatcher.DecimalInputListener {
                override fun onValid(validInput: String) {
                    binding.sumLayout.error = null
                    viewModel.onSumChanged(validInput)
                }

                override fun onCorrected(suggested: String) {
                    binding.sumInput.setText(suggested)
                    binding.sumInput.setSelection(binding.sumInput.length())
                }
            })
        )
        binding.sumInput.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                binding.sumInput.setSelection(binding.sumInput.length())
                viewModel.setSelectedIndex(3)
            }
        }
        // Returning true for IME_ACTION_DONE consumes the action once save has been called. Any
        // other action returns false and keeps its default handling.
        binding.sumInput.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                viewModel.save()
                true
            } else {
                false
            }
        }
        binding.refillBDate.setDebouncedClickListener {
            viewModel.openDatePicker()
        }
        binding.refillBTime.setDebouncedClickListener {
            viewModel.openTimePicker()
        }
        // Only asks the view model to load fuels; what to show next comes back as an event handled
        // in handleEvent.
        binding.refillBFuel.setDebouncedClickListener {
            viewModel.loadFuels()
        }
        // The whole comment text is forwarded after every change, including the setText done by
        // showUiState.
        binding.refillEtComment.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                viewModel.onCommentChanged(editable.toString())
            }

            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
                // no need
            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                // no need
            }
        })
        binding.refillBSave.setDebouncedClickListener {
            viewModel.save()
        }
        // Deleting needs a confirmation, and only the positive button calls deleteRefill. Cancel
        // just closes the dialog.
        binding.refillBDelete.setDebouncedClickListener {
            MaterialAlertDialogBuilder(requireContext())
                .setTitle(R.string.common_delete_question)
                .setMessage(R.string.refill_delete_message)
                .setPositiveButton(R.string.common_delete) { _, _ ->
                    viewModel.deleteRefill()
                }.setNegativeButton(R.string.common_cancel, null)
                .create()
                .show()
        }
    }

    /**
     * The observers are bound to viewLifecycleOwner, so they stop when the view is destroyed and
     * are added again for a new view.
     */
    private fun observeViewModel() {
        viewModel.billingState.observe(viewLifecycleOwner, ::showBillingMessage)
        viewModel.uiState.observe(viewLifecycleOwner, ::showUiState)
        viewModel.valuesState.observe(viewLifecycleOwner, ::showValues)
        viewModel.events.observe(viewLifecycleOwner, ::handleEvent)
    }

    private fun registerFragmentResultListeners() {
        // The purchase starts only when the result holds both a SKU and a location; a missing key
        // is read as an empty string. If either one is empty, the refill limit is checked again
        // instead.
        setFragmentResultListener("buy_pro_dialog") { _, result ->
            val sku = result.getString("result_sku") ?: ""
            val location = result.getString("result_location") ?: ""
            if (sku.isEmpty() || location.isEmpty()) {
                viewModel.checkRefillLimit()
            } else {
                viewModel.launchPurchase(requireActivity(), sku, location)
            }
        }
        // The chosen factor is read back as a serializable BigDecimal. The keyboard is hidden
        // afterwards, because it may reopen when the dialog closes.
        setFragmentResultListener("tire_factor_dialog") { _, result ->
            val tireFactor = result.getSerializable("result_tire_factor") as BigDecimal
            viewModel.setTireFactor(tireFactor)
            hideFragmentKeyboard()
        }
        setFragmentResultListener("fuels_dialog") { _, result ->
            val fuelId = result.getInt("result_fuel_id", -1)
            viewModel.loadFuel(fuelId)
        }
        setFragmentResultListener("fuel_fragment") { _, result ->
            val fuelId = result.getInt("result_fuel_id")
            viewModel.loadFuel(fuelId)
        }
    }

    private fun showBillingMessage(messageRes: Int) {
        showMessageRes(messageRes)
    }

    /**
     * A refill id of -1 picks the "new refill" title and hides the delete button; any other id
     * means an existing record is being edited.
     */
    private fun showUiState(uiState: UiState) {
        Timber.d("#=#=# show uiState %s", uiState)
        setTitle(getString(if (uiState.refill.id == -1) R.string.refill_new else R.string.common_editing))
        setSubtitle(uiState.vehicle.getTitle(requireContext()))
        // The spinner adapter is rebuilt on every state, so the unit labels and the optional
        // counter entry always follow the current vehicle.
        updateOdometerSpinner(uiState.vehicle.distanceUnit, uiState.showAllInputTypes)
        binding.refillBDelete.isVisible = uiState.refill.id != -1
        binding.refillBDate.text = uiState.refill.date.formatDateOnly()
        binding.refillBTime.text = uiState.refill.date.formatTime()
        binding.refillEtComment.setText(uiState.refill.comment)
        binding.refillBFuel.text = uiState.fuel.title
        binding.amountLabel.text = getString(R.string.refill_amount, uiState.fuel.unit)
        binding.priceLabel.text = getString(R.string.refill_price, uiState.currency.title, uiState.fuel.unit)
        binding.sumLabel.text = getString(R.string.common_sum, uiState.currency.title)
        updateTireFactorIcon(uiState.showTireFactor, uiState.refill.tireFactor)
        binding.refillIvInsertLastPrice.isVisible = uiState.showInsertLastPrice
        // Shows the line for the odometer value that will be stored, or hides it when that value
        // is zero.
        showOdometerWithFactor(uiState.odometerWillSave)
        binding.inputTypeSpinner.setSelection(uiState.inputType)
        // The hint shows the previous refill's odometer; it is cleared when there is no previous
        // refill.
        binding.odometerLayout.hint = uiState.previousRefill?.odometer?.formatDecimal()
        // In counter mode (any input type other than 0) the field gets a "+" prefix.
        binding.odometerLayout.prefixText = if (uiState.inputType == 0) "" else "+"
        binding.refillTvWarning.isGone = !uiState.showWarningSaveDb
    }

    /**
     * Formats each number for its field; a zero value shows an empty field rather than "0". The
     * odometer is compared by numeric value. Amount, price and sum are compared as formatted text
     * at their fraction sizes, so a typed form that differs from the formatted string is replaced
     * and the caret moves to the end.
     */
    private fun showValues(valuesUiState: ValuesUiState) {
        Timber.d("#=#=# show Values %s", valuesUiState)
        // A zero or negative odometer is shown as an empty field.
        val odometer = if (valuesUiState.odometer.signum() > 0) {
            valuesUiState.odometer.formatDecimal()
        } else {
            ""
        }
        Timber.d("#=#=# show odometer %s", odometer)
        // The odometer field is rewritten only when it holds another value, so a typed point or
        // decimal stays; the caret then ends up at the end of the text.
        if (binding.odometerInput.text.toString().toBigDecimalOrNull()?.compareTo(valuesUiState.odometer) != 0) {
            binding.odometerInput.setText(odometer)
            binding.odometerInput.setSelection(binding.odometerInput.length())
        }
        // Amount uses the fuel's fraction size, while price and sum below use the currency's.
        val amount = if (valuesUiState.amount.signum() == 0) {
            ""
        } else {
            valuesUiState.amount.formatDecimal(valuesUiState.fuelFractionSize)
        }
        Timber.d("#=#=# show amount %s", amount)
        if (binding.amountInput.text.toString() != amount) {
            binding.amountInput.setText(amount)
            binding.amountInput.setSelection(binding.amountInput.length())
        }
        val price = if (valuesUiState.price.signum() == 0) {
            ""
        } else {
            valuesUiState.price.formatDecimal(valuesUiState.currencyFractionSize)
        }
        Timber.d("#=#=# show price %s", price)
        if (binding.priceInput.text.toString() != price) {
            binding.priceInput.setText(price)
            binding.priceInput.setSelection(binding.priceInput.length())
        }
        val sum = if (valuesUiState.sum.signum() == 0) {
            ""
        } else {
            valuesUiState.sum.formatDecimal(valuesUiState.currencyFractionSize)
        }
        Timber.d("#=#=# show sum %s", sum)
        if (binding.sumInput.text.toString() != sum) {
            binding.sumInput.setText(sum)
            binding.sumInput.setSelection(binding.sumInput.length())
        }
    }

    /**
     * Handles one-shot events: navigation to dialogs and screens, pickers, errors and toasts.
     */
    private fun handleEvent(event: Event) {
        when (event) {
            is NewRefillEvent -> {
                // For a new refill, the odometer field gets focus and the keyboard is toggled so
                // typing can start at once.
                binding.odometerInput.requestFocus()
                toggleKeyboard()
            }
            is TireFactorEvent -> {
                findNavController().navigate(
                    TireFactorDialog.createAction(
                        event.tireFactor
                    )
                )
            }
            is ShowFuelsDialogEvent -> {
                findNavController().navigate(
                    ChooseFuelDialog.createDirections(
                        event.fuels,
                        event.fuelId
                    )
                )
            }
            is DatePickerEvent -> showDatePicker(event.date)
            is TimePickerEvent -> showTimePicker(event.date)
            is NoFuelEvent -> findNavController().navigate(FuelFragment.create())
            is ShowError -> showErrors(event.errors)
            is ShowExpectedRunEvent -> {
                binding.refillBSave.hideKeyboard()
                // An expected run of exactly "0" shows only the plain "saved" text. Otherwise the
                // text is the label, the value and the distance unit joined by spaces, for example
                // "<label> 450 km".
                val result = if (event.expectedRun == "0") {
                    getString(R.string.common_saved)
                } else {
                    "${getString(R.string.statistics_average_expected_run)} ${event.expectedRun} ${event.distanceUnit}"
                }
                Toast.makeText(requireContext(), result, Toast.LENGTH_SHORT).show()
                if (event.isExtendedMode) {
                }
            }
            is ShowPosition -> showToast(event.messageRes)
            is Dismissed -> findNavController().navigateUp()
            is ShowBuyPro -> findNavController().navigate(
                BuyProDialog.create(event.buyProItems, event.location)
            )
        }
    }

    /**
     * Only sets errors and never clears them; an error is cleared by that field's onValid as soon
     * as valid input arrives. Checks run in order, so a min or max error replaces a "required"
     * text on the odometer.
     */
    private fun showErrors(errors: Errors) {
        if (errors.showOdometerRequired) {
            binding.odometerLayout.error = getString(R.string.common_required)
        }
        errors.showOdometerMinError?.let {
            // A single space marks the field as failed without text, because the message with the
            // limit is shown in the dialog.
            binding.odometerLayout.error = " "
            MaterialAlertDialogBuilder(requireContext())
                .setMessage(getString(R.string.refill_error_odometer_min, it))
                .setPositiveButton(R.string.common_ok, null)
                .create()
                .show()
        }
        errors.showOdometerMaxError?.let {
            binding.odometerLayout.error = " "
            MaterialAlertDialogBuilder(requireContext())
                .setMessage(getString(R.string.refill_error_odometer_max, it))
                .setPositiveButton(R.string.common_ok, null)
                .create()
                .show()
        }
        if (errors.showAmountRequired) {
            binding.amountLayout.error = getString(R.string.common_required)
        }
        if (errors.showPriceRequired) {
            binding.priceLayout.error = getString(R.string.common_required)
        }
        if (errors.showSumRequired) {
            binding.sumLayout.error = getString(R.string.common_required)
        }
    }

    /**
     * Builds the input-type choices in the order that the spinner positions and uiState.inputType
     * use: the odometer first, then the counter if showCounter is true.
     */
    private fun updateOdometerSpinner(distanceUnit: String, showCounter: Boolean) {
        val items = mutableListOf<String>()
        items.add(getString(R.string.common_odometer, distanceUnit))
        if (showCounter) {
            items.add(getString(R.string.refill_counter, distanceUnit))
        }
        val adapter = ArrayAdapter(requireContext(), R.layout.spinner_item_odometer, items)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.inputTypeSpinner.adapter = adapter
    }

    /**
     * compareTo ignores scale, so a factor of 1.00 counts as exactly one and gets the grey10 tint.
     * Any other factor gets grey60.
     */
    private fun updateTireFactorIcon(showTireFactor: Boolean, tireFactor: BigDecimal) {
        binding.refillIvTireFactor.isVisible = showTireFactor
        if (tireFactor.compareTo(BigDecimal.ONE) == 0) {
            binding.refillIvTireFactor.setColorFilter(ContextCompat.getColor(requireContext(), R.color.grey10))
        } else {
            binding.refillIvTireFactor.setColorFilter(ContextCompat.getColor(requireContext(), R.color.grey60))
        }
    }

    private fun showOdometerWithFactor(value: BigDecimal) {
        if (value.signum() == 0) {
            binding.refillTvOdometerWithFactor.visibility = View.GONE
        } else {
            binding.refillTvOdometerWithFactor.visibility = View.VISIBLE
            binding.refillTvOdometerWithFactor.text = getString(
                R.string.refill_will_save, value.formatDecimal()
            )
        }
    }

    /**
     * The picker opens in 24-hour format at the hour and minute of the given date. On confirm,
     * only those two fields are changed in a calendar set to that date, so the day and the seconds
     * stay as they were.
     */
    private fun showTimePicker(date: Date) {
        val calendar = Calendar.getInstance()
        calendar.time = date
        val picker = MaterialTimePicker.Builder()
            .setHour(calendar.get(Calendar.HOUR_OF_DAY))
            .setMinute(calendar.get(Calendar.MINUTE))
            .setTimeFormat(TimeFormat.CLOCK_24H)
            .build()
        picker.addOnPositiveButtonClickListener {
            calendar.set(Calendar.HOUR_OF_DAY, picker.hour)
            calendar.set(Calendar.MINUTE, picker.minute)
            viewModel.onDateChanged(calendar.time)
        }
        picker.show(parentFragmentManager, "TimePicker")
        hideFragmentKeyboard()
    }

    /**
     * Opens the picker on the local day of the date. On confirm it builds a date with the picked
     * day and the old hour and minute, and sends it to the view model. With a +3 h offset, a local
     * time of 00:30 is 21:30 UTC on the day before. Adding 3 h makes it 00:30 UTC on the local
     * day, so that day is the one shown.
     */
    private fun showDatePicker(date: Date) {
        val datePicker = MaterialDatePicker.Builder.datePicker()
            // the picker's days are UTC midnights: show the local day
            .setSelection(date.time + TimeZone.getDefault().getOffset(date.time))
            .build()
        datePicker.addOnPositiveButtonClickListener {
            // keep the time of day of the current date, take only the picked day
            val calendar = Calendar.getInstance()
            calendar.time = date
            val datePickerCalendar = Calendar.getInstance()
            // the picked UTC midnight as the local midnight of the same day
            datePickerCalendar.timeInMillis = it - TimeZone.getDefault().getOffset(it)
            // The seconds stay zero because they come from the local midnight set above.
            datePickerCalendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY))
            datePickerCalendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE))
            viewModel.onDateChanged(datePickerCalendar.time)
        }
        datePicker.show(parentFragmentManager, "DatePicker")
        hideFragmentKeyboard()
    }

    companion object {

        /**
         * Builds the navigation directions that open this screen with the refill to edit; with no
         * argument it passes a newly constructed Refill.
         */
        fun actionToRefill(refill: Refill = Refill()): NavDirections {
            return RefillFragmentDirections.actionToRefill(refill)
        }
    }
}
