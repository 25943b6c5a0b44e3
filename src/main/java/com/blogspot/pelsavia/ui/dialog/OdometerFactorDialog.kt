/*
 * Lets the user edit an odometer factor and addition and sends them back as BigDecimal values.
 * createAction turns the current values into plain strings for the navigation arguments, and
 * onCreateDialog puts them in two text fields. Apply parses the fields and Delete resets them to 1
 * and 0. Both post to the "odometer_factor_dialog" result key, using "result_odometer_factor" and
 * "result_odometer_addition".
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
import app.dialogargs.OdometerFactorDialogArgs
import com.blogspot.pelsavia.R
import com.blogspot.pelsavia.ui.vehicle.VehicleFragmentDirections
import com.blogspot.pelsavia.utils.hideKeyboard
import com.blogspot.pelsavia.utils.textOf
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import java.math.BigDecimal

class OdometerFactorDialog : DialogFragment() {

    companion object {
        /**
         * toPlainString avoids exponent notation: a value like BigDecimal("1E+3") is passed as
         * "1000", not "1E+3".
         */
        fun createAction(odometerFactor: BigDecimal, odometerAddition: BigDecimal): NavDirections {
            return VehicleFragmentDirections.actionToShowOdometerFactorDialog(
                odometerFactor.toPlainString(),
                odometerAddition.toPlainString()
            )
        }
    }

    private val args: OdometerFactorDialogArgs by navArgs()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = View.inflate(context, R.layout.dialog_odometer_factor, null)
        val factor = view.findViewById<TextInputEditText>(R.id.dialog_odometer_factor_et_odometer_factor)
        val addition = view.findViewById<TextInputEditText>(R.id.dialog_odometer_factor_et_odometer_addition)
        // The identity values are left out of the fields, so a new setup starts empty. The match
        // is on the exact string: a factor passed as "1.0" is not equal to "1" and is shown.
        if (args.odometerFactor != "1") {
            factor.setText(args.odometerFactor)
        }
        if (args.odometerAddition != "0") {
            addition.setText(args.odometerAddition)
        }
        return MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.vehicle_odometer_factor)
            .setView(view)
            .setPositiveButton(R.string.common_apply) { _, _ -> onApplyClicked(factor, addition) }
            .setNegativeButton(R.string.common_delete) { _, _ -> onDeleteClicked(factor) }
            .create()
    }

    private fun onApplyClicked(factor: TextInputEditText, addition: TextInputEditText) {
        // An empty or unparsable factor becomes 1 and an empty or unparsable addition becomes 0.
        // Negative values parse and are kept.
        val factorValue = factor.textOf.toBigDecimalOrNull() ?: BigDecimal.ONE
        val additionValue = addition.textOf.toBigDecimalOrNull() ?: BigDecimal.ZERO
        // A factor of zero in any scale, such as "0" or "0.00", has signum 0 and is replaced by 1.
        val finalFactorValue = if (factorValue.signum() == 0) BigDecimal.ONE else factorValue
        hideKeyboard(factor)
        setFragmentResult(
            "odometer_factor_dialog", bundleOf(
                "result_odometer_factor" to finalFactorValue,
                "result_odometer_addition" to additionValue
            )
        )
    }

    /**
     * Delete sends the identity pair 1 and 0, whatever is typed in the fields.
     */
    private fun onDeleteClicked(factor: TextInputEditText) {
        hideKeyboard(factor)
        setFragmentResult(
            "odometer_factor_dialog", bundleOf(
                "result_odometer_factor" to BigDecimal.ONE,
                "result_odometer_addition" to BigDecimal.ZERO
            )
        )
    }
}
