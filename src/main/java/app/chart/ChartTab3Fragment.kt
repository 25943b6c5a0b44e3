/*
 * Draws a monthly bar chart from the parent fragment's shared ChartsViewModel, driven by
 * monthlyLive. onViewCreated styles the chart once and then registers the observer. Each emission
 * rebuilds BarData from every set in the ChartData, relabels the x-axis from its timeList and
 * replaces the optional average limit line. A null or empty value clears both the data and any
 * limit line.
 */
package app.chart

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.blogspot.pelsavia.R
import binding.BarChartBinding as FragmentChartTab3Binding
import com.blogspot.pelsavia.ui.charts.ChartsViewModel
import com.blogspot.pelsavia.utils.AbbreviatedAxisFormatter
import com.blogspot.pelsavia.utils.BlankZeroFormatter
import com.blogspot.pelsavia.utils.TitleAxisFormatter
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import timber.log.Timber
import ui.binding.viewBinding

/**
 * Inflates fragment_chart_tab_3 through its constructor and shares its ChartsViewModel with the
 * parent fragment's scope.
 */
class ChartTab3Fragment : Fragment(R.layout.fragment_chart_tab_3) {

    private val viewModel: ChartsViewModel by viewModels({ requireParentFragment() })
    private val binding by viewBinding(FragmentChartTab3Binding::bind)

    // attribute values
    private var textColor = 0

    /**
     * Every set must be a BarDataSet, since each is cast and restyled in place before being added.
     * All sets are bound to the left axis because the right axis is disabled in onViewCreated.
     */
    private fun updateBarChart(chartData: ChartData?) {

        if (chartData == null || chartData.dataSets.isEmpty()) {
            binding.barChart.clear()
            // clear() drops only the data, so the limit line on the left axis is removed
            // separately to keep an old average from lingering.
            binding.barChart.axisLeft.removeAllLimitLines()

        } else {
            // Start adding data
            val data = BarData()
            chartData.dataSets.forEach { set ->
                (set as BarDataSet).apply {
                    axisDependency = YAxis.AxisDependency.LEFT
                    setHighlightEnabled(false)
                    setValueTextSize(10f)
                    setValueTextColor(textColor)
                    valueFormatter = BlankZeroFormatter()
                }
                data.addDataSet(set)
            }

            // update xAxis title formatter
            val months = resources.getStringArray(R.array.months)
            // Maps each timeList entry's month index to its name, so x position i is labelled by
            // timeList[i]; for example, months 0 and 1 give the first two names in R.array.months.
            // A month outside the array's range throws.
            binding.barChart.xAxis.valueFormatter = TitleAxisFormatter(chartData.timeList.map { months[it.month] })

            binding.barChart.apply {
                this.data = data

                // description
                description.text = chartData.period.getDescription(requireContext())
                // average line, in place of an earlier one
                axisLeft.removeAllLimitLines()
                // The average line is optional. When present it is styled and added to the left
                // axis, and the removal just above keeps repeated updates from stacking lines.
                chartData.line?.apply {
                    label = getString(R.string.charts_avg_1)
                    lineWidth = 1f
                    labelPosition = LimitLine.LimitLabelPosition.RIGHT_TOP
                    setTextSize(11f)
                    // Qualified because inside apply on the LimitLine a bare textColor would be
                    // the line's own property.
                    textColor = this@ChartTab3Fragment.textColor
                    setLineColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
                    axisLeft.addLimitLine(this)
                }

                animateY(1000, Easing.EaseInOutQuad)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        Timber.d("onResume ")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Timber.d("onViewCreated ")

        // Must come before the styling below and the observer registration, since both read this
        // field.
        textColor = ContextCompat.getColor(requireContext(), R.color.text_primary)

        //BAR CHART
        binding.barChart.apply {
            setPinchZoom(true)
            setFitBars(true)

            // The right axis is hidden, leaving the left axis, which every data set depends on, as
            // the only value scale.
            axisRight.isEnabled = false
            setExtraOffsets(5f, 0f, 5f, 14f)

            // xAxis
            xAxis.apply {
                position = XAxis.XAxisPosition.BOTTOM
                setDrawGridLines(false)
                setGranularity(1f)
                setTextSize(11f)
                textColor = this@ChartTab3Fragment.textColor
            }
            // yAxis
            axisLeft.apply {
                // Starts at zero so bars rise from the baseline.
                setAxisMinimum(0f)
                setTextSize(10f)
                valueFormatter = AbbreviatedAxisFormatter()
                textColor = this@ChartTab3Fragment.textColor
            }

            // legend
            legend.apply {
                setWordWrapEnabled(true)
                setTextSize(14f)
                setFormSize(14f)
                textColor = this@ChartTab3Fragment.textColor
            }

            description.apply {
                setYOffset(10f)
                setTextSize(16f)
                textColor = this@ChartTab3Fragment.textColor
            }

            // data not available
            setNoDataText("")
        }

        // Observed with viewLifecycleOwner, so updates stop with the view and a recreated view
        // receives the latest value again.
        viewModel.monthlyLive.observe(viewLifecycleOwner) {
            updateBarChart(it)
        }
    }
}
