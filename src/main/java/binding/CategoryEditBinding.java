/*
 * Holds typed references to the views of an edit form built on a CoordinatorLayout root: title and
 * sum fields with their layouts, a colour image and view, a statistics switch with an info icon,
 * and save and delete buttons. The private constructor means the static bind method is the only
 * way to get an instance. bind resolves every child by resource id and either returns a fully
 * populated binding or throws, so callers never receive a partly bound object. getRoot returns the
 * root view to use as the screen's content.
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
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class CategoryEditBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button bDelete;

  @NonNull
  public final Button bSave;

  /**
   * Same object as the root view, since bind fills both from one cast of rootView.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  /**
   * Holds the et_sum view; the field name does not match the id, so search by id when tracing
   * layout changes.
   */
  @NonNull
  public final TextInputEditText sumInput;

  /**
   * Holds the et_title view.
   */
  @NonNull
  public final TextInputEditText titleInput;

  /**
   * Holds the iv_color view.
   */
  @NonNull
  public final ImageView colorImage;

  @NonNull
  public final ImageView ivInStatisticsInfo;

  /**
   * Holds the sc_in_statistics view.
   */
  @NonNull
  public final SwitchMaterial statisticsSwitch;

  @NonNull
  public final TextInputLayout tilSum;

  /**
   * Holds the til_title view.
   */
  @NonNull
  public final TextInputLayout titleLayout;

  @NonNull
  public final View vColor;

  /**
   * Arguments are assigned by position, and several share a type (two TextInputEditText, two
   * ImageView, two TextInputLayout), so swapping two in the bind call would still compile but wire
   * the wrong view to a field.
   */
  private CategoryEditBinding(@NonNull CoordinatorLayout rootView, @NonNull Button bDelete,
      @NonNull Button bSave, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull TextInputEditText etSum, @NonNull TextInputEditText etTitle,
      @NonNull ImageView ivColor, @NonNull ImageView ivInStatisticsInfo,
      @NonNull SwitchMaterial scInStatistics, @NonNull TextInputLayout tilSum,
      @NonNull TextInputLayout tilTitle, @NonNull View vColor) {
    this.rootView = rootView;
    this.bDelete = bDelete;
    this.bSave = bSave;
    this.coordinatorLayout = coordinatorLayout;
    this.sumInput = etSum;
    this.titleInput = etTitle;
    this.colorImage = ivColor;
    this.ivInStatisticsInfo = ivInStatisticsInfo;
    this.statisticsSwitch = scInStatistics;
    this.tilSum = tilSum;
    this.titleLayout = tilTitle;
    this.vColor = vColor;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CategoryEditBinding bind(@NonNull View rootView) {
    // Always holds the id of the lookup just tried, so when the block is left early it names
    // exactly the first view that was not found.
    int id;
    // Any failed lookup breaks out of this labeled block, skipping the return and falling through
    // to the throw below.
    missingId: {
      id = R.id.b_delete;
      // findChildViewById searches the views below rootView, not rootView itself, and yields null
      // when no child has the id.
      Button bDelete = ViewBindings.findChildViewById(rootView, id);
      if (bDelete == null) {
        break missingId;
      }

      id = R.id.b_save;
      Button bSave = ViewBindings.findChildViewById(rootView, id);
      if (bSave == null) {
        break missingId;
      }

      // The root is taken by cast rather than lookup. A root that is not a CoordinatorLayout
      // throws ClassCastException here, but only after both buttons were found, so a missing
      // button is reported first.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.et_sum;
      TextInputEditText etSum = ViewBindings.findChildViewById(rootView, id);
      if (etSum == null) {
        break missingId;
      }

      id = R.id.et_title;
      TextInputEditText etTitle = ViewBindings.findChildViewById(rootView, id);
      if (etTitle == null) {
        break missingId;
      }

      id = R.id.iv_color;
      ImageView ivColor = ViewBindings.findChildViewById(rootView, id);
      if (ivColor == null) {
        break missingId;
      }

      id = R.id.iv_in_statistics_info;
      ImageView ivInStatisticsInfo = ViewBindings.findChildViewById(rootView, id);
      if (ivInStatisticsInfo == null) {
        break missingId;
      }

      id = R.id.sc_in_statistics;
      SwitchMaterial scInStatistics = ViewBindings.findChildViewById(rootView, id);
      if (scInStatistics == null) {
        break missingId;
      }

      id = R.id.til_sum;
      TextInputLayout tilSum = ViewBindings.findChildViewById(rootView, id);
      if (tilSum == null) {
        break missingId;
      }

      id = R.id.til_title;
      TextInputLayout tilTitle = ViewBindings.findChildViewById(rootView, id);
      if (tilTitle == null) {
        break missingId;
      }

      id = R.id.v_color;
      View vColor = ViewBindings.findChildViewById(rootView, id);
      if (vColor == null) {
        break missingId;
      }

      // Reached only when all ten required lookups succeeded.
      return new CategoryEditBinding((CoordinatorLayout) rootView, bDelete, bSave, coordinatorLayout,
          etSum, etTitle, ivColor, ivInStatisticsInfo, scInStatistics, tilSum, tilTitle, vColor);
    }
    // Turns the numeric id into its full resource name, for example
    // com.blogspot.pelsavia:id/b_save when the save button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
