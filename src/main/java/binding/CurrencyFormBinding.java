/*
 * Gives typed access to the views of a form laid out under a CoordinatorLayout: two buttons, two
 * text inputs, two text input layouts and a radio group with two radio buttons. bind resolves
 * every child id in a fixed order and builds the binding only when all are present, so a caller
 * can read any public field without null checks. A missing view ends the search at the first
 * absent id and produces a NullPointerException naming that id. A view of the wrong class instead
 * fails its cast with a ClassCastException.
 */
package binding;

import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.blogspot.pelsavia.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CurrencyFormBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final Button deleteButton;

    @NonNull
    public final Button saveButton;

    /**
     * Refers to the same object as rootView, so it is the form's root itself, not a separate child
     * layout.
     */
    @NonNull
    public final CoordinatorLayout container;

    @NonNull
    public final TextInputEditText fractionSizeEdit;

    @NonNull
    public final TextInputEditText titleEdit;

    @NonNull
    public final TextInputLayout sumLayout;

    @NonNull
    public final RadioButton prefixRadio;

    @NonNull
    public final RadioButton suffixRadio;

    @NonNull
    public final RadioGroup positionGroup;

    @NonNull
    public final TextInputLayout titleLayout;

    /**
     * Private, so instances only come from bind, which has already checked that every argument was
     * found.
     */
    private CurrencyFormBinding(@NonNull CoordinatorLayout rootView, @NonNull Button deleteButton,
                                @NonNull Button saveButton, @NonNull CoordinatorLayout container,
                                @NonNull TextInputEditText fractionSizeEdit, @NonNull TextInputEditText titleEdit,
                                @NonNull TextInputLayout sumLayout, @NonNull RadioButton prefixRadio,
                                @NonNull RadioButton suffixRadio, @NonNull RadioGroup positionGroup,
                                @NonNull TextInputLayout titleLayout) {
        this.rootView = rootView;
        this.deleteButton = deleteButton;
        this.saveButton = saveButton;
        this.container = container;
        this.fractionSizeEdit = fractionSizeEdit;
        this.titleEdit = titleEdit;
        this.sumLayout = sumLayout;
        this.prefixRadio = prefixRadio;
        this.suffixRadio = suffixRadio;
        this.positionGroup = positionGroup;
        this.titleLayout = titleLayout;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CurrencyFormBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress; it must be set before each findChildViewById
        // call so the error path names the right resource.
        int id;
        // Each break leaves this labeled block early and drops to the exception below; a pass with
        // no break returns from inside the block.
        missingId: {
            id = R.id.b_delete;
            // The lookup searches the children of rootView and returns null when no descendant
            // carries the id.
            @Nullable final Button deleteButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (deleteButton == null) {
                break missingId;
            }

            id = R.id.b_save;
            @Nullable final Button saveButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (saveButton == null) {
                break missingId;
            }

            // No lookup is needed here because the container is the root view; this step does not
            // touch id.
            final CoordinatorLayout container = (CoordinatorLayout) rootView;

            id = R.id.et_fraction_size;
            @Nullable final TextInputEditText fractionSizeEdit =
                    (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (fractionSizeEdit == null) {
                break missingId;
            }

            id = R.id.et_title;
            @Nullable final TextInputEditText titleEdit =
                    (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (titleEdit == null) {
                break missingId;
            }

            // The lookups run in this order, so when several views are missing, only the first one
            // in the sequence is named. Example: if both et_title and til_title are absent,
            // et_title is found missing first and the message reports it.
            id = R.id.expense_til_sum;
            @Nullable final TextInputLayout sumLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (sumLayout == null) {
                break missingId;
            }

            id = R.id.rb_prefix;
            @Nullable final RadioButton prefixRadio = (RadioButton) ViewBindings.findChildViewById(rootView, id);
            if (prefixRadio == null) {
                break missingId;
            }

            id = R.id.rb_suffix;
            @Nullable final RadioButton suffixRadio = (RadioButton) ViewBindings.findChildViewById(rootView, id);
            if (suffixRadio == null) {
                break missingId;
            }

            id = R.id.rg_position;
            @Nullable final RadioGroup positionGroup = (RadioGroup) ViewBindings.findChildViewById(rootView, id);
            if (positionGroup == null) {
                break missingId;
            }

            id = R.id.til_title;
            @Nullable final TextInputLayout titleLayout =
                    (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (titleLayout == null) {
                break missingId;
            }

            return new CurrencyFormBinding((CoordinatorLayout) rootView, deleteButton, saveButton, container,
                    fractionSizeEdit, titleEdit, sumLayout, prefixRadio, suffixRadio, positionGroup, titleLayout);
        }
        // getResourceName turns the int id into its full resource name for the message; it would
        // itself throw Resources.NotFoundException if the id were not a known resource.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
