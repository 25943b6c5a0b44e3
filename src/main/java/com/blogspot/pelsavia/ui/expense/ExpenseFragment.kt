/*
 * Drives the screen for creating or editing one expense of a vehicle, passing each field edit to
 * ExpenseViewModel and redrawing from what it sends back. Input flows one way: text watchers and
 * click listeners call setters or request actions on the view model. The view model answers
 * through two observed streams: state, redrawn in full by renderState, and one-off events, routed
 * by handleEffect to pickers, navigation, errors and toasts. Date and time pickers open only when
 * the view model asks for them, and each confirmed value goes both to the buttons and back through
 * setDate. Expense type choice leaves by navigation and comes back as a fragment result carrying a
 * type id.
 */
package com.blogspot.pelsavia.ui.expense

import android.content.DialogInterface
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import app.ui.base.BaseFragment
import app.ui.base.BaseViewModel
import binding.ExpenseFormBinding
import com.blogspot.pelsavia.R
import com.blogspot.pelsavia.model.dto.Expense
import com.blogspot.pelsavia.model.dto.ExpenseType
import com.blogspot.pelsavia.ui.dialog.ChooseExpenseTypeDialog
import com.blogspot.pelsavia.ui.expense_type.ExpenseTypeFragment
import com.blogspot.pelsavia.utils.DecimalInputWatcher
import com.blogspot.pelsavia.utils.SimpleTextWatcher
import com.blogspot.pelsavia.utils.formatDateOnly
import com.blogspot.pelsavia.utils.formatTime
import com.blogspot.pelsavia.utils.hideFragmentKeyboard
import com.blogspot.pelsavia.utils.setDebouncedClickListener
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.timepicker.MaterialTimePicker
import com.google.android.material.timepicker.TimeFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import ui.binding.viewBinding

class ExpenseFragment : BaseFragment(R.layout.fragment_expense) {

    /**
     * Bound to the fragment's view, so it is only usable between view creation and view
     * destruction.
     */
    private val binding by viewBinding(ExpenseFormBinding::bind)
    private val viewModel by viewModels<ExpenseViewModel>()

    /**
     * Views and listeners are wired before observing, so the first rendered state finds every
     * watcher in place and its text is passed on to the view model.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeViewModel()
        registerResultListeners()
    }

    /**
     * Hides the keyboard whenever the screen loses the foreground, including when a picker or the
     * type dialog covers it.
     */
    override fun onPause() {
        super.onPause()
        hideFragmentKeyboard()
    }

    private fun setupViews() {
        // The close icon comes from the base class, while the done action added to the menu saves
        // just like saveButton.
        initToolbar(null, R.drawable.ic_close)
        toolbar?.apply {
            inflateMenu(R.menu.done)
            setOnMenuItemClickListener { onMenuItemClick(it) }
        }
        binding.apply {
            dateButton.setDebouncedClickListener { onDateClick(it) }
            timeButton.setDebouncedClickListener { onTimeClick(it) }
            expenseTypeButton.setDebouncedClickListener { onExpenseTypeClick(it) }
            // Initial focus only; renderState later moves focus to the odometer field each time it
            // runs.
            sumEdit.requestFocus()
            sumEdit.addTextChangedListener(DecimalInputWatcher(object : DecimalInputWatcher.DecimalInputListener {
                override fun onValid(value: String) {
                    sumLayout.error = null
                    viewModel.setSum(value)
                }

                // setText runs this same watcher again with the corrected text, and the cursor is
                // moved to the end so typing continues after the last character.
                override fun onCorrected(value: String) {
                    sumEdit.setText(value)
                    sumEdit.setSelection(value.length)
                }
            }))
            odometerEdit.addTextChangedListener(DecimalInputWatcher(object : DecimalInputWatcher.DecimalInputListener {
                override fun onValid(value: String) {
                    viewModel.setOdometer(value)
                }

                override fun onCorrected(value: String) {
                    odometerEdit.setText(value)
                    odometerEdit.setSelection(value.length)
                }
            }))
            // On focus, the cursor jumps to the end of the existing odometer value so new digits
            // are appended.
            odometerEdit.setOnFocusChangeListener { view, hasFocus ->
                onOdometerFocusChange(view, hasFocus)
            }
            // Every keystroke and every setText from renderState sends the full comment text to
            // the view model.
            commentEdit.addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    viewModel.setComment(s.toString())
                }
            })
            saveButton.setDebouncedClickListener { onSaveClick(it) }
            deleteButton.setDebouncedClickListener { onDeleteClick(it) }
        }
    }

    /**
     * The request keys must match the keys the type dialog and the type screen use when they set
     * their results, or no result arrives.
     */
    private fun registerResultListeners() {
        setFragmentResultListener("choose_expense_type_dialog") { requestKey, bundle ->
            onChooseExpenseTypeResult(requestKey, bundle)
        }
        setFragmentResultListener("expense_type_fragment") { requestKey, bundle ->
            onExpenseTypeFragmentResult(requestKey, bundle)
        }
    }

    /**
     * Returns true only for the done action; any other item is left unhandled.
     */
    private fun onMenuItemClick(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_done) {
            viewModel.save()
            return true
        }
        return false
    }

    private fun onDateClick(view: View) {
        viewModel.showDatePicker()
    }

    private fun onTimeClick(view: View) {
        viewModel.showTimePicker()
    }

    private fun onOdometerFocusChange(view: View, hasFocus: Boolean) {
        if (hasFocus) {
            binding.odometerEdit.setSelection(binding.odometerEdit.length())
        }
    }

    private fun onSaveClick(view: View) {
        viewModel.save()
    }

    /**
     * Deletion waits for confirmation; cancel closes the dialog and does nothing else.
     */
    private fun onDeleteClick(view: View) {
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.common_delete_question)
            .setMessage(R.string.expense_delete_message)
            .setPositiveButton(R.string.common_delete) { dialog, which -> onDeleteConfirmed(dialog, which) }
            .setNegativeButton(R.string.common_cancel, null)
            .create().show()
    }

    private fun onDeleteConfirmed(dialog: DialogInterface, which: Int) {
        viewModel.delete()
    }

    /**
     * The view model loads the types and answers with ExpenseTypesLoaded, which opens the chooser
     * dialog, or with TypeNotSelected.
     */
    private fun onExpenseTypeClick(view: View) {
        viewModel.loadExpenseTypes()
    }

    private fun showDatePicker(date: Date) {
        hideFragmentKeyboard()
        // Example: in a UTC+3 zone, an expense at 01:00 local time is still the previous day in
        // UTC, so the three-hour offset is added to keep the local day selected.
        val picker = MaterialDatePicker.Builder.datePicker()
            // the picker's days are UTC midnights: show the local day
            .setSelection(date.time + TimeZone.getDefault().getOffset(date.time))
            .build()
        // The original date is captured so its time of day can be carried over to the picked day.
        picker.addOnPositiveButtonClickListener { onDatePicked(date, it) }
        picker.show(parentFragmentManager, "DatePicker")
    }

    private fun onDatePicked(date: Date, millis: Long) {
        // Keep the time of day of the previous date on the picked day
        val oldCalendar = Calendar.getInstance().also { it.time = date }
        // the picked UTC midnight as the local midnight of the same day
        val pickedCalendar = Calendar.getInstance().also { it.timeInMillis = millis - TimeZone.getDefault().getOffset(millis) }
        // Only hour and minute are copied, so seconds stay those of the computed midnight.
        // Example: old 14:30 plus picked day gives that day at 14:30.
        pickedCalendar[Calendar.HOUR_OF_DAY] = oldCalendar[Calendar.HOUR_OF_DAY]
        pickedCalendar[Calendar.MINUTE] = oldCalendar[Calendar.MINUTE]
        val dateObject = pickedCalendar.time
        binding.apply {
            dateButton.text = formatDateOnly(dateObject)
            timeButton.text = formatTime(dateObject)
        }
        viewModel.setDate(dateObject)
    }

    /**
     * Called from renderState on every state, so the button title always follows the state's type.
     */
    private fun showExpenseType(type: ExpenseType) {
        binding.expenseTypeButton.text = type.title
        // A type's preset sum fills only an empty sum field; a saved or entered sum stays.
        if (type.sum != null && binding.sumEdit.length() == 0) {
            binding.sumEdit.apply {
                setText(type.sum.toString())
                setSelection(length())
            }
        }
    }

    private fun showTimePicker(date: Date) {
        hideFragmentKeyboard()
        val calendar = Calendar.getInstance().also { it.time = date }
        // Opens on the hour and minute of the current date, always in 24-hour format whatever the
        // device setting.
        val picker = MaterialTimePicker.Builder()
            .setHour(calendar[Calendar.HOUR_OF_DAY])
            .setMinute(calendar[Calendar.MINUTE])
            .setTimeFormat(TimeFormat.CLOCK_24H)
            .build()
        // calendar is captured and changed in place on confirm, so the day from the shown date is
        // kept and only hour and minute are replaced.
        picker.addOnPositiveButtonClickListener { onTimePicked(calendar, picker, it) }
        picker.show(parentFragmentManager, "TimePicker")
    }

    /**
     * Buttons are updated at once instead of waiting for the next state, and setDate stores the
     * combined value.
     */
    private fun onTimePicked(calendar: Calendar, picker: MaterialTimePicker, view: View) {
        calendar[Calendar.HOUR_OF_DAY] = picker.hour
        calendar[Calendar.MINUTE] = picker.minute
        val dateObject = calendar.time
        binding.apply {
            dateButton.text = formatDateOnly(dateObject)
            timeButton.text = formatTime(dateObject)
        }
        viewModel.setDate(dateObject)
    }

    private fun observeViewModel() {
        // Both streams are tied to the view lifecycle, so nothing is delivered after the view is
        // destroyed.
        viewModel.state.observe(viewLifecycleOwner, ::renderState)
        viewModel.events.observe(viewLifecycleOwner, ::handleEffect)
    }

    /**
     * Redraws every field from scratch, so each emitted state overwrites what is on screen,
     * including the comment and any odometer value.
     */
    private fun renderState(state: ExpenseViewModel.UiState) {
        val vehicle = state.vehicle
        setSubtitle(vehicle.getTitle(requireContext()))
        // An id of -1 marks an unsaved expense: it gets the new-expense title and the delete
        // button is hidden.
        setTitle(getString(if (state.expense.id == -1) R.string.expense_new else R.string.common_editing))
        binding.apply {
            deleteButton.isVisible = state.expense.id != -1
            dateButton.text = formatDateOnly(state.expense.date)
            timeButton.text = formatTime(state.expense.date)
            sumText.text = getString(R.string.common_sum, state.currency.title)
            // A zero or negative sum leaves the field as it is, so a new expense shows an empty
            // field rather than "0". Text set here passes through the sum watcher and back to
            // setSum.
            if (state.expense.sum.signum() > 0) {
                sumEdit.setText(state.expense.sum.toPlainString())
            }
            odometerTitleText.text = getString(R.string.common_odometer, vehicle.distanceUnit)
            if (state.expense.odometer != null) {
                odometerEdit.setText(state.expense.odometer.toString())
            }
            // Unlike sum and odometer, the comment is set unconditionally, so a null or empty
            // comment clears the field.
            commentEdit.setText(state.expense.comment)
            // Odometer gets focus and a cursor at its end after every render.
            odometerEdit.setSelection(odometerEdit.length())
            odometerEdit.requestFocus()
        }
        showExpenseType(state.expenseType)
    }

    /**
     * A subject-less when checks the types in order; the first match wins, and an event matching
     * none is ignored.
     */
    private fun handleEffect(event: BaseViewModel.Event) {
        when {
            event is ExpenseViewModel.ExpenseTypesLoaded -> {
                findNavController().navigate(ChooseExpenseTypeDialog.createDirections(event.expenseTypes, event.typeId))
            }
            event is ExpenseViewModel.ShowDatePicker -> showDatePicker(event.date)
            event is ExpenseViewModel.ShowTimePicker -> showTimePicker(event.date)
            event is ExpenseViewModel.TypeNotSelected -> findNavController().navigate(ExpenseTypeFragment.createAction())
            // Only the missing-sum flag is shown, as an error on sumLayout; the sum watcher clears
            // it again once a valid value is typed.
            event is BaseViewModel.ShowError -> {
                when {
                    event.errors.showSumRequired -> binding.sumLayout.error = getString(R.string.common_required)
                }
            }
            // ShowStep goes through showMessageRes while ShowPosition goes through a toast, both
            // taking a string resource.
            event is BaseViewModel.ShowStep -> showMessageRes(event.messageRes)
            event is BaseViewModel.ShowPosition -> showToast(event.messageRes)
            event is ExpenseViewModel.ShowWarning -> {
                showToast(R.string.common_saved)
                if (event.shown) {
                }
            }
            // Dismissed is sent after a finished save or delete and returns to the previous
            // screen.
            event is BaseViewModel.Dismissed -> findNavController().navigateUp()
        }
    }

    private fun onChooseExpenseTypeResult(requestKey: String, bundle: Bundle) {
        // Bundle.getInt returns 0 when the key is absent, so a result without the id selects type
        // 0.
        val typeId = bundle.getInt("result_expense_type_id")
        viewModel.selectExpenseType(typeId)
    }

    private fun onExpenseTypeFragmentResult(requestKey: String, bundle: Bundle) {
        val typeId = bundle.getInt("result_expense_type_id")
        viewModel.selectExpenseType(typeId)
    }

    companion object {
        /**
         * Without an argument a default-constructed Expense is passed, which opens the screen for
         * a new expense.
         */
        fun buildAction(expense: Expense = Expense()) = ExpenseDirections.actionToExpense(expense)
    }
}
