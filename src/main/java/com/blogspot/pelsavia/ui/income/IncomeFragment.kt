/*
 * Shows one income for editing: each state from the view model fills the fields, and each edit,
 * picker choice or type choice goes back through the view model's setters. onViewCreated attaches
 * the listeners first, then observes state and events, then registers result listeners for the
 * type chooser dialog and the type screen, and both of these pass a type id to selectExpenseType.
 * Events from the view model open pickers, the type dialog or the type screen, show the sum error
 * or toasts, or close the screen on Dismissed. The date and time pickers write the buttons
 * directly and then call setDate.
 */
package com.blogspot.pelsavia.ui.income

import android.content.DialogInterface
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import app.ui.base.BaseFragment
import app.ui.base.BaseViewModel
import ui.binding.viewBinding
import com.blogspot.pelsavia.R
import binding.IncomeEditBinding as FragmentIncomeBinding
import com.blogspot.pelsavia.model.dto.Income
import com.blogspot.pelsavia.ui.dialog.ChooseExpenseTypeDialog
import com.blogspot.pelsavia.ui.expense.ExpenseViewModel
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

class IncomeFragment : BaseFragment(R.layout.fragment_income) {

    /**
     * Scoped to this fragment, so the state survives configuration changes as long as the fragment
     * stays alive.
     */
    private val viewModel by viewModels<IncomeViewModel>()
    private val binding by viewBinding(FragmentIncomeBinding::bind)

    private fun observeViewModel() {
        viewModel.liveState.observe(viewLifecycleOwner) { showIncome(it) }
        viewModel.events.observe(viewLifecycleOwner) { handleEvent(it) }
    }

    /**
     * Runs on every state emission. Setting text here also fires the watchers attached in
     * setupViews, so the shown values go back to the view model through setSum, setOdometer and
     * setComment.
     */
    private fun showIncome(state: IncomeViewModel.UiState) {
        setSubtitle(state.vehicle.getTitle(requireContext()))
        // An id of -1 marks an income that has not been saved yet: it gets the new-income title,
        // and the delete button is hidden.
        setTitle(getString(if (state.income.id == -1) R.string.income_new else R.string.common_editing))
        binding.bDelete.isVisible = state.income.id != -1

        binding.bDate.text = state.income.date.formatDateOnly()
        binding.bTime.text = state.income.date.formatTime()
        binding.sumText.text = getString(R.string.common_sum, state.currency.title)
        // Only a positive sum is written, so zero or a negative sum leaves the field as it is, and
        // an empty field lets the type's preset sum fill it below.
        if (state.income.sum.signum() > 0) {
            binding.sumInput.setText(state.income.sum.toPlainString())
        }
        binding.odometerTitle.text = getString(R.string.common_odometer, state.vehicle.distanceUnit)
        // A null odometer leaves the field untouched instead of showing "null".
        if (state.income.odometer != null) {
            binding.odometerInput.setText(state.income.odometer.toString())
        }
        binding.commentInput.setText(state.income.comment)
        // Puts the cursor after any existing odometer digits and focuses that field, so typing
        // continues the number.
        binding.odometerInput.setSelection(binding.odometerInput.length())
        binding.odometerInput.requestFocus()
        binding.bIncomeType.text = state.expenseType.title
        // A preset sum on the selected type fills only an empty sum field; a saved or typed sum stays.
        if (state.expenseType.sum != null && binding.sumInput.length() == 0) {
            binding.sumInput.setText(state.expenseType.sum.toString())
            binding.sumInput.setSelection(binding.sumInput.length())
        }
    }

    /**
     * Events that match no branch are ignored.
     */
    private fun handleEvent(event: BaseViewModel.Event) {
        when (event) {
            is ExpenseViewModel.ExpenseTypesLoaded -> {
                // The dialog gets the loaded types and the event's type id, and its choice comes
                // back through the "choose_expense_type_dialog" result listener.
                val action = ChooseExpenseTypeDialog.createDirections(event.expenseTypes, event.typeId)
                findNavController().navigate(action)
            }
            is ExpenseViewModel.ShowDatePicker -> {
                showDatePicker(event.date)
            }
            is ExpenseViewModel.ShowTimePicker -> {
                showTimePicker(event.date)
            }
            is ExpenseViewModel.TypeNotSelected -> {
                // With no type selected, this opens the type screen, whose result comes back under
                // "expense_type_fragment".
                val action = ExpenseTypeFragment.createAction()
                findNavController().navigate(action)
            }
            is BaseViewModel.ShowError -> {
                val errors = event.errors
                // Only the sum-required error is shown, and it stays until a valid sum is typed
                // (onValid clears it).
                if (errors.showSumRequired) {
                    binding.sumLayout.error = getString(R.string.common_required)
                }
            }
            is BaseViewModel.ShowPosition -> showToast(event.messageRes)
            is ExpenseViewModel.ShowWarning -> {
                showToast(R.string.common_saved)
                if (event.shown) return
            }
            is BaseViewModel.Dismissed -> {
                // Dismissed closes the screen by navigating up.
                findNavController().navigateUp()
            }
        }
    }

    private fun registerResultListeners() {
        // The request keys must match the ones the dialog and the type screen use to set their
        // results. Both handlers read "result_expense_type_id", and Bundle.getInt gives 0 if that
        // key is missing.
        setFragmentResultListener("choose_expense_type_dialog", this::onChooseTypeResult)
        setFragmentResultListener("expense_type_fragment", this::onExpenseTypeResult)
    }

    private fun onChooseTypeResult(requestKey: String, bundle: Bundle) {
        val typeId = bundle.getInt("result_expense_type_id")
        viewModel.selectExpenseType(typeId)
    }

    private fun onExpenseTypeResult(requestKey: String, bundle: Bundle) {
        val typeId = bundle.getInt("result_expense_type_id")
        viewModel.selectExpenseType(typeId)
    }

    private fun setupViews() {
        // The close icon plus a done menu item: done saves, just as the save button does.
        initToolbar(null, R.drawable.ic_close)
        toolbar?.apply {
            inflateMenu(R.menu.done)
            setOnMenuItemClickListener(::onMenuItemClick)
        }
        binding.bDate.setDebouncedClickListener(::onDateClick)
        binding.bTime.setDebouncedClickListener(::onTimeClick)
        binding.bIncomeType.setDebouncedClickListener(::onIncomeTypeClick)
        // onValid clears the sum error and passes the text to setSum. onCorrected writes the
        // corrected text back into the field and moves the cursor to its end.
        binding.sumInput.addTextChangedListener(DecimalInputWatcher(object : DecimalInputWatcher.DecimalInputListener {
            override fun onValid(value: String) {
                binding.sumLayout.error = null
                viewModel.setSum(value)
            }

            override fun onCorrected(value: String) {
                binding.sumInput.setText(value)
                binding.sumInput.setSelection(value.length)
            }
        }))
        // Same watcher as for the sum, but with no error to clear; the valid text goes to
        // setOdometer.
        binding.odometerInput.addTextChangedListener(DecimalInputWatcher(object : DecimalInputWatcher.DecimalInputListener {
            override fun onValid(value: String) {
                viewModel.setOdometer(value)
            }

            override fun onCorrected(value: String) {
                binding.odometerInput.setText(value)
                binding.odometerInput.setSelection(value.length)
            }
        }))
        // Every change to the comment is sent to the view model as the full current text.
        binding.commentInput.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                viewModel.setComment(s.toString())
            }
        })
        binding.bSave.setDebouncedClickListener(::onSaveClick)
        binding.bDelete.setDebouncedClickListener(::onDeleteClick)
    }

    /**
     * Returns true only for the done item, which marks the click as handled; any other item is
     * left to other handlers.
     */
    private fun onMenuItemClick(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_done) {
            viewModel.save()
            return true
        }
        return false
    }

    private fun onDateClick(v: View) {
        viewModel.showDatePicker()
    }

    private fun onTimeClick(v: View) {
        viewModel.showTimePicker()
    }

    private fun onIncomeTypeClick(v: View) {
        viewModel.showExpenseTypes()
    }

    private fun onSaveClick(v: View) {
        viewModel.save()
    }

    private fun onDeleteClick(v: View) {
        // Deleting needs confirmation: only the positive button calls delete, and cancel just
        // closes the dialog.
        MaterialAlertDialogBuilder(requireContext())
                .setTitle(R.string.common_delete_question)
                .setMessage(R.string.income_delete_message)
                .setPositiveButton(R.string.common_delete, this::confirmDelete)
                .setNegativeButton(R.string.common_cancel, null)
                .create().show()
    }

    private fun confirmDelete(dialog: DialogInterface, which: Int) {
        viewModel.delete()
    }

    private fun showDatePicker(date: Date) {
        // Hides the keyboard so it does not cover the picker.
        hideFragmentKeyboard()
        // the picker's days are UTC midnights: show the local day
        val picker = MaterialDatePicker.Builder.datePicker()
            .setSelection(date.time + TimeZone.getDefault().getOffset(date.time)).build()
        // The original date is captured, so onDateSelected can copy its hour and minute onto the
        // picked day.
        picker.addOnPositiveButtonClickListener { onDateSelected(date, it) }
        picker.show(parentFragmentManager, "DatePicker")
    }

    // Takes the picked day and keeps the hour and minute of the previous date.
    private fun onDateSelected(date: Date, selection: Long) {
        val current = Calendar.getInstance().apply {
            time = date
        }
        // The picker selection is UTC midnight of the picked day, taken as the local midnight of
        // that day. Only hour and minute are replaced, so seconds and milliseconds stay as in the
        // selection.
        val time = Calendar.getInstance().apply {
            // Example at UTC+3: a selection at 00:00 UTC minus 3 h gives 21:00 UTC of the day
            // before, which is 00:00 local on the picked day; hour and minute are then set from
            // current.
            timeInMillis = selection - TimeZone.getDefault().getOffset(selection)
            set(Calendar.HOUR_OF_DAY, current.get(Calendar.HOUR_OF_DAY))
            set(Calendar.MINUTE, current.get(Calendar.MINUTE))
        }
        // The buttons are written here directly, not only through state, so they show the new date
        // at once.
        binding.bDate.text = time.time.formatDateOnly()
        binding.bTime.text = time.time.formatTime()
        viewModel.setDate(time.time)
    }

    private fun showTimePicker(date: Date) {
        hideFragmentKeyboard()
        // This calendar is captured by the listener and changed in onTimeSelected, so it keeps the
        // day, seconds and milliseconds of the date passed in.
        val calendar = Calendar.getInstance()
        calendar.time = date
        val picker = MaterialTimePicker.Builder()
                .setHour(calendar.get(Calendar.HOUR_OF_DAY))
                .setMinute(calendar[Calendar.MINUTE])
                .setTimeFormat(TimeFormat.CLOCK_24H)
                .build()
        // The listener reads the hour and minute from the picker itself when the positive button
        // is clicked.
        picker.addOnPositiveButtonClickListener { onTimeSelected(calendar, picker, it) }
        picker.show(parentFragmentManager, "TimePicker")
    }

    private fun onTimeSelected(calendar: Calendar, picker: MaterialTimePicker, view: View?) {
        // Only hour and minute change; the day comes from the date given to showTimePicker.
        calendar.set(Calendar.HOUR_OF_DAY, picker.hour)
        calendar.set(Calendar.MINUTE, picker.minute)
        binding.bDate.text = calendar.time.formatDateOnly()
        binding.bTime.text = calendar.time.formatTime()
        viewModel.setDate(calendar.time)
    }

    /**
     * Hides the keyboard whenever the screen stops being in front, for example when a dialog or
     * another screen opens over it.
     */
    override fun onPause() {
        super.onPause()
        hideFragmentKeyboard()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupViews runs before observeViewModel, so the watchers and click listeners are already
        // attached when the state first fills the fields.
        setupViews()
        observeViewModel()
        registerResultListeners()
    }

    companion object {
        /**
         * With no argument, a default Income() is passed; the shown id check treats an id of -1 as
         * new.
         */
        fun create(income: Income = Income()): NavDirections {
            return IncomeDirections.create(income)
        }
    }
}
