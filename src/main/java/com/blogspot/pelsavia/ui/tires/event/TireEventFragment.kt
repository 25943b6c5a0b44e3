/*
 * Edits one tire event: the form's fields and toolbar are wired to TireEventViewModel, which
 * publishes a UiState that bindState copies into the views, and one-off events that handleEffect
 * turns into navigation, toasts, field errors or pickers. Each edit goes back through a view-model
 * setter: typing, a type choice, or a date or time picked in a Material dialog. Save (the button
 * or the toolbar's done item) and a confirmed delete are also left to the view model, and
 * handleEffect navigates up when it reports Dismissed.
 */
package com.blogspot.pelsavia.ui.tires.event

import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import app.ui.base.BaseFragment
import app.ui.base.BaseViewModel
import com.blogspot.pelsavia.R
import binding.FuelEntryBinding as FragmentTireEventBinding
import com.blogspot.pelsavia.model.dto.TireEvent
import com.blogspot.pelsavia.ui.tires.TiresFragmentDirections
import com.blogspot.pelsavia.utils.DecimalInputWatcher
import com.blogspot.pelsavia.utils.formatDate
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

class TireEventFragment : BaseFragment(R.layout.fragment_tire_event) {

    private val viewModel by viewModels<TireEventViewModel>()
    private val binding by viewBinding(FragmentTireEventBinding::bind)

    companion object {
        // Builds the navigation action that opens this screen with the given event as its
        // argument.
        fun create(tireEvent: TireEvent): NavDirections = TiresFragmentDirections
            .actionToTireEvent(tireEvent)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeViewModel()
    }

    private fun observeViewModel() {
        viewModel.uiState.observe(viewLifecycleOwner) { bindState(it) }
        viewModel.events.observe(viewLifecycleOwner) { handleEffect(it) }
    }

    private fun bindState(state: TireEventViewModel.UiState) {
        // An id of -1 marks an event not yet stored, so the title reads as new instead of editing.
        setTitle(if (state.tireEvent.id == -1) getString(R.string.tire_event_new)
        else getString(R.string.common_editing))
        setSubtitle(state.tire.title)

        // The type is an index into the tire_event_types array, so it must lie within that array's
        // bounds.
        binding.typeButton.text = resources.getStringArray(R.array.tire_event_types)[state.tireEvent.type]

        val distanceUnit = state.vehicle.distanceUnit
        binding.odometerTitle.text = getString(R.string.common_odometer, distanceUnit)

        binding.sumTitle.text = getString(R.string.common_sum, state.currency.title)

        // A null sum or odometer leaves the field's current text as it is instead of clearing it.
        state.tireEvent.sum?.let { binding.sumEdit.setText(it.toPlainString()) }
        binding.dateButton.text = state.tireEvent.date.formatDate()
        binding.timeButton.text = state.tireEvent.date.formatTime()
        if (state.tireEvent.odometer != null) {
            binding.odometerEdit.setText(state.tireEvent.odometer.toString())
        }
        binding.commentEdit.setText(state.tireEvent.comment)

        // A new event (id -1) cannot be deleted yet
        binding.deleteButton.isVisible = state.tireEvent.id != -1

        // Puts the cursor after the last character so the user can keep typing the comment.
        binding.commentEdit.setSelection(binding.commentEdit.length())
        binding.commentEdit.requestFocus()
    }

    private fun handleEffect(effect: BaseViewModel.Event) {
        when (effect) {
            is BaseViewModel.Dismissed -> findNavController().navigateUp()
            is BaseViewModel.ShowPosition -> showToast(effect.messageRes)

            is BaseViewModel.ShowError -> {
                // Only the odometer-required flag is shown; no other error in the event marks any
                // field.
                if (effect.errors.showOdometerRequired) {
                    binding.odometerLayout.error = getString(R.string.common_required)
                }
            }

            is TireEventViewModel.TypePickerEvent -> showTypePicker(effect.type)
            is TireEventViewModel.DatePickerEvent -> showDatePicker(effect.date)
            is TireEventViewModel.TimePickerEvent -> showTimePicker(effect.date)
        }
    }

    private fun setupViews() {
        initToolbar(null, R.drawable.ic_close)
        // The toolbar may be absent, in which case no done menu is added and only the save button
        // saves.
        toolbar?.apply {
            inflateMenu(R.menu.done)
            setOnMenuItemClickListener { onMenuItemClick(it) }
        }

        binding.typeButton.setDebouncedClickListener { onTypeFieldClick(it) }

        // A valid value clears the field's error and reaches the view model; a corrected value is
        // written back with the cursor moved to its end.
        binding.odometerEdit.addTextChangedListener(DecimalInputWatcher(object : DecimalInputWatcher.DecimalInputListener {
            override fun onValid(value: String) {
                binding.odometerLayout.error = null
                viewModel.setOdometer(value)
            }

            override fun onCorrected(value: String) {
                binding.odometerEdit.setText(value)
                binding.odometerEdit.setSelection(value.length)
            }
        }))

        binding.sumEdit.addTextChangedListener(DecimalInputWatcher(object : DecimalInputWatcher.DecimalInputListener {
            override fun onValid(value: String) {
                binding.sumLayout.error = null
                viewModel.setSum(value)
            }

            override fun onCorrected(value: String) {
                binding.sumEdit.setText(value)
                binding.sumEdit.setSelection(value.length)
            }
        }))

        binding.dateButton.setOnClickListener { onDateClick(it) }
        binding.timeButton.setOnClickListener { onTimeClick(it) }

        binding.commentEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(sequence: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(sequence: CharSequence, start: Int, before: Int, count: Int) {
                // The comment is trimmed before it is stored, so leading and trailing spaces never
                // reach the view model.
                viewModel.setComment(sequence.toString().trim())
            }
        })
        binding.saveButton.setDebouncedClickListener { onSaveClick(it) }
        binding.deleteButton.setDebouncedClickListener { onDeleteClick(it) }
    }

    private fun onMenuItemClick(item: MenuItem): Boolean {
        // Returning false for other items leaves them to other handlers; only done triggers a
        // save.
        val handled = item.itemId == R.id.action_done
        if (handled) {
            viewModel.save()
        }
        return handled
    }

    private fun onTypeFieldClick(view: View) {
        viewModel.showTypePicker()
    }

    private fun onDateClick(view: View) {
        viewModel.showDatePicker()
    }

    private fun onTimeClick(view: View) {
        viewModel.showTimePicker()
    }

    private fun onSaveClick(view: View) {
        viewModel.save()
    }

    private fun onDeleteClick(view: View) {
        // Deletion needs confirmation; cancel has no listener and just closes the dialog.
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.common_delete_question)
            .setMessage(R.string.tire_event_delete_message)
            .setPositiveButton(R.string.common_delete, this::onDeleteConfirmed)
            .setNegativeButton(R.string.common_cancel, null)
            .create()
            .show()
    }

    private fun onDeleteConfirmed(dialog: DialogInterface, which: Int) {
        viewModel.deleteEvent()
    }

    private fun showTypePicker(selectedType: Int) {
        val types = resources.getStringArray(R.array.tire_event_types)
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.common_type)
            .setSingleChoiceItems(types, selectedType) { dialog, which -> onTypeSelected(dialog, which) }
            .setNegativeButton(R.string.common_cancel, null)
            .create()
            .show()
    }

    private fun onTypeSelected(dialog: DialogInterface, which: Int) {
        viewModel.setType(which)
        dialog.dismiss()
    }

    private fun showDatePicker(date: Date) {
        val datePicker = MaterialDatePicker.Builder.datePicker()
            // the picker's days are UTC midnights: show the local day
            .setSelection(date.time + TimeZone.getDefault().getOffset(date.time))
            .build()
        datePicker.addOnPositiveButtonClickListener { newDateLong -> onDateSelected(date, newDateLong) }
        datePicker.show(parentFragmentManager, "DatePicker")
    }

    // Takes the picked day and keeps the time of day of the previous date
    private fun onDateSelected(old: Date, newDateLong: Long?) {
        val oldDate = Calendar.getInstance().apply { time = old }
        val newDate = Calendar.getInstance().apply {
            // the picked UTC midnight as the local midnight of the same day
            timeInMillis = newDateLong!! - TimeZone.getDefault().getOffset(newDateLong)
        }
        // Only hour and minute are copied, so seconds and milliseconds stay at zero from midnight:
        // an old time of 14:35:20 becomes 14:35:00 on the new day.
        newDate[Calendar.HOUR_OF_DAY] = oldDate[Calendar.HOUR_OF_DAY]
        newDate[Calendar.MINUTE] = oldDate[Calendar.MINUTE]

        val newValue = newDate.time
        // Both buttons are updated here directly, without waiting for a new UiState.
        binding.dateButton.text = newDate.time.formatDate()
        binding.timeButton.text = newValue.formatTime()
        viewModel.setDate(newValue)
    }

    private fun showTimePicker(date: Date) {
        // Hides the keyboard so it does not cover the time picker dialog.
        hideFragmentKeyboard()
        val newDate = Calendar.getInstance()
        // This calendar is passed on to onTimeSelected, which changes its hour and minute, so the
        // day and any seconds of the original date are kept.
        newDate.time = date

        val timePicker = MaterialTimePicker.Builder()
            .setHour(newDate[Calendar.HOUR_OF_DAY])
            .setMinute(newDate[Calendar.MINUTE])
            .setTimeFormat(TimeFormat.CLOCK_24H)
            .build()

        timePicker.addOnPositiveButtonClickListener { onTimeSelected(newDate, timePicker) }
        timePicker.show(parentFragmentManager, "TimePicker")
    }

    /**
     * Runs only on the positive button; dismissing the picker leaves the date unchanged.
     */
    private fun onTimeSelected(newDate: Calendar, timePicker: MaterialTimePicker) {
        newDate[Calendar.HOUR_OF_DAY] = timePicker.hour
        newDate[Calendar.MINUTE] = timePicker.minute

        val newValue = newDate.time
        binding.dateButton.text = newValue.formatDate()
        binding.timeButton.text = newValue.formatTime()
        viewModel.setDate(newValue)
    }
}
