/*
 * Shows fuels in a RecyclerView, each with its title, a type name, its unit and an enable switch.
 * Toggling a switch writes isEnable straight into the Fuel object held in the adapter's list. The
 * row then re-renders other enabled rows if needed and reports the change to the listener. When
 * only one fuel is enabled, its switch is disabled, so the last enabled fuel cannot be switched
 * off from this list. Row taps report the Fuel at the current position through onFuelClick.
 */
package com.blogspot.pelsavia.ui.settings

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import binding.SwitchItemBinding
import com.blogspot.pelsavia.R
import com.blogspot.pelsavia.model.dto.Fuel
import com.blogspot.pelsavia.utils.contextOf
import com.blogspot.pelsavia.utils.inflate

class FuelAdapter(
        private val listener: OnFuelClickListener
) : RecyclerView.Adapter<FuelAdapter.FuelViewHolder>() {

    private val fuels = mutableListOf<Fuel>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FuelViewHolder =
            FuelViewHolder(parent.inflate(R.layout.item_fuel, false))

    override fun onBindViewHolder(holder: FuelViewHolder, position: Int) = holder.bind(fuels[position])

    override fun getItemCount(): Int = fuels.size

    /**
     * Replaces the list contents and redraws all rows. The Fuel objects themselves are kept, so
     * switch changes mutate the instances the caller passed in.
     */
    fun submitFuels(fuels: List<Fuel>) {
        this.fuels.clear()
        this.fuels.addAll(fuels)
        notifyDataSetChanged()
    }

    interface OnFuelClickListener {
        fun onFuelClick(fuel: Fuel)

        fun onFuelEnabledChanged(fuel: Fuel)
    }

    inner class FuelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val binding = SwitchItemBinding.bind(itemView)

        fun bind(fuel: Fuel) {
            itemView.setOnClickListener { fuels.getOrNull(bindingAdapterPosition)?.let { listener.onFuelClick(it) } }
            binding.tvTitle.text = fuel.title
            // fuel.type is used as an index into the fuel_types array. It must lie between 0 and
            // the array size minus one, otherwise the array access throws.
            val fuelType: String = contextOf().resources.getStringArray(R.array.fuel_types)[fuel.type]
            binding.tvType.text = String.format("%s: %s", contextOf().getString(R.string.fuel_type), fuelType)
            val unit = fuel.unit
            binding.tvUnit.text = String.format("%s: %s", contextOf().getString(R.string.fuel_unit), unit)
            // The listener is removed before isChecked is restored. Otherwise a recycled holder's
            // previous listener would fire and write the old row's position with this item's
            // state.
            binding.enableSwitch.setOnCheckedChangeListener(null)
            binding.enableSwitch.isChecked = fuel.isEnable
            binding.enableSwitch.setOnCheckedChangeListener { _, isChecked ->
                fuels[bindingAdapterPosition].isEnable = isChecked
                val count = fuels.count { it.isEnable }
                // Rebind the other enabled items when the count crosses one, so the last enabled switch gets locked or unlocked
                if (isChecked && count == 2 || !isChecked && count == 1) {
                    // Example: if only A is enabled and B is switched on, the count becomes 2, so
                    // A is rebound and its switch unlocked. If A and B are enabled and B is
                    // switched off, the count becomes 1, so A is rebound and locked.
                    for (i in fuels.indices) {
                        if (fuels[i].isEnable && fuels[i].id != fuel.id) notifyItemChanged(i)
                    }
                }
                listener.onFuelEnabledChanged(fuels[bindingAdapterPosition])
            }
            // An enabled fuel's switch is usable only while another fuel is also enabled. Disabled
            // fuels can always be switched on.
            if (fuel.isEnable)
                binding.enableSwitch.isEnabled = fuels.count { it.isEnable } > 1
            else
                binding.enableSwitch.isEnabled = true

        }
    }
}
