/*
 * Shows two bar charts, one for refill sums and one for refill amounts, fed by a ChartsViewModel
 * shared through the parent fragment. onViewCreated styles both charts the same way, except that
 * the first hides its legend, and then starts observing two LiveData streams. Each update goes to
 * renderChart. That method rebuilds the chart's data, x-axis labels, description and average line,
 * or empties the chart when there is nothing to show.
 */
package app.chart

import com.blogspot.pelsavia.R
import binding.DoubleBarChartBinding as FragmentChartTab4Binding
import com.blogspot.pelsavia.ui.charts.ChartsViewModel
import com.blogspot.pelsavia.utils.AbbreviatedAxisFormatter
import com.blogspot.pelsavia.utils.BlankZeroFormatter
import com.blogspot.pelsavia.utils.TitleAxisFormatter
import com.blogspot.pelsavia.utils.formatDate
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import timber.log.Timber
import ui.binding.viewBinding

class ChartTabFragment : Fragment() {


    /**
     * Filled in onViewCreated before any chart is styled, and read again in renderChart; it stays
     * 0 until then.
     */
    private var textColor = 0

    /**
     * The owner is the parent fragment, so this ViewModel instance lives as long as the parent and
     * not this tab.
     */
    private val viewModel: ChartsViewModel by viewModels(ownerProducer = { requireParentFragment() })

    private val binding by viewBinding(FragmentChartTab4Binding::bind)

    override fun onCreateView(
        inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // The viewBinding delegate binds to this inflated view, so binding is usable only from
        // onViewCreated on.
        return inflater.inflate(R.layout.fragment_chart_tab_4, container, false)
    }

    override fun onResume() {
        super.onResume()
        Timber.d("onResume ")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Timber.d("onViewCreated ")


        // This must run before the blocks below, because every axis, legend and description copies
        // this value.
        textColor = ContextCompat.getColor(requireContext(), R.color.text_primary)

        with(binding.barChart) {
            setPinchZoom(true)
            setFitBars(true)
            axisRight.isEnabled = false
            setExtraOffsets(5f, 0f, 5f, 14f)

        }

        with(binding.barChart.xAxis) {
            position = XAxis.XAxisPosition.BOTTOM
        }
        with(binding.barChart.xAxis) {
            setDrawGridLines(false)
            setGranularity(1f)
            setTextSize(11f)
            // The qualifier is required because a bare textColor inside with(xAxis) means the
            // axis's own property.
            textColor = this@ChartTabFragment.textColor
        }

        with(binding.barChart.axisLeft) {
            setAxisMinimum(0f)
            setTextSize(10f)
            valueFormatter = AbbreviatedAxisFormatter()
            textColor = this@ChartTabFragment.textColor
        }

        with(binding.barChart.legend) {
            // Only the first chart hides its legend; the second keeps it visible with the same
            // styling.
            isEnabled = false
            setTextSize(12f)
            setWordWrapEnabled(true)
            setFormSize(14f)
            textColor = this@ChartTabFragment.textColor
        }

        with(binding.barChart.description) {
            setYOffset(10f)
            setTextSize(16f)
            textColor = this@ChartTabFragment.textColor
        }

        // With empty text, a cleared chart shows a blank area instead of a placeholder message.
        binding.barChart.setNoDataText("")

        with(binding.secondBarChart) {
            setPinchZoom(true)
            setFitBars(true)
            axisRight.isEnabled = false
            setExtraOffsets(5f, 0f, 5f, 14f)

        }

        with(binding.secondBarChart.xAxis) {
            position = XAxis.XAxisPosition.BOTTOM
        }
        with(binding.secondBarChart.xAxis) {
            setDrawGridLines(false)
            setGranularity(1f)
            setTextSize(11f)
            textColor = this@ChartTabFragment.textColor
        }

        with(binding.secondBarChart.axisLeft) {
            setAxisMinimum(0f)
            setTextSize(10f)
            valueFormatter = AbbreviatedAxisFormatter()
            textColor = this@ChartTabFragment.textColor
        }

        with(binding.secondBarChart.legend) {
            setTextSize(12f)
            setWordWrapEnabled(true)
            setFormSize(14f)
            textColor = this@ChartTabFragment.textColor
        }

        with(binding.secondBarChart.description) {
            setYOffset(10f)
            setTextSize(16f)
            textColor = this@ChartTabFragment.textColor
        }

        binding.secondBarChart.setNoDataText("")

        // Observing through viewLifecycleOwner stops updates once the view is destroyed, so
        // binding is never read after that.
        viewModel.refillSumLive.observe(viewLifecycleOwner){
            renderSumChart(it)
        }
        viewModel.refillAmountLive.observe(viewLifecycleOwner){
            renderAmountChart(it)
        }


    }

    private fun renderSumChart(data: ChartData?) {
        renderChart(data, binding.barChart)

    }
    private fun renderAmountChart(data: ChartData?) {
        renderChart(data, binding.secondBarChart)
    }

    private fun renderChart(data: ChartData?, chart: BarChart) {
        // A null ChartData, or one with null or empty dataSets, takes the else branch and leaves
        // the chart empty.
        if (data != null && !data.dataSets.isNullOrEmpty()) {

            val barData = BarData()

            data.dataSets.forEach {
                (it as BarDataSet).apply {
                    setAxisDependency(YAxis.AxisDependency.LEFT)
                    setHighlightEnabled(false)
                    setValueTextSize(10f)
                    setValueTextColor(textColor)
                    setValueFormatter(BlankZeroFormatter())
                }
                barData.addDataSet(it)
            }

            // The labels keep the order of data.dates. If a formatted date contains periods, for
            // example an abbreviated month ending in ".", they are removed.
            val dates = mutableListOf<String>()

            data.dates.forEach {
                dates.add(
                    formatDate(it, "d MMM").replace(".", "")
                )
            }

            // Because the x granularity is 1, each whole x position asks this formatter for at
            // most one label.
            chart.xAxis.valueFormatter = TitleAxisFormatter(dates)

            chart.data = barData

            chart.description.text = data.period.getDescription(requireContext())

            // AVG line, in place of an earlier one
            chart.axisLeft.removeAllLimitLines()
            // line is optional. When it is null, the chart has no average line, since the old
            // lines were already removed.
            data.line?.apply {
                label = getString(R.string.charts_avg)
                lineWidth = 1f
                labelPosition = LimitLine.LimitLabelPosition.RIGHT_TOP
                setTextSize(11f)
                lineColor = ContextCompat.getColor(requireContext(), R.color.colorPrimary)
                // Inside this apply, textColor is the limit line's label colour, so the fragment
                // field must be named explicitly.
                textColor = this@ChartTabFragment.textColor
                chart.axisLeft.addLimitLine(this)
            }

            // The animation runs again on every update, not only the first one.
            chart.animateY(1000, Easing.EaseInOutQuad)

        } else {
            chart.clear()
            // Limit lines belong to the axis rather than the chart data, so they are removed
            // separately from clear().
            chart.axisLeft.removeAllLimitLines()
        }
    }


}
