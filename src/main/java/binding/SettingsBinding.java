/*
 * Gives typed access to the views of a settings layout rooted in a CoordinatorLayout: buttons,
 * text inputs, two info images, an input layout and a text label. bind looks each required child
 * up by resource ID in a fixed order and throws naming the first one that is absent; otherwise it
 * calls the private constructor, which stores the views. getRoot returns the root, which is the
 * same object as container. Several public fields use names unlike their constructor parameters,
 * so the mapping is recorded where those fields are declared.
 */
package binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
public final class SettingsBinding implements ViewBinding {

    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final Button clearDataButton;

    @NonNull
    public final MaterialButton currencyButton;

    @NonNull
    public final Button deleteButton;

    @NonNull
    public final MaterialButton fuelButton;

    @NonNull
    public final MaterialButton fuelConsumptionButton;

    /**
     * Receives the constructor's markButton argument, the view found by R.id.b_mark.
     */
    @NonNull
    public final MaterialButton bMark;

    /**
     * Receives odometerFactorButton, found by R.id.b_odometer_factor.
     */
    @NonNull
    public final MaterialButton bOdometerFactor;

    @NonNull
    public final Button saveButton;

    /**
     * Receives tireFactorButton, found by R.id.b_tire_factor.
     */
    @NonNull
    public final MaterialButton bTireFactor;

    @NonNull
    public final CoordinatorLayout container;

    /**
     * Receives commentEdit; etDistanceUnit and etModel below likewise receive distanceUnitEdit and
     * modelEdit.
     */
    @NonNull
    public final TextInputEditText etComment;

    @NonNull
    public final TextInputEditText etDistanceUnit;

    @NonNull
    public final TextInputEditText etModel;

    @NonNull
    public final ImageView odometerFactorInfo;

    @NonNull
    public final ImageView tireFactorInfo;

    @NonNull
    public final TextInputLayout distanceUnitLayout;

    @NonNull
    public final TextView markText;

    /**
     * Stores arguments unchanged and is called only by bind, which must supply them in this exact
     * order. Six parameters are MaterialButton, three are Button and three are TextInputEditText,
     * so an ordering mistake among same-typed views compiles and silently binds the wrong widget.
     */
    private SettingsBinding(@NonNull CoordinatorLayout rootView,
            @NonNull Button clearDataButton,
            @NonNull MaterialButton currencyButton,
            @NonNull Button deleteButton,
            @NonNull MaterialButton fuelButton,
            @NonNull MaterialButton fuelConsumptionButton,
            @NonNull MaterialButton markButton,
            @NonNull MaterialButton odometerFactorButton,
            @NonNull Button saveButton,
            @NonNull MaterialButton tireFactorButton,
            @NonNull CoordinatorLayout container,
            @NonNull TextInputEditText commentEdit,
            @NonNull TextInputEditText distanceUnitEdit,
            @NonNull TextInputEditText modelEdit,
            @NonNull ImageView odometerFactorInfo,
            @NonNull ImageView tireFactorInfo,
            @NonNull TextInputLayout distanceUnitLayout,
            @NonNull TextView markText) {
        this.rootView = rootView;
        this.clearDataButton = clearDataButton;
        this.currencyButton = currencyButton;
        this.deleteButton = deleteButton;
        this.fuelButton = fuelButton;
        this.fuelConsumptionButton = fuelConsumptionButton;
        this.bMark = markButton;
        this.bOdometerFactor = odometerFactorButton;
        this.saveButton = saveButton;
        this.bTireFactor = tireFactorButton;
        this.container = container;
        this.etComment = commentEdit;
        this.etDistanceUnit = distanceUnitEdit;
        this.etModel = modelEdit;
        this.odometerFactorInfo = odometerFactorInfo;
        this.tireFactorInfo = tireFactorInfo;
        this.distanceUnitLayout = distanceUnitLayout;
        this.markText = markText;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingsBinding bind(@NonNull View view) {
        // Overwritten before each lookup so that, after a break, it still identifies the view that
        // was missing.
        int id;
        // Each failed null check breaks to the error path following this block; the return at its
        // end is reached only when all sixteen children were found.
        missingId: {
            id = R.id.b_clear_data;
            Button clearDataButton = ViewBindings.findChildViewById(view, id);
            if (clearDataButton == null) {
                break missingId;
            }

            id = R.id.b_currency;
            MaterialButton currencyButton = ViewBindings.findChildViewById(view, id);
            if (currencyButton == null) {
                break missingId;
            }

            id = R.id.b_delete;
            Button deleteButton = ViewBindings.findChildViewById(view, id);
            if (deleteButton == null) {
                break missingId;
            }

            id = R.id.b_fuel;
            MaterialButton fuelButton = ViewBindings.findChildViewById(view, id);
            if (fuelButton == null) {
                break missingId;
            }

            id = R.id.b_fuel_consumption;
            MaterialButton fuelConsumptionButton = ViewBindings.findChildViewById(view, id);
            if (fuelConsumptionButton == null) {
                break missingId;
            }

            id = R.id.b_mark;
            MaterialButton markButton = ViewBindings.findChildViewById(view, id);
            if (markButton == null) {
                break missingId;
            }

            id = R.id.b_odometer_factor;
            MaterialButton odometerFactorButton = ViewBindings.findChildViewById(view, id);
            if (odometerFactorButton == null) {
                break missingId;
            }

            id = R.id.b_save;
            Button saveButton = ViewBindings.findChildViewById(view, id);
            if (saveButton == null) {
                break missingId;
            }

            id = R.id.b_tire_factor;
            MaterialButton tireFactorButton = ViewBindings.findChildViewById(view, id);
            if (tireFactorButton == null) {
                break missingId;
            }

            // Unchecked cast of the root, reached only after the nine button lookups succeed; a
            // root of another type throws ClassCastException here instead of the missing-view
            // error.
            CoordinatorLayout container = (CoordinatorLayout) view;

            id = R.id.et_comment;
            TextInputEditText commentEdit = ViewBindings.findChildViewById(view, id);
            if (commentEdit == null) {
                break missingId;
            }

            id = R.id.et_distance_unit;
            TextInputEditText distanceUnitEdit = ViewBindings.findChildViewById(view, id);
            if (distanceUnitEdit == null) {
                break missingId;
            }

            id = R.id.et_model;
            TextInputEditText modelEdit = ViewBindings.findChildViewById(view, id);
            if (modelEdit == null) {
                break missingId;
            }

            id = R.id.iv_odometer_factor_info;
            ImageView odometerFactorInfo = ViewBindings.findChildViewById(view, id);
            if (odometerFactorInfo == null) {
                break missingId;
            }

            id = R.id.iv_tire_factor_info;
            ImageView tireFactorInfo = ViewBindings.findChildViewById(view, id);
            if (tireFactorInfo == null) {
                break missingId;
            }

            id = R.id.til_distance_unit;
            TextInputLayout distanceUnitLayout = ViewBindings.findChildViewById(view, id);
            if (distanceUnitLayout == null) {
                break missingId;
            }

            id = R.id.tv_mark;
            TextView markText = ViewBindings.findChildViewById(view, id);
            if (markText == null) {
                break missingId;
            }

            // container appears as both the first and the eleventh argument, making rootView and
            // container one object.
            return new SettingsBinding(container, clearDataButton, currencyButton, deleteButton,
                    fuelButton, fuelConsumptionButton, markButton, odometerFactorButton,
                    saveButton, tireFactorButton, container, commentEdit, distanceUnitEdit,
                    modelEdit, odometerFactorInfo, tireFactorInfo, distanceUnitLayout, markText);
        }
        // For example, with the mark label absent, id holds R.id.tv_mark and the message ends with
        // that ID's resource name; if both the currency button and the mark label are absent, only
        // the currency button is reported because it is looked up first.
        String missingId = view.getResources().getResourceName(id);
        // Throwing here means bind never returns a binding with a null field, matching the
        // @NonNull annotations.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
