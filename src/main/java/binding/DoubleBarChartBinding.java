/*
 * Wraps a LinearLayout root that holds two separate BarCharts, exposed as barChart and
 * secondBarChart. bind() resolves v_bar_chart and then v_bar_chart_2, and throws naming whichever
 * is missing first.
 */
package binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.blogspot.pelsavia.R;
import com.github.mikephil.charting.charts.BarChart;

public final class DoubleBarChartBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BarChart barChart;

  /**
   * Bound from v_bar_chart_2, a separate chart instance from barChart, so data and settings
   * applied to one do not reach the other.
   */
  @NonNull
  public final BarChart secondBarChart;

  private DoubleBarChartBinding(@NonNull LinearLayout rootView, @NonNull BarChart vBarChart,
      @NonNull BarChart vBarChart2) {
    this.rootView = rootView;
    this.barChart = vBarChart;
    this.secondBarChart = vBarChart2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DoubleBarChartBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.v_bar_chart;
      BarChart vBarChart = ViewBindings.findChildViewById(rootView, id);
      if (vBarChart == null) {
        break missingId;
      }

      id = R.id.v_bar_chart_2;
      BarChart vBarChart2 = ViewBindings.findChildViewById(rootView, id);
      if (vBarChart2 == null) {
        break missingId;
      }

      return new DoubleBarChartBinding((LinearLayout) rootView, vBarChart, vBarChart2);
    }
    // id is reassigned before every lookup, so after a break it holds the id that returned null.
    // getResourceName turns it into the package:type/entry name shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
