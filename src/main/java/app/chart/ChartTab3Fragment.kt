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
import ui.binding.viewBinding

class ChartTab3Fragment : Fragment(R.layout.fragment_chart_tab_3) {

    private val viewModel: ChartsViewModel by viewModels({ requireParentFragment() })
    private val binding by viewBinding(FragmentChartTab3Binding::bind)

    // attribute values
    private var textColor = 0

    /**
     * Every data set is cast to BarDataSet, so one set of any other type throws.
     */
    private fun updateBarChart(chartData: ChartsData?) {

        if (chartData == null || chartData.dataSets.isEmpty()) {
            binding.barChart.h()
            binding.barChart.axisLeft.G()

        } else {
            // Start adding data
            val data = BarData()
            chartData.dataSets.forEach { set ->
                (set as BarDataSet).apply {
                    // Bound to the left axis because the right axis is disabled in onViewCreated.
                    axisDependency = YAxis.AxisDependency.LEFT
                    I0(false)
                    V(10f)
                    y(textColor)
                    valueFormatter = BlankZeroFormatter()
                }
                data.a(set)
            }

            // update xAxis title formatter
            val months = resources.getStringArray(R.array.months)
            // Each month value indexes the months array and must be in 0 until its size. For
            // example, month 0 maps to the first name. Labels follow the order of timeList.
            binding.barChart.xAxis.valueFormatter = TitleAxisFormatter(chartData.timeList.map { months[it.month] })

            binding.barChart.apply {
                this.data = data

                // description
                description.text = chartData.period.getDescription(requireContext())
                // average line
                chartData.line?.apply {
                    // Inside this apply, label and textColor belong to the LimitLine, while
                    // axisLeft resolves to the chart's left axis.
                    label = getString(R.string.charts_avg_1)
                    u(1f)
                    labelPosition = LimitLine.LimitLabelPosition.RIGHT_TOP
                    i(11f)
                    // Must be qualified, or it would assign the line's own textColor to itself.
                    textColor = this@ChartTab3Fragment.textColor
                    setLineColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
                    axisLeft.addLimitLine(this)
                }

                f(1000, Easing.d)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        t8.a_2.a.b("onResume ")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        t8.a_2.a.b("onViewCreated ")

        // Set before the chart setup below, which copies it into the axes, legend and description.
        textColor = ContextCompat.getColor(requireContext(), R.color.text_primary)

        //BAR CHART
        binding.barChart.apply {
            setPinchZoom(true)
            setFitBars(true)

            axisRight.isEnabled = false
            setExtraOffsets(5f, 0f, 5f, 14f)

            // xAxis
            xAxis.apply {
                position = XAxis.XAxisPosition.BOTTOM
                K(false)
                L(1f)
                i(11f)
                textColor = this@ChartTab3Fragment.textColor
            }
            // yAxis
            axisLeft.apply {
                I(0f)
                i(10f)
                valueFormatter = AbbreviatedAxisFormatter()
                textColor = this@ChartTab3Fragment.textColor
            }

            // legend
            legend.apply {
                I(true)
                i(14f)
                J(14f)
                textColor = this@ChartTab3Fragment.textColor
            }

            description.apply {
                j(10f)
                i(16f)
                textColor = this@ChartTab3Fragment.textColor
            }

            // data not available
            setNoDataText("")
        }

        // Observed with the view lifecycle owner, so no update reaches the binding after the view
        // is destroyed.
        viewModel.monthlyLive.observe(viewLifecycleOwner) {
            updateBarChart(it)
        }
    }
}
