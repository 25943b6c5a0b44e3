/*
 * Wraps a LinearLayout root holding a SwitchMaterial and three TextViews. bind() finds s_enable,
 * tv_title, tv_type and tv_unit in that order, and throws with the resource name of the first one
 * missing.
 */
package binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.blogspot.pelsavia.R;
import com.google.android.material.switchmaterial.SwitchMaterial;

public final class SwitchItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found under s_enable but exposed as enableSwitch. The field name and the id differ, so the id
   * to search for in layouts is s_enable.
   */
  @NonNull
  public final SwitchMaterial enableSwitch;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvType;

  @NonNull
  public final TextView tvUnit;

  /**
   * Private. The parameter sEnable becomes the enableSwitch field, and bind() supplies all four
   * child views already checked for null.
   */
  private SwitchItemBinding(@NonNull LinearLayout rootView, @NonNull SwitchMaterial sEnable,
      @NonNull TextView tvTitle, @NonNull TextView tvType, @NonNull TextView tvUnit) {
    this.rootView = rootView;
    this.enableSwitch = sEnable;
    this.tvTitle = tvTitle;
    this.tvType = tvType;
    this.tvUnit = tvUnit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SwitchItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.s_enable;
      SwitchMaterial sEnable = ViewBindings.findChildViewById(rootView, id);
      if (sEnable == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_type;
      TextView tvType = ViewBindings.findChildViewById(rootView, id);
      if (tvType == null) {
        break missingId;
      }

      id = R.id.tv_unit;
      TextView tvUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvUnit == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast with ClassCastException even after all
      // four lookups succeed.
      return new SwitchItemBinding((LinearLayout) rootView, sEnable, tvTitle, tvType, tvUnit);
    }
    // For example, if tv_type is missing, s_enable and tv_title are found, id stays at tv_type,
    // and the message reports that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
