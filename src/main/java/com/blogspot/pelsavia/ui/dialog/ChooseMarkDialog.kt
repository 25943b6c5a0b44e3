/*
 * Lets the user pick a vehicle mark from the vehicle_marks array, showing each title and returning
 * the matching key as a fragment result after navigating up.
 */
package com.blogspot.pelsavia.ui.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.blogspot.pelsavia.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.dialogargs.ChooseMarkDialogArgs

class ChooseMarkDialog : DialogFragment() {

    private val args by navArgs<ChooseMarkDialogArgs>()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Each entry is stored as "key|title"
        val marks = resources.getStringArray(R.array.vehicle_marks)
        // Takes the text after the first "|"; an entry without one would throw here.
        val items = marks.map { it.split("|")[1] }.toTypedArray()
        // The "other" key never preselects; any other key checks the first entry containing that
        // key followed by "|", e.g. "abc" matches "abc|Abc".
        val selected = if (args.selected == "other") {
            -1
        } else {
            marks.indices.find { marks[it].contains("${args.selected}|") } ?: -1
        }
        return MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.vehicle_mark)
            .setSingleChoiceItems(items, selected) { dialog, which ->
                onMarkSelected(marks, dialog, which)
            }
            .setNegativeButton(R.string.common_cancel, null)
            .create()
    }

    private fun onMarkSelected(marks: Array<String>, dialog: DialogInterface, which: Int) {
        // Sends the key part, not the displayed title.
        val mark = marks[which].split("|")[0]
        findNavController().navigateUp()
        setFragmentResult("choose_mark_dialog", bundleOf(
            "result_mark" to mark
        ))
    }

    companion object
}
