/*
 * Lists vehicles from the settings UI state. Each VehicleItem pairs a Vehicle with its Currency
 * and Fuel, which together render the logo, title, currency, distance unit, fuel-consumption line
 * and an optional comment. Toggling the enable switch writes isEnable into the Vehicle held by the
 * list and reports that vehicle to the listener. The switch of the only enabled vehicle is
 * disabled so it cannot be turned off here. Row taps go through a debounced click listener and
 * report the Vehicle at the row's current position.
 */
package com.blogspot.pelsavia.ui.settings

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import binding.SettingsBinding2
import com.blogspot.pelsavia.R
import com.blogspot.pelsavia.model.dto.Vehicle
import com.blogspot.pelsavia.ui.settings.SettingsViewModel.SettingsUiState as UiState
import com.blogspot.pelsavia.utils.contextOf
import com.blogspot.pelsavia.utils.inflate
import com.blogspot.pelsavia.utils.setDebouncedClickListener

class VehicleAdapter(
        private val listener: OnVehicleClickListener
) : RecyclerView.Adapter<VehicleAdapter.VehicleViewHolder>() {

    private val vehicles = mutableListOf<UiState.VehicleItem>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VehicleViewHolder =
            VehicleViewHolder(parent.inflate(R.layout.item_vehicle, false))

    override fun onBindViewHolder(holder: VehicleViewHolder, position: Int) = holder.bind(vehicles[position])

    override fun getItemCount(): Int = vehicles.size

    /**
     * Replaces the rows with the given items and redraws everything. The VehicleItem objects are
     * kept, so switch changes mutate the Vehicles the caller passed in.
     */
    fun submitVehicles(items: List<UiState.VehicleItem>) {
        this.vehicles.clear()
        this.vehicles.addAll(items)
        notifyDataSetChanged()
    }

    interface OnVehicleClickListener {
        fun onVehicleClick(vehicle: Vehicle)

        fun onVehicleEnabledChanged(vehicle: Vehicle)
    }

    inner class VehicleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val binding = SettingsBinding2.bind(itemView)

        fun bind(item: UiState.VehicleItem) {
            val vehicle = item.vehicle
            val currency = item.currency
            val fuel = item.fuel
            // Uses absoluteAdapterPosition at click time, with getOrNull skipping clicks while the
            // holder has no valid position.
            itemView.setDebouncedClickListener { vehicles.getOrNull(absoluteAdapterPosition)?.let { listener.onVehicleClick(it.vehicle) } }
            binding.iconImage.setImageResource(vehicle.getLogo(contextOf()))
            binding.titleText.text = vehicle.getTitle(contextOf())
            binding.currencyText.text = String.format("%s: %s", contextOf().getString(R.string.vehicle_currency), currency.title)
            binding.distanceUnitText.text = String.format("%s: %s", contextOf().getString(R.string.vehicle_distance_unit), vehicle.distanceUnit)
            // vehicle.fuelConsumption indexes the vehicle_fuel_consumptions array. The chosen
            // entry is itself a format pattern filled with the fuel unit first and the distance
            // unit second. For example, a pattern "%s/100 %s" with "l" and "km" would give "l/100
            // km".
            val fuelConsumption = contextOf().resources.getStringArray(R.array.vehicle_fuel_consumptions)[vehicle.fuelConsumption]
            val format: String = String.format(fuelConsumption, fuel.unit, vehicle.distanceUnit)
            binding.fuelConsumptionText.text = String.format("%s: %s", contextOf().getString(R.string.vehicle_fuel_consumption), format)
            // The comment line is hidden when the comment is empty and shown otherwise.
            binding.commentText.visibility = if (vehicle.comment.isEmpty()) View.GONE else View.VISIBLE
            binding.commentText.text = vehicle.comment
            // The old listener is detached before isChecked is restored, so binding a recycled
            // holder does not fire a toggle for the wrong vehicle.
            binding.enableSwitch.setOnCheckedChangeListener(null)
            binding.enableSwitch.isChecked = vehicle.isEnable
            binding.enableSwitch.setOnCheckedChangeListener { _, isChecked ->
                vehicles[absoluteAdapterPosition].vehicle.isEnable = isChecked
                val count = vehicles.count { it.vehicle.isEnable }
                // Rebind the other enabled items when the count crosses one, so the last enabled switch gets locked or unlocked
                if (isChecked && count == 2 || !isChecked && count == 1) {
                    // Example: with vehicles A, B and C where only A is enabled, switching B on
                    // gives a count of 2, so A is rebound and unlocked. Switching B off again
                    // gives a count of 1, and A is rebound and locked. The toggled row is skipped
                    // by id because its switch already shows the new state.
                    for (i in vehicles.indices) {
                        if (vehicles[i].vehicle.isEnable && vehicles[i].vehicle.id != vehicles[absoluteAdapterPosition].vehicle.id) notifyItemChanged(i)
                    }
                }
                listener.onVehicleEnabledChanged(vehicles[absoluteAdapterPosition].vehicle)
            }
            // An enabled vehicle can be switched off only while another vehicle is enabled.
            // Disabled vehicles can always be switched on.
            if (vehicle.isEnable) {
                binding.enableSwitch.isEnabled = vehicles.count { it.vehicle.isEnable } > 1
            } else {
                binding.enableSwitch.isEnabled = true
            }
        }
    }
}
