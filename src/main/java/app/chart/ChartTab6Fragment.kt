/*
 * Draws fuel prices as a line chart. onViewCreated styles the chart once and subscribes to
 * priceLive. Each emission goes to updateChart, which either clears the chart or builds LineData
 * from the given data sets. In that second case it also labels the x axis with formatted dates and
 * sets the period description.
 */
package app.chart

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import binding.PieChartBinding as FragmentChartTab6Binding
import com.blogspot.pelsavia.R
import com.blogspot.pelsavia.ui.charts.ChartsViewModel
import com.blogspot.pelsavia.utils.TitleAxisFormatter
import com.blogspot.pelsavia.utils.formatDate
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import ui.binding.viewBinding

/**
 * The fuel price page: one line per fuel from the parent's ChartsViewModel, over days since the
 * first refill of the period.
 */
class ChartTab6Fragment : Fragment(R.layout.fragment_chart_tab_6) {

    /**
     * Scoped to the parent fragment, so this page reads the ChartsViewModel held by the parent
     * instead of creating its own.
     */
    private val viewModel: ChartsViewModel by viewModels({ requireParentFragment() })
    private val binding by viewBinding(FragmentChartTab6Binding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val textColor = ContextCompat.getColor(requireContext(), R.color.text_primary)

        binding.pieChart.apply {
            setPinchZoom(true)
            setExtraOffsets(5f, 0f, 5f, 14f)
            axisRight.isEnabled = false
            axisLeft.textColor = textColor
            xAxis.position = XAxis.XAxisPosition.BOTTOM
            xAxis.setDrawGridLines(false)
            // Granularity 1 keeps the axis from placing labels between whole x values when the
            // user zooms in.
            xAxis.setGranularity(1f)
            xAxis.textColor = textColor
            legend.textColor = textColor
            description.textColor = textColor
            // An empty no-data text leaves a cleared chart blank instead of showing the library's
            // default message.
            setNoDataText("")
        }

        // Observing with viewLifecycleOwner stops updates when the view is destroyed, so binding
        // is not touched after that.
        viewModel.priceLive.observe(viewLifecycleOwner) { updateChart(it) }
    }

    private fun updateChart(chartData: ChartData?) {
        // Null and an empty data set list are treated alike: both clear the chart.
        if (chartData == null || chartData.dataSets.isEmpty()) {
            binding.pieChart.clear()
        } else {
            val data = LineData()
            (chartData.dataSets as List<LineDataSet>).forEach { data.addDataSet(it) }
            // Each x label is its date in the "d MMM" pattern with every dot removed.
            binding.pieChart.xAxis.valueFormatter =
                TitleAxisFormatter(chartData.dates.map { formatDate(it, "d MMM").replace(".", "") })
            binding.pieChart.description.text = chartData.period.getDescription(requireContext())
            binding.pieChart.data = data
            // Replays a one-second vertical animation each time new data is set.
            binding.pieChart.animateY(1000, Easing.EaseInOutQuad)
        }
    }
}
