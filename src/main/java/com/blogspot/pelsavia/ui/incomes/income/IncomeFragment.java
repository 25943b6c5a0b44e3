/*
 * Screen for creating or editing an income record of a vehicle: it binds the form's views to an
 * IncomeViewModel and renders that model's state back into them. Control runs in a loop: typing
 * and clicks go to view model setters and handlers, and the model answers with State updates drawn
 * by applyState and one-off events dispatched by handleEvent. Those events open date and time
 * pickers, navigate to expense-type screens, show errors or close the screen. Picked expense types
 * come back through fragment result listeners keyed by request name. All view lookups share
 * viewCache, which onDestroyView empties so views from an old layout are not reused.
 */
package com.blogspot.pelsavia.ui.incomes.income;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentKt;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.navigation.NavController;
import androidx.navigation.NavDirections;
import androidx.navigation.fragment.NavHostFragment;

import base.BaseFragment;
import base.BaseViewModel;

import com.blogspot.pelsavia.R;
import com.blogspot.pelsavia.models.dto.Income;
import com.blogspot.pelsavia.models.dto.Vehicle;
import com.blogspot.pelsavia.ui.dialog.ChooseExpenseTypeDialog;
import com.blogspot.pelsavia.ui.expense_type.ExpenseTypeFragment;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.timepicker.MaterialTimePicker;
import com.google.android.material.timepicker.TimeFormat;

import events.IncomeEvents;

import income.IncomeFragmentDirections;
import income.IncomeViewModel;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import utils.SimpleTextWatcher;
import utils.ValidatedTextWatcher;
import utils.ViewExtensionsKt;

/**
 * A simple {@link Fragment} subclass.
 */
public final class IncomeFragment extends BaseFragment {
    /**
     * Holds the navigation helper other screens use to open this one.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Views found by findChildView, keyed by resource id; it only holds views of the current
     * layout because onDestroyView clears it.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    /**
     * Resolved on the first getValue; the same instance is returned afterwards.
     */
    private final Lazy viewModel;

    public IncomeFragment() {
        super(R.layout.fragment_income);
        FragmentProvider ownerProducer = new FragmentProvider(this);
        // Both providers get the same ownerProducer, so the store and the default factory both
        // come from this fragment, and the model lives in the fragment's own store rather than an
        // activity's.
        viewModel = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(IncomeViewModel.class),
                new ViewModelStoreProvider(ownerProducer), new ViewModelFactoryProvider(ownerProducer, this));
    }

    private final IncomeViewModel getViewModel() {
        return (IncomeViewModel)this.viewModel.getValue();
    }

    /**
     * Like the getters below, this goes through findChildView, so it returns null when no view
     * exists, before onViewCreated or after onDestroyView.
     */
    private final TextView getOdometerLabel() {
        return (TextView)this.findChildView(R.id.vOdometerLabel);
    }

    private final TextInputEditText getOdometerInput() {
        return (TextInputEditText)this.findChildView(R.id.vOdometer);
    }

    private final MaterialButton getDateButton() {
        return (MaterialButton)this.findChildView(R.id.vDate);
    }

    private final MaterialButton getTimeButton() {
        return (MaterialButton)this.findChildView(R.id.vTime);
    }

    private final Button getExpenseTypeButton() {
        return (Button)this.findChildView(R.id.vExpenseType);
    }

    private final TextInputEditText getSumInput() {
        return (TextInputEditText)this.findChildView(R.id.vSum);
    }

    private final TextView getSumLabel() {
        return (TextView)this.findChildView(R.id.vSumLabel);
    }

    private final TextInputLayout getSumLayout() {
        return (TextInputLayout)this.findChildView(R.id.vSumLayout);
    }

    private final TextInputEditText getCommentInput() {
        return (TextInputEditText)this.findChildView(R.id.vComment);
    }

    private final Button getSaveButton() {
        return (Button)this.findChildView(R.id.vSave);
    }

    private final Button getDeleteButton() {
        return (Button)this.findChildView(R.id.vDelete);
    }

    /**
     * Routes every input to the view model: buttons use throttled click listeners, the sum and
     * odometer fields use validating watchers, and the comment field forwards raw text.
     */
    private final void setupListeners() {
        // Shows a close icon in the toolbar in place of the usual navigation icon.
        this.setToolbarIcon(null, R.drawable.ic_close);
        MaterialButton dateButton = this.getDateButton();
        // Throws a NullPointerException naming the view if the layout has no such button, instead
        // of failing later inside the listener helper.
        Intrinsics.checkNotNullExpressionValue(dateButton, "vDate");
        // A one-argument Kotlin function; invoke unwraps the clicked View, calls onClick and
        // returns Unit as Function1 requires.
        final class DateClickListener extends Lambda implements Function1 {
            DateClickListener() {
                super(1);
            }

            public final void onClick(View it) {
                Intrinsics.checkNotNullParameter(it, "it");
                // The click only notifies the model; the picker opens later, when the model sends
                // a ShowDatePicker event.
                IncomeFragment.this.getViewModel().onDateClick();
            }

            @Override
            public Object invoke(Object o) {
                onClick((View) o);
                return Unit.INSTANCE;
            }
        }
        ViewExtensionsKt.setThrottledClickListener$default(dateButton, 0L, new DateClickListener(), 1, null);
        MaterialButton timeButton = this.getTimeButton();
        Intrinsics.checkNotNullExpressionValue(timeButton, "vTime");
        final class TimeClickListener extends Lambda implements Function1 {
            TimeClickListener() {
                super(1);
            }

            public final void onClick(View it) {
                Intrinsics.checkNotNullParameter(it, "it");
                // The time picker is also opened by a returned event (ShowTimePicker), not
                // directly here.
                IncomeFragment.this.getViewModel().onTimeClick();
            }

            @Override
            public Object invoke(Object o) {
                onClick((View) o);
                return Unit.INSTANCE;
            }
        }
        ViewExtensionsKt.setThrottledClickListener$default(timeButton, 0L, new TimeClickListener(), 1, null);
        Button expenseTypeButton = this.getExpenseTypeButton();
        Intrinsics.checkNotNullExpressionValue(expenseTypeButton, "vExpenseType");
        final class ExpenseTypeClickListener extends Lambda implements Function1 {
            ExpenseTypeClickListener() {
                super(1);
            }

            public final void onClick(View it) {
                Intrinsics.checkNotNullParameter(it, "it");
                // The model decides what to show and replies with either ShowChooseExpenseType or
                // ShowExpenseTypes.
                IncomeFragment.this.getViewModel().onExpenseTypeClick();
            }

            @Override
            public Object invoke(Object o) {
                onClick((View) o);
                return Unit.INSTANCE;
            }
        }
        ViewExtensionsKt.setThrottledClickListener$default(expenseTypeButton, 0L, new ExpenseTypeClickListener(), 1, null);
        // The sum field reports validated values and also corrections, where the watcher rewrites
        // what the user typed.
        this.getSumInput().addTextChangedListener(new ValidatedTextWatcher(new ValidatedTextWatcher.Listener() {
            @Override
            public void onValueChanged(String value) {
                Intrinsics.checkNotNullParameter(value, "value");
                // Clearing the error on every accepted edit removes a "required" error set by
                // handleEvent as soon as the user types.
                IncomeFragment.this.getSumLayout().setError((CharSequence)null);
                IncomeFragment.this.getViewModel().setSum(value);
            }

            @Override
            public void onValueCorrected(String value) {
                Intrinsics.checkNotNullParameter(value, "value");
                // setText runs this field's text watchers again, this time with the corrected
                // text; the selection then puts the cursor at the end of it.
                IncomeFragment.this.getSumInput().setText(value);
                IncomeFragment.this.getSumInput().setSelection(value.length());
            }
        }));
        // Same pattern as the sum field, but the odometer has no error state to clear.
        this.getOdometerInput().addTextChangedListener(new ValidatedTextWatcher(new ValidatedTextWatcher.Listener() {
            @Override
            public void onValueChanged(String value) {
                Intrinsics.checkNotNullParameter(value, "value");
                IncomeFragment.this.getViewModel().setOdometer(value);
            }

            @Override
            public void onValueCorrected(String value) {
                Intrinsics.checkNotNullParameter(value, "value");
                IncomeFragment.this.getOdometerInput().setText(value);
                IncomeFragment.this.getOdometerInput().setSelection(value.length());
            }
        }));
        // Sends every keystroke of the comment as the whole current text; there is no validation.
        this.getCommentInput().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Intrinsics.checkNotNullParameter(s, "s");
                IncomeFragment.this.getViewModel().setComment(s.toString());
            }
        });
        Button saveButton = this.getSaveButton();
        Intrinsics.checkNotNullExpressionValue(saveButton, "vSave");
        final class SaveClickListener extends Lambda implements Function1 {
            SaveClickListener() {
                super(1);
            }

            public final void onClick(View it) {
                Intrinsics.checkNotNullParameter(it, "it");
                // Saving is decided by the model; a missing sum comes back as a ShowSumRequired
                // event.
                IncomeFragment.this.getViewModel().onSaveClick();
            }

            @Override
            public Object invoke(Object o) {
                onClick((View) o);
                return Unit.INSTANCE;
            }
        }
        ViewExtensionsKt.setThrottledClickListener$default(saveButton, 0L, new SaveClickListener(), 1, null);
        Button deleteButton = this.getDeleteButton();
        Intrinsics.checkNotNullExpressionValue(deleteButton, "vDelete");
        // Delete asks for confirmation first, so a single tap never removes the income.
        final class DeleteClickListener extends Lambda implements Function1 {
            DeleteClickListener() {
                super(1);
            }

            /**
             * Runs only from the positive button; the dialog and button index are not used.
             */
            private void onDeleteConfirmed(DialogInterface dialog, int which) {
                IncomeFragment.this.getViewModel().delete();
            }

            public final void onClick(View it) {
                Intrinsics.checkNotNullParameter(it, "it");
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(IncomeFragment.this.requireContext())
                        .setTitle(R.string.common_delete_question)
                        .setMessage(R.string.income_delete_message);
                // A null listener on the negative button means Cancel only dismisses the dialog.
                builder.setPositiveButton(R.string.common_delete, (dialog, which) -> onDeleteConfirmed(dialog, which))
                        .setNegativeButton(R.string.common_cancel, null).create().show();
            }

            @Override
            public Object invoke(Object o) {
                onClick((View) o);
                return Unit.INSTANCE;
            }
        }
        ViewExtensionsKt.setThrottledClickListener$default(deleteButton, 0L, new DeleteClickListener(), 1, null);
    }

    /**
     * Example of the offset: at UTC+3 a local time of 00:30 on day D is 21:30 UTC on the day
     * before; adding 3 hours gives 00:30 UTC on D, so the picker highlights D and not the day
     * before.
     */
    private final void showDatePicker(Date date) {
        ViewExtensionsKt.hideKeyboard(this);
        // the picker's days are UTC midnights: show the local day
        MaterialDatePicker<Long> picker = MaterialDatePicker.Builder.datePicker().setSelection(date.getTime() + TimeZone.getDefault().getOffset(date.getTime())).build();
        // The original date is passed along so the time of day can be carried over to the picked
        // day.
        picker.addOnPositiveButtonClickListener((MaterialPickerOnPositiveButtonClickListener<Long>) timestamp -> onDateSelected(date, timestamp));
        // The tag names the dialog in the parent fragment manager.
        picker.show(getParentFragmentManager(), "DatePicker");
    }

    // Takes the picked day and keeps the hour and minute of the previous date.
    private final void onDateSelected(Date date, Long timestamp) {
        Calendar oldCalendar = Calendar.getInstance();
        oldCalendar.setTime(date);
        Calendar newCalendar = Calendar.getInstance();
        // Example of the reverse shift: the picker returns 00:00 UTC of day D, and at UTC+3
        // subtracting 3 hours gives 21:00 UTC of the day before, which is 00:00 local time on D.
        Intrinsics.checkNotNullExpressionValue(timestamp, "it");
        // the picked UTC midnight as the local midnight of the same day
        newCalendar.setTimeInMillis(timestamp.longValue() - TimeZone.getDefault().getOffset(timestamp.longValue()));
        // If the old date was at 14:30, the picked day gets 14:30. Seconds and milliseconds come
        // from the picker's timestamp.
        newCalendar.set(Calendar.HOUR_OF_DAY, oldCalendar.get(Calendar.HOUR_OF_DAY));
        newCalendar.set(Calendar.MINUTE, oldCalendar.get(Calendar.MINUTE));
        // Both buttons are redrawn at once because a date change can also move the shown time,
        // then the model receives the new date.
        final Date newDate = newCalendar.getTime();
        Button button = this.getDateButton();
        Intrinsics.checkNotNullExpressionValue(newDate, "newDate");
        button.setText(ViewExtensionsKt.formatDate$default(newDate, null, 1, null));
        this.getTimeButton().setText(ViewExtensionsKt.formatTime(newDate));
        this.getViewModel().setDate(newDate);
    }

    /**
     * The Calendar built here is captured by the positive-button listener, so the chosen time is
     * applied to the same day as the current date.
     */
    private final void showTimePicker(Date date) {
        ViewExtensionsKt.hideKeyboard(this);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // The picker opens at the current hour and minute.
        MaterialTimePicker picker = new MaterialTimePicker.Builder().setHour(calendar.get(Calendar.HOUR_OF_DAY))
                .setMinute(calendar.get(Calendar.MINUTE)).setTimeFormat(TimeFormat.CLOCK_24H).build();
        // The listener keeps the calendar and the picker, so it can read the chosen hour and
        // minute after the user confirms.
        picker.addOnPositiveButtonClickListener(view -> onTimeSelected(calendar, picker, view));
        picker.show(getParentFragmentManager(), "TimePicker");
    }

    /**
     * Only hour and minute are replaced, so the day, seconds and milliseconds stay: an old time of
     * 09:15:42 with 18:05 picked becomes 18:05:42 on the same day.
     */
    private final void onTimeSelected(Calendar calendar, MaterialTimePicker picker, View it) {
        calendar.set(Calendar.HOUR_OF_DAY, picker.getHour());
        calendar.set(Calendar.MINUTE, picker.getMinute());
        final Date newDate = calendar.getTime();
        Button button = this.getDateButton();
        Intrinsics.checkNotNullExpressionValue(newDate, "newDate");
        button.setText(ViewExtensionsKt.formatDate$default(newDate, null, 1, null));
        this.getTimeButton().setText(ViewExtensionsKt.formatTime(newDate));
        this.getViewModel().setDate(newDate);
    }

    /**
     * Observes through the view lifecycle, so observers stop at onDestroyView and a recreated view
     * registers fresh ones without doubling updates.
     */
    private final void observeViewModel() {
        IncomeFragment fragment = this;
        this.getViewModel().getState().observe(this.getViewLifecycleOwner(), state -> applyState(fragment, state));
        this.getViewModel().getEvents().observe(this.getViewLifecycleOwner(), event -> handleEvent(fragment, event));
    }

    /**
     * Rewrites every field from the state on each update; setText on the inputs also runs the
     * watchers added in setupListeners, which pass the values back to the model.
     */
    private static final void applyState(IncomeFragment fragment, IncomeViewModel.State state) {
        Vehicle vehicle = state.getVehicle();
        Context context = fragment.requireContext();
        Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
        fragment.setTitle(vehicle.getTitle(context));
        // An id of -1 marks an income that was never saved: it gets the "new" subtitle, and any
        // other id gets the editing subtitle.
        fragment.setSubtitle(fragment.getString(state.getIncome().getId() == -1 ? R.string.income_new : R.string.common_editing));
        // Delete is offered only for an income that already exists.
        fragment.getDeleteButton().setVisibility(state.getIncome().getId() != -1 ? View.VISIBLE : View.GONE);
        fragment.getDateButton().setText(ViewExtensionsKt.formatDate$default(state.getIncome().getDate(), null, 1, null));
        fragment.getTimeButton().setText(ViewExtensionsKt.formatTime(state.getIncome().getDate()));
        fragment.getSumLabel().setText(fragment.getString(R.string.common_sum, new Object[]{state.getExpenseType().getTitle()}));
        // Only a positive sum is written: for a zero or negative sum the input keeps whatever text
        // it already has, so a new income starts with an empty field rather than "0".
        if (state.getIncome().getSum().signum() > 0) {
            // toPlainString avoids scientific notation, so a sum of 1E+3 shows as 1000.
            fragment.getSumInput().setText(state.getIncome().getSum().toPlainString());
        }

        fragment.getOdometerLabel().setText(fragment.getString(R.string.common_odometer, new Object[]{state.getVehicle().getDistanceUnit()}));
        // A null odometer leaves the field as it is rather than showing the text "null".
        if (state.getIncome().getOdometer() != null) {
            fragment.getOdometerInput().setText(String.valueOf(state.getIncome().getOdometer()));
        }

        fragment.getCommentInput().setText(state.getIncome().getComment());
        // Every state update moves the cursor to the end of the odometer value and focuses that
        // field.
        fragment.getOdometerInput().setSelection(fragment.getOdometerInput().length());
        fragment.getOdometerInput().requestFocus();
        fragment.getExpenseTypeButton().setText(state.getLinkedExpense().getTitle());
        // When the linked expense has a sum, it replaces the income sum written above and puts the
        // cursor after it.
        if (state.getLinkedExpense().getSum() != null) {
            fragment.getSumInput().setText(String.valueOf(state.getLinkedExpense().getSum()));
            fragment.getSumInput().setSelection(fragment.getSumInput().length());
        }
    }

    /**
     * Dispatches one-off events by type; an event of any other type is ignored.
     */
    private static final void handleEvent(IncomeFragment fragment, BaseViewModel.ScreenEvent event) {
        if (event instanceof IncomeEvents.ShowDatePicker) {
            fragment.showDatePicker(((IncomeEvents.ShowDatePicker)event).getDate());
        } else if (event instanceof IncomeEvents.ShowTimePicker) {
            fragment.showTimePicker(((IncomeEvents.ShowTimePicker)event).getDate());
        } else if (event instanceof IncomeEvents.ShowChooseExpenseType) {
            NavController navController = NavHostFragment.findNavController(fragment);
            ChooseExpenseTypeDialog.Companion companion = ChooseExpenseTypeDialog.Companion;
            IncomeEvents.ShowChooseExpenseType chooseEvent = (IncomeEvents.ShowChooseExpenseType)event;
            // The dialog gets the choices and the current selection; its answer returns under the
            // "choose_expense_type_dialog" key registered in registerResultListeners.
            navController.navigate(companion.directionsFor(chooseEvent.getItems(), chooseEvent.getSelectedId()));
        } else if (event instanceof IncomeEvents.ShowExpenseTypes) {
            // Opens the expense-type screen with its default arguments; its answer returns under
            // the "expense_type_fragment" key.
            NavHostFragment.findNavController(fragment).navigate(ExpenseTypeFragment.Companion.directionsFor$default(ExpenseTypeFragment.Companion, null, 1, null));
        } else if (event instanceof BaseViewModel.ShowSumRequired) {
            // The error is shown only when the event's flag is set; otherwise the field is left as
            // it is.
            if (((BaseViewModel.ShowSumRequired)event).getErrors().getShowSumRequired()) {
                fragment.getSumLayout().setError(fragment.getString(R.string.common_required));
            }
        } else if (event instanceof BaseViewModel.ShowMessage) {
            fragment.showMessage(((BaseViewModel.ShowMessage)event).getMessage());
        } else if (event instanceof BaseViewModel.Close) {
            // Pops this screen off the navigation stack, for example after a save or a delete.
            NavHostFragment.findNavController(fragment).navigateUp();
        }
    }

    /**
     * Both result keys are handled the same way: the chosen expense type id is read from the
     * bundle and given to the model.
     */
    private final void registerResultListeners() {
        final class ChooseExpenseTypeResultListener extends Lambda implements Function2 {
            ChooseExpenseTypeResultListener() {
                super(2);
            }

            public final void onResult(String requestKey, Bundle bundle) {
                Intrinsics.checkNotNullParameter(requestKey, "$noName_0");
                Intrinsics.checkNotNullParameter(bundle, "bundle");
                // Bundle.getInt returns 0 when the key is missing, so a result without an id sets
                // expense type 0.
                int expenseTypeId = bundle.getInt("result_expense_type_id");
                IncomeFragment.this.getViewModel().setExpenseTypeId(expenseTypeId);
            }

            @Override
            public Object invoke(Object o, Object o1) {
                onResult((String) o, (Bundle) o1);
                return Unit.INSTANCE;
            }
        }
        // The listener is tied to this fragment's lifecycle, so results arrive when the fragment
        // is at least started.
        FragmentKt.setFragmentResultListener(this, "choose_expense_type_dialog", new ChooseExpenseTypeResultListener());
        final class ExpenseTypeResultListener extends Lambda implements Function2 {
            ExpenseTypeResultListener() {
                super(2);
            }

            public final void onResult(String requestKey, Bundle bundle) {
                Intrinsics.checkNotNullParameter(requestKey, "$noName_0");
                Intrinsics.checkNotNullParameter(bundle, "bundle");
                int expenseTypeId = bundle.getInt("result_expense_type_id");
                IncomeFragment.this.getViewModel().setExpenseTypeId(expenseTypeId);
            }

            @Override
            public Object invoke(Object o, Object o1) {
                onResult((String) o, (Bundle) o1);
                return Unit.INSTANCE;
            }
        }
        FragmentKt.setFragmentResultListener(this, "expense_type_fragment", new ExpenseTypeResultListener());
    }

    @Override
    public void clearViewCache() {
        // Drops every cached view so a later layout is looked up again.
        viewCache.clear();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Intrinsics.checkNotNullParameter(menu, "menu");
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // Adds the done action, which onOptionsItemSelected maps to saving.
        inflater.inflate(R.menu.done, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing after super keeps the cache from holding the old layout's views until the next
        // onViewCreated.
        clearViewCache();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // The keyboard is hidden for any menu item, not only for done.
        ViewExtensionsKt.hideKeyboard(this);
        boolean handled;
        // The done action saves exactly as the Save button does.
        if (item.getItemId() == R.id.action_done) {
            this.getViewModel().onSaveClick();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Listeners go in first, so the watchers are already attached when the observed state is
        // first written into the inputs.
        this.setupListeners();
        this.observeViewModel();
        this.registerResultListeners();
    }

    // Looks the view up once and caches it until the view is destroyed.
    public View findChildView(int id) {
        // Example: the first call with vSum runs findViewById and stores the result, and later
        // calls return that stored view until clearViewCache runs.
        Map<Integer, View> cache = viewCache;
        View view = cache.get(id);
        // Missing views are never cached: with no root view, or an id absent from the layout, the
        // method returns null and the next call tries again.
        if (view == null) {
            View root = getView();
            if (root != null) {
                view = root.findViewById(id);
                if (view != null) {
                    cache.put(id, view);
                    return view;
                }
            }
            view = null;
        }
        return view;
    }

    /**
     * Only the navigation entry point for this screen; it keeps no state.
     */
    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Wraps the generated navigation directions so callers pass the income to edit.
         */
        public final NavDirections directionsFor(Income income) {
            Intrinsics.checkNotNullParameter(income, "income");
            return IncomeFragmentDirections.Companion.directionsFor(income);
        }

        /**
         * When bit 1 of the mask is set, the income argument is replaced by one built from the
         * Income constructor's own defaults.
         */
        public static NavDirections directionsFor$default(Companion companion, Income income, int mask, Object marker) {
            if ((mask & 1) != 0) {
                income = new Income(0, 0, null, 0, null, null, null, 127, null);
            }

            return companion.directionsFor(income);
        }
    }
}
