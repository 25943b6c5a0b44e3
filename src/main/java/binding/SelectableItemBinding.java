/*
 * Wraps a RelativeLayout root holding three ImageViews and a TextView, and exposes the root a
 * second time as rlContainer. bind() looks up iv_image, iv_selected, iv_settings and tv_text in
 * that order. It throws with the resource name of the first one not found.
 */
package binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.blogspot.pelsavia.R;

public final class SelectableItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final ImageView ivSelected;

  @NonNull
  public final ImageView ivSettings;

  /**
   * Same object as rootView and getRoot(), filled in bind() by a cast rather than a lookup, so no
   * id of its own is checked.
   */
  @NonNull
  public final RelativeLayout rlContainer;

  @NonNull
  public final TextView tvText;

  private SelectableItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivImage,
      @NonNull ImageView ivSelected, @NonNull ImageView ivSettings,
      @NonNull RelativeLayout rlContainer, @NonNull TextView tvText) {
    this.rootView = rootView;
    this.ivImage = ivImage;
    this.ivSelected = ivSelected;
    this.ivSettings = ivSettings;
    this.rlContainer = rlContainer;
    this.tvText = tvText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectableItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_image;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.iv_selected;
      ImageView ivSelected = ViewBindings.findChildViewById(rootView, id);
      if (ivSelected == null) {
        break missingId;
      }

      id = R.id.iv_settings;
      ImageView ivSettings = ViewBindings.findChildViewById(rootView, id);
      if (ivSettings == null) {
        break missingId;
      }

      // The cast sits between the lookups. With all three images present but a root that is not a
      // RelativeLayout, this throws ClassCastException before tv_text is checked.
      RelativeLayout rlContainer = (RelativeLayout) rootView;

      id = R.id.tv_text;
      TextView tvText = ViewBindings.findChildViewById(rootView, id);
      if (tvText == null) {
        break missingId;
      }

      // Passes the root twice, cast once directly and once through rlContainer, so both fields
      // hold the same reference.
      return new SelectableItemBinding((RelativeLayout) rootView, ivImage, ivSelected, ivSettings,
          rlContainer, tvText);
    }
    // For example, if iv_selected is missing, iv_image is found, id stays at iv_selected, and the
    // message reports that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
