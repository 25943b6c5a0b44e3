/*
 * Binds a setup form whose root is a NestedScrollView: language and vehicle-mark buttons, currency
 * and distance-unit fields with their layouts, a text label, and a continue button. bind looks up
 * eight required children in order and casts the root; it returns a complete binding or throws,
 * naming the first missing id. getRoot and scrollView both expose that same scroll view.
 */
package binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.blogspot.pelsavia.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class WelcomeSetupBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final MaterialButton bAppLanguage;

  @NonNull
  public final Button bContinue;

  @NonNull
  public final MaterialButton bVehicleMark;

  @NonNull
  public final TextInputEditText etCurrency;

  @NonNull
  public final TextInputEditText etDistanceUnit;

  /**
   * Same object as the root view.
   */
  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextInputLayout tilCurrency;

  @NonNull
  public final TextInputLayout tilDistanceUnit;

  @NonNull
  public final TextView tvMark;

  /**
   * Fields are filled by position; the two TextInputEditText and two TextInputLayout arguments can
   * be swapped in bind without any compile error.
   */
  private WelcomeSetupBinding(@NonNull NestedScrollView rootView,
      @NonNull MaterialButton bAppLanguage, @NonNull Button bContinue,
      @NonNull MaterialButton bVehicleMark, @NonNull TextInputEditText etCurrency,
      @NonNull TextInputEditText etDistanceUnit, @NonNull NestedScrollView scrollView,
      @NonNull TextInputLayout tilCurrency, @NonNull TextInputLayout tilDistanceUnit,
      @NonNull TextView tvMark) {
    this.rootView = rootView;
    this.bAppLanguage = bAppLanguage;
    this.bContinue = bContinue;
    this.bVehicleMark = bVehicleMark;
    this.etCurrency = etCurrency;
    this.etDistanceUnit = etDistanceUnit;
    this.scrollView = scrollView;
    this.tilCurrency = tilCurrency;
    this.tilDistanceUnit = tilDistanceUnit;
    this.tvMark = tvMark;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static WelcomeSetupBinding bind(@NonNull View rootView) {
    // Always holds the most recent required id, so a failed lookup leaves it naming the view that
    // was not found.
    int id;
    missingId: {
      id = R.id.b_app_language;
      // The first null among the lookups ends the block, so only one missing view is ever reported
      // per call.
      MaterialButton bAppLanguage = ViewBindings.findChildViewById(rootView, id);
      if (bAppLanguage == null) {
        break missingId;
      }

      id = R.id.b_continue;
      Button bContinue = ViewBindings.findChildViewById(rootView, id);
      if (bContinue == null) {
        break missingId;
      }

      id = R.id.b_vehicle_mark;
      MaterialButton bVehicleMark = ViewBindings.findChildViewById(rootView, id);
      if (bVehicleMark == null) {
        break missingId;
      }

      id = R.id.et_currency;
      TextInputEditText etCurrency = ViewBindings.findChildViewById(rootView, id);
      if (etCurrency == null) {
        break missingId;
      }

      id = R.id.et_distance_unit;
      TextInputEditText etDistanceUnit = ViewBindings.findChildViewById(rootView, id);
      if (etDistanceUnit == null) {
        break missingId;
      }

      // Taken by cast, not lookup, because child searches never match the root. A root that is not
      // a NestedScrollView throws ClassCastException, but only once the first five views were
      // found.
      NestedScrollView scrollView = (NestedScrollView) rootView;

      id = R.id.til_currency;
      TextInputLayout tilCurrency = ViewBindings.findChildViewById(rootView, id);
      if (tilCurrency == null) {
        break missingId;
      }

      id = R.id.til_distance_unit;
      TextInputLayout tilDistanceUnit = ViewBindings.findChildViewById(rootView, id);
      if (tilDistanceUnit == null) {
        break missingId;
      }

      id = R.id.tv_mark;
      TextView tvMark = ViewBindings.findChildViewById(rootView, id);
      if (tvMark == null) {
        break missingId;
      }

      // Reached only when all eight required lookups returned a view.
      return new WelcomeSetupBinding((NestedScrollView) rootView, bAppLanguage, bContinue,
          bVehicleMark, etCurrency, etDistanceUnit, scrollView, tilCurrency, tilDistanceUnit,
          tvMark);
    }
    // Produces the full resource name of the first missing view for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
