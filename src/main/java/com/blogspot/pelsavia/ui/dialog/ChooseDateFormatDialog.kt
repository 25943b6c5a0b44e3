/*
 * Lets the user pick a date format by showing today's date rendered in each pattern from the
 * date_formats array, with nothing preselected, and returns the chosen pattern string as a
 * fragment result.
 */
package com.blogspot.pelsavia.ui.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import com.blogspot.pelsavia.R
import com.blogspot.pelsavia.utils.formatDate
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.util.Date

class ChooseDateFormatDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val formats = resources.getStringArray(R.array.date_formats)
        // Each row is a preview built from the current date, so the visible text changes with the
        // day the dialog opens.
        val items = formats.map { format ->
            formatDate(Date(), format)
        }.toTypedArray<CharSequence>()
        return MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.settings_date_format)
            .setSingleChoiceItems(items, -1) { dialog, which -> onDateFormatSelected(dialog, which) }
            .setNegativeButton(R.string.common_cancel, null)
            .create()
    }

    private fun onDateFormatSelected(dialog: DialogInterface, which: Int) {
        // Rereads the same array so the clicked index maps to the raw pattern rather than the
        // preview text shown in the list.
        val format = resources.getStringArray(R.array.date_formats)[which]
        setFragmentResult("choose_date_format_dialog", bundleOf(
            "result_date_format" to format
        ))
        dismiss()
    }

    companion object
}
