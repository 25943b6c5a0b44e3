/*
 * Binds an expense entry form under a CoordinatorLayout. The form holds date and time buttons,
 * expense type, save and delete buttons, sum, odometer and comment inputs with their layouts and
 * labels, and an optional guideline. bind performs fourteen required lookups and one optional
 * lookup in a fixed order. It stops at the first required view that is missing and throws a
 * NullPointerException with that view's resource name. The resulting object exposes every view as
 * a public final field, so callers wire listeners and read text directly from it.
 */
package binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.blogspot.pelsavia.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ExpenseFormBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    /**
     * Typed as MaterialButton rather than Button, so the cast in bind fails with
     * ClassCastException if the layout places a plain Button at this id.
     */
    @NonNull
    public final MaterialButton dateButton;

    @NonNull
    public final Button deleteButton;

    @NonNull
    public final Button expenseTypeButton;

    @NonNull
    public final Button saveButton;

    @NonNull
    public final MaterialButton timeButton;

    @NonNull
    public final CoordinatorLayout container;

    @NonNull
    public final TextInputEditText commentEdit;

    @NonNull
    public final TextInputEditText odometerEdit;

    @NonNull
    public final TextInputEditText sumEdit;

    /**
     * The only field here that may be null: bind stores whatever the optional guideline3 lookup
     * returns, with no check.
     */
    @Nullable
    public final Guideline guideline;

    @NonNull
    public final TextInputLayout commentLayout;

    @NonNull
    public final TextView captionText;

    @NonNull
    public final TextInputLayout odometerLayout;

    @NonNull
    public final TextInputLayout sumLayout;

    @NonNull
    public final TextView odometerTitleText;

    @NonNull
    public final TextView sumText;

    /**
     * The argument order must match the call at the end of bind exactly. Several neighbouring
     * parameters share a type, such as the three TextInputEditText values, so swapping two of them
     * would still compile but bind views to the wrong fields.
     */
    private ExpenseFormBinding(@NonNull CoordinatorLayout rootView, @NonNull MaterialButton dateButton,
                               @NonNull Button deleteButton, @NonNull Button expenseTypeButton,
                               @NonNull Button saveButton, @NonNull MaterialButton timeButton,
                               @NonNull CoordinatorLayout container, @NonNull TextInputEditText commentEdit,
                               @NonNull TextInputEditText odometerEdit, @NonNull TextInputEditText sumEdit,
                               @Nullable Guideline guideline, @NonNull TextInputLayout commentLayout,
                               @NonNull TextView captionText, @NonNull TextInputLayout odometerLayout,
                               @NonNull TextInputLayout sumLayout, @NonNull TextView odometerTitleText,
                               @NonNull TextView sumText) {
        this.rootView = rootView;
        this.dateButton = dateButton;
        this.deleteButton = deleteButton;
        this.expenseTypeButton = expenseTypeButton;
        this.saveButton = saveButton;
        this.timeButton = timeButton;
        this.container = container;
        this.commentEdit = commentEdit;
        this.odometerEdit = odometerEdit;
        this.sumEdit = sumEdit;
        this.guideline = guideline;
        this.commentLayout = commentLayout;
        this.captionText = captionText;
        this.odometerLayout = odometerLayout;
        this.sumLayout = sumLayout;
        this.odometerTitleText = odometerTitleText;
        this.sumText = sumText;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ExpenseFormBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // This is the first required lookup; when this id is absent nothing else is searched
            // and the error names b_date.
            id = R.id.b_date;
            @Nullable final MaterialButton dateButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (dateButton == null) {
                break missingId;
            }

            id = R.id.b_delete;
            @Nullable final Button deleteButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (deleteButton == null) {
                break missingId;
            }

            id = R.id.b_expense_type;
            @Nullable final Button expenseTypeButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (expenseTypeButton == null) {
                break missingId;
            }

            id = R.id.b_save;
            @Nullable final Button saveButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (saveButton == null) {
                break missingId;
            }

            id = R.id.b_time;
            @Nullable final MaterialButton timeButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (timeButton == null) {
                break missingId;
            }

            // The container is obtained by casting the root rather than by id, so it can never
            // trigger the missing-view path.
            final CoordinatorLayout container = (CoordinatorLayout) rootView;

            id = R.id.et_comment;
            @Nullable final TextInputEditText commentEdit =
                    (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (commentEdit == null) {
                break missingId;
            }

            id = R.id.et_odometer;
            @Nullable final TextInputEditText odometerEdit =
                    (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (odometerEdit == null) {
                break missingId;
            }

            id = R.id.et_sum;
            @Nullable final TextInputEditText sumEdit =
                    (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (sumEdit == null) {
                break missingId;
            }

            // Optional view: not required to be present
            @Nullable final Guideline guideline =
                    (Guideline) ViewBindings.findChildViewById(rootView, R.id.guideline3);

            // Set right after the optional guideline lookup, which did not change id; from here on
            // id again names the view being checked.
            id = R.id.textInputLayout3;
            @Nullable final TextInputLayout commentLayout =
                    (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (commentLayout == null) {
                break missingId;
            }

            id = R.id.textView4;
            @Nullable final TextView captionText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (captionText == null) {
                break missingId;
            }

            id = R.id.til_odometer;
            @Nullable final TextInputLayout odometerLayout =
                    (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (odometerLayout == null) {
                break missingId;
            }

            id = R.id.til_sum;
            @Nullable final TextInputLayout sumLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (sumLayout == null) {
                break missingId;
            }

            id = R.id.tv_odometer_title;
            @Nullable final TextView odometerTitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (odometerTitleText == null) {
                break missingId;
            }

            id = R.id.tv_sum;
            @Nullable final TextView sumText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (sumText == null) {
                break missingId;
            }

            // The root is cast a second time here; it is the same object already held as
            // container, so rootView and container are identical.
            return new ExpenseFormBinding((CoordinatorLayout) rootView, dateButton, deleteButton, expenseTypeButton,
                    saveButton, timeButton, container, commentEdit, odometerEdit, sumEdit, guideline, commentLayout,
                    captionText, odometerLayout, sumLayout, odometerTitleText, sumText);
        }
        // Example: if the layout lacks tv_odometer_title, the twelve earlier lookups succeed and
        // id holds R.id.tv_odometer_title when the break runs. The thrown message then ends with
        // that resource's full name.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
