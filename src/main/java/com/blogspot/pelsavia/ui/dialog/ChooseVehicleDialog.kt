/*
 * Shows a single-choice list of vehicle titles and returns the picked vehicle to the caller. The
 * caller builds the navigation action with createAction, and the list and current id come back
 * through navArgs. Picking a row navigates up and posts the chosen Vehicle under the
 * "CHOOSE_VEHICLE_DIALOG" result key.
 */
package com.blogspot.pelsavia.ui.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.dialogargs.ChooseVehicleDialogArgs
import com.blogspot.pelsavia.R
import com.blogspot.pelsavia.model.dto.Vehicle
import com.blogspot.pelsavia.ui.main.MainFragmentDirections
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class ChooseVehicleDialog : DialogFragment() {

    companion object {
        fun createAction(vehicles: List<Vehicle>, vehicleId: Int): NavDirections =
            MainFragmentDirections.actionToVehicleList(vehicles.toTypedArray(), vehicleId)
    }

    private val args: ChooseVehicleDialogArgs by navArgs()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val vehicles = args.vehicles
        val titles = vehicles.map { it.getTitle(requireContext()) }.toTypedArray()
        // If no vehicle has the given id, this is -1, and the list opens with no row checked.
        val checked = vehicles.indexOfFirst { it.id == args.vehicleId }

        return MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.vehicles)
            .setSingleChoiceItems(titles, checked) { _, which -> onVehicleSelected(which) }
            .setNegativeButton(R.string.common_cancel, null)
            .create()
    }

    private fun onVehicleSelected(vehicleIndex: Int) {
        // The dialog is closed first, and then the vehicle at the tapped index in args.vehicles is
        // sent under the key "result_vehicle"; the index matches because titles were built from
        // the same list in the same order.
        findNavController().navigateUp()
        setFragmentResult("CHOOSE_VEHICLE_DIALOG", bundleOf("result_vehicle" to args.vehicles[vehicleIndex]))
    }

}
