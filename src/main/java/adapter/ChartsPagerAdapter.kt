package adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.chart.ChartTab1Fragment
import app.chart.ChartTab2Fragment
import app.chart.ChartTab3Fragment
import app.chart.ChartTab6Fragment
import app.chart.ChartTabFragment
import app.chart.ChartTabFragment2

/**
 * The six chart pages, in the order ChartsViewModel numbers them: consumption, expense pie, monthly
 * expenses, refill sum and amount, distance, fuel price.
 */
class ChartsPagerAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) :
    FragmentStateAdapter(fragmentManager, lifecycle) {

    override fun getItemCount() = 6

    override fun createFragment(position: Int): Fragment = when (position) {
        0 -> ChartTab1Fragment()
        1 -> ChartTab2Fragment()
        2 -> ChartTab3Fragment()
        3 -> ChartTabFragment()
        4 -> ChartTabFragment2()
        else -> ChartTab6Fragment()
    }
}
