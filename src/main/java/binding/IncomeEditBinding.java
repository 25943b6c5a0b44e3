/*
 * Holds typed references to the views of an entry form built on a CoordinatorLayout root: date,
 * time and type buttons, sum, odometer and comment fields with their layouts and titles, save and
 * delete buttons, and a guideline. bind looks up thirteen required children in a fixed order and
 * throws on the first one that is absent. The guideline is the only optional view: if it is not
 * found, the binding is still built with that field null. getRoot returns the root that bind cast
 * from its argument.
 */
package binding;

import android.view.View;
import android.widget.Button;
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

public final class IncomeEditBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final MaterialButton bDate;

  @NonNull
  public final Button bDelete;

  @NonNull
  public final Button bIncomeType;

  @NonNull
  public final Button bSave;

  @NonNull
  public final MaterialButton bTime;

  /**
   * Same object as the root; both come from casting rootView.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  /**
   * Holds the et_comment view.
   */
  @NonNull
  public final TextInputEditText commentInput;

  /**
   * Holds the et_odometer view.
   */
  @NonNull
  public final TextInputEditText odometerInput;

  /**
   * Holds the et_sum view.
   */
  @NonNull
  public final TextInputEditText sumInput;

  /**
   * May be null when the layout has no guideline4, so every use must check for null first.
   */
  @Nullable
  public final Guideline guideline4;

  @NonNull
  public final TextInputLayout textInputLayout4;

  @NonNull
  public final TextInputLayout tilOdometer;

  /**
   * Holds the til_sum view.
   */
  @NonNull
  public final TextInputLayout sumLayout;

  /**
   * Holds the tv_odometer_title view.
   */
  @NonNull
  public final TextView odometerTitle;

  /**
   * Holds the tv_sum view.
   */
  @NonNull
  public final TextView sumText;

  /**
   * Arguments map to fields by position. Several neighbours share a type, such as the three
   * TextInputEditText and three TextInputLayout, so reordering them in bind's call compiles
   * silently.
   */
  private IncomeEditBinding(@NonNull CoordinatorLayout rootView, @NonNull MaterialButton bDate,
      @NonNull Button bDelete, @NonNull Button bIncomeType, @NonNull Button bSave,
      @NonNull MaterialButton bTime, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull TextInputEditText etComment, @NonNull TextInputEditText etOdometer,
      @NonNull TextInputEditText etSum, @Nullable Guideline guideline4,
      @NonNull TextInputLayout textInputLayout4, @NonNull TextInputLayout tilOdometer,
      @NonNull TextInputLayout tilSum, @NonNull TextView tvOdometerTitle, @NonNull TextView tvSum) {
    this.rootView = rootView;
    this.bDate = bDate;
    this.bDelete = bDelete;
    this.bIncomeType = bIncomeType;
    this.bSave = bSave;
    this.bTime = bTime;
    this.coordinatorLayout = coordinatorLayout;
    this.commentInput = etComment;
    this.odometerInput = etOdometer;
    this.sumInput = etSum;
    this.guideline4 = guideline4;
    this.textInputLayout4 = textInputLayout4;
    this.tilOdometer = tilOdometer;
    this.sumLayout = tilSum;
    this.odometerTitle = tvOdometerTitle;
    this.sumText = tvSum;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncomeEditBinding bind(@NonNull View rootView) {
    // Updated before each required lookup so that the error message names the first view that
    // failed.
    int id;
    missingId: {
      id = R.id.b_date;
      // Lookups run in this fixed order, and the first null ends the search. If both b_date and
      // b_save were missing, only b_date would be reported.
      MaterialButton bDate = ViewBindings.findChildViewById(rootView, id);
      if (bDate == null) {
        break missingId;
      }

      id = R.id.b_delete;
      Button bDelete = ViewBindings.findChildViewById(rootView, id);
      if (bDelete == null) {
        break missingId;
      }

      id = R.id.b_income_type;
      Button bIncomeType = ViewBindings.findChildViewById(rootView, id);
      if (bIncomeType == null) {
        break missingId;
      }

      id = R.id.b_save;
      Button bSave = ViewBindings.findChildViewById(rootView, id);
      if (bSave == null) {
        break missingId;
      }

      id = R.id.b_time;
      MaterialButton bTime = ViewBindings.findChildViewById(rootView, id);
      if (bTime == null) {
        break missingId;
      }

      // Casting happens after the five buttons are found. A non-CoordinatorLayout root therefore
      // raises ClassCastException only once those buttons exist.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.et_comment;
      TextInputEditText etComment = ViewBindings.findChildViewById(rootView, id);
      if (etComment == null) {
        break missingId;
      }

      id = R.id.et_odometer;
      TextInputEditText etOdometer = ViewBindings.findChildViewById(rootView, id);
      if (etOdometer == null) {
        break missingId;
      }

      id = R.id.et_sum;
      TextInputEditText etSum = ViewBindings.findChildViewById(rootView, id);
      if (etSum == null) {
        break missingId;
      }

      // Optional view: may be absent in some layout variants
      Guideline guideline4 = ViewBindings.findChildViewById(rootView, R.id.guideline4);

      // The guideline lookup above never assigns id or leaves the block, so its absence can never
      // be the reported failure; the required lookups resume here.
      id = R.id.textInputLayout4;
      TextInputLayout textInputLayout4 = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayout4 == null) {
        break missingId;
      }

      id = R.id.til_odometer;
      TextInputLayout tilOdometer = ViewBindings.findChildViewById(rootView, id);
      if (tilOdometer == null) {
        break missingId;
      }

      id = R.id.til_sum;
      TextInputLayout tilSum = ViewBindings.findChildViewById(rootView, id);
      if (tilSum == null) {
        break missingId;
      }

      id = R.id.tv_odometer_title;
      TextView tvOdometerTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvOdometerTitle == null) {
        break missingId;
      }

      id = R.id.tv_sum;
      TextView tvSum = ViewBindings.findChildViewById(rootView, id);
      if (tvSum == null) {
        break missingId;
      }

      // Reached once all thirteen required views exist; guideline4 is passed as found, possibly
      // null.
      return new IncomeEditBinding((CoordinatorLayout) rootView, bDate, bDelete, bIncomeType, bSave,
          bTime, coordinatorLayout, etComment, etOdometer, etSum, guideline4, textInputLayout4,
          tilOdometer, tilSum, tvOdometerTitle, tvSum);
    }
    // Resolves the last tried id to its full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
