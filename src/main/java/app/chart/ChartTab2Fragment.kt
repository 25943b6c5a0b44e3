/*
 * Shows two charts from the parent fragment's shared ChartsViewModel: a pie chart fed by pieLive
 * and a bar chart fed by expenseSummaryLive. onViewCreated first reads the text colour and
 * configures both charts once, then registers the observers. After that, each update only swaps in
 * data, refreshes the description where there is one and replays the animation. Each update uses
 * just the first data set of the incoming ChartData, and a null or empty value clears that chart
 * instead.
 */
package app.chart

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.blogspot.pelsavia.R
import binding.BarPieChartBinding as FragmentChartTab2Binding
import com.blogspot.pelsavia.ui.charts.ChartsViewModel
import com.blogspot.pelsavia.utils.BlankZeroFormatter
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.formatter.LargeValueFormatter
import com.github.mikephil.charting.formatter.PercentFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import timber.log.Timber
import ui.binding.viewBinding

/**
 * Inflates fragment_chart_tab_2 through its constructor, so onCreateView is not overridden and the
 * binding binds to that layout's root view.
 */
class ChartTab2Fragment : Fragment(R.layout.fragment_chart_tab_2) {

    /**
     * Scoped to the parent fragment, so this tab reads the same ViewModel instance as the parent
     * and any sibling scoped the same way.
     */
    private val viewModel: ChartsViewModel by viewModels({ requireParentFragment() })
    private val binding by viewBinding(FragmentChartTab2Binding::bind)

    // attribute values
    private var textColor = 0

    /**
     * Shows the first data set as a pie, so it must implement IPieDataSet or the cast throws; any
     * further sets are ignored. The formatter is given the chart so it can add percent signs,
     * matching setUsePercentValues in onViewCreated. It relies on textColor having been set in
     * onViewCreated, which happens before the observer is registered.
     */
    private fun updatePieChart(chartData: ChartData?) {

        if (chartData == null || chartData.dataSets.isEmpty()) {
            binding.pieChart.clear()

        } else {
            binding.pieChart.apply {
                data = PieData().apply {
                    setDataSet(chartData.dataSets.first() as IPieDataSet)

                    setValueFormatter(PercentFormatter(binding.pieChart))
                    setValueTextSize(16f)
                    setValueTextColor(textColor)
                }
                description.text = chartData.period.getDescription(requireContext())
                animateY(1000, Easing.EaseInOutQuad)
            }
        }
    }

    /**
     * Follows the same pattern as updatePieChart for the bar chart: only the first set is used,
     * and it must be an IBarDataSet. Value labels here take their colour straight from the
     * resource rather than from textColor, and no description is set.
     */
    private fun updateBarChart(chartData: ChartData?) {

        if (chartData == null || chartData.dataSets.isEmpty()) {
            binding.barChart.clear()

        } else {
            binding.barChart.apply {
                data = BarData(chartData.dataSets.first() as IBarDataSet).apply {
                    setValueFormatter(BlankZeroFormatter())
                    setValueTextSize(10f)
                    setValueTextColor(ContextCompat.getColor(this@ChartTab2Fragment.requireContext(), R.color.text_primary))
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

        // Must run before the styling below and before the observers are registered, since both
        // read this field; until then it holds 0.
        textColor = ContextCompat.getColor(requireContext(), R.color.text_primary)

        // PIE CHART
        binding.pieChart.apply {
            setUsePercentValues(true)
            setExtraOffsets(5f, 0f, 5f, 0f)

            dragDecelerationFrictionCoef = 0.95f

            isDrawHoleEnabled = true
            setHoleColor(ContextCompat.getColor(requireContext(), android.R.color.transparent))

            // Both radii are percentages of the pie radius, so a translucent ring 5 percent wide
            // surrounds the hole.
            holeRadius = 25f
            transparentCircleRadius = 30f

            rotationAngle = 270f
            // rotate the chart_column by touch
            isRotationEnabled = false

            // Tapping a slice shows a toast with the string form of the entry's attached data
            // object; clearing the selection does nothing.
            setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                override fun onValueSelected(e: Entry, highlight: Highlight) {
                    Toast.makeText(requireContext(), e.data.toString(), Toast.LENGTH_SHORT).show()

                }

                override fun onNothingSelected() {
                }
            })

            // Passing null clears any highlighted slice.
            highlightValues(null)

            // entry label styling
            setEntryLabelColor(textColor)
            setEntryLabelTextSize(10f)


            // legend
            legend.apply {
                setWordWrapEnabled(true)
                setTextSize(14f)
                setFormSize(8f)
                // Qualified because inside legend.apply a bare textColor would refer to the
                // legend's own property and assign it to itself.
                textColor = this@ChartTab2Fragment.textColor
            }

            description.apply {
                setYOffset(10f)
                setTextSize(16f)
                textColor = this@ChartTab2Fragment.textColor
            }

            // data not available
            setNoDataText("")
        }

        // BAR CHART
        binding.barChart.apply {
            setExtraOffsets(5f, 0f, 5f, 0f)

            // Value labels are drawn only while fewer entries than this are visible on screen.
            setMaxVisibleValueCount(60)
            setPinchZoom(true)

            setFitBars(true)
            setDrawGridBackground(false)
            setDrawBarShadow(false)

            // Taps and drags select no bar, so unlike the pie this chart never reports a
            // selection.
            isHighlightPerTapEnabled = false
            isHighlightPerDragEnabled = false
            setDrawValueAboveBar(false)

            // xAxis
            xAxis.apply {
                position = XAxis.XAxisPosition.BOTTOM
                setDrawAxisLine(true)
                setDrawGridLines(false)
                setGranularity(1f)
                setTextSize(10f)
                // context of the bar chart
                setTextColor(ContextCompat.getColor(context, R.color.text_primary))
                // The x-axis is fully styled but then hidden, so its settings only take effect if
                // it is enabled again.
                isEnabled = false
            }

            // yAxis
            axisLeft.apply {
                // Only the right axis is shown. Both axes start at zero so bars grow from the
                // baseline, and LargeValueFormatter shortens large numbers on the right axis
                // labels.
                isEnabled = false
                setAxisMinimum(0f)
            }
            axisRight.apply {
                valueFormatter = LargeValueFormatter()

                setAxisMinimum(0f)
                setTextColor(ContextCompat.getColor(context, R.color.text_primary))
            }

            // description
            description.text = ""
            setNoDataText("")
            // legend
            legend.isEnabled = false
        }

        // Observers are tied to the view lifecycle, so they stop when the view is destroyed, and a
        // recreated view subscribes again and receives the current value.
        viewModel.pieLive.observe(viewLifecycleOwner) {
            updatePieChart(it)
        }
        viewModel.expenseSummaryLive.observe(viewLifecycleOwner) {
            updateBarChart(it)
        }
    }
}
