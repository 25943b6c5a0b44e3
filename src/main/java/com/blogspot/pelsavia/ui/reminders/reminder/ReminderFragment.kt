/*
 * Drives the form for creating or editing a single reminder on top of ReminderViewModel. Every
 * edit, click and picker choice is forwarded to the view model. The view model answers in two
 * ways: its state LiveData redraws the whole form, and its events LiveData asks for one-off
 * actions such as pickers, dialogs, messages and navigation. A chosen vehicle comes back as a
 * fragment result rather than through an event. View lookups go through requireView on every
 * access, so they work only while the fragment's view exists.
 */
package com.blogspot.pelsavia.ui.reminders.reminder

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import base.BaseFragment
import base.PreferenceStore
import com.blogspot.pelsavia.R
import com.blogspot.pelsavia.model.Errors
import com.blogspot.pelsavia.model.dto.Reminder
import com.blogspot.pelsavia.model.dto.Vehicle
import com.blogspot.pelsavia.ui.dialog.ChooseVehicleDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import events.UpdateEvent
import java.util.Date
import java.util.TimeZone
import navigation.RemindersDirections
import util.NumberTextWatcher
import util.SimpleTextWatcher
import util.format
import util.hideKeyboard
import util.setOnSingleClickListener
import viewmodel.ReminderViewModel

/**
 * Shows a reminder either by odometer or by date, toggling which inputs are visible from the
 * current state.
 */
class ReminderFragment : BaseFragment(R.layout.fragment_reminder) {

    companion object {
        /** Navigation directions that open this screen for the given reminder. */
        fun directions(reminder: Reminder = Reminder()) = RemindersDirections.openReminder(reminder)
    }

    /**
     * Each of these getters calls findViewById on every access instead of caching. Using one
     * before onViewCreated or after the view is destroyed throws from requireView.
     */
    private val dateButton: MaterialButton
        get() = requireView().findViewById(R.id.vDate)

    private val dateTitle: TextView
        get() = requireView().findViewById(R.id.vDateTitle)

    private val deleteButton: Button
        get() = requireView().findViewById(R.id.vDelete)

    private val everyInput: TextInputEditText
        get() = requireView().findViewById(R.id.vEvery)

    private val everyLayout: TextInputLayout
        get() = requireView().findViewById(R.id.vEveryLayout)

    private val everyTitle: TextView
        get() = requireView().findViewById(R.id.vEveryTitle)

    private val repeatTypeButton: MaterialButton
        get() = requireView().findViewById(R.id.vRepeatType)

    private val repeatTypeTitle: TextView
        get() = requireView().findViewById(R.id.vRepeatTypeTitle)

    private val saveButton: Button
        get() = requireView().findViewById(R.id.vSave)

    private val titleInput: TextInputEditText
        get() = requireView().findViewById(R.id.vTitle)

    private val titleLayout: TextInputLayout
        get() = requireView().findViewById(R.id.vTitleLayout)

    private val typeButton: MaterialButton
        get() = requireView().findViewById(R.id.vType)

    private val vehicleButton: MaterialButton
        get() = requireView().findViewById(R.id.vVehicle)

    private val afterInput: TextInputEditText
        get() = requireView().findViewById(R.id.vAfter)

    private val afterLayout: TextInputLayout
        get() = requireView().findViewById(R.id.vAfterLayout)

    private val afterTitle: TextView
        get() = requireView().findViewById(R.id.vAfterTitle)

    /**
     * Scoped to this fragment, so the reminder being edited survives configuration changes but not
     * leaving the screen.
     */
    private val viewModel: ReminderViewModel by viewModels()

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.done, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * The keyboard is hidden for any menu item. Only the done action is handled here and it saves;
     * anything else goes to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        hideKeyboard()
        return if (item.itemId == R.id.action_done) {
            viewModel.save()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * Listeners are attached before observing. Text set later from state therefore also passes
     * through the text watchers and reaches the view model.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()
        observeViewModel()
        registerResultListener()
    }

    private fun observeViewModel() {
        // An id of -1 marks an unsaved reminder. It gets the new-reminder title and no delete
        // button, while any other id is treated as editing.
        viewModel.state.observe(viewLifecycleOwner) { state ->
            setToolbarTitle(
                getString(
                    if (state.reminder.id == -1) R.string.reminder_new
                    else R.string.common_editing
                )
            )
            deleteButton.isVisible = state.reminder.id != -1
            titleInput.setText(state.reminder.title)
            vehicleButton.text = state.vehicle.getTitle(requireContext())
            // In odometer mode both labels carry the vehicle's distance unit. The every field is
            // only written when a value exists, so a null value leaves whatever text is already
            // there.
            if (state.reminder.byOdometer()) {
                afterTitle.text =
                    getString(R.string.reminder_odometer, state.vehicle.distanceUnit)
                everyTitle.text =
                    getString(R.string.reminder_every, state.vehicle.distanceUnit)
                if (state.reminder.every != null) {
                    everyInput.setText(state.reminder.every.toString())
                }
            } else {
                // The repeat type indexes reminder_repeat_types directly, so it must lie within
                // that array's bounds or this throws.
                dateButton.text = state.reminder.date?.format()
                repeatTypeButton.text =
                    resources.getStringArray(R.array.reminder_repeat_types)[state.reminder.repeatType]
            }
            // Focus returns to the title after every state update, with the cursor at the end of
            // its text.
            titleInput.requestFocus()
            titleInput.setSelection(titleInput.length())
            // Type 0 is labelled as by odometer; any other value is labelled as by date.
            typeButton.text =
                if (state.reminder.type == 0) getString(R.string.reminder_by_odometer)
                else getString(R.string.reminder_by_date)
            // The odometer inputs and the date inputs are shown as exact opposites, so exactly one
            // group is visible.
            afterTitle.isVisible = state.reminder.byOdometer()
            afterLayout.isVisible = state.reminder.byOdometer()
            everyTitle.isVisible = state.reminder.byOdometer()
            everyLayout.isVisible = state.reminder.byOdometer()
            dateTitle.isVisible = !state.reminder.byOdometer()
            dateButton.isVisible = !state.reminder.byOdometer()
            repeatTypeTitle.isVisible = !state.reminder.byOdometer()
            repeatTypeButton.isVisible = state.reminder.byOdometer().not()
            // A null after value clears the field instead of showing "null".
            afterInput.setText(state.after?.toString().orEmpty())
        }
        // Events not matched by any branch are ignored.
        viewModel.events.observe(viewLifecycleOwner) { event ->
            when (event) {
                is PreferenceStore.ShowMessage -> showMessage(event.message)
                is UpdateEvent.ShowDatePicker -> showDatePicker(event.date)
                is ReminderViewModel.ShowRepeatTypePicker -> showRepeatTypePicker(event.selectedRepeatType)
                is ReminderViewModel.ShowTypePicker -> showTypePicker(event.selectedType)
                is PreferenceStore.NavigateUp -> findNavController().navigateUp()
                is PreferenceStore.ShowErrors -> showErrors(event.errors)
                is PreferenceStore.ShowToast -> showToast(event.message)
                is PreferenceStore.ChooseVehicle -> findNavController()
                    .navigate(ChooseVehicleDialog.directions(event.vehicles, event.selectedVehicleId))
            }
        }
    }

    /**
     * The request key and the bundle key must match what ChooseVehicleDialog sends. A missing
     * vehicle in the bundle results in no call.
     */
    private fun registerResultListener() {
        setFragmentResultListener("CHOOSE_VEHICLE_DIALOG") { _, bundle ->
            bundle.getParcelable<Vehicle>("result_vehicle")
                ?.let { viewModel.onVehicleSelected(it) }
        }
    }

    private fun setupListeners() {
        // No title is passed here because observeViewModel sets it from the state.
        setupToolbar(null, R.drawable.ic_close)
        titleInput.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                // A required-field error is cleared as soon as the user types again.
                titleLayout.error = null
                viewModel.onTitleChanged(s.toString())
            }
        })
        vehicleButton.setOnSingleClickListener {
            viewModel.onVehicleClick()
        }
        typeButton.setOnSingleClickListener {
            viewModel.onTypeClick()
        }
        // NumberTextWatcher reports the raw value through onValueChanged and hands back display
        // text through onValueFormatted. That text is written into the field with the cursor moved
        // to its end.
        afterInput.addTextChangedListener(NumberTextWatcher(object : NumberTextWatcher.Listener {
            override fun onValueChanged(value: String) {
                afterLayout.error = null
                viewModel.onAfterChanged(value)
            }

            override fun onValueFormatted(value: String) {
                afterInput.setText(value)
                afterInput.setSelection(value.length)
            }
        }))
        everyInput.addTextChangedListener(NumberTextWatcher(object : NumberTextWatcher.Listener {
            override fun onValueChanged(value: String) {
                everyLayout.error = null
                viewModel.onEveryChanged(value)
            }

            override fun onValueFormatted(value: String) {
                everyInput.setText(value)
                everyInput.setSelection(value.length)
            }

        }))
        dateButton.setOnSingleClickListener {
            viewModel.onDateClick()
        }
        repeatTypeButton.setOnSingleClickListener {
            viewModel.onRepeatTypeClick()
        }
        saveButton.setOnSingleClickListener {
            viewModel.save()
        }
        // Deleting only happens after the user confirms in this dialog; cancel just closes it.
        deleteButton.setOnSingleClickListener {
            MaterialAlertDialogBuilder(requireContext())
                .setTitle(R.string.common_delete_question)
                .setMessage(R.string.reminder_delete_message)
                .setPositiveButton(R.string.common_delete) { _, _ ->
                    viewModel.delete()
                }
                .setNegativeButton(R.string.common_cancel, null)
                .create()
                .show()
        }
    }

    private fun showDatePicker(date: Date) {
        hideKeyboard()
        // Example in UTC+2, where the offset is 7,200,000 ms: local midnight is 22:00 UTC the
        // previous day. Adding the offset lands on 00:00 UTC of the local day.
        val picker = MaterialDatePicker.Builder.datePicker()
            // the picker's days are UTC midnights: show the local day
            .setSelection(date.time + TimeZone.getDefault().getOffset(date.time))
            .build()
        // Reverse example in UTC+2: the picked 00:00 UTC minus 7,200,000 ms gives 22:00 UTC the
        // previous day, which is local midnight.
        picker.addOnPositiveButtonClickListener { timeInMillis ->
            // the picked UTC midnight as the local midnight of the same day
            val newDate = Date(timeInMillis - TimeZone.getDefault().getOffset(timeInMillis))
            // The button is updated right away as well as being reported to the view model.
            dateButton.text = newDate.format()
            viewModel.onDateSelected(newDate)
        }
        // The picker is shown through the parent fragment manager under a fixed tag.
        picker.show(parentFragmentManager, "DatePicker")
    }

    /**
     * Errors are only ever set here, never cleared. Fields are cleared individually when their
     * text changes.
     */
    private fun showErrors(errors: Errors) {
        if (errors.showTitleRequired) {
            titleLayout.error = getString(R.string.common_required)
        }
        if (errors.showAfterRequired) {
            afterLayout.error = getString(R.string.common_required)
        }
    }

    /**
     * Item order has to line up with reminder types: position 0 is by odometer and 1 is by date,
     * matching the type == 0 check in the state observer.
     */
    private fun showTypePicker(selectedItemIndex: Int) {
        val items = arrayOf(
            getString(R.string.reminder_by_odometer),
            getString(R.string.reminder_by_date)
        )
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.common_type)
            .setSingleChoiceItems(items, selectedItemIndex) { dialog, position ->
                viewModel.onTypeSelected(position)
                // A tap applies the choice immediately and closes the dialog, so no confirm button
                // is needed.
                dialog.dismiss()
            }
            .setNegativeButton(R.string.common_cancel, null)
            .create()
            .show()
    }

    private fun showRepeatTypePicker(selectedItemIndex: Int) {
        // The same array used to label the repeat type button, so a picked position is a valid
        // index for that label.
        val items = resources.getStringArray(R.array.reminder_repeat_types)
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.common_type)
            .setSingleChoiceItems(items, selectedItemIndex) { dialog, position ->
                viewModel.onRepeatTypeSelected(position)
                dialog.dismiss()
            }
            .setNegativeButton(R.string.common_cancel, null)
            .create()
            .show()
    }
}
