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

    private val viewModel: TireFactorDialogArgs by navArgs()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = View.inflate(context, R.layout.dialog_tire_factor, null)
        val tf = view.findViewById<TextInputEditText>(R.id.dialog_tire_factor_et_tire_factor)
        tf.setText(viewModel.tireFactor)
        // This puts the cursor after the prefilled value so typing appends to it.
        tf.setSelection(tf.length())
        return MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.vehicle_tire_factor)
            .setView(view)
            .setPositiveButton(R.string.common_apply) { _, _ -> onApplyClicked(tf) }
            .setNegativeButton(R.string.common_delete) { _, _ -> onDeleteClicked(tf) }
            .create()
    }

    private fun onApplyClicked(tf: TextInputEditText) {
        // Empty or unparseable text becomes zero here, and the next line turns zero into 1. So
        // blank, invalid and "0" all give 1. Negative values are kept.
        val value = tf.textOf.toBigDecimalOrNull() ?: BigDecimal.ZERO
        val finalValue = if (value.signum() == 0) BigDecimal.ONE else value
        hideKeyboard(tf)
        setFragmentResult("tire_factor_dialog", bundleOf("result_tire_factor" to finalValue))
    }

    /**
     * Delete sends the same value 1 that a blank or zero entry produces on Apply.
     */
    private fun onDeleteClicked(tf: TextInputEditText) {
        hideKeyboard(tf)
        setFragmentResult("tire_factor_dialog", bundleOf("result_tire_factor" to BigDecimal.ONE))
    }
}
