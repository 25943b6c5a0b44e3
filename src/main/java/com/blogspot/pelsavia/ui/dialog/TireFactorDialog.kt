/*
 * Edits a tire factor and returns it as a BigDecimal under the "tire_factor_dialog" result key.
 * createAction passes the current factor as a plain string, and onCreateDialog shows it in a text
 * field with the cursor at the end. Apply sends the parsed value, and Delete sends 1.
 */
package com.blogspot.pelsavia.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import androidx.navigation.NavDirections
import androidx.navigation.fragment.navArgs
import app.dialogargs.TireFactorDialogArgs
import com.blogspot.pelsavia.R
import com.blogspot.pelsavia.ui.refill.RefillFragmentDirections
import com.blogspot.pelsavia.utils.hideKeyboard
import com.blogspot.pelsavia.utils.textOf
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import java.math.BigDecimal

class TireFactorDialog : DialogFragment() {

    companion object {
        fun createAction(tireFactor: BigDecimal): NavDirections {
            return RefillFragmentDirections.actionGlobalTireFactorDialog(
                tireFactor.toPlainString()
            )
        }
    }

    private val args: TireFactorDialogArgs by navArgs()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = View.inflate(context, R.layout.dialog_tire_factor, null)
        val tireFactor = view.findViewById<TextInputEditText>(R.id.dialog_tire_factor_et_tire_factor)
        // Unlike the odometer dialog, the value is always filled in, including "1".
        tireFactor.setText(args.tireFactor)
        // Puts the cursor after the last character so typing appends to the shown value.
        tireFactor.setSelection(tireFactor.length())
        return MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.vehicle_tire_factor)
            .setView(view)
            .setPositiveButton(R.string.common_apply) { _, _ -> onApplyClicked(tireFactor) }
            .setNegativeButton(R.string.common_delete) { _, _ -> onDeleteClicked(tireFactor) }
            .create()
    }

    private fun onApplyClicked(tireFactor: TextInputEditText) {
        // Input that does not parse, including an empty field, falls back to 0 here. The next step
        // then turns it into 1.
        val value = tireFactor.textOf.toBigDecimalOrNull() ?: BigDecimal.ZERO
        // Any zero, such as "0" or "0.000", becomes 1. So empty, zero and unparsable input all
        // give 1, while a value like "-1.2" is sent as is.
        val finalValue = if (value.signum() == 0) BigDecimal.ONE else value
        hideKeyboard(tireFactor)
        setFragmentResult("tire_factor_dialog", bundleOf("result_tire_factor" to finalValue))
    }

    /**
     * Sends 1 under "result_tire_factor", ignoring whatever is typed.
     */
    private fun onDeleteClicked(tireFactor: TextInputEditText) {
        hideKeyboard(tireFactor)
        setFragmentResult("tire_factor_dialog", bundleOf("result_tire_factor" to BigDecimal.ONE))
    }
}
