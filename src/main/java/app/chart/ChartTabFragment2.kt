/*
 * Draws a bar chart of distance data from a view model shared with the parent fragment, and shows
 * an empty-state layout when there is nothing to plot. onCreateView inflates the layout, and
 * onViewCreated styles the chart once before observing distanceLive. Every delivered value then
 * goes through updateCharts, which either clears the chart or rebuilds its data sets, x-axis
 * labels, description and limit lines. For both bars and limit lines, the index paired with each
 * set picks the colour and the label suffix. The empty-state button navigates to the refill
 * screen.
 */
package app.chart

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.navigation.fragment.findNavController
import logging.Logger
import com.blogspot.pelsavia.R
import binding.BarChartBinding2 as FragmentChartTab5Binding
import com.blogspot.pelsavia.ui.charts.ChartsViewModel
import com.blogspot.pelsavia.ui.refill.RefillFragment
import com.blogspot.pelsavia.utils.AbbreviatedAxisFormatter
import com.blogspot.pelsavia.utils.BlankZeroFormatter
import com.blogspot.pelsavia.utils.TitleAxisFormatter
import com.blogspot.pelsavia.utils.formatDate
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import ui.binding.viewBinding

class ChartTabFragment2 : Fragment() {

    private val binding by viewBinding(FragmentChartTab5Binding::bind)
    /**
     * Stays 0 until onViewCreated resolves the theme colour, and updateCharts reads it for value
     * text.
     */
    private var textColor: Int = 0

    // The view model is shared with the parent fragment
    private val owner by lazy(LazyThreadSafetyMode.NONE) { requireParentFragment() }
    /**
     * The store always comes from the parent, so this fragment sees the same instance as the
     * parent and its siblings. Extras and factory also come from the parent when it provides
     * defaults; otherwise the factory falls back to this fragment's own default and the extras to
     * empty.
     */
    private val viewModel: ChartsViewModel by createViewModelLazy(
        ChartsViewModel::class,
        storeProducer = { owner.viewModelStore },
        extrasProducer = {
            (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
                ?: CreationExtras.Empty
        },
        factoryProducer = {
            (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                ?: defaultViewModelProviderFactory
        }
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_chart_tab_5, container, false)

    override fun onResume() {
        super.onResume()
        Logger.debug("onResume ")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.debug("onViewCreated ")
        // This is resolved before the chart styling below and before the observer is registered,
        // so the first updateCharts call already has the real colour.
        textColor = ContextCompat.getColor(requireContext(), R.color.text_primary)

        binding.barChart.apply {

            setPinchZoom(true)
            setFitBars(true)
            axisRight.setEnabled(false)
            // Adds 5 on the left and right and 14 at the bottom, on top of the chart's automatic
            // offsets, which leaves room under the x-axis labels for the description.
            setExtraOffsets(5f, 0f, 5f, 14f)

            xAxis.apply {
                setPosition(XAxis.XAxisPosition.BOTTOM)
                setDrawGridLines(false)
                // With a granularity of 1, x-axis labels fall on whole-number positions only.
                setGranularity(1f)
                setTextSize(10f)
                setTextColor(this@ChartTabFragment2.textColor)
            }

            axisLeft.apply {
                // This pins the value axis at zero, so bar heights are measured from zero rather
                // than from the smallest value.
                setAxisMinimum(0f)
                setTextSize(10f)
                setValueFormatter(AbbreviatedAxisFormatter())
                setTextColor(this@ChartTabFragment2.textColor)
            }

            legend.apply {
                setTextSize(12f)
                setWordWrapEnabled(true)
                setFormSize(14f)
                setTextColor(this@ChartTabFragment2.textColor)
            }

            description.apply {
                setYOffset(10f)
                setTextSize(16f)
                setTextColor(this@ChartTabFragment2.textColor)
            }

            // The blank no-data text leaves a cleared chart empty, and the empty-state layout
            // carries any message instead.
            setNoDataText("")
        }

        binding.emptyBinding.apply {
            imageView.setImageResource(R.drawable.im_empty_charts)
            titleText.text = getString(R.string.charts_empty)
            subtitleText.text = getString(R.string.charts_empty_subtitle, 2)
            createButton.setOnClickListener { navigateToRefill(it) }
        }

        // The observer is tied to the view lifecycle, so it stops when the view is destroyed.
        // LiveData also redelivers its latest value when a recreated view starts observing, which
        // redraws the chart.
        viewModel.distanceLive.observe(viewLifecycleOwner) { chartData -> updateCharts(chartData) }
    }

    /**
     * There are three cases. Null clears the bars and limit lines but leaves the empty layout as
     * it was. An empty list also clears them and shows the empty layout. Anything else hides the
     * empty layout and rebuilds the chart from scratch.
     */
    private fun updateCharts(chartData: ChartData?) {
        when {
            chartData == null -> {
                binding.barChart.clear()
                binding.barChart.axisLeft.removeAllLimitLines()
            }
            chartData.dataSets.isEmpty() -> {
                binding.emptyBinding.root.isVisible = true
                binding.barChart.clear()
                binding.barChart.axisLeft.removeAllLimitLines()
            }
            else -> {
                binding.emptyBinding.root.isVisible = false

                val fuelTypes = resources.getStringArray(R.array.fuel_types)
                // A fresh BarData is built on every update. For each set, the label gets the
                // fuel-type name (fuelTypes[index]) only when there is more than one set. For
                // example, two sets at indices 0 and 2 are labelled with fuel types 0 and 2, while
                // a single set gets just the plain label. An index outside 0 to 3 keeps the set's
                // existing colour.
                val barLines = BarData().apply {
                    (chartData.dataSets as List<Pair<Int, BarDataSet>>).forEach { (index, set) ->
                        set.setLabel(
                            if (chartData.dataSets.size > 1) {
                                getString(R.string.charts_run) + ", " + fuelTypes[index]
                            } else {
                                getString(R.string.charts_run)
                            }
                        )
                        when (index) {
                            0 -> {
                                set.setColor(ContextCompat.getColor(requireContext(), R.color.fuel_petrol_fill))
                            }
                            1 -> {
                                set.setColor(ContextCompat.getColor(requireContext(), R.color.fuel_diesel_fill))
                            }
                            2 -> {
                                set.setColor(ContextCompat.getColor(requireContext(), R.color.fuel_gas_fill))
                            }
                            3 -> {
                                set.setColor(ContextCompat.getColor(requireContext(), R.color.fuel_electricity_fill))
                            }
                        }
                        set.setValueTextSize(10f)
                        set.setValueTextColor(textColor)
                        set.setAxisDependency(YAxis.AxisDependency.LEFT)
                        set.setHighlightEnabled(false)
                        // BlankZeroFormatter is used for the value labels drawn on the bars.
                        set.setValueFormatter(BlankZeroFormatter())
                        addDataSet(set)
                    }
                }

                // The formatter is replaced on each update, so labels match the current date list.
                // Each date is formatted as day plus short month, and any '.' in the result is
                // removed.
                binding.barChart.xAxis.setValueFormatter(
                    TitleAxisFormatter(chartData.dates.map {
                        formatDate(it, "d MMM").replace(".", "")
                    })
                )
                // The formatter and the data sets are fully prepared before the data is assigned.
                binding.barChart.data = barLines

                binding.barChart.description.setText(
                    chartData.period.getDescription(requireContext())
                )

                // Trend lines follow the same index rules as the data sets: the fuel type is added
                // to the label only when there are several lines, and indices 0 to 3 pick the
                // colour. They take the place of earlier ones.
                binding.barChart.axisLeft.removeAllLimitLines()
                // Each entry pairs an index with a LimitLine. Styling is applied on every update
                // before the line is added to the left axis.
                chartData.lines.forEach { (index, line) ->
                    line.setLineWidth(1f)
                    line.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP)
                    line.setTextColor(line.getLineColor())
                    line.setTextSize(11f)
                    line.setLabel(
                        if (chartData.lines.size > 1) {
                            getString(R.string.charts_run_avg) + ", " + fuelTypes[index]
                        } else {
                            getString(R.string.charts_run_avg)
                        }
                    )
                    when (index) {
                        0 -> {
                            line.setLineColor(ContextCompat.getColor(requireContext(), R.color.fuel_petrol_trend_line))
                        }
                        1 -> {
                            line.setLineColor(ContextCompat.getColor(requireContext(), R.color.fuel_diesel_trend_line))
                        }
                        2 -> {
                            line.setLineColor(ContextCompat.getColor(requireContext(), R.color.fuel_gas_trend_line))
                        }
                        3 -> {
                            line.setLineColor(ContextCompat.getColor(requireContext(), R.color.fuel_electricity_trend_line))
                        }
                    }

                    binding.barChart.axisLeft.addLimitLine(line)
                }

                // The 1000 ms vertical animation replays on each non-empty update, including
                // redeliveries after the view is recreated.
                binding.barChart.animateY(1000, Easing.EaseInOutQuad)
            }
        }
    }

    /**
     * The clicked view is not used. The method only navigates to the refill destination through
     * this fragment's NavController.
     */
    private fun navigateToRefill(@Suppress("UNUSED_PARAMETER") view: View) =
        findNavController().navigate(RefillFragment.actionToRefill())
}
