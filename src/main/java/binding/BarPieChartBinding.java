/*
 * Wraps a FrameLayout root holding a horizontal bar chart and a pie chart. bind() looks up both by
 * id in a fixed order. It either returns a binding with both set or throws, naming the first one
 * it could not find.
 */
package binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.blogspot.pelsavia.R;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.PieChart;

public final class BarPieChartBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final HorizontalBarChart barChart;

  @NonNull
  public final PieChart pieChart;

  private BarPieChartBinding(@NonNull FrameLayout rootView, @NonNull HorizontalBarChart vBarChart,
      @NonNull PieChart vPieChart) {
    this.rootView = rootView;
    this.barChart = vBarChart;
    this.pieChart = vPieChart;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BarPieChartBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This id is the same v_bar_chart used by the vertical bar bindings, so the class found here
      // depends on the layout passed in. A view of another class under this id fails the
      // assignment with a ClassCastException.
      id = R.id.v_bar_chart;
      HorizontalBarChart vBarChart = ViewBindings.findChildViewById(rootView, id);
      if (vBarChart == null) {
        break missingId;
      }

      id = R.id.v_pie_chart;
      PieChart vPieChart = ViewBindings.findChildViewById(rootView, id);
      if (vPieChart == null) {
        break missingId;
      }

      return new BarPieChartBinding((FrameLayout) rootView, vBarChart, vPieChart);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
