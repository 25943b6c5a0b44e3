/*
 * Binds the views of a reminder editing layout, rooted in a CoordinatorLayout, to typed fields for
 * direct access. The static bind method first looks up six buttons, then casts the root, then
 * checks the text inputs, input layouts and titles in a fixed order. It throws
 * NullPointerException with the resource name of the first required view it cannot find. A
 * guideline, a LinearLayout and two TextViews are read without checks and may be null. The private
 * constructor only stores what bind found, and getRoot returns the same object as the container
 * field.
 */
package binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.blogspot.pelsavia.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * All fields are final and assigned once, so the binding is a snapshot of the view tree as it was
 * when bind ran.
 */
public final class ReminderBinding implements ViewBinding {

    /**
     * Returned by getRoot. It is the same object as container, since bind casts one rootView for
     * both.
     */
    @NonNull
    private final CoordinatorLayout root;

    @NonNull
    public final MaterialButton bDate;

    @NonNull
    public final Button bDelete;

    @NonNull
    public final TextView tvEveryTitle;

    /**
     * tilEvery is the TextInputLayout wrapping everyInput. The two are looked up under separate
     * IDs (til_every and et_every) and each must exist.
     */
    @NonNull
    public final TextInputLayout tilEvery;

    @NonNull
    public final MaterialButton bRepeatType;

    @NonNull
    public final TextView tvRepeatTypeTitle;

    @NonNull
    public final Button bSave;

    @NonNull
    public final MaterialButton bType;

    @NonNull
    public final MaterialButton bVehicle;

    /**
     * Filled from rootView itself, not from an ID lookup.
     */
    @NonNull
    public final CoordinatorLayout container;

    @NonNull
    public final TextInputLayout tilAfter;

    @NonNull
    public final TextView tvAfterTitle;

    @NonNull
    public final TextInputEditText afterInput;

    @NonNull
    public final TextView tvDateTitle;

    @NonNull
    public final TextInputEditText everyInput;

    @NonNull
    public final TextInputLayout titleLayout;

    /**
     * This field and the next three come from IDs guideline7, linearLayout, textView5 and
     * textView6, which bind never null-checks, so guard every use.
     */
    @Nullable
    public final Guideline guideline;

    @Nullable
    public final LinearLayout contentLayout;

    @Nullable
    public final TextView firstHintLabel;

    @Nullable
    public final TextView secondHintLabel;

    @NonNull
    public final TextInputEditText titleInput;

    /**
     * Parameter order differs from the field order and groups views of the same type. afterInput,
     * everyInput and titleInput are all TextInputEditText; afterLayout, everyLayout and
     * titleLayout are all TextInputLayout; and afterTitle, dateTitle, everyTitle and
     * repeatTypeTitle are all TextView. Because bind passes them by position, a reordered argument
     * compiles but binds the wrong view, for example afterInput ending up in everyInput.
     */
    private ReminderBinding(@NonNull CoordinatorLayout rootView,
                            @NonNull MaterialButton dateButton,
                            @NonNull Button deleteButton,
                            @NonNull MaterialButton repeatTypeButton,
                            @NonNull Button saveButton,
                            @NonNull MaterialButton typeButton,
                            @NonNull MaterialButton vehicleButton,
                            @NonNull CoordinatorLayout container,
                            @Nullable Guideline guideline,
                            @Nullable LinearLayout contentLayout,
                            @Nullable TextView firstHintLabel,
                            @Nullable TextView secondHintLabel,
                            @NonNull TextInputEditText afterInput,
                            @NonNull TextInputEditText everyInput,
                            @NonNull TextInputLayout afterLayout,
                            @NonNull TextInputLayout everyLayout,
                            @NonNull TextInputLayout titleLayout,
                            @NonNull TextView afterTitle,
                            @NonNull TextView dateTitle,
                            @NonNull TextView everyTitle,
                            @NonNull TextView repeatTypeTitle,
                            @NonNull TextInputEditText titleInput) {
        // Several parameters feed differently named fields (afterLayout to tilAfter, everyTitle to
        // tvEveryTitle, dateButton to bDate), so check the left-hand side when tracing a view.
        this.root = rootView;
        this.bDate = dateButton;
        this.bDelete = deleteButton;
        this.tvEveryTitle = everyTitle;
        this.tilEvery = everyLayout;
        this.bRepeatType = repeatTypeButton;
        this.tvRepeatTypeTitle = repeatTypeTitle;
        this.bSave = saveButton;
        this.bType = typeButton;
        this.bVehicle = vehicleButton;
        this.container = container;
        this.tilAfter = afterLayout;
        this.tvAfterTitle = afterTitle;
        this.afterInput = afterInput;
        this.tvDateTitle = dateTitle;
        this.everyInput = everyInput;
        this.titleLayout = titleLayout;
        this.guideline = guideline;
        this.contentLayout = contentLayout;
        this.firstHintLabel = firstHintLabel;
        this.secondHintLabel = secondHintLabel;
        this.titleInput = titleInput;
    }

    /**
     * Returns the root CoordinatorLayout stored by the constructor, with no further lookup.
     */
    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return root;
    }

    /**
     * Required views are checked one at a time in the order below, and the first missing one ends
     * the method. A layout lacking both b_type and til_title reports only b_type. The nested else
     * blocks mean each later lookup runs only after every earlier required one succeeded.
     */
    @NonNull
    public static ReminderBinding bind(@NonNull View rootView) {

        // Each required lookup casts the result to its declared type. A view with the right ID but
        // an incompatible class fails with ClassCastException, not with the missing-view message.
        MaterialButton dateButton = (MaterialButton) ViewBindings.findChildViewById(rootView, R.id.b_date);
        if (dateButton == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.b_date)));
        } else {
            Button deleteButton = (Button) ViewBindings.findChildViewById(rootView, R.id.b_delete);
            if (deleteButton == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.b_delete)));
            } else {
                MaterialButton repeatTypeButton = (MaterialButton) ViewBindings.findChildViewById(rootView, R.id.b_repeat_type);
                if (repeatTypeButton == null) {
                    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.b_repeat_type)));
                } else {
                    Button saveButton = (Button) ViewBindings.findChildViewById(rootView, R.id.b_save);
                    if (saveButton == null) {
                        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.b_save)));
                    } else {
                        MaterialButton typeButton = (MaterialButton) ViewBindings.findChildViewById(rootView, R.id.b_type);
                        if (typeButton == null) {
                            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.b_type)));
                        } else {
                            MaterialButton vehicleButton = (MaterialButton) ViewBindings.findChildViewById(rootView, R.id.b_vehicle);
                            if (vehicleButton == null) {
                                throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.b_vehicle)));
                            } else {
                                // The root cast comes only after the six button checks. A
                                // non-CoordinatorLayout root that lacks b_date still reports the
                                // missing view, while one that has all six buttons fails here with
                                // ClassCastException.
                                CoordinatorLayout container = (CoordinatorLayout) rootView;
                                TextInputEditText afterInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, R.id.et_after);
                                if (afterInput == null) {
                                    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.et_after)));
                                } else {
                                    TextInputEditText everyInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, R.id.et_every);
                                    if (everyInput == null) {
                                        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.et_every)));
                                    } else {
                                        TextInputEditText titleInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, R.id.et_title);
                                        if (titleInput == null) {
                                            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.et_title)));
                                        } else {
                                            // Optional views; may be null
                                            Guideline guideline = (Guideline) ViewBindings.findChildViewById(rootView, R.id.guideline7);

                                            // No null check follows, so an absent linearLayout
                                            // leaves contentLayout null.
                                            LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.linearLayout);

                                            TextView firstHintLabel = (TextView) ViewBindings.findChildViewById(rootView, R.id.textView5);
                                            TextView secondHintLabel = (TextView) ViewBindings.findChildViewById(rootView, R.id.textView6);
                                            // Required checks resume here, after the optional
                                            // lookups, so those optional results are already set
                                            // when construction is reached.
                                            TextInputLayout afterLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, R.id.til_after);
                                            if (afterLayout == null) {
                                                throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.til_after)));
                                            } else {
                                                TextInputLayout everyLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, R.id.til_every);
                                                if (everyLayout == null) {
                                                    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.til_every)));
                                                } else {
                                                    TextInputLayout titleLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, R.id.til_title);
                                                    if (titleLayout == null) {
                                                        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.til_title)));
                                                    } else {
                                                        TextView afterTitle = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_after_title);
                                                        if (afterTitle == null) {
                                                            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.tv_after_title)));
                                                        } else {
                                                            TextView dateTitle = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_date_title);
                                                            if (dateTitle == null) {
                                                                throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.tv_date_title)));
                                                            } else {
                                                                TextView everyTitle = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_every_title);
                                                                if (everyTitle == null) {
                                                                    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.tv_every_title)));
                                                                } else {
                                                                    TextView repeatTypeTitle = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_repeat_type_title);
                                                                    if (repeatTypeTitle == null) {
                                                                        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.tv_repeat_type_title)));
                                                                    } else {
                                                                        // rootView is cast again for the root argument while
                                                                        // container holds the earlier cast of the same
                                                                        // object, so getRoot and container agree. Arguments
                                                                        // must follow the constructor's parameter order, not
                                                                        // the field order.
                                                                        return new ReminderBinding((CoordinatorLayout) rootView, dateButton, deleteButton, repeatTypeButton, saveButton, typeButton, vehicleButton, container, guideline, contentLayout, firstHintLabel, secondHintLabel, afterInput, everyInput, afterLayout, everyLayout, titleLayout, afterTitle, dateTitle, everyTitle, repeatTypeTitle, titleInput);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
