/*
 * Binds the form layout's views to typed final fields. The static bind looks up every required
 * child of a given root by its resource id, in a fixed order, and hands the results to a private
 * constructor. The root must itself be a CoordinatorLayout, which getRoot returns and which is
 * also exposed as container. The first child that cannot be found stops the lookup and is reported
 * by its resource name in a NullPointerException, so a binding is never built with a null field.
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

public final class FormBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button bDelete;

  @NonNull
  public final Button bSave;

  @NonNull
  public final MaterialButton bVehicle;

  @NonNull
  public final CoordinatorLayout container;

  @NonNull
  public final TextInputEditText etComment;

  @NonNull
  public final TextInputEditText etQuantity;

  @NonNull
  public final TextInputEditText etSize;

  @NonNull
  public final TextInputEditText etTitle;

  @NonNull
  public final ImageView ivSummer;

  @NonNull
  public final ImageView ivWinter;

  @NonNull
  public final TextView label;

  @NonNull
  public final TextInputLayout tilQuantity;

  @NonNull
  public final TextInputLayout tilTitle;

  /**
   * Reached only from bind, after every lookup has returned a non-null view.
   */
  private FormBinding(@NonNull CoordinatorLayout rootView, @NonNull Button bDelete,
      @NonNull Button bSave, @NonNull MaterialButton bVehicle, @NonNull CoordinatorLayout container,
      @NonNull TextInputEditText etComment, @NonNull TextInputEditText etQuantity,
      @NonNull TextInputEditText etSize, @NonNull TextInputEditText etTitle,
      @NonNull ImageView ivSummer, @NonNull ImageView ivWinter, @NonNull TextView label,
      @NonNull TextInputLayout tilQuantity, @NonNull TextInputLayout tilTitle) {
    this.rootView = rootView;
    this.bDelete = bDelete;
    this.bSave = bSave;
    this.bVehicle = bVehicle;
    this.container = container;
    this.etComment = etComment;
    this.etQuantity = etQuantity;
    this.etSize = etSize;
    this.etTitle = etTitle;
    this.ivSummer = ivSummer;
    this.ivWinter = ivWinter;
    this.label = label;
    this.tilQuantity = tilQuantity;
    this.tilTitle = tilTitle;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Precondition: rootView is a CoordinatorLayout that contains all twelve looked-up ids;
   * otherwise the cast below throws ClassCastException, but only after the three button lookups
   * have succeeded.
   */
  @NonNull
  public static FormBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block and is reported by its id.
    int id;
    missingId: {
      id = R.id.b_delete;
      Button bDelete = ViewBindings.findChildViewById(rootView, id);
      if (bDelete == null) {
        break missingId;
      }

      id = R.id.b_save;
      Button bSave = ViewBindings.findChildViewById(rootView, id);
      if (bSave == null) {
        break missingId;
      }

      id = R.id.b_vehicle;
      MaterialButton bVehicle = ViewBindings.findChildViewById(rootView, id);
      if (bVehicle == null) {
        break missingId;
      }

      // The root itself fills container, so it needs no id lookup or null check.
      CoordinatorLayout container = (CoordinatorLayout) rootView;

      id = R.id.et_comment;
      TextInputEditText etComment = ViewBindings.findChildViewById(rootView, id);
      if (etComment == null) {
        break missingId;
      }

      id = R.id.et_quantity;
      TextInputEditText etQuantity = ViewBindings.findChildViewById(rootView, id);
      if (etQuantity == null) {
        break missingId;
      }

      id = R.id.et_size;
      TextInputEditText etSize = ViewBindings.findChildViewById(rootView, id);
      if (etSize == null) {
        break missingId;
      }

      id = R.id.et_title;
      TextInputEditText etTitle = ViewBindings.findChildViewById(rootView, id);
      if (etTitle == null) {
        break missingId;
      }

      id = R.id.iv_summer;
      ImageView ivSummer = ViewBindings.findChildViewById(rootView, id);
      if (ivSummer == null) {
        break missingId;
      }

      id = R.id.iv_winter;
      ImageView ivWinter = ViewBindings.findChildViewById(rootView, id);
      if (ivWinter == null) {
        break missingId;
      }

      // The label field is filled from the view whose id is textView.
      id = R.id.textView;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.til_quantity;
      TextInputLayout tilQuantity = ViewBindings.findChildViewById(rootView, id);
      if (tilQuantity == null) {
        break missingId;
      }

      id = R.id.til_title;
      TextInputLayout tilTitle = ViewBindings.findChildViewById(rootView, id);
      if (tilTitle == null) {
        break missingId;
      }

      // The root is cast again here, so getRoot and container return the same view.
      return new FormBinding((CoordinatorLayout) rootView, bDelete, bSave, bVehicle, container,
          etComment, etQuantity, etSize, etTitle, ivSummer, ivWinter, label, tilQuantity, tilTitle);
    }
    // id still holds the last id assigned, which is the one whose lookup failed. For example, if
    // only et_size is absent, the et_comment and et_quantity lookups pass, id becomes
    // R.id.et_size, the break lands here, and the message ends with the full resource name of
    // et_size.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
