/*
 * Shows a single-choice list of currency titles, checks the entry whose id matches the passed
 * currencyId, and reports the outcome through a fragment result under "choose_currency_dialog".
 * Picking a row sends that currency's id and dismisses; the create button navigates up and sends
 * -1 under the same bundle key. The companion builds the navigation action that packs the list and
 * current id into the arguments this dialog reads.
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
import com.blogspot.pelsavia.model.dto.Currency
import com.blogspot.pelsavia.ui.vehicle.VehicleFragmentDirections
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.dialogargs.ChooseCurrencyDialogArgs

class ChooseCurrencyDialog : DialogFragment() {

    private val args by navArgs<ChooseCurrencyDialogArgs>()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val items = args.currencies.map { it.title }.toTypedArray()
        // Index of the currency whose id equals currencyId, or -1 so no row is checked; e.g. ids
        // [3, 7] with currencyId 7 give 1, and 9 gives -1.
        val selected = args.currencies.withIndex().find { it.value.id == args.currencyId }?.index ?: -1
        return MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.currency)
            .setSingleChoiceItems(items, selected) { dialog, which -> onCurrencySelected(dialog, which) }
            .setPositiveButton(R.string.common_cancel, null)
            .setNegativeButton(R.string.common_create) { dialog, which -> onCreateNewClicked(dialog, which) }
            .create()
    }

    private fun onCurrencySelected(dialog: DialogInterface, which: Int) {
        // The listener must use this request key and bundle key; the value is the currency id, not
        // the list index.
        setFragmentResult("choose_currency_dialog", bundleOf(
            "result_currency_id" to args.currencies[which].id
        ))
        dismiss()
    }

    private fun onCreateNewClicked(dialog: DialogInterface, which: Int) {
        findNavController().navigateUp()
        setFragmentResult("choose_currency_dialog", bundleOf(
            "result_currency_id" to -1
        ))
    }

    companion object {
        fun createDirections(currencies: List<Currency>, currencyId: Int): NavDirections = VehicleFragmentDirections.actionToChooseCurrencyDialog(
            currencies.toTypedArray(), currencyId
        )
    }
}
