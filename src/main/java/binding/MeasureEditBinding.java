/*
 * Holds typed references to the views of an edit form built on a CoordinatorLayout root: title,
 * unit and fraction-size fields with their layouts, a type button, a colour image and view, and
 * save and delete buttons. bind resolves eleven required children in a fixed order, casts the
 * root, and builds the binding only when every lookup succeeds. Otherwise it throws a
 * NullPointerException that carries the resource name of the first missing view. getRoot returns
 * the cast root.
 */
package binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.blogspot.pelsavia.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class MeasureEditBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button bDelete;

  @NonNull
  public final Button bSave;

  @NonNull
  public final MaterialButton bType;

  /**
   * Same object as the root; bind casts rootView once and passes it twice.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  /**
   * Holds the et_fraction_size view.
   */
  @NonNull
  public final TextInputEditText fractionSizeInput;

  /**
   * Holds the et_title view.
   */
  @NonNull
  public final TextInputEditText titleInput;

  /**
   * Holds the et_unit view.
   */
  @NonNull
  public final TextInputEditText unitInput;

  @NonNull
  public final ImageView ivColor;

  @NonNull
  public final TextInputLayout tilFractionSize;

  @NonNull
  public final TextInputLayout tilTitle;

  @NonNull
  public final TextInputLayout tilUnit;

  @NonNull
  public final View vColor;

  /**
   * Parameters are assigned by position. Three TextInputEditText and three TextInputLayout
   * arguments sit side by side, so an order slip in bind would compile and swap fields.
   */
  private MeasureEditBinding(@NonNull CoordinatorLayout rootView, @NonNull Button bDelete,
      @NonNull Button bSave, @NonNull MaterialButton bType,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull TextInputEditText etFractionSize,
      @NonNull TextInputEditText etTitle, @NonNull TextInputEditText etUnit,
      @NonNull ImageView ivColor, @NonNull TextInputLayout tilFractionSize,
      @NonNull TextInputLayout tilTitle, @NonNull TextInputLayout tilUnit, @NonNull View vColor) {
    this.rootView = rootView;
    this.bDelete = bDelete;
    this.bSave = bSave;
    this.bType = bType;
    this.coordinatorLayout = coordinatorLayout;
    this.fractionSizeInput = etFractionSize;
    this.titleInput = etTitle;
    this.unitInput = etUnit;
    this.ivColor = ivColor;
    this.tilFractionSize = tilFractionSize;
    this.tilTitle = tilTitle;
    this.tilUnit = tilUnit;
    this.vColor = vColor;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MeasureEditBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so that the throw below can name it.
    int id;
    missingId: {
      id = R.id.b_delete;
      // Each lookup searches below rootView; a null result breaks out of the block at once, so
      // later ids are never tried.
      Button bDelete = ViewBindings.findChildViewById(rootView, id);
      if (bDelete == null) {
        break missingId;
      }

      id = R.id.b_save;
      Button bSave = ViewBindings.findChildViewById(rootView, id);
      if (bSave == null) {
        break missingId;
      }

      id = R.id.b_type;
      MaterialButton bType = ViewBindings.findChildViewById(rootView, id);
      if (bType == null) {
        break missingId;
      }

      // The cast follows the three button lookups, so a missing button is reported before a
      // wrongly typed root is detected.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.et_fraction_size;
      TextInputEditText etFractionSize = ViewBindings.findChildViewById(rootView, id);
      if (etFractionSize == null) {
        break missingId;
      }

      id = R.id.et_title;
      TextInputEditText etTitle = ViewBindings.findChildViewById(rootView, id);
      if (etTitle == null) {
        break missingId;
      }

      id = R.id.et_unit;
      TextInputEditText etUnit = ViewBindings.findChildViewById(rootView, id);
      if (etUnit == null) {
        break missingId;
      }

      id = R.id.iv_color;
      ImageView ivColor = ViewBindings.findChildViewById(rootView, id);
      if (ivColor == null) {
        break missingId;
      }

      id = R.id.til_fraction_size;
      TextInputLayout tilFractionSize = ViewBindings.findChildViewById(rootView, id);
      if (tilFractionSize == null) {
        break missingId;
      }

      id = R.id.til_title;
      TextInputLayout tilTitle = ViewBindings.findChildViewById(rootView, id);
      if (tilTitle == null) {
        break missingId;
      }

      id = R.id.til_unit;
      TextInputLayout tilUnit = ViewBindings.findChildViewById(rootView, id);
      if (tilUnit == null) {
        break missingId;
      }

      id = R.id.v_color;
      View vColor = ViewBindings.findChildViewById(rootView, id);
      if (vColor == null) {
        break missingId;
      }

      // Reached only after all eleven required views were found.
      return new MeasureEditBinding((CoordinatorLayout) rootView, bDelete, bSave, bType,
          coordinatorLayout, etFractionSize, etTitle, etUnit, ivColor, tilFractionSize, tilTitle,
          tilUnit, vColor);
    }
    // Converts the failing id to its full resource name, such as com.blogspot.pelsavia:id/et_unit
    // when the unit field is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
