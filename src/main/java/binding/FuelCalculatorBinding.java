/*
 * Holds typed references to every view of a CoordinatorLayout screen. There are five input groups
 * (amount, coefficient, fuel consumption, price, run) built from LinearLayouts, TextInputLayouts
 * and TextInputEditTexts, and four totals, each with a value and a title TextView. bind() looks up
 * 35 child views by id in field order and stops at the first one missing, throwing with its
 * resource name. If all are found, it passes them plus the root to the private constructor in one
 * call.
 */
package binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.blogspot.pelsavia.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class FuelCalculatorBinding implements ViewBinding {
  /**
   * The inflated root. The same object is also exposed as clContent, so both references reach one
   * CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Looked up under b_type. The field name and the resource id differ, so the id to search for in
   * layouts is b_type, not btn_type.
   */
  @NonNull
  public final MaterialButton btnType;

  /**
   * Not found by lookup. bind() fills it by casting the root itself, so it is identical to
   * rootView and to what getRoot() returns.
   */
  @NonNull
  public final CoordinatorLayout clContent;

  /**
   * The five editable inputs. Each is required: if any one is absent from the layout, bind()
   * throws instead of leaving the field null, so callers can read these without null checks.
   */
  @NonNull
  public final TextInputEditText etAmount;

  @NonNull
  public final TextInputEditText etCoefficient;

  @NonNull
  public final TextInputEditText etFuelConsumption;

  @NonNull
  public final TextInputEditText etPrice;

  @NonNull
  public final TextInputEditText etRun;

  /**
   * Three required ImageViews. bind() attaches nothing to them; it only checks that
   * iv_load_fuel_consumption, iv_load_fuel_price and iv_run_x2 exist and can be assigned as
   * ImageViews.
   */
  @NonNull
  public final ImageView ivLoadFuelConsumption;

  @NonNull
  public final ImageView ivLoadFuelPrice;

  @NonNull
  public final ImageView ivRunX2;

  /**
   * Nine LinearLayouts: five named after the inputs and four llTotal ones named after the totals.
   * Each is required, so a layout variant that drops any of these ids cannot be bound. To show or
   * hide a row at runtime, work through these references rather than removing the view from the
   * layout.
   */
  @NonNull
  public final LinearLayout llAmount;

  @NonNull
  public final LinearLayout llCoefficient;

  @NonNull
  public final LinearLayout llFuelConsumption;

  @NonNull
  public final LinearLayout llPrice;

  @NonNull
  public final LinearLayout llRun;

  @NonNull
  public final LinearLayout llTotalAmount;

  @NonNull
  public final LinearLayout llTotalFuelConsumption;

  @NonNull
  public final LinearLayout llTotalRun;

  @NonNull
  public final LinearLayout llTotalSum;

  /**
   * Five TextInputLayouts, one named after each edit text, looked up independently of them. bind()
   * does not check that an edit text is nested in its matching layout, only that both ids exist
   * somewhere under the root.
   */
  @NonNull
  public final TextInputLayout tilAmount;

  @NonNull
  public final TextInputLayout tilCoefficient;

  @NonNull
  public final TextInputLayout tilFuelConsumption;

  @NonNull
  public final TextInputLayout tilPrice;

  @NonNull
  public final TextInputLayout tilRun;

  /**
   * Four plain TextViews named for amount, fuel consumption, price and run. There is no
   * tvCoefficient, so the coefficient input has no matching TextView in this binding.
   */
  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final TextView tvFuelConsumption;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvRun;

  /**
   * Value and title TextViews come in pairs for the four totals: amount, fuel consumption, run and
   * sum. bind() checks the value before the title in each pair.
   */
  @NonNull
  public final TextView tvTotalAmount;

  @NonNull
  public final TextView tvTotalAmountTitle;

  @NonNull
  public final TextView tvTotalFuelConsumption;

  @NonNull
  public final TextView tvTotalFuelConsumptionTitle;

  @NonNull
  public final TextView tvTotalRun;

  @NonNull
  public final TextView tvTotalRunTitle;

  @NonNull
  public final TextView tvTotalSum;

  @NonNull
  public final TextView tvTotalSumTitle;

  /**
   * Private, so instances come only from bind(). It only stores references and checks nothing
   * itself, relying on bind() to have rejected any null view before calling it.
   */
  private FuelCalculatorBinding(@NonNull CoordinatorLayout rootView, @NonNull MaterialButton btnType,
      @NonNull CoordinatorLayout clContent, @NonNull TextInputEditText etAmount,
      @NonNull TextInputEditText etCoefficient, @NonNull TextInputEditText etFuelConsumption,
      @NonNull TextInputEditText etPrice, @NonNull TextInputEditText etRun,
      @NonNull ImageView ivLoadFuelConsumption, @NonNull ImageView ivLoadFuelPrice,
      @NonNull ImageView ivRunX2, @NonNull LinearLayout llAmount,
      @NonNull LinearLayout llCoefficient, @NonNull LinearLayout llFuelConsumption,
      @NonNull LinearLayout llPrice, @NonNull LinearLayout llRun,
      @NonNull LinearLayout llTotalAmount, @NonNull LinearLayout llTotalFuelConsumption,
      @NonNull LinearLayout llTotalRun, @NonNull LinearLayout llTotalSum,
      @NonNull TextInputLayout tilAmount, @NonNull TextInputLayout tilCoefficient,
      @NonNull TextInputLayout tilFuelConsumption, @NonNull TextInputLayout tilPrice,
      @NonNull TextInputLayout tilRun, @NonNull TextView tvAmount,
      @NonNull TextView tvFuelConsumption, @NonNull TextView tvPrice, @NonNull TextView tvRun,
      @NonNull TextView tvTotalAmount, @NonNull TextView tvTotalAmountTitle,
      @NonNull TextView tvTotalFuelConsumption, @NonNull TextView tvTotalFuelConsumptionTitle,
      @NonNull TextView tvTotalRun, @NonNull TextView tvTotalRunTitle,
      @NonNull TextView tvTotalSum, @NonNull TextView tvTotalSumTitle) {
    this.rootView = rootView;
    this.btnType = btnType;
    this.clContent = clContent;
    this.etAmount = etAmount;
    this.etCoefficient = etCoefficient;
    this.etFuelConsumption = etFuelConsumption;
    this.etPrice = etPrice;
    this.etRun = etRun;
    this.ivLoadFuelConsumption = ivLoadFuelConsumption;
    this.ivLoadFuelPrice = ivLoadFuelPrice;
    this.ivRunX2 = ivRunX2;
    this.llAmount = llAmount;
    this.llCoefficient = llCoefficient;
    this.llFuelConsumption = llFuelConsumption;
    this.llPrice = llPrice;
    this.llRun = llRun;
    this.llTotalAmount = llTotalAmount;
    this.llTotalFuelConsumption = llTotalFuelConsumption;
    this.llTotalRun = llTotalRun;
    this.llTotalSum = llTotalSum;
    this.tilAmount = tilAmount;
    this.tilCoefficient = tilCoefficient;
    this.tilFuelConsumption = tilFuelConsumption;
    this.tilPrice = tilPrice;
    this.tilRun = tilRun;
    this.tvAmount = tvAmount;
    this.tvFuelConsumption = tvFuelConsumption;
    this.tvPrice = tvPrice;
    this.tvRun = tvRun;
    this.tvTotalAmount = tvTotalAmount;
    this.tvTotalAmountTitle = tvTotalAmountTitle;
    this.tvTotalFuelConsumption = tvTotalFuelConsumption;
    this.tvTotalFuelConsumptionTitle = tvTotalFuelConsumptionTitle;
    this.tvTotalRun = tvTotalRun;
    this.tvTotalRunTitle = tvTotalRunTitle;
    this.tvTotalSum = tvTotalSum;
    this.tvTotalSumTitle = tvTotalSumTitle;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FuelCalculatorBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so its last value survives a break and can be reported
    // after the block.
    int id;
    // Every lookup below breaks out of this block on null, and the block's only normal exit is the
    // return. So the code after the block runs only when a view is missing.
    missingId: {
      id = R.id.b_type;
      MaterialButton btnType = ViewBindings.findChildViewById(rootView, id);
      if (btnType == null) {
        break missingId;
      }

      // The root is taken by cast rather than looked up, because findChildViewById searches the
      // root's children and their subtrees, not the root itself. A root that is not a
      // CoordinatorLayout throws ClassCastException here, after b_type is found but before
      // et_amount is checked.
      CoordinatorLayout clContent = (CoordinatorLayout) rootView;

      id = R.id.et_amount;
      TextInputEditText etAmount = ViewBindings.findChildViewById(rootView, id);
      if (etAmount == null) {
        break missingId;
      }

      id = R.id.et_coefficient;
      TextInputEditText etCoefficient = ViewBindings.findChildViewById(rootView, id);
      if (etCoefficient == null) {
        break missingId;
      }

      id = R.id.et_fuel_consumption;
      TextInputEditText etFuelConsumption = ViewBindings.findChildViewById(rootView, id);
      if (etFuelConsumption == null) {
        break missingId;
      }

      id = R.id.et_price;
      TextInputEditText etPrice = ViewBindings.findChildViewById(rootView, id);
      if (etPrice == null) {
        break missingId;
      }

      id = R.id.et_run;
      TextInputEditText etRun = ViewBindings.findChildViewById(rootView, id);
      if (etRun == null) {
        break missingId;
      }

      id = R.id.iv_load_fuel_consumption;
      ImageView ivLoadFuelConsumption = ViewBindings.findChildViewById(rootView, id);
      if (ivLoadFuelConsumption == null) {
        break missingId;
      }

      id = R.id.iv_load_fuel_price;
      ImageView ivLoadFuelPrice = ViewBindings.findChildViewById(rootView, id);
      if (ivLoadFuelPrice == null) {
        break missingId;
      }

      id = R.id.iv_run_x2;
      ImageView ivRunX2 = ViewBindings.findChildViewById(rootView, id);
      if (ivRunX2 == null) {
        break missingId;
      }

      id = R.id.ll_amount;
      LinearLayout llAmount = ViewBindings.findChildViewById(rootView, id);
      if (llAmount == null) {
        break missingId;
      }

      id = R.id.ll_coefficient;
      LinearLayout llCoefficient = ViewBindings.findChildViewById(rootView, id);
      if (llCoefficient == null) {
        break missingId;
      }

      id = R.id.ll_fuel_consumption;
      LinearLayout llFuelConsumption = ViewBindings.findChildViewById(rootView, id);
      if (llFuelConsumption == null) {
        break missingId;
      }

      id = R.id.ll_price;
      LinearLayout llPrice = ViewBindings.findChildViewById(rootView, id);
      if (llPrice == null) {
        break missingId;
      }

      id = R.id.ll_run;
      LinearLayout llRun = ViewBindings.findChildViewById(rootView, id);
      if (llRun == null) {
        break missingId;
      }

      id = R.id.ll_total_amount;
      LinearLayout llTotalAmount = ViewBindings.findChildViewById(rootView, id);
      if (llTotalAmount == null) {
        break missingId;
      }

      id = R.id.ll_total_fuel_consumption;
      LinearLayout llTotalFuelConsumption = ViewBindings.findChildViewById(rootView, id);
      if (llTotalFuelConsumption == null) {
        break missingId;
      }

      id = R.id.ll_total_run;
      LinearLayout llTotalRun = ViewBindings.findChildViewById(rootView, id);
      if (llTotalRun == null) {
        break missingId;
      }

      id = R.id.ll_total_sum;
      LinearLayout llTotalSum = ViewBindings.findChildViewById(rootView, id);
      if (llTotalSum == null) {
        break missingId;
      }

      id = R.id.til_amount;
      TextInputLayout tilAmount = ViewBindings.findChildViewById(rootView, id);
      if (tilAmount == null) {
        break missingId;
      }

      id = R.id.til_coefficient;
      TextInputLayout tilCoefficient = ViewBindings.findChildViewById(rootView, id);
      if (tilCoefficient == null) {
        break missingId;
      }

      id = R.id.til_fuel_consumption;
      TextInputLayout tilFuelConsumption = ViewBindings.findChildViewById(rootView, id);
      if (tilFuelConsumption == null) {
        break missingId;
      }

      id = R.id.til_price;
      TextInputLayout tilPrice = ViewBindings.findChildViewById(rootView, id);
      if (tilPrice == null) {
        break missingId;
      }

      id = R.id.til_run;
      TextInputLayout tilRun = ViewBindings.findChildViewById(rootView, id);
      if (tilRun == null) {
        break missingId;
      }

      id = R.id.tv_amount;
      TextView tvAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvAmount == null) {
        break missingId;
      }

      id = R.id.tv_fuel_consumption;
      TextView tvFuelConsumption = ViewBindings.findChildViewById(rootView, id);
      if (tvFuelConsumption == null) {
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

      id = R.id.tv_total_amount;
      TextView tvTotalAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalAmount == null) {
        break missingId;
      }

      id = R.id.tv_total_amount_title;
      TextView tvTotalAmountTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalAmountTitle == null) {
        break missingId;
      }

      id = R.id.tv_total_fuel_consumption;
      TextView tvTotalFuelConsumption = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalFuelConsumption == null) {
        break missingId;
      }

      id = R.id.tv_total_fuel_consumption_title;
      TextView tvTotalFuelConsumptionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalFuelConsumptionTitle == null) {
        break missingId;
      }

      id = R.id.tv_total_run;
      TextView tvTotalRun = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalRun == null) {
        break missingId;
      }

      id = R.id.tv_total_run_title;
      TextView tvTotalRunTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalRunTitle == null) {
        break missingId;
      }

      id = R.id.tv_total_sum;
      TextView tvTotalSum = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalSum == null) {
        break missingId;
      }

      id = R.id.tv_total_sum_title;
      TextView tvTotalSumTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalSumTitle == null) {
        break missingId;
      }

      // Reached only after all 35 lookups succeeded, so no argument is null. The argument order
      // must match the constructor's parameter list exactly. Many neighbouring parameters share a
      // type, such as the five edit texts or the twelve TextViews, so a swap would still compile
      // but bind views to the wrong fields.
      return new FuelCalculatorBinding((CoordinatorLayout) rootView, btnType, clContent, etAmount,
          etCoefficient, etFuelConsumption, etPrice, etRun, ivLoadFuelConsumption, ivLoadFuelPrice,
          ivRunX2, llAmount, llCoefficient, llFuelConsumption, llPrice, llRun, llTotalAmount,
          llTotalFuelConsumption, llTotalRun, llTotalSum, tilAmount, tilCoefficient,
          tilFuelConsumption, tilPrice, tilRun, tvAmount, tvFuelConsumption, tvPrice, tvRun,
          tvTotalAmount, tvTotalAmountTitle, tvTotalFuelConsumption, tvTotalFuelConsumptionTitle,
          tvTotalRun, tvTotalRunTitle, tvTotalSum, tvTotalSumTitle);
    }
    // id holds the last id tried, which is the first one that came back null. For example, if
    // et_amount is missing, b_type is found, the break happens at et_amount, and the message
    // reports its resource name; et_coefficient and later ids are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
