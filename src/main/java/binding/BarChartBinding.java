/*
 * Wraps a FrameLayout root that holds one BarChart and gives typed access to it after a single
 * lookup by id. bind() is the only way to build an instance, and it throws at once if the chart is
 * absent.
 */
package binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.blogspot.pelsavia.R;
import com.github.mikephil.charting.charts.BarChart;

public final class BarChartBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final BarChart barChart;

  private BarChartBinding(@NonNull FrameLayout rootView, @NonNull BarChart vBarChart) {
    this.rootView = rootView;
    this.barChart = vBarChart;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BarChartBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.v_bar_chart;
      BarChart vBarChart = ViewBindings.findChildViewById(rootView, id);
      if (vBarChart == null) {
        break missingId;
      }

      return new BarChartBinding((FrameLayout) rootView, vBarChart);
    }
    // Reached only when the lookup returned null. id still holds the id that failed, so the
    // message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
