/*
 * Holds typed references to a LinearLayout root, an empty-state sub-binding and a BarChart, all
 * resolved in one pass by bind. The static bind looks up each required child by id and wraps the
 * empty-state view through EmptyStateBinding.bind. It calls the private constructor only once
 * every lookup succeeds; otherwise it throws a NullPointerException carrying the missing view's
 * resource name.
 */
package binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blogspot.pelsavia.R;
import com.github.mikephil.charting.charts.BarChart;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class BarChartBinding2 implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final EmptyStateBinding emptyBinding;

    @NonNull
    public final BarChart barChart;

    private BarChartBinding2(@NonNull LinearLayout rootView, @NonNull EmptyStateBinding emptyBinding,
                             @NonNull BarChart barChart) {
        this.rootView = rootView;
        this.emptyBinding = emptyBinding;
        this.barChart = barChart;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BarChartBinding2 bind(@NonNull View rootView) {
        int id;
        // The id variable is assigned before each lookup, so a break out of this block leaves it
        // naming the view that was not found, which the message below reports.
        missingId: {
            id = R.id.empty;
            @Nullable final View empty = ViewBindings.findChildViewById(rootView, id);
            if (empty == null) {
                break missingId;
            }
            // EmptyStateBinding.bind throws on its own if a required view inside the empty-state
            // layout is missing; that exception passes straight through this method.
            final EmptyStateBinding emptyBinding = EmptyStateBinding.bind(empty);

            id = R.id.v_bar_chart;
            @Nullable final BarChart barChart = (BarChart) ViewBindings.findChildViewById(rootView, id);
            if (barChart == null) {
                break missingId;
            }

            // The cast fails with ClassCastException if the inflated root is not a LinearLayout.
            return new BarChartBinding2((LinearLayout) rootView, emptyBinding, barChart);
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
