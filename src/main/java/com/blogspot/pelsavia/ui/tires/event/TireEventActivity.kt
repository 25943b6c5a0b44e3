/*
 * Edits one tire event in a form that talks to TireEventViewModel in both directions. Text
 * watchers and clicks pass every edit to the view model. The view model answers through LiveData:
 * typeDialogEvent, dateEvent and timeEvent open pickers, formState fills the views,
 * requiredErrorEvent marks the odometer and finishEvent closes the screen. load runs on every
 * resume, so the form can be refilled more than once. Saving can start from the toolbar done item
 * or the save button, and deleting goes through a confirmation dialog first.
 */
package com.blogspot.pelsavia.ui.tires.event

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.activity.viewModels
import base.BaseFormActivity
import com.blogspot.pelsavia.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.timepicker.MaterialTimePicker
import com.google.android.material.timepicker.TimeFormat
import model.TireEvent
import tireevent.TireEventViewModel
import tireevent.TypeDialog
import utils.formatDate
import utils.formatTime
import utils.hideKeyboard
import utils.setDebouncedClickListener
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 * Implements TypeDialog.Listener so that a type picked in the dialog arrives in onTypeSelected.
 */
class TireEventActivity : BaseFormActivity(), TypeDialog.Listener {

    private val viewModel: TireEventViewModel by viewModels()
    private val commentField get() = findViewById<TextInputEditText>(R.id.vComment)
    private val dateButton get() = findViewById<MaterialButton>(R.id.vDate)
    private val deleteButton get() = findViewById<Button>(R.id.vDelete)
    private val odometerField get() = findViewById<TextInputEditText>(R.id.vOdometer)
    private val odometerLayout get() = findViewById<TextInputLayout>(R.id.vOdometerLayout)
    private val odometerLabel get() = findViewById<TextView>(R.id.vOdometerLabel)
    private val saveButton get() = findViewById<Button>(R.id.vSave)
    private val sumField get() = findViewById<TextInputEditText>(R.id.vSum)
    private val sumLayout get() = findViewById<TextInputLayout>(R.id.vSumLayout)
    private val sumLabel get() = findViewById<TextView>(R.id.vSumLabel)
    private val timeButton get() = findViewById<MaterialButton>(R.id.vTime)
    private val typeButton get() = findViewById<Button>(R.id.vType)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHomeIcon(R.drawable.ic_close)
        setupListeners()
        observeState()
    }

    override fun getLayoutId() = R.layout.activity_tire_event

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.done, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The done item and the save button both end in viewModel.save, so any change to saving
        // belongs in the view model alone.
        if (item.itemId == R.id.action_done) {
            viewModel.save()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Runs on each resume, not just the first, so anything load emits can refill the form
        // again.
        viewModel.load()
    }

    // region Setup
    private fun setupListeners() {
        typeButton.setDebouncedClickListener { viewModel.onTypeClicked() }
        odometerField.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Clearing the error on each keystroke removes the required message from
                // requiredErrorEvent as soon as the user types.
                odometerLayout.error = null
                // Odometer and sum reach the view model as raw text, with parsing left to it. The
                // setText calls in fillForm also fire these watchers, so each refill sends the
                // loaded values straight back.
                viewModel.onOdometerChanged(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable?) {}
        })
        sumField.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                sumLayout.error = null
                viewModel.onSumChanged(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable?) {}
        })
        // The view model replies through dateEvent and timeEvent with a date, and each picker
        // opens on the date it is given.
        dateButton.setOnClickListener { viewModel.onDateClicked() }
        timeButton.setOnClickListener { viewModel.onTimeClicked() }
        commentField.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Only the comment is trimmed, so its leading and trailing spaces never reach the
                // view model.
                viewModel.onCommentChanged(s.toString().trim())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable?) {}
        })
        saveButton.setDebouncedClickListener { viewModel.save() }
        deleteButton.setDebouncedClickListener {
            // Deleting happens only on the positive button; the cancel button has no listener and
            // just closes the dialog.
            val builder = MaterialAlertDialogBuilder(this)
                .setTitle(R.string.common_delete_question)
                .setMessage(R.string.tire_event_delete_message)
                .setPositiveButton(R.string.common_delete) { _, _ -> viewModel.delete() }
                .setNegativeButton(R.string.common_cancel, null)
            builder.create().show()
        }
    }
    // endregion

    // region Observers
    private fun observeState() {
        viewModel.typeDialogEvent.observe(this) { event ->
            TypeDialog.show(supportFragmentManager, event)
        }
        viewModel.dateEvent.observe(this) { showDatePicker(it) }
        viewModel.timeEvent.observe(this) { showTimePicker(it) }
        viewModel.formState.observe(this) {
            // The odometer and sum values of formState feed the unit and currency parameters of
            // fillForm, which puts them into the field labels, not into the fields.
            fillForm(it.event, it.title, it.odometer, it.sum)
        }
        viewModel.messageEvent.observe(this) { showMessage(it) }
        viewModel.requiredErrorEvent.observe(this) {
            // Only the odometer layout gets this error, and its watcher clears it on the next
            // edit.
            odometerLayout.error = getString(R.string.common_required)
        }
        viewModel.finishEvent.observe(this) { closeScreen() }
    }
    // endregion

    /** Show [MaterialDatePicker]. **/
    private fun showDatePicker(initialDate: Date) {
        val builder = MaterialDatePicker.Builder.datePicker()
        builder.setTitleText(R.string.common_date)
        // the picker's days are UTC midnights: show the local day
        builder.setSelection(initialDate.time + TimeZone.getDefault().getOffset(initialDate.time))
        val datePicker = builder.build()
        datePicker.addOnPositiveButtonClickListener {
            val initialCalendar = Calendar.getInstance()
            initialCalendar.time = initialDate
            val calendar = Calendar.getInstance()
            // the picked UTC midnight as the local midnight of the same day
            calendar.timeInMillis = it - TimeZone.getDefault().getOffset(it)
            // Hour and minute are copied from the initial date so that only the day changes;
            // seconds and milliseconds stay zero from the midnight base.
            calendar.set(Calendar.HOUR_OF_DAY, initialCalendar[Calendar.HOUR_OF_DAY])
            calendar.set(Calendar.MINUTE, initialCalendar[Calendar.MINUTE])
            val date = calendar.time
            // The buttons are updated here directly, without waiting for a formState emission, and
            // then the new date goes to the view model.
            dateButton.text = formatDate(date)
            timeButton.text = formatTime(date)
            viewModel.onDateTimeChanged(date)
        }
        datePicker.show(supportFragmentManager, datePicker.toString())
    }

    /** Show [MaterialTimePicker]. **/
    private fun showTimePicker(initialDate: Date) {
        // fillForm gives focus to the odometer field, so the keyboard is hidden before the clock
        // dialog opens.
        hideKeyboard(this)
        val calendar = Calendar.getInstance()
        // This calendar is reused inside the click listener, so the picked hour and minute replace
        // only the time of day, and the date and seconds of initialDate remain.
        calendar.time = initialDate
        val timePicker = MaterialTimePicker.Builder()
            .setHour(calendar[Calendar.HOUR_OF_DAY])
            .setMinute(calendar[Calendar.MINUTE])
            .setTimeFormat(TimeFormat.CLOCK_24H)
            .build()
        timePicker.addOnPositiveButtonClickListener {
            calendar.set(Calendar.HOUR_OF_DAY, timePicker.hour)
            calendar.set(Calendar.MINUTE, timePicker.minute)
            val date = calendar.time
            dateButton.text = formatDate(date)
            timeButton.text = formatTime(date)
            viewModel.onDateTimeChanged(date)
        }
        timePicker.show(supportFragmentManager, "TimePicker")
    }

    /** Fill form views with [tireEvent] data. **/
    private fun fillForm(
        tireEvent: TireEvent,
        title: String,
        distanceUnit: String,
        currencyTitle: String
    ) {
        // -1 marks an event that has not been saved yet
        val activityTitle = getString(
            if (tireEvent.id == -1) R.string.tire_event_new
            else R.string.common_editing
        )
        setToolbarTitle(activityTitle)
        setToolbarSubtitle(title)
        // tireEvent.type indexes tire_event_types directly, so it must lie within that array's
        // bounds; onTypeSelected uses the same lookup.
        typeButton.text = resources.getStringArray(R.array.tire_event_types)[tireEvent.type]
        odometerLabel.text = getString(R.string.common_odometer, distanceUnit)
        sumLabel.text = getString(R.string.common_sum, currencyTitle)
        tireEvent.sum?.let { sumField.setText(it.toPlainString()) }
        dateButton.text = formatDate(tireEvent.date)
        timeButton.text = formatTime(tireEvent.date)
        tireEvent.odometer?.let { odometerField.setText(it.toString()) }
        commentField.setText(tireEvent.comment)
        // An event not yet saved cannot be deleted, so the delete button appears only once the
        // event has a real id.
        deleteButton.visibility = if (tireEvent.id == -1) View.GONE
        else View.VISIBLE

        // Puts the cursor after the last odometer character and focuses that field on every
        // refill.
        odometerField.setSelection(odometerField.length())
        odometerField.requestFocus()
    }

    override fun onTypeSelected(index: Int) {
        viewModel.onTypeChanged(index)
        typeButton.text = resources.getStringArray(R.array.tire_event_types)[index]
    }

    companion object {
        fun start(context: Context, tireId: Int, eventId: Int) {
            val intent = Intent(context, TireEventActivity::class.java)
            // Both ids go in as Int extras, the tire under "id" and the event under
            // "tire_event_id".
            intent.putExtra("id", tireId)
            intent.putExtra("tire_event_id", eventId)
            context.startActivity(intent)
        }
    }
}
