/*
 * Offers the fuel-consumption display modes for a vehicle, with each title filled in with the
 * fuel's unit and the vehicle's distance unit, and returns the chosen mode as its list index.
 */
package com.blogspot.pelsavia.ui.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.navArgs
import com.blogspot.pelsavia.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.dialogargs.ChooseFuelConsumptionDialogArgs

class ChooseFuelConsumptionDialog : DialogFragment() {

    private val args by navArgs<ChooseFuelConsumptionDialogArgs>()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val fuel = args.fuel
        val vehicle = args.vehicle
        // String.format fills the placeholders of each title with fuel.unit first and
        // vehicle.distanceUnit second, so the array entries must expect them in that order.
        val items = resources.getStringArray(R.array.vehicle_fuel_consumptions).map { title ->
            String.format(title, fuel.unit, vehicle.distanceUnit)
        }.toTypedArray()
        // The stored fuelConsumption is used directly as the checked row, so its values must stay
        // aligned with the array order.
        val selected = vehicle.fuelConsumption
        return MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.vehicle_fuel_consumption)
            .setSingleChoiceItems(items, selected) { dialog, which -> onConsumptionSelected(dialog, which) }
            .setNegativeButton(R.string.common_cancel, null)
            .create()
    }

    private fun onConsumptionSelected(dialog: DialogInterface, which: Int) {
        setFragmentResult("choose_fuel_consumption_dialog", bundleOf(
            "result_fuel_consumption" to which
        ))
        dismiss()
    }

    companion object
}
