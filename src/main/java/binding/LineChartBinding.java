/*
 * Wraps a LinearLayout root holding a LineChart and an included empty-state view, which gets its
 * own nested EmptyStateBinding. bind() resolves the empty view first, binds it, then finds the
 * chart. It throws with the resource name of the first id not found.
 */
package binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.blogspot.pelsavia.R;
import com.github.mikephil.charting.charts.LineChart;

public final class LineChartBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EmptyStateBinding emptyView;

  @NonNull
  public final LineChart lineChart;

  private LineChartBinding(@NonNull LinearLayout rootView, @NonNull EmptyStateBinding empty,
      @NonNull LineChart vLineChart) {
    this.rootView = rootView;
    this.emptyView = empty;
    this.lineChart = vLineChart;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LineChartBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.empty;
      View empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }
      // Builds the nested binding from the view just found. An exception thrown inside
      // EmptyStateBinding.bind propagates straight out, since only breaks from this block reach
      // the missing-id message below.
      EmptyStateBinding binding_empty = EmptyStateBinding.bind(empty);

      id = R.id.v_line_chart;
      LineChart vLineChart = ViewBindings.findChildViewById(rootView, id);
      if (vLineChart == null) {
        break missingId;
      }

      return new LineChartBinding((LinearLayout) rootView, binding_empty, vLineChart);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
