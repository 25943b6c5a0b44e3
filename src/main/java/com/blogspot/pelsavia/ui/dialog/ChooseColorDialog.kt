/*
 * A colour chooser that opens on the colour passed through navigation arguments and, only when
 * Choose is pressed, returns the picked colour as an Int under "choose_color_dialog". Cancel
 * closes the dialog without setting any result.
 */
package com.blogspot.pelsavia.ui.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import androidx.navigation.NavDirections
import androidx.navigation.fragment.navArgs
import app.dialogargs.ChooseColorDialogArgs
import com.blogspot.pelsavia.R
import com.blogspot.pelsavia.ui.expense_type.ExpenseTypeActions
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.larswerkman.holocolorpicker.ColorPicker
import com.larswerkman.holocolorpicker.ValueBar

class ChooseColorDialog: DialogFragment() {

    private val args: ChooseColorDialogArgs by navArgs()

    companion object {

        fun create(color: Int): NavDirections {
            // The directions come from the expense type screen's actions, which carry the starting
            // colour as the argument read back through args.
            return ExpenseTypeActions.chooseColorDialog(color)
        }
    }

    /**
     * Reads the picker's colour at the moment Choose is pressed, so any changes made with the
     * value bar are included.
     */
    private fun onColorChosen(picker: ColorPicker, dialog: DialogInterface, which: Int) {
        setFragmentResult("choose_color_dialog", bundleOf("result_color" to picker.color))
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = layoutInflater.inflate(R.layout.dialog_choose_color, null)
        val colorPicker = view.findViewById<ColorPicker>(R.id.color_picker)
        val valueBar = view.findViewById<ValueBar>(R.id.value_bar)

        // Shows the starting colour as the picker's old centre colour, next to the colour being
        // chosen.
        colorPicker.setOldCenterColor(args.color)
        colorPicker.addValueBar(valueBar)
        // after the value bar, which sets the picker's colour to its own
        colorPicker.color = args.color

        return MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.common_color_chooser)
            .setView(view)
            .setPositiveButton(R.string.common_choose) { dialog, which ->
                onColorChosen(colorPicker, dialog, which)
            }
            .setNegativeButton(R.string.common_cancel, null)
            .create()
    }
}
