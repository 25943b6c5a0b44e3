/*
 * Runs a form for creating or editing a reminder that fires either at an odometer reading or on a
 * date. Text watchers and debounced clicks push user input into ReminderViewModel. The view model
 * answers in two ways: a UI state that redraws the whole form, and an events stream that opens
 * pickers, shows errors or messages, or closes the screen. The chosen vehicle comes back as a
 * fragment result, and on Android 12 and later saving first checks exact-alarm and notification
 * permissions.
 */
package com.blogspot.pelsavia.ui.reminder

import android.app.AlarmManager
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import app.ui.base.BaseFragment
import app.ui.base.BaseViewModel
import com.blogspot.pelsavia.R
import binding.ReminderBinding as FragmentReminderBinding
import com.blogspot.pelsavia.model.Errors
import com.blogspot.pelsavia.model.dto.Reminder
import com.blogspot.pelsavia.model.dto.Vehicle
import com.blogspot.pelsavia.ui.dialog.ChooseVehicleDialog
import com.blogspot.pelsavia.ui.expense.ExpenseViewModel
import com.blogspot.pelsavia.ui.reminders.RemindersFragmentDirections
import com.blogspot.pelsavia.utils.DecimalInputWatcher
import com.blogspot.pelsavia.utils.SimpleTextWatcher
import com.blogspot.pelsavia.utils.formatDate
import com.blogspot.pelsavia.utils.hideFragmentKeyboard
import com.blogspot.pelsavia.utils.openExactAlarmSettings
import com.blogspot.pelsavia.utils.openNotificationSettings
import com.blogspot.pelsavia.utils.setDebouncedClickListener
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import ui.binding.viewBinding

class ReminderFragment : BaseFragment(R.layout.fragment_reminder) {

    private val binding by viewBinding(FragmentReminderBinding::bind)
    private val viewModel: ReminderViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Watchers are attached before the state is observed, so every setText made while drawing
        // a state also fires them and feeds the same value back to the view model.
        setupViews()
        observeViewModel()
        // Registered on each view creation; the key must equal the one ChooseVehicleDialog uses
        // for its result, or the chosen vehicle is never delivered.
        registerVehicleDialogListener()
    }

    private fun setupViews() {
        initToolbar(null, R.drawable.ic_close)
        toolbar?.apply {
            inflateMenu(R.menu.done)
            setOnMenuItemClickListener(::onMenuItemClick)
        }
        binding.apply {
            // Each keystroke clears any "required" error left by showErrors before passing the
            // text on.
            titleInput.addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    titleLayout.error = null
                    viewModel.enterTitle(s.toString())
                }
            })
            bVehicle.setDebouncedClickListener(::onVehicleClick)
            bType.setDebouncedClickListener(::onTypeClick)
            // DecimalInputWatcher either reports an accepted value or a corrected string; the
            // corrected string is written back with the cursor at its end, and that setText runs
            // the watcher again on the new text.
            afterInput.addTextChangedListener(DecimalInputWatcher(object : DecimalInputWatcher.DecimalInputListener {
                override fun onValid(value: String) {
                    tilAfter.error = null
                    viewModel.setOdometerAfter(value)
                }
                override fun onCorrected(value: String) {
                    afterInput.setText(value)
                    afterInput.setSelection(value.length)
                }
            }))
            // Same pattern as the odometer field, feeding the repeat interval instead.
            everyInput.addTextChangedListener(DecimalInputWatcher(object : DecimalInputWatcher.DecimalInputListener {
                override fun onValid(value: String) {
                    tilEvery.error = null
                    viewModel.setEvery(value)
                }
                override fun onCorrected(value: String) {
                    everyInput.setText(value)
                    everyInput.setSelection(value.length)
                }
            }))
            bDate.setDebouncedClickListener(::onDateClick)
            bRepeatType.setDebouncedClickListener(::onRepeatTypeClick)
            bSave.setDebouncedClickListener(::onSaveClick)
            bDelete.setDebouncedClickListener(::onDeleteClick)
        }
    }

    private fun observeViewModel() {
        viewModel.getUiState().observe(viewLifecycleOwner) { state ->
            state.apply {
                // An id of -1 marks a reminder not yet saved: the toolbar reads "new" and the
                // delete button is hidden.
                setTitle(getString(if (reminder.id == -1) R.string.reminder_new else R.string.common_editing))
                binding.apply {
                    bDelete.visibility = if (reminder.id != -1) View.VISIBLE else View.GONE
                    titleInput.setText(reminder.title)
                    bVehicle.text = vehicle.getTitle(requireContext())
                    // Odometer labels embed the vehicle's distance unit; the every field is only
                    // overwritten when a value exists, so a null leaves the user's text as it is.
                    if (reminder.byOdometer()) {
                        tvAfterTitle.text = getString(R.string.reminder_odometer, vehicle.distanceUnit)
                        tvEveryTitle.text = getString(R.string.reminder_every, vehicle.distanceUnit)
                        if (reminder.every != null) {
                            everyInput.setText(reminder.every.toString())
                        }
                    } else {
                        bDate.setText(reminder.date?.formatDate())
                        // repeatType is used as an index into reminder_repeat_types, so it must
                        // stay within that array's bounds.
                        bRepeatType.text = resources.getStringArray(R.array.reminder_repeat_types)[reminder.repeatType]
                    }
                    // Runs on every state emission, so focus returns to the title with the cursor
                    // at its end.
                    titleInput.requestFocus()
                    titleInput.setSelection(titleInput.length())
                    // The label tests type 0 directly, while the visibility below goes through
                    // byOdometer().
                    bType.text = if (reminder.type == 0) {
                        getString(R.string.reminder_by_odometer)
                    } else {
                        getString(R.string.reminder_by_date)
                    }
                    tvAfterTitle.isVisible = reminder.byOdometer()
                    tilAfter.isVisible = reminder.byOdometer()
                    tvEveryTitle.isVisible = reminder.byOdometer()
                    tilEvery.isVisible = reminder.byOdometer()

                    tvDateTitle.isVisible = !reminder.byOdometer()
                    bDate.isVisible = !reminder.byOdometer()
                    tvRepeatTypeTitle.isVisible = !reminder.byOdometer()
                    bRepeatType.isVisible = !reminder.byOdometer()

                    // The after value is taken from the state rather than the reminder; null
                    // empties the field.
                    afterInput.setText(after?.toString() ?: "")
                }
            }
        }
        // Events are matched by type in order, and unmatched types are ignored; the date picker
        // event is the one declared in ExpenseViewModel.
        viewModel.events.observe(viewLifecycleOwner) { event ->
            if (event is BaseViewModel.ShowVehicles) {
                findNavController().navigate(ChooseVehicleDialog.createAction(event.vehicles, event.vehicleId))
            }
            else if (event is ReminderViewModel.ShowTypePicker) {
                showTypePicker(event.type)
            }
            else if (event is ExpenseViewModel.ShowDatePicker) {
                showDatePicker(event.date)
            }
            else if (event is ReminderViewModel.ShowRepeatPicker) {
                showRepeatTypePicker(event.repeatType)
            }
            else if (event is BaseViewModel.ShowError) {
                showErrors(event.errors)
            }
            else if (event is BaseViewModel.ShowPosition) {
                showToast(event.messageRes)
            }
            else if (event is BaseViewModel.ShowStep) {
                showMessageRes(event.messageRes)
            }
            else if (event is BaseViewModel.Dismissed) {
                findNavController().popBackStack()
            }
        }
    }
    private fun registerVehicleDialogListener() {
        setFragmentResultListener("CHOOSE_VEHICLE_DIALOG", ::onVehicleChosen)
    }

    /**
     * A bundle without a vehicle under "result_vehicle" is ignored, leaving the current vehicle
     * unchanged.
     */
    private fun onVehicleChosen(requestKey: String, bundle: Bundle) {
        (bundle.getParcelable<Vehicle>("result_vehicle"))?.let {
            viewModel.setVehicle(it)
        }
    }

    private fun onMenuItemClick(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_done) {
            // The toolbar's done action reuses the save button's path, including the permission
            // checks.
            onSaveClick(binding.bSave)
            return true
        }
        return false
    }

    private fun onVehicleClick(view: View) {
        viewModel.loadVehicles()
    }

    private fun onTypeClick(view: View) {
        viewModel.selectType()
    }

    private fun onDateClick(view: View) {
        viewModel.pickDate()
    }

    private fun onRepeatTypeClick(view: View) {
        viewModel.selectRepeat()
    }

    private fun onSaveClick(view: View) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            requestPermissionsIfNeeded()
        } else {
            // Below Android 12 no permission checks are made before saving.
            viewModel.save()
        }
    }

    private fun hasExactAlarmPermission(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // A missing AlarmManager service counts as no permission, because only an explicit
            // true passes the comparison.
            ContextCompat.getSystemService(requireContext(), AlarmManager::class.java)?.canScheduleExactAlarms() == true
        } else {
            true // До Android 12 разрешение не требуется
        }
    }

    private fun requestPermissionsIfNeeded() {
        // Exact alarms are checked before notifications. Each dialog only opens the matching
        // settings screen and never saves, so the user has to press save again after granting.
        if (!hasExactAlarmPermission()) {
            MaterialAlertDialogBuilder(requireContext())
                .setMessage(R.string.reminder_app_need_permission_reminder)
                .setNegativeButton(R.string.common_cancel, null)
                .setPositiveButton(R.string.common_ok) { dialog, _ ->
                    requireContext().openExactAlarmSettings()
                    dialog.dismiss()
                }
                .create()
                .show()
        } else if (!NotificationManagerCompat.from(requireContext()).areNotificationsEnabled()) {
            MaterialAlertDialogBuilder(requireContext())
                .setMessage(R.string.reminder_app_need_permission_notification)
                .setNegativeButton(R.string.common_cancel, null)
                .setPositiveButton(R.string.common_ok) { dialog, _ ->
                    requireContext().openNotificationSettings()
                    dialog.dismiss()
                }
                .create()
                .show()
        } else {
            viewModel.save()
        }
    }

    private fun onDeleteClick(view: View) {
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

    private fun showDatePicker(date: java.util.Date) {
        hideFragmentKeyboard()
        // The local midnight is moved to the UTC midnight of the same calendar day. In UTC+3,
        // midnight on the 10th is 21:00 UTC on the 9th; adding the 3 h offset gives 00:00 UTC on
        // the 10th, which the picker shows as the 10th.
        val picker = MaterialDatePicker.Builder.datePicker()
            // the picker's days are UTC midnights: show the local day
            .setSelection(date.time + java.util.TimeZone.getDefault().getOffset(date.time))
            .build().apply {
                addOnPositiveButtonClickListener(::onDatePicked)
            }
        picker.show(parentFragmentManager, "DatePicker")
    }

    /**
     * This reverses the shift made in showDatePicker. With the same UTC+3 zone, 00:00 UTC on the
     * 10th minus 3 h is 21:00 UTC on the 9th, which is local midnight on the 10th.
     */
    private fun onDatePicked(millis: Long) {
        // the picked UTC midnight as the local midnight of the same day
        val pickedDate = java.util.Date(millis - java.util.TimeZone.getDefault().getOffset(millis))
        // The button is updated here at once, as well as through the view model, so the picked
        // date shows without waiting for a state emission.
        binding.bDate.setText(pickedDate.formatDate())
        viewModel.setDate(pickedDate)
    }

    /**
     * Errors are only ever set here; they are cleared by the text watchers on the next edit of the
     * field.
     */
    private fun showErrors(errors: Errors) {
        if (errors.showTitleRequired) {
            binding.titleLayout.error = getString(R.string.common_required)
        }
        if (errors.showAfterRequired) {
            binding.tilAfter.error = getString(R.string.common_required)
        }
    }

    private fun showTypePicker(selectedItem: Int) {
        // List positions are the type values: 0 is by odometer and 1 is by date, matching the
        // label test in observeViewModel.
        val types = listOf(
            getString(R.string.reminder_by_odometer),
            getString(R.string.reminder_by_date)
        ).toTypedArray<CharSequence>()

        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.common_type)
            .setSingleChoiceItems(types, selectedItem) { dialog, pos ->
                viewModel.setType(pos)
                dialog.dismiss()
            }
            .setNegativeButton(R.string.common_cancel, null)
            .create()
            .show()
    }

    private fun showRepeatTypePicker(selectedItem: Int) {
        // The same array labels the repeat button, so a picked position is stored directly as the
        // repeat type.
        val types = resources.getStringArray(R.array.reminder_repeat_types)
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.common_type)
            .setSingleChoiceItems(types, selectedItem) { dialog, pos ->
                viewModel.setRepeatType(pos)
                dialog.dismiss()
            }
            .setNegativeButton(R.string.common_cancel, null)
            .create()
            .show()
    }


    companion object {

        /**
         * Builds the navigation action with the reminder to edit; with no argument, a default
         * Reminder is passed, which opens the form for a fresh one.
         */
        fun newInstance(reminder: Reminder = Reminder()): NavDirections = RemindersFragmentDirections.actionToReminderFragment(reminder)
    }
}
