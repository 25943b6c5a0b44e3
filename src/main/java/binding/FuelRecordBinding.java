/*
 * Holds typed references to the views of a record item: a card, two ImageViews, ten TextViews and
 * a plain View, all under a LinearLayout root. bind() finds each child by id in declaration order
 * and throws with the resource name of the first one missing. When all are present, it builds the
 * binding, whose fields stay fixed afterwards.
 */
package binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.blogspot.pelsavia.R;
import com.google.android.material.card.MaterialCardView;

public final class FuelRecordBinding implements ViewBinding {
  /**
   * Root of the item. Unlike the screen and container bindings, it is not also exposed as a named
   * field, so callers reach it only through getRoot().
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found by lookup under card_view, so it is a descendant of the root, not the root itself.
   */
  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final ImageView ivPriceTendency;

  @NonNull
  public final ImageView ivTireFactor;

  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final TextView tvComment;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvDaysPassed;

  @NonNull
  public final TextView tvFuel;

  @NonNull
  public final TextView tvMonthYear;

  @NonNull
  public final TextView tvOdometer;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvRun;

  @NonNull
  public final TextView tvSum;

  /**
   * Typed as plain View, so without a cast only View methods such as setBackgroundColor or
   * setVisibility are available. Any View subclass under v_fuel_color in the layout satisfies
   * bind().
   */
  @NonNull
  public final View vFuelColor;

  /**
   * Private; bind() is the only caller. It supplies all fourteen child views, already checked for
   * null, in the order of this parameter list.
   */
  private FuelRecordBinding(@NonNull LinearLayout rootView, @NonNull MaterialCardView cardView,
      @NonNull ImageView ivPriceTendency, @NonNull ImageView ivTireFactor,
      @NonNull TextView tvAmount, @NonNull TextView tvComment, @NonNull TextView tvDate,
      @NonNull TextView tvDaysPassed, @NonNull TextView tvFuel, @NonNull TextView tvMonthYear,
      @NonNull TextView tvOdometer, @NonNull TextView tvPrice, @NonNull TextView tvRun,
      @NonNull TextView tvSum, @NonNull View vFuelColor) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.ivPriceTendency = ivPriceTendency;
    this.ivTireFactor = ivTireFactor;
    this.tvAmount = tvAmount;
    this.tvComment = tvComment;
    this.tvDate = tvDate;
    this.tvDaysPassed = tvDaysPassed;
    this.tvFuel = tvFuel;
    this.tvMonthYear = tvMonthYear;
    this.tvOdometer = tvOdometer;
    this.tvPrice = tvPrice;
    this.tvRun = tvRun;
    this.tvSum = tvSum;
    this.vFuelColor = vFuelColor;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FuelRecordBinding bind(@NonNull View rootView) {
    // Assigned before every lookup, so when the block is left by a break it holds the id of the
    // view that was not found.
    int id;
    missingId: {
      id = R.id.card_view;
      MaterialCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.iv_price_tendency;
      ImageView ivPriceTendency = ViewBindings.findChildViewById(rootView, id);
      if (ivPriceTendency == null) {
        break missingId;
      }

      id = R.id.iv_tire_factor;
      ImageView ivTireFactor = ViewBindings.findChildViewById(rootView, id);
      if (ivTireFactor == null) {
        break missingId;
      }

      id = R.id.tv_amount;
      TextView tvAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvAmount == null) {
        break missingId;
      }

      id = R.id.tv_comment;
      TextView tvComment = ViewBindings.findChildViewById(rootView, id);
      if (tvComment == null) {
        break missingId;
      }

      id = R.id.tv_date;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tv_days_passed;
      TextView tvDaysPassed = ViewBindings.findChildViewById(rootView, id);
      if (tvDaysPassed == null) {
        break missingId;
      }

      id = R.id.tv_fuel;
      TextView tvFuel = ViewBindings.findChildViewById(rootView, id);
      if (tvFuel == null) {
        break missingId;
      }

      id = R.id.tv_month_year;
      TextView tvMonthYear = ViewBindings.findChildViewById(rootView, id);
      if (tvMonthYear == null) {
        break missingId;
      }

      id = R.id.tv_odometer;
      TextView tvOdometer = ViewBindings.findChildViewById(rootView, id);
      if (tvOdometer == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tv_run;
      TextView tvRun = ViewBindings.findChildViewById(rootView, id);
      if (tvRun == null) {
        break missingId;
      }

      id = R.id.tv_sum;
      TextView tvSum = ViewBindings.findChildViewById(rootView, id);
      if (tvSum == null) {
        break missingId;
      }

      id = R.id.v_fuel_color;
      View vFuelColor = ViewBindings.findChildViewById(rootView, id);
      if (vFuelColor == null) {
        break missingId;
      }

      // Only reached when all fourteen lookups returned non-null views. The root cast throws
      // ClassCastException if the root is not a LinearLayout.
      return new FuelRecordBinding((LinearLayout) rootView, cardView, ivPriceTendency, ivTireFactor,
          tvAmount, tvComment, tvDate, tvDaysPassed, tvFuel, tvMonthYear, tvOdometer, tvPrice,
          tvRun, tvSum, vFuelColor);
    }
    // For example, if tv_comment is absent, cardView through tvAmount are found and the break
    // happens at tv_comment. The exception message then ends with that id's resource name, and the
    // lookups after it are never made.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
