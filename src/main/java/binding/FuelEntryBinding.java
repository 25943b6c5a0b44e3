/*
 * Holds direct references to the views of a layout whose root is a CoordinatorLayout, holding
 * buttons, text inputs, input layouts and labels, so callers can reach them without their own
 * lookups. The static bind method looks up each required child by resource ID in a fixed order. It
 * stops at the first one that is absent and throws with that ID's resource name; otherwise it
 * passes every view to the private constructor, which only stores them. getRoot returns the root
 * view, the same object that is also exposed as container.
 */
package binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.blogspot.pelsavia.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

@SuppressWarnings("ALL")
public final class FuelEntryBinding implements ViewBinding {

    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final MaterialButton dateButton;

    @NonNull
    public final Button deleteButton;

    @NonNull
    public final Button saveButton;

    @NonNull
    public final MaterialButton timeButton;

    @NonNull
    public final Button typeButton;

    @NonNull
    public final CoordinatorLayout container;

    @NonNull
    public final TextInputEditText commentEdit;

    @NonNull
    public final TextInputEditText odometerEdit;

    @NonNull
    public final TextInputEditText sumEdit;

    @NonNull
    public final TextInputLayout odometerLayout;

    @NonNull
    public final TextInputLayout sumLayout;

    @NonNull
    public final TextView odometerTitle;

    @NonNull
    public final TextView sumTitle;

    /**
     * Stores each argument unchanged and is called only by bind, which must pass views in exactly
     * this parameter order. Several parameters share a type (two MaterialButtons, three Buttons,
     * three TextInputEditTexts), so swapping two of them still compiles and silently binds the
     * wrong view.
     */
    private FuelEntryBinding(@NonNull CoordinatorLayout rootView,
            @NonNull MaterialButton dateButton,
            @NonNull Button deleteButton,
            @NonNull Button saveButton,
            @NonNull MaterialButton timeButton,
            @NonNull Button typeButton,
            @NonNull CoordinatorLayout container,
            @NonNull TextInputEditText commentEdit,
            @NonNull TextInputEditText odometerEdit,
            @NonNull TextInputEditText sumEdit,
            @NonNull TextInputLayout odometerLayout,
            @NonNull TextInputLayout sumLayout,
            @NonNull TextView odometerTitle,
            @NonNull TextView sumTitle) {
        this.rootView = rootView;
        this.dateButton = dateButton;
        this.deleteButton = deleteButton;
        this.saveButton = saveButton;
        this.timeButton = timeButton;
        this.typeButton = typeButton;
        this.container = container;
        this.commentEdit = commentEdit;
        this.odometerEdit = odometerEdit;
        this.sumEdit = sumEdit;
        this.odometerLayout = odometerLayout;
        this.sumLayout = sumLayout;
        this.odometerTitle = odometerTitle;
        this.sumTitle = sumTitle;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FuelEntryBinding bind(@NonNull View view) {
        // Set before every lookup so that, when a lookup fails and the block is left, it still
        // holds the ID that was not found.
        int id;
        // Every null check breaks out of this labeled block to the error path after it; only a
        // complete set of views reaches the return inside.
        missingId: {
            id = R.id.b_date;
            MaterialButton dateButton = ViewBindings.findChildViewById(view, id);
            if (dateButton == null) {
                break missingId;
            }

            id = R.id.b_delete;
            Button deleteButton = ViewBindings.findChildViewById(view, id);
            if (deleteButton == null) {
                break missingId;
            }

            id = R.id.b_save;
            Button saveButton = ViewBindings.findChildViewById(view, id);
            if (saveButton == null) {
                break missingId;
            }

            id = R.id.b_time;
            MaterialButton timeButton = ViewBindings.findChildViewById(view, id);
            if (timeButton == null) {
                break missingId;
            }

            id = R.id.b_type;
            Button typeButton = ViewBindings.findChildViewById(view, id);
            if (typeButton == null) {
                break missingId;
            }

            // The root is cast without a check, so a root that is not a CoordinatorLayout throws
            // ClassCastException; this happens only after the five button lookups have succeeded,
            // so a missing button is reported first.
            CoordinatorLayout container = (CoordinatorLayout) view;

            id = R.id.et_comment;
            TextInputEditText commentEdit = ViewBindings.findChildViewById(view, id);
            if (commentEdit == null) {
                break missingId;
            }

            id = R.id.et_odometer;
            TextInputEditText odometerEdit = ViewBindings.findChildViewById(view, id);
            if (odometerEdit == null) {
                break missingId;
            }

            id = R.id.et_sum;
            TextInputEditText sumEdit = ViewBindings.findChildViewById(view, id);
            if (sumEdit == null) {
                break missingId;
            }

            id = R.id.til_odometer;
            TextInputLayout odometerLayout = ViewBindings.findChildViewById(view, id);
            if (odometerLayout == null) {
                break missingId;
            }

            id = R.id.til_sum;
            TextInputLayout sumLayout = ViewBindings.findChildViewById(view, id);
            if (sumLayout == null) {
                break missingId;
            }

            id = R.id.tv_odometer_title;
            TextView odometerTitle = ViewBindings.findChildViewById(view, id);
            if (odometerTitle == null) {
                break missingId;
            }

            id = R.id.tv_sum;
            TextView sumTitle = ViewBindings.findChildViewById(view, id);
            if (sumTitle == null) {
                break missingId;
            }

            return new FuelEntryBinding(container, dateButton, deleteButton, saveButton,
                    timeButton, typeButton, container, commentEdit, odometerEdit, sumEdit,
                    odometerLayout, sumLayout, odometerTitle, sumTitle);
        }
        // Converts the failing ID to its resource name for the message; for example, if the
        // comment field is absent, id still holds R.id.et_comment and the message ends with that
        // ID's resource name. Only the first missing view in lookup order is reported.
        String missingId = view.getResources().getResourceName(id);
        // Throwing here means callers of bind never receive a partly filled binding.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
