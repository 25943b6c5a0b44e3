/*
 * Supplies ViewPager2 with one DashboardFragment per vehicle id, and setVehicles replaces the id
 * list and tells the pager to rebuild its pages.
 */
package ui.vehicle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.dashboard.DashboardFragment

class VehiclePagerAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) : FragmentStateAdapter(fragmentManager, lifecycle) {

    private var vehicles: MutableList<Int> = mutableListOf()

    override fun createFragment(position: Int): Fragment {
        return DashboardFragment.newInstance(vehicles[position])
    }

    override fun getItemCount(): Int {
        return vehicles.size
    }

    // pages are kept by vehicle id, so a changed list shows its own vehicles
    override fun getItemId(position: Int): Long = vehicles[position].toLong()

    /**
     * After setVehicles drops an id, this returns false for it, so the pager can discard that
     * page's fragment; for example, going from [3, 7] to [7] retires page 3.
     */
    override fun containsItem(itemId: Long): Boolean = vehicles.contains(itemId.toInt())

    fun setVehicles(vehicles: List<Int>) {
        this.vehicles.clear()
        this.vehicles.addAll(vehicles)
        notifyDataSetChanged()
    }
}
