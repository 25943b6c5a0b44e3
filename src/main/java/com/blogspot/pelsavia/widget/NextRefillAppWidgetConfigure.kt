/*
 * Lets the user bind a newly placed refill widget to one vehicle. onCreate reads the widget id
 * from the launching intent and loads the enabled vehicles. It then either picks the only one at
 * once or lists them in a RecyclerView whose row taps call saveVehicleAndFinish. That method
 * stores the vehicle id under a key built from the widget id, asks the App instance to update
 * widgets, and returns RESULT_OK with the widget id.
 */
package com.blogspot.pelsavia.widget

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import binding.SelectableItemBinding
import com.blogspot.pelsavia.App
import com.blogspot.pelsavia.R
import com.blogspot.pelsavia.model.dto.Vehicle
import com.blogspot.pelsavia.utils.contextOf
import com.blogspot.pelsavia.utils.inflate
import com.blogspot.pelsavia.utils.setDebouncedClickListener
import app.database.AppDatabase
import app.billing.Preferences

class NextRefillAppWidgetConfigure : Activity() {

    /**
     * This stays 0 when the launching intent carries no widget id, and the preference key then
     * ends in 0.
     */
    private var widgetId = 0

    private class VehicleAdapter(private val items: List<Vehicle>, private val listener: OnVehicleClickListener) :
        RecyclerView.Adapter<VehicleAdapter.VehicleViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VehicleViewHolder {
            return VehicleViewHolder(parent.inflate(R.layout.item_menu_vehicle))
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: VehicleViewHolder, position: Int) {
            holder.bindVehicle(items[position])
        }

        internal inner class VehicleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            private val binding = SelectableItemBinding.bind(view)

            fun bindVehicle(item: Vehicle) {
                // The position is read at click time, not bind time. getOrNull ignores taps on a
                // row that is no longer bound, where the position is NO_POSITION (-1).
                binding.rlContainer.setDebouncedClickListener { items.getOrNull(bindingAdapterPosition)?.let { listener.onVehicleClick(it) } }
                binding.ivImage.setImageResource(item.getLogo(contextOf()))
                binding.tvText.text = item.getTitle(contextOf())
                binding.tvText.setTextColor(ContextCompat.getColor(contextOf(), R.color.black))
                // The shared row layout's settings icon is hidden, so a row here only picks a
                // vehicle.
                binding.ivSettings.visibility = View.GONE
            }
        }

        interface OnVehicleClickListener {
            fun onVehicleClick(vehicle: Vehicle)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is set before anything else, so leaving the screen early reports a cancel and the
        // host does not keep an unconfigured widget.
        setResult(RESULT_CANCELED)
        setContentView(R.layout.appwidget_next_refill_configure)
        widgetId = intent?.extras?.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 0) ?: 0
        val vehicles = AppDatabase.vehicleDao.getAll().filter { it.isEnable }
        // With exactly one enabled vehicle there is nothing to choose, so the activity finishes
        // without showing its list. With none, the list is shown empty.
        if (vehicles.size == 1) {
            saveVehicleAndFinish(vehicles.first())
        } else {
            val adapter = VehicleAdapter(vehicles, object : VehicleAdapter.OnVehicleClickListener {
                override fun onVehicleClick(vehicle: Vehicle) {
                    saveVehicleAndFinish(vehicle)
                }
            })
            findViewById<RecyclerView>(R.id.rv_vehicles).apply {
                setHasFixedSize(true)
                layoutManager = LinearLayoutManager(this@NextRefillAppWidgetConfigure)
                this.adapter = adapter
            }
        }
    }

    private fun saveVehicleAndFinish(vehicle: Vehicle) {
        // The id is stored as a Long; for example, vehicle 7 on widget 42 becomes
        // "next_refill_widget_id42" = 7. The refill providers' onDeleted removes this key.
        Preferences.putLong("next_refill_widget_id$widgetId", vehicle.id.toLong())
        App.getInstance().updateWidgets()
        val returnIntent = Intent()
        // The widget host expects the widget id back in the result extras.
        returnIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
        setResult(RESULT_OK, returnIntent)
        finish()
    }
}
