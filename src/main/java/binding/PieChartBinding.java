/*
 * Binds a FrameLayout that holds a single chart view, exposed as the field pieChart with type
 * LineChart. bind throws a NullPointerException naming v_pie_chart when that child is absent. It
 * throws a ClassCastException if the child is not a LineChart or the root is not a FrameLayout.
 */
package binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blogspot.pelsavia.R;
import com.github.mikephil.charting.charts.LineChart;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PieChartBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final LineChart pieChart;

    private PieChartBinding(@NonNull FrameLayout rootView, @NonNull LineChart pieChart) {
        this.rootView = rootView;
        this.pieChart = pieChart;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PieChartBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.v_pie_chart;
            // The cast to LineChart runs before the null check; casting null succeeds in Java, so
            // an absent view still reaches the break.
            @Nullable final LineChart pieChart = (LineChart) ViewBindings.findChildViewById(rootView, id);
            if (pieChart == null) {
                break missingId;
            }

            return new PieChartBinding((FrameLayout) rootView, pieChart);
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
