/*
 * Shows fuel consumption as a line chart, fed by the ChartsViewModel shared with the parent
 * fragment. onViewCreated resolves the text color, styles the chart once, wires the empty-state
 * view and then observes consumptionLive. Each emission goes to updateChart, which clears the
 * chart on null and shows the empty view when there are no data sets. Otherwise it styles each
 * (fuel type, data set) pair by its drawing mode and fuel index, then sets the date labels, the
 * description and the data.
 */
package app.chart

import android.graphics.DashPathEffect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.blogspot.pelsavia.R
import binding.LineChartBinding as FragmentChartTab1Binding
import com.blogspot.pelsavia.ui.charts.ChartsViewModel
import com.blogspot.pelsavia.ui.refill.RefillFragment
import com.blogspot.pelsavia.utils.TitleAxisFormatter
import com.blogspot.pelsavia.utils.formatDate
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import timber.log.Timber
import ui.binding.viewBinding

class ChartTab1Fragment : Fragment() {

    /**
     * The ViewModel is scoped to the parent fragment, so every child of that parent that asks the
     * same way gets one shared instance and its loaded data.
     */
    private val viewModel: ChartsViewModel by viewModels(ownerProducer = { requireParentFragment() })

    private val binding: FragmentChartTab1Binding by viewBinding(FragmentChartTab1Binding::bind)

    /**
     * Holds 0 until onViewCreated resolves it; updateChart only runs from the observer registered
     * after that, so data sets always get the resolved color.
     */
    private var textColor = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        inflater.inflate(R.layout.fragment_chart_tab_1, container, false)

    override fun onResume() {
        super.onResume()
        Timber.d("onResume ")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Timber.d("onViewCreated ")

        textColor = ContextCompat.getColor(requireContext(), R.color.text_primary)

        // Setup chart UI configuration
        binding.lineChart.apply {
            setPinchZoom(true)
            // Extra offsets are given as left, top, right and bottom; the larger bottom value
            // leaves room under the x axis.
            setExtraOffsets(5f, 0f, 5f, 14f)

            getAxisRight().setEnabled(false)
            getAxisLeft().apply {
                // Pins the y axis at zero, so consumption values are drawn against a zero baseline
                // rather than the data's own minimum.
                setAxisMinimum(0f)
                setTextSize(10f)
                setTextColor(textColor)
            }

            getXAxis().apply {
                setPosition(XAxis.XAxisPosition.BOTTOM)
                setDrawGridLines(false)
                // Keeps x axis label steps whole and at least one unit apart, even when
                // pinch-zoomed in.
                setGranularity(1f)
                setTextSize(11f)
                setTextColor(textColor)
            }

            legend.apply {
                setTextSize(14f)
                setWordWrapEnabled(true)
                setFormSize(14f)
                setTextColor(textColor)
            }

            description.apply {
                setYOffset(10f)
                setTextSize(16f)
                setTextColor(textColor)
            }

            // With no data the chart draws no text, and emptyView supplies the message instead.
            setNoDataText("")
        }

        // Setup the empty state view
        binding.emptyView.apply {
            imageView.setImageResource(R.drawable.im_empty_charts)
            titleText.text = getString(R.string.charts_empty)
            subtitleText.text = getString(R.string.charts_empty_subtitle, 4)
            createButton.text = getString(R.string.refills_empty_add)
            // The create button leads to the refill screen through navigateToRefill.
            createButton.setOnClickListener { navigateToRefill(it) }
        }

        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so
        // updateChart never reaches a stale binding.
        viewModel.consumptionLive.observe(viewLifecycleOwner) { chartData ->
            updateChart(chartData)
        }
    }

    private fun navigateToRefill(view: View) = findNavController()
        .navigate(RefillFragment.actionToRefill())

    /**
     * Picks one of three cases: null clears the chart and leaves the empty view's visibility as it
     * was, an empty list shows the empty view and clears, and anything else hides the empty view
     * and rebuilds the data.
     */
    private fun updateChart(chartData: ChartData?) {
        Timber.d("show chartData")

        when {
            chartData == null -> {
                binding.lineChart.clear()
                // clear() drops the data, but limit lines belong to the left axis, so they are
                // removed separately.
                binding.lineChart.getAxisLeft().removeAllLimitLines()
            }
            chartData.dataSets.isEmpty() -> {
                binding.emptyView.root.visibility = View.VISIBLE

                binding.lineChart.clear()
                binding.lineChart.getAxisLeft().removeAllLimitLines()
            }
            else -> {
                // Show chart
                binding.emptyView.root.visibility = View.GONE

                val fuelTypes = resources.getStringArray(R.array.fuel_types)
                val data = LineData()

                // This page expects dataSets in the pair form noted on ChartData: a fuel index and
                // its LineDataSet. The key picks the color (0 to 3) and, for the label, the entry
                // in fuel_types; other keys keep the set's existing color.
                for ((key, dataSet) in chartData.dataSets as List<Pair<Int, LineDataSet>>) {
                    // HORIZONTAL_BEZIER mode marks the average consumption set; any other mode is
                    // styled as the trend line.
                    if (dataSet.mode == LineDataSet.Mode.HORIZONTAL_BEZIER) {
                        // Average consumption line
                        if (chartData.dataSets.size > 2){
                            dataSet.setLabel(getString(R.string.charts_fuel_consumption_avg) + ", " + fuelTypes[key])
                        } else {
                            dataSet.setLabel(getString(R.string.charts_fuel_consumption_avg))
                        }

                        dataSet.apply {
                            setLineWidth(1.5f)
                            setDrawCircles(false)
                            setValueTextSize(10f)
                            setValueTextColor(textColor)
                            setDrawFilled(true)
                            setFormLineWidth(1f)
                            // Draws the legend's line form dashed: 10 units on, 5 off.
                            setFormLineDashEffect(DashPathEffect(floatArrayOf(10f, 5f), 0f))
                            setFormSize(15f)
                        }

                        // Gives the line and its fill the color pair for the fuel index.
                        when (key) {
                            0 -> {
                                dataSet.setColor(ContextCompat.getColor(requireContext(), R.color.fuel_petrol))
                                dataSet.setFillColor(ContextCompat.getColor(requireContext(), R.color.fuel_petrol_fill))
                            }
                            1 -> {
                                dataSet.setColor(ContextCompat.getColor(requireContext(), R.color.fuel_diesel))
                                dataSet.setFillColor(ContextCompat.getColor(requireContext(), R.color.fuel_diesel_fill))
                            }
                            2 -> {
                                dataSet.setColor(ContextCompat.getColor(requireContext(), R.color.fuel_gas))
                                dataSet.setFillColor(ContextCompat.getColor(requireContext(), R.color.fuel_gas_fill))
                            }
                            3 -> {
                                dataSet.setColor(ContextCompat.getColor(requireContext(), R.color.fuel_electricity))
                                dataSet.setFillColor(ContextCompat.getColor(requireContext(), R.color.fuel_electricity_fill))
                            }
                        }
                    } else {
                        // Trend line chart
                        if (chartData.dataSets.size > 2){
                            dataSet.setLabel(getString(R.string.charts_fuel_consumption_tendency) + ", " + fuelTypes[key])
                        } else {
                            dataSet.setLabel(getString(R.string.charts_fuel_consumption_tendency))
                        }

                        when (key) {
                            0 -> dataSet.setColor(ContextCompat.getColor(requireContext(), R.color.fuel_petrol_trend_line))
                            1 -> dataSet.setColor(ContextCompat.getColor(requireContext(), R.color.fuel_diesel_trend_line))
                            2 -> dataSet.setColor(ContextCompat.getColor(requireContext(), R.color.fuel_gas_trend_line))
                            3 -> dataSet.setColor(ContextCompat.getColor(requireContext(), R.color.fuel_electricity_trend_line))
                        }
                        dataSet.setLineWidth(1.5f)
                        dataSet.setValueTextSize(10f)
                        dataSet.setValueTextColor(textColor)
                        dataSet.setDrawCircles(false)
                        // Trend lines draw no per-point values; only the average set shows value
                        // text.
                        dataSet.setDrawValues(false)
                    }
                    // Sets are added in list order, and the legend follows that order.
                    data.addDataSet(dataSet)
                }

                // Dots are stripped because some locales abbreviate months with one. Labels keep
                // the order of chartData.dates.
                val dateLabels = chartData.dates.map { date -> formatDate(date, "d MMM").replace(".", "") }
                // The formatter receives the labels in chartData.dates order, so that order must
                // match the x positions the data sets use.
                binding.lineChart.xAxis.setValueFormatter(TitleAxisFormatter(dateLabels))
                // The description text comes from the selected period.
                binding.lineChart.description.setText(chartData.period.getDescription(requireContext()))
                binding.lineChart.data = data
                // Animates the values along the y axis over 1000 ms with an ease-in-out curve.
                binding.lineChart.animateY(1000, Easing.EaseInOutQuad)
            }
        }
    }
}
