/*
 * Ties the views of a refill screen layout, rooted in a CoordinatorLayout, to typed fields so
 * callers reach each view without repeated lookups. The static bind method is the only way to get
 * an instance, because the constructor is private. It casts the root, looks up each child by
 * resource ID in a fixed order, throws on the first required view that is absent, and passes the
 * results by position to the constructor. A guideline and four more views are optional and become
 * null fields when the layout lacks them. After binding, getRoot and the container field return
 * the same root object.
 */
package binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.blogspot.pelsavia.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Every field is final and set once in the constructor, so a binding reflects the view tree at
 * bind time; views added or replaced in the layout later are not picked up by these fields.
 */
public final class RefillBinding implements ViewBinding {
    /**
     * Backing value for getRoot; it holds the same object as container because bind passes the
     * cast rootView for both arguments.
     */
    @NonNull
    private final CoordinatorLayout root;

    /**
     * Some field names follow the layout ID (refillBDate for refill_b_date) while others are plain
     * (amountInput for refill_et_amount), so trace a field through its constructor argument and
     * the R.id used in bind rather than by its name.
     */
    @NonNull
    public final MaterialButton refillBDate;

    @NonNull
    public final Button refillBDelete;

    @NonNull
    public final MaterialButton refillBFuel;

    @NonNull
    public final TextInputEditText amountInput;

    @NonNull
    public final TextView amountLabel;

    @NonNull
    public final TextInputLayout amountLayout;

    @NonNull
    public final TextView priceLabel;

    @NonNull
    public final TextInputEditText refillEtComment;

    /**
     * Not looked up by ID: bind fills it with rootView itself cast to CoordinatorLayout, the same
     * object getRoot returns.
     */
    @NonNull
    public final CoordinatorLayout container;

    @NonNull
    public final TextInputEditText odometerInput;

    @NonNull
    public final TextView refillTvOdometerWithFactor;

    @NonNull
    public final TextInputLayout odometerLayout;

    @NonNull
    public final TextInputEditText priceInput;

    @NonNull
    public final TextInputLayout priceLayout;

    /**
     * Nullable because bind reads R.id.guideline2 with no null check, so code using it must handle
     * a layout that has no such guideline.
     */
    @Nullable
    public final Guideline guideline;

    @NonNull
    public final AppCompatSpinner inputTypeSpinner;

    @NonNull
    public final ImageView refillIvInsertLastPrice;

    @NonNull
    public final Button refillBSave;

    @NonNull
    public final TextView sumLabel;

    @NonNull
    public final TextInputEditText sumInput;

    @NonNull
    public final TextInputLayout sumLayout;

    @NonNull
    public final ImageView refillIvTireFactor;

    @NonNull
    public final MaterialButton refillBTime;

    @NonNull
    public final TextView refillTvWarning;

    /**
     * This field and the next three come from IDs textInputLayout, textInputLayout2, textView2 and
     * textView3, which bind never null-checks, so each use needs a null guard.
     */
    @Nullable
    public final TextInputLayout firstInputLayout;

    @Nullable
    public final TextInputLayout secondInputLayout;

    @Nullable
    public final TextView firstHint;

    @Nullable
    public final TextView secondHint;

    private RefillBinding(@NonNull CoordinatorLayout rootView,
                          @NonNull MaterialButton dateButton, @NonNull Button deleteButton,
                          @NonNull MaterialButton fuelButton, @NonNull TextInputEditText amountInput,
                          @NonNull TextView amountLabel, @NonNull TextInputLayout amountLayout,
                          @NonNull TextView priceLabel, @NonNull TextInputEditText commentInput,
                          @NonNull CoordinatorLayout container, @Nullable Guideline guideline,
                          @NonNull TextInputEditText odometerInput, @NonNull TextView odometerWithFactorLabel,
                          @NonNull TextInputLayout odometerLayout, @NonNull TextInputEditText priceInput,
                          @NonNull TextInputLayout priceLayout, @NonNull AppCompatSpinner inputTypeSpinner,
                          @NonNull ImageView insertLastPriceIcon, @NonNull Button saveButton,
                          @NonNull TextView sumLabel, @NonNull TextInputEditText sumInput,
                          @NonNull TextInputLayout sumLayout, @NonNull ImageView tireFactorIcon,
                          @NonNull MaterialButton timeButton, @NonNull TextView warningLabel,
                          @Nullable TextInputLayout firstInputLayout, @Nullable TextInputLayout secondInputLayout,
                          @Nullable TextView firstHint, @Nullable TextView secondHint) {
        // No checks run here. The non-null guarantees rest entirely on the lookups in bind.
        this.root = rootView;
        this.refillBDate = dateButton;
        this.refillBDelete = deleteButton;
        this.refillBFuel = fuelButton;
        this.amountInput = amountInput;
        this.amountLabel = amountLabel;
        this.amountLayout = amountLayout;
        this.priceLabel = priceLabel;
        this.refillEtComment = commentInput;
        this.container = container;
        this.guideline = guideline;
        this.odometerInput = odometerInput;
        this.refillTvOdometerWithFactor = odometerWithFactorLabel;
        this.odometerLayout = odometerLayout;
        this.priceInput = priceInput;
        this.priceLayout = priceLayout;
        this.inputTypeSpinner = inputTypeSpinner;
        this.refillIvInsertLastPrice = insertLastPriceIcon;
        this.refillBSave = saveButton;
        this.sumLabel = sumLabel;
        this.sumInput = sumInput;
        this.sumLayout = sumLayout;
        this.refillIvTireFactor = tireFactorIcon;
        this.refillBTime = timeButton;
        this.refillTvWarning = warningLabel;
        this.firstInputLayout = firstInputLayout;
        this.secondInputLayout = secondInputLayout;
        this.firstHint = firstHint;
        this.secondHint = secondHint;
    }

    /**
     * Returns the CoordinatorLayout that was passed to bind. The narrower return type lets callers
     * use CoordinatorLayout methods without a cast.
     */
    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return root;
    }

    /**
     * Expects rootView to be the inflated CoordinatorLayout root of the refill layout. Lookups run
     * in the order shown, and each required one is checked before the next starts, so only the
     * first missing view is reported. If both refill_b_delete and refill_et_sum are absent, the
     * exception names refill_b_delete. The message uses getResourceName, so it shows the full
     * resource name rather than the integer ID.
     */
    @NonNull
    public static RefillBinding bind(@NonNull View rootView) {

        // This cast runs before any lookup, so a root of another type fails with
        // ClassCastException before any missing-view check can run.
        CoordinatorLayout container = (CoordinatorLayout) rootView;
        // No null check follows this lookup, so an absent guideline2 gives a null guideline field
        // instead of an exception.
        Guideline guideline = (Guideline) ViewBindings.findChildViewById(rootView, R.id.guideline2);

        // Each required lookup follows one pattern: find by ID, cast to the declared type, throw
        // NullPointerException if nothing was found, otherwise continue inside the nested else. If
        // a view with the ID exists but has an incompatible type, the cast throws
        // ClassCastException instead.
        MaterialButton dateButton = (MaterialButton) ViewBindings.findChildViewById(rootView, R.id.refill_b_date);
        if (dateButton == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.refill_b_date)));
        } else {
            Button deleteButton = (Button) ViewBindings.findChildViewById(rootView, R.id.refill_b_delete);
            if (deleteButton == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.refill_b_delete)));
            } else {
                MaterialButton fuelButton = (MaterialButton) ViewBindings.findChildViewById(rootView, R.id.refill_b_fuel);
                if (fuelButton == null) {
                    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.refill_b_fuel)));
                } else {
                    Button saveButton = (Button) ViewBindings.findChildViewById(rootView, R.id.refill_b_save);
                    if (saveButton == null) {
                        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.refill_b_save)));
                    } else {
                        MaterialButton timeButton = (MaterialButton) ViewBindings.findChildViewById(rootView, R.id.refill_b_time);
                        if (timeButton == null) {
                            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.refill_b_time)));
                        } else {
                            // Text inputs are cast to TextInputEditText. Their TextInputLayout
                            // wrappers are looked up separately further down, so the input and the
                            // layout for one value, such as amountInput and amountLayout, are two
                            // independent fields that must both exist.
                            TextInputEditText amountInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, R.id.refill_et_amount);
                            if (amountInput == null) {
                                throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.refill_et_amount)));
                            } else {
                                TextInputEditText commentInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, R.id.refill_et_comment);
                                if (commentInput == null) {
                                    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.refill_et_comment)));
                                } else {
                                    TextInputEditText odometerInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, R.id.refill_et_odometer);
                                    if (odometerInput == null) {
                                        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.refill_et_odometer)));
                                    } else {
                                        TextInputEditText priceInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, R.id.refill_et_price);
                                        if (priceInput == null) {
                                            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.refill_et_price)));
                                        } else {
                                            TextInputEditText sumInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, R.id.refill_et_sum);
                                            if (sumInput == null) {
                                                throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.refill_et_sum)));
                                            } else {
                                                ImageView insertLastPriceIcon = (ImageView) ViewBindings.findChildViewById(rootView, R.id.refill_iv_insert_last_price);
                                                if (insertLastPriceIcon == null) {
                                                    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.refill_iv_insert_last_price)));
                                                } else {
                                                    ImageView tireFactorIcon = (ImageView) ViewBindings.findChildViewById(rootView, R.id.refill_iv_tire_factor);
                                                    if (tireFactorIcon == null) {
                                                        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.refill_iv_tire_factor)));
                                                    } else {
                                                        // Cast to AppCompatSpinner, so the view at this ID
                                                        // must be that class or a subclass, or bind throws
                                                        // ClassCastException.
                                                        AppCompatSpinner inputTypeSpinner = (AppCompatSpinner) ViewBindings.findChildViewById(rootView, R.id.refill_s_input_type);
                                                        if (inputTypeSpinner == null) {
                                                            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.refill_s_input_type)));
                                                        } else {
                                                            // The four input layouts are checked in the order
                                                            // amount, odometer, price, sum. The earlier input
                                                            // checks use the same order, but the constructor
                                                            // arguments interleave them differently.
                                                            TextInputLayout amountLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, R.id.refill_til_amount);
                                                            if (amountLayout == null) {
                                                                throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.refill_til_amount)));
                                                            } else {
                                                                TextInputLayout odometerLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, R.id.refill_til_odometer);
                                                                if (odometerLayout == null) {
                                                                    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.refill_til_odometer)));
                                                                } else {
                                                                    TextInputLayout priceLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, R.id.refill_til_price);
                                                                    if (priceLayout == null) {
                                                                        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.refill_til_price)));
                                                                    } else {
                                                                        TextInputLayout sumLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, R.id.refill_til_sum);
                                                                        if (sumLayout == null) {
                                                                            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.refill_til_sum)));
                                                                        } else {
                                                                            TextView amountLabel = (TextView) ViewBindings.findChildViewById(rootView, R.id.refill_tv_amount);
                                                                            if (amountLabel == null) {
                                                                                throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.refill_tv_amount)));
                                                                            } else {
                                                                                TextView odometerWithFactorLabel = (TextView) ViewBindings.findChildViewById(rootView, R.id.refill_tv_odometer_with_factor);
                                                                                if (odometerWithFactorLabel == null) {
                                                                                    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.refill_tv_odometer_with_factor)));
                                                                                } else {
                                                                                    TextView priceLabel = (TextView) ViewBindings.findChildViewById(rootView, R.id.refill_tv_price);
                                                                                    if (priceLabel == null) {
                                                                                        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.refill_tv_price)));
                                                                                    } else {
                                                                                        TextView sumLabel = (TextView) ViewBindings.findChildViewById(rootView, R.id.refill_tv_sum);
                                                                                        if (sumLabel == null) {
                                                                                            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.refill_tv_sum)));
                                                                                        } else {
                                                                                            // Last required check. Once it passes, no further
                                                                                            // missing-view exception can come from this method.
                                                                                            TextView warningLabel = (TextView) ViewBindings.findChildViewById(rootView, R.id.refill_tv_warning);
                                                                                            if (warningLabel == null) {
                                                                                                throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.refill_tv_warning)));
                                                                                            } else {
                                                                                                // Optional views; may be null
                                                                                                TextInputLayout firstInputLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, R.id.textInputLayout);
                                                                                                // Reached only after all required lookups succeed.
                                                                                                // These results are passed on even when null.
                                                                                                TextInputLayout secondInputLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, R.id.textInputLayout2);
                                                                                                TextView firstHint = (TextView) ViewBindings.findChildViewById(rootView, R.id.textView2);
                                                                                                TextView secondHint = (TextView) ViewBindings.findChildViewById(rootView, R.id.textView3);
                                                                                                // rootView is cast again for the root argument while
                                                                                                // container carries the earlier cast, so both fields
                                                                                                // refer to one object. The argument order must match
                                                                                                // the constructor's parameter list exactly; only the
                                                                                                // types are checked at compile time.
                                                                                                return new RefillBinding((CoordinatorLayout) rootView, dateButton, deleteButton, fuelButton, amountInput, amountLabel, amountLayout, priceLabel, commentInput, container, guideline, odometerInput, odometerWithFactorLabel, odometerLayout, priceInput, priceLayout, inputTypeSpinner, insertLastPriceIcon, saveButton, sumLabel, sumInput, sumLayout, tireFactorIcon, timeButton, warningLabel, firstInputLayout, secondInputLayout, firstHint, secondHint);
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
                    }
                }
            }
        }
    }
}
