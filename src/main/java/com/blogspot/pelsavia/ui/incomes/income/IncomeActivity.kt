/*
 * Edits a single income. The form is filled from the view model's form state, and every text
 * change, date, time and expense-type choice is sent back to the view model, which reports
 * required-field errors, messages and close requests. The date, time and expense-type buttons do
 * not open dialogs directly: they ask the view model, which answers through dateRequests,
 * timeRequests and expenseTypeRequests, and only then is a picker shown. Listeners and observers
 * are wired on every creation, but the income is loaded into the view model only on a fresh start.
 */
package com.blogspot.pelsavia.ui.incomes.income

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.ViewModelLazy
import appwidget.WidgetTracker
import base.BaseFormActivity
import com.blogspot.pelsavia.R
import com.blogspot.pelsavia.ui.expensetype.ExpenseTypeActivity
import com.google.android.material.button.MaterialButton
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.timepicker.MaterialTimePicker
import com.google.android.material.timepicker.TimeFormat
import expensetypepicker.ExpenseTypePickerDialog
import incomeedit.IncomeViewModel
import model.CurrencySettings
import model.ExpenseType
import model.Income
import model.Vehicle
import util.SimpleTextWatcher
import util.formatDate
import util.formatTime
import util.hideKeyboard
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

class IncomeActivity : BaseFormActivity(),
    ExpenseTypePickerDialog.Listener {

    /**
     * The default empty Income opens the form for a new income. The extra is keyed by the class's
     * simple name, which is the same key onCreate reads back.
     */
    companion object Launcher {
        fun start(context: Context, income: Income = Income()) {
            val starter = Intent(context, IncomeActivity::class.java)
            starter.putExtra(Income::class.java.simpleName, income)
            context.startActivity(starter)
        }
    }

    /**
     * Scoped to this activity's ViewModelStore, so the edited values survive a configuration
     * change without reloading.
     */
    private val viewModel by ViewModelLazy(
        IncomeViewModel::class,
        ActivityViewModelStoreProvider(this),
        DefaultFactoryProvider(this)
    )

    /**
     * Each view property looks up its view on every access, and no reference is kept.
     */
    private val dateButton: MaterialButton get() = findViewById(R.id.dateButton)

    private val deleteButton: Button get() = findViewById(R.id.vDelete)

    private val expenseTypeButton: Button get() = findViewById(R.id.expenseTypeButton)

    private val amountInput: TextInputEditText get() = findViewById(R.id.amountInput)

    private val inputLayout: TextInputLayout get() = findViewById(R.id.inputLayout)

    private val noteInput: TextInputEditText get() = findViewById(R.id.noteInput)

    private val odometerInput: TextInputEditText get() = findViewById(R.id.odometerInput)

    private val odometerLabel: TextView get() = findViewById(R.id.odometerLabel)

    private val saveButton: Button get() = findViewById(R.id.saveButton)

    private val sumLabel: TextView get() = findViewById(R.id.sumLabel)

    private val timeButton: MaterialButton get() = findViewById(R.id.timeButton)

    override fun getLayoutId() = R.layout.activity_income

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHomeIcon(R.drawable.ic_close)
        // On recreation the retained view model already holds the edited income, so reloading from
        // the intent would overwrite the user's changes.
        if (savedInstanceState == null) {
            // Only when the screen was started with an app_widget extra is that value passed to
            // the widget tracker.
            intent.getStringExtra("app_widget")?.let { WidgetTracker.track(it) }
            // A missing extra or one of the wrong type falls back to a new empty Income.
            val income: Income =
                intent.getSerializableExtra(Income::class.java.simpleName)
                        as? Income
                    ?: Income()
            viewModel.load(income)
        }
        // Runs on every creation, because recreated views need fresh listeners and observers.
        bindListeners()
    }

    private fun bindListeners() {
        val activity = this
        with(dateButton) {
            setOnClickListener { onDateButtonClick(activity, it) }
        }
        with(timeButton) {
            setOnClickListener { onTimeButtonClick(activity, it) }
        }
        with(expenseTypeButton) {
            setOnClickListener { onExpenseTypeClick(activity, it) }
        }
        with(amountInput) {
            addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChanged(
                    s: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    // Typing in the amount field clears any required-field error that
                    // onRequiredError put on the layout.
                    inputLayout.error = null
                    viewModel.setAmount(s.toString())
                }
            })
        }
        with(odometerInput) {
            addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChanged(
                    s: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    viewModel.setOdometer(s.toString())
                }
            })
        }
        with(noteInput) {
            addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChanged(
                    s: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    viewModel.setNote(s.toString())
                }
            })
        }
        with(saveButton) {
            setOnClickListener { onSaveClick(activity, it) }
        }
        with(deleteButton) {
            setOnClickListener { onDeleteClick(activity, it) }
        }
        // Form state fills the fields. The request streams carry what each picker needs, and the
        // last three streams report errors, messages and the end of editing.
        viewModel.formState()
            .observe(this) { onFormStateChanged(activity, it) }
        viewModel.dateRequests()
            .observe(this) { onDateChangeRequested(activity, it!!) }
        viewModel.timeRequests()
            .observe(this) { onShowTimePicker(activity, it!!) }
        viewModel.expenseTypeRequests()
            .observe(this) { onExpenseTypesLoaded(activity, it!!) }
        viewModel.requiredErrors()
            .observe(this) { onRequiredError(activity, it!!) }
        viewModel.messages()
            .observe(this) { showMessage(activity, it!!) }
        viewModel.closeRequests()
            .observe(this) { onCloseRequested(activity, it!!) }
    }

    private fun onDateButtonClick(activity: IncomeActivity, it: View?) {
        activity.viewModel.requestDatePicker()
    }

    private fun onShowTimePicker(activity: IncomeActivity, it: Date) {
        activity.showTimePicker(it)
    }

    private fun onExpenseTypesLoaded(
        activity: IncomeActivity,
        it: IncomeViewModel.ExpenseTypesState
    ) {
        activity.showExpenseTypePicker(it.types, it.selectedIndex)
    }

    /**
     * The error appears on the layout that the amount watcher clears, so it stays until the amount
     * is edited.
     */
    private fun onRequiredError(activity: IncomeActivity, it: Unit) {
        activity.inputLayout.error = activity.getString(R.string.common_required)
    }

    private fun showMessage(activity: IncomeActivity, messageId: Int) {
        activity.displayMessage(messageId)
    }

    private fun onCloseRequested(activity: IncomeActivity, it: Unit) {
        activity.closeScreen()
    }

    private fun onTimeButtonClick(activity: IncomeActivity, it: View?) {
        activity.viewModel.requestTimePicker()
    }

    private fun onExpenseTypeClick(activity: IncomeActivity, it: View?) {
        activity.viewModel.requestExpenseTypePicker()
    }

    private fun showDatePicker(date: Date) {
        val builder = MaterialDatePicker.Builder.datePicker()
        builder.setTitleText(R.string.common_date)
        // the picker's days are UTC midnights: show the local day
        builder.setSelection(date.time + TimeZone.getDefault().getOffset(date.time))
        // For example, in UTC+2 a local 10:30 is 08:30 UTC. Adding 7 200 000 ms gives 10:30 UTC on
        // the same calendar day, and that is the day the picker highlights.
        val picker = builder.build()
        val activity = this
        // The previous date is passed on so that its hour and minute can be kept after the new day
        // is picked.
        picker.addOnPositiveButtonClickListener { onDatePicked(date, activity, it!!) }
        picker.show(supportFragmentManager, picker.toString())
    }

    // Keeps the hour and minute of the previous date on the newly picked day
    private fun onDatePicked(
        selected: Date,
        activity: IncomeActivity,
        selection: Long
    ) {
        // For example, picking day D gives D 00:00 UTC. In UTC+2, subtracting 7 200 000 ms gives
        // D−1 22:00 UTC, which is D 00:00 local time.
        val now = Calendar.getInstance()
        now.time = selected
        val calendar = Calendar.getInstance()
        // the picked UTC midnight as the local midnight of the same day
        calendar.timeInMillis = selection - TimeZone.getDefault().getOffset(selection)
        // Only the hour and minute are copied, so a previous time of 18:45 becomes 18:45 on day D.
        // Seconds and milliseconds stay at zero from the midnight.
        calendar.set(Calendar.HOUR_OF_DAY, now.get(Calendar.HOUR_OF_DAY))
        calendar.set(Calendar.MINUTE, now.get(Calendar.MINUTE))
        val date = calendar.time
        activity.dateButton.text = formatDate(date)
        activity.timeButton.text = formatTime(date)
        activity.viewModel.setDate(date)
    }

    private fun showTimePicker(date: Date) {
        // The keyboard is hidden first so it does not cover the time dialog.
        hideKeyboard(this)
        val now = Calendar.getInstance()
        now.time = date
        val picker = MaterialTimePicker.Builder()
            .setHour(now.get(Calendar.HOUR_OF_DAY))
            .setMinute(now.get(Calendar.MINUTE))
            .setTimeFormat(TimeFormat.CLOCK_24H)
            .build()
        val activity = this
        // The same Calendar, already set to the current date, is updated on confirm, so the day is
        // kept and only the time changes.
        picker.addOnPositiveButtonClickListener { onTimePicked(now, picker, activity, it) }
        picker.show(supportFragmentManager, "TimePicker")
    }

    private fun onTimePicked(
        now: Calendar,
        picker: MaterialTimePicker,
        activity: IncomeActivity,
        it: View?
    ) {
        // Only the hour and minute change, so the day and the original seconds and milliseconds of
        // the date are kept.
        now.set(Calendar.HOUR_OF_DAY, picker.hour)
        now.set(Calendar.MINUTE, picker.minute)
        val date = now.time
        activity.dateButton.text = formatDate(date)
        activity.timeButton.text = formatTime(date)
        activity.viewModel.setDate(date)
    }

    private fun showExpenseTypePicker(
        expenseTypes: List<ExpenseType>,
        selected: Int
    ) {
        ExpenseTypePickerDialog.show(supportFragmentManager, expenseTypes, selected)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.done, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The done action saves exactly as the save button does.
        if (item.itemId == R.id.action_done) {
            viewModel.save()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Called by the expense-type picker dialog when the user asks to create a new type.
     */
    override fun onAddExpenseTypeRequested() {
        ExpenseTypeActivity.start(this)
    }

    /**
     * The view model is updated and the button is refreshed directly, since the form state is not
     * re-emitted for this choice here.
     */
    override fun onExpenseTypeSelected(expenseType: ExpenseType) {
        viewModel.setExpenseType(expenseType)
        setExpenseType(expenseType)
    }

    override fun onResume() {
        super.onResume()
        viewModel.refresh()
    }

    private fun onSaveClick(activity: IncomeActivity, it: View?) {
        activity.viewModel.save()
    }

    private fun onDeleteClick(activity: IncomeActivity, it: View?) {
        // The income is deleted only on the positive button. The cancel button has no listener and
        // just dismisses the dialog.
        MaterialAlertDialogBuilder(activity)
            .setTitle(R.string.common_delete_question)
            .setMessage(R.string.income_delete_message)
            .setPositiveButton(R.string.common_delete) { dialog, _ ->
                activity.viewModel.delete()
            }
            .setNegativeButton(R.string.common_cancel, null)
            .create()
            .show()
    }

    /**
     * A null state is ignored and leaves the form as it is.
     */
    private fun onFormStateChanged(activity: IncomeActivity, state: IncomeViewModel.FormState?) {
        state?.let {
            activity.bindIncome(it.vehicle, it.income, it.currency)
            activity.setExpenseType(it.expenseType)
        }
    }

    private fun onDateChangeRequested(activity: IncomeActivity, it: Date) {
        activity.showDatePicker(it)
    }

    /**
     * Each setText here fires the text watchers added in bindListeners, so the amount, odometer
     * and note are sent back to the view model, and the amount watcher also clears the required
     * error.
     */
    private fun bindIncome(vehicle: Vehicle, income: Income, currency: CurrencySettings) {
        with(this) {
            setSubtitle(vehicle.title(this))
            val title =
                getString(if (income.id == -1) R.string.income_new else R.string.common_editing)
            setScreenTitle(title)
            with(deleteButton) {
                visibility =
                    if (income.id == -1) View.GONE else View.VISIBLE
            }
            with(dateButton) {
                text = formatDate(income.date)
            }
            with(timeButton) {
                text = formatTime(income.date)
            }
            with(sumLabel) {
                text = getString(R.string.common_sum, currency.symbol)
            }
            with(amountInput) {
                // Only a positive amount is written, so a zero amount leaves the field as it is,
                // ready for typing or for an expense type's default amount.
                if (income.amount.signum() > 0) {
                    setText(income.amount.toPlainString())
                }
            }
            with(odometerLabel) {
                text = getString(R.string.common_odometer, vehicle.distanceUnit)
            }
            with(odometerInput) {
                // A null odometer leaves the field unchanged instead of showing "null".
                if (income.odometer != null) {
                    setText(income.odometer.toString())
                }
            }
            with(noteInput) {
                setText(income.note)
            }
            // Focus goes to the odometer field with the cursor placed after its current text.
            with(odometerInput) {
                setSelection(odometerInput.length())
                requestFocus()
            }
        }
    }

    /**
     * Shows the type's name and copies its default amount into the amount field only when that
     * field is empty, so an amount the user typed is never replaced.
     */
    fun setExpenseType(expenseType: ExpenseType) {
        with(expenseTypeButton) {
            text = expenseType.name
        }
        // For example, a type with amount 50 fills an empty field with "50" and puts the cursor at
        // its end, but a field already holding "30" keeps "30".
        if (expenseType.amount != null && amountInput.length() == 0) {
            with(amountInput) {
                setText(expenseType.amount.toString())
                setSelection(amountInput.length())
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result with request code 63 and an ExpenseType extra under its simple class
        // name changes the form. Any other result is ignored.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                63 -> {
                    val expenseType =
                        data?.getSerializableExtra(ExpenseType::class.java.simpleName) as? ExpenseType
                    if (expenseType != null) {
                        viewModel.setExpenseType(expenseType)
                        setExpenseType(expenseType)
                    }
                }
            }
        }
    }
}
