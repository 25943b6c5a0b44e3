/*
 * Lists fuels for picking, checks the one whose id equals fuelId, and answers through the
 * "fuels_dialog" fragment result: the chosen fuel's id, or -1 when the create button is pressed.
 * The companion builds the global action that carries fuelId and the fuel list into this dialog's
 * arguments.
 */
package com.blogspot.pelsavia.ui.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.blogspot.pelsavia.R
import com.blogspot.pelsavia.model.dto.Fuel
import com.blogspot.pelsavia.ui.refill.RefillFragmentDirections
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.dialogargs.ChooseFuelDialogArgs

class ChooseFuelDialog : DialogFragment() {

    private val args by navArgs<ChooseFuelDialogArgs>()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val items = args.fuels.map { it.title }.toTypedArray()
        val fuelId = args.fuelId
        // Searches indices rather than values; for fuels with ids [2, 5] and fuelId 5 the result
        // is 1, and an unknown id gives -1, leaving nothing checked.
        val selected = args.fuels.indices.find { args.fuels[it].id ==  fuelId} ?: -1
        return MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.fuels)
            .setSingleChoiceItems(items, selected) { dialog, which -> onFuelSelected(dialog, which) }
            .setPositiveButton(R.string.common_cancel, null)
            .setNegativeButton(R.string.common_create) { dialog, which -> onCreateNewClicked(dialog, which) }
            .create()
    }

    private fun onFuelSelected(dialog: DialogInterface, which: Int) {
        // This key differs from the other dialogs' keys, so the listener must register for
        // "fuels_dialog" and read "result_fuel_id".
        setFragmentResult("fuels_dialog",
            bundleOf("result_fuel_id" to args.fuels[which].id)
        )
        dismiss()
    }

    private fun onCreateNewClicked(dialog: DialogInterface, which: Int) {
        findNavController().navigateUp()
        setFragmentResult("fuels_dialog", bundleOf(
            "result_fuel_id" to -1
        ))
    }

    companion object {
        fun createDirections(fuels: List<Fuel>, fuelId: Int): NavDirections = RefillFragmentDirections.actionGlobalFuelsDialog(fuelId, fuels.toTypedArray())
    }
}
