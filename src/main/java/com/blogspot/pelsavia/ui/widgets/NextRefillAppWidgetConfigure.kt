/*
 * Configures an app widget by binding it to one enabled vehicle. The activity reads the widget id
 * from the launching intent and lists the enabled vehicles. The picked vehicle's id is saved in
 * preferences under a key derived from the widget id, the app's widgets are refreshed, and the
 * activity finishes with `RESULT_OK` and the widget id. When exactly one vehicle is enabled, it is
 * chosen at once and no list is shown.
 */
package com.blogspot.pelsavia.ui.widgets

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blogspot.pelsavia.App
import com.blogspot.pelsavia.R
import com.blogspot.pelsavia.models.dto.Vehicle
import data.DataManager
import prefs.AppPreferences
import utils.context
import utils.inflate

class NextRefillAppWidgetConfigure : Activity() {

  private var appWidgetId = 0

  override fun onCreate(savedInstanceState: Bundle?) {

    super.onCreate(savedInstanceState)

    // The cancelled result is set first, so leaving the activity without picking a vehicle reports
    // that configuration was cancelled.
    setResult(RESULT_CANCELED)

    setContentView(R.layout.appwidget_next_refill_configure)

    // Missing intent or extras fall back to `INVALID_APPWIDGET_ID`.
    appWidgetId = intent?.extras?.getInt(
      AppWidgetManager.EXTRA_APPWIDGET_ID,
      AppWidgetManager.INVALID_APPWIDGET_ID
    ) ?: AppWidgetManager.INVALID_APPWIDGET_ID

    val vehicles = DataManager.vehicleRepository().getVehicles().filter { it.isEnable }
    // With no enabled vehicles, nothing is chosen here and the list stays empty.
    if (vehicles.size == 1) {
      saveVehicleAndFinish(vehicles.first())
      return
    }

    val adapter = VehicleAdapter(
      vehicles
    ) {
      saveVehicleAndFinish(it)
    }

    findViewById<RecyclerView>(R.id.rv_vehicles).run {
      setHasFixedSize(true)
      layoutManager = LinearLayoutManager(this@NextRefillAppWidgetConfigure)
      this.adapter = adapter
    }
  }

  private fun saveVehicleAndFinish(vehicle: Vehicle) {
    // There is one entry per widget instance; widget id 42 gives the key
    // "next_refill_widget_id42".
    AppPreferences.putInt("next_refill_widget_id" + appWidgetId, vehicle.id)

    App.instance().updateWidgets()

    val data = Intent().apply {
      putExtra(
        AppWidgetManager.EXTRA_APPWIDGET_ID,
        appWidgetId
      )
    }

    // The result intent carries the same widget id that was read in `onCreate`.
    setResult(RESULT_OK, data)
    finish()
  }

  private class VehicleAdapter(
    val items: List<Vehicle>,
    val listener: OnVehicleClickListener
  ) : RecyclerView.Adapter<VehicleAdapter.VehicleViewHolder>() {

    fun interface OnVehicleClickListener {
      fun onVehicleClick(vehicle: Vehicle)
    }


    override fun onBindViewHolder(holder: VehicleViewHolder, position: Int) {
      holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VehicleViewHolder {
      return VehicleViewHolder(
        parent.inflate(R.layout.item_menu_vehicle)
      )
    }

    override fun getItemCount(): Int {
      return items.size
    }

    inner class VehicleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
      private val container: RelativeLayout = itemView.findViewById(R.id.rl_container)
      private val logoView: ImageView = itemView.findViewById(R.id.iv_logo)
      private val titleView: TextView = itemView.findViewById(R.id.tv_title)
      private val settingsView: ImageView = itemView.findViewById(R.id.iv_settings)

      fun bind(vehicle: Vehicle) {
        container.setOnClickListener {
          // The position is read when the click happens, not when the row is bound. `getOrNull`
          // ignores clicks while the holder has no position (-1).
          items.getOrNull(bindingAdapterPosition)?.let { listener.onVehicleClick(it) }
        }

        logoView.setImageResource(vehicle.getLogo(this.context))
        titleView.text = vehicle.getTitle(this.context)


        // The row layout has a settings icon, but it has no action on this screen.
        settingsView.visibility = View.GONE
      }
    }
  }

  /**
   * This returns 0 until `onCreate` has read the intent.
   */
  fun getAppWidgetId(): Int {
    return appWidgetId
  }

}
