/*
 * Presents expense types as a single-choice list, checks the one matching typeId, and posts the
 * outcome under "choose_expense_type_dialog". A row click sends that type's id and dismisses; the
 * create button navigates up and sends -1 under the same bundle key. The cancel-labelled button
 * has no listener, so pressing it just closes the dialog.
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
import com.blogspot.pelsavia.model.dto.ExpenseType
import com.blogspot.pelsavia.ui.expense.ExpenseDirections
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.dialogargs.ChooseExpenseTypeDialogArgs

class ChooseExpenseTypeDialog : DialogFragment() {

    private val args by navArgs<ChooseExpenseTypeDialogArgs>()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // -1 leaves every row unchecked when no type has typeId, for example when the list is
        // empty.
        val selected = args.expenseTypes.withIndex().find { it.value.id == args.typeId }?.index ?: -1
        val items: Array<CharSequence> = args.expenseTypes.map { it.title }.toTypedArray()
        return MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.common_type)
            .setSingleChoiceItems(items, selected) { dialog, which -> onExpenseTypeSelected(dialog, which) }
            .setPositiveButton(R.string.common_cancel, null)
            .setNegativeButton(R.string.common_create) { dialog, which ->  onCreateNewClicked(dialog, which) }.create()
    }

    private fun onExpenseTypeSelected(dialog: DialogInterface, which: Int) {
        setFragmentResult("choose_expense_type_dialog", bundleOf(
            "result_expense_type_id" to args.expenseTypes[which].id
        ))
        dismiss()
    }

    private fun onCreateNewClicked(dialog: DialogInterface, which: Int) {
        // Navigation pops the dialog before the result is posted; the listener sees -1 rather than
        // a real id for this case.
        findNavController().navigateUp()
        setFragmentResult("choose_expense_type_dialog", bundleOf("result_expense_type_id" to -1))
    }

    companion object {

        /**
         * The action takes typeId first and then the array, the reverse of the currency action's
         * order.
         */
        fun createDirections(expenseTypes: List<ExpenseType>, typeId: Int): NavDirections {
            return ExpenseDirections.actionGlobalChooseExpenseTypeDialog(typeId, expenseTypes.toTypedArray())
        }
    }
}
