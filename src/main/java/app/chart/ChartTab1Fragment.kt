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
import ui.binding.viewBinding

/**
 * Shows the consumption chart tab from the parent's ChartsViewModel, or an empty view offering to
 * add a refill.
 */
class ChartTab1Fragment : Fragment() {

    /**
     * Scoped to the parent fragment, so this tab shares the ViewModel and its data with its
     * siblings.
     */
    private val viewModel: ChartsViewModel by viewModels(ownerProducer = { requireParentFragment() })

    private val binding: FragmentChartTab1Binding by viewBinding(FragmentChartTab1Binding::bind)

    private var textColor = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        inflater.inflate(R.layout.fragment_chart_tab_1, container, false)

    override fun onResume() {
        super.onResume()
        t8.a_2.a.b("onResume ")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        t8.a_2.a.b("onViewCreated ")

        // Read before the observer is registered, so updateChart always styles the data sets with
        // the resolved colour.
        textColor = ContextCompat.getColor(requireContext(), R.color.text_primary)

        // Setup chart UI configuration
        binding.lineChart.apply {
            setPinchZoom(true)
            u(5f, 0f, 5f, 14f)

            getAxisRight().g(false)
            getAxisLeft().apply {
                I(0f)
                i(10f)
                h(textColor)
            }

            getXAxis().apply {
                S(a6.h_2.a_2.BOTTOM)
                K(false)
                L(1f)
                i(11f)
                h(textColor)
            }

            legend.apply {
                i(14f)
                I(true)
                J(14f)
                h(textColor)
            }

            description.apply {
                j(10f)
                i(16f)
                h(textColor)
            }

            // Empty no-data text leaves any message to the empty view.
            setNoDataText("")
        }

        // Setup the empty state view
        binding.emptyView.apply {
            emptyIcon.setImageResource(R.drawable.im_empty_charts)
            emptyTitle.text = getString(R.string.charts_empty)
            emptySubtitle.text = getString(R.string.charts_empty_subtitle, 4)
            addButton.text = getString(R.string.refills_empty_add)
            addButton.setOnClickListener { navigateToRefill(it) }
        }

        // Tied to the view lifecycle, so updates stop once the view and its binding are gone.
        viewModel.consumptionLive.observe(viewLifecycleOwner) { tab1UiState ->
            updateChart(tab1UiState)
        }
    }

    private fun navigateToRefill(view: View) = findNavController()
        .navigate(RefillFragment.actionToRefill())

    /**
     * A null state clears the chart without changing the empty view. An empty list shows the empty
     * view and clears the chart. Otherwise the chart is rebuilt from scratch.
     */
    private fun updateChart(tab1UiState: ChartData?) {
        t8.a_2.a.b("show tab1UiState")

        val itemState = tab1UiState

        when {
            itemState == null -> {
                binding.lineChart.h()
                binding.lineChart.getAxisLeft().G()
            }
            itemState.dataSets.isEmpty() -> {
                binding.emptyView.clRoot.visibility = View.VISIBLE

                binding.lineChart.h()
                binding.lineChart.getAxisLeft().G()
            }
            else -> {
                // Show chart
                binding.emptyView.clRoot.visibility = View.GONE

                val fuelTypes = resources.getStringArray(R.array.fuel_types)
                // Built fresh on each update, so sets from an earlier state never linger.
                val data = b6.i_2()

                // key indexes R.array.fuel_types and selects the colours. Keys outside 0..3 keep
                // default colours, and a key must be a valid array index whenever more than two
                // sets are shown.
                for ((key, dataSet) in itemState.dataSets) {
                    // Sets in HORIZONTAL_BEZIER mode are styled as the average line, and every
                    // other mode as the trend line.
                    if (dataSet.J() == b6.j_2.a_2.HORIZONTAL_BEZIER) {
                        // Average consumption line
                        if (itemState.dataSets.size > 2){
                            dataSet.J0(getString(R.string.charts_fuel_consumption_avg) + ", " + fuelTypes[key])
                        } else {
                            dataSet.J0(getString(R.string.charts_fuel_consumption_avg))
                        }

                        dataSet.apply {
                            T0(1.5f)
                            U0(false)
                            V(10f)
                            y(textColor)
                            R0(true)
                            G0(1f)
                            F0(DashPathEffect(floatArrayOf(10f, 5f), 0f))
                            H0(15f)
                        }

                        when (key) {
                            0 -> {
                                dataSet.C0(ContextCompat.getColor(requireContext(), R.color.fuel_petrol))
                                dataSet.S0(ContextCompat.getColor(requireContext(), R.color.fuel_petrol_fill))
                            }
                            1 -> {
                                dataSet.C0(ContextCompat.getColor(requireContext(), R.color.fuel_diesel))
                                dataSet.S0(ContextCompat.getColor(requireContext(), R.color.fuel_diesel_fill))
                            }
                            2 -> {
                                dataSet.C0(ContextCompat.getColor(requireContext(), R.color.fuel_gas))
                                dataSet.S0(ContextCompat.getColor(requireContext(), R.color.fuel_gas_fill))
                            }
                            3 -> {
                                dataSet.C0(ContextCompat.getColor(requireContext(), R.color.fuel_electricity))
                                dataSet.S0(ContextCompat.getColor(requireContext(), R.color.fuel_electricity))
                            }
                        }
                    } else {
                        // Trend line chart
                        if (itemState.dataSets.size > 2){
                            dataSet.J0(getString(R.string.charts_fuel_consumption_tendency) + ", " + fuelTypes[key])
                        } else {
                            dataSet.J0(getString(R.string.charts_fuel_consumption_tendency))
                        }

                        when (key) {
                            0 -> dataSet.C0(ContextCompat.getColor(requireContext(), R.color.fuel_petrol_trend_line))
                            1 -> dataSet.C0(ContextCompat.getColor(requireContext(), R.color.fuel_diesel_trend_line))
                            2 -> dataSet.C0(ContextCompat.getColor(requireContext(), R.color.fuel_gas_trend_line))
                            3 -> dataSet.C0(ContextCompat.getColor(requireContext(), R.color.fuel_electricity_trend_line))
                        }
                        dataSet.T0(1.5f)
                        dataSet.V(10f)
                        dataSet.y(textColor)
                        dataSet.U0(false)
                        dataSet.E0(false)
                    }
                    data.a(dataSet)
                }

                // Dots are stripped because some locales abbreviate months with one. Labels keep
                // the order of itemState.dates.
                val dateLabels = itemState.dates.map { date -> formatDate(date, "d MMM").replace(".", "") }
                binding.lineChart.xAxis.O(TitleAxisFormatter(dateLabels))
                binding.lineChart.description.n(itemState.period.getDescription(requireContext()))
                // Assigned only after every set is styled and added.
                binding.lineChart.data = data
                binding.lineChart.f(1000, y5.b_2.d)
            }
        }
    }
}
