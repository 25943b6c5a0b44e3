/*
 * Shows the entries of the languages string array through a custom adapter of single-line text
 * rows and, on a tap, navigates up and returns the code at the same position in
 * LanguageCodes.languages. No buttons are set, so tapping a row is the only path that posts a
 * result.
 */
package com.blogspot.pelsavia.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.findNavController
import com.blogspot.pelsavia.R
import com.blogspot.pelsavia.utils.LanguageCodes
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class ChooseLanguageDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val languages = resources.getStringArray(R.array.languages)
        val adapter = LanguageAdapter(languages)
        return MaterialAlertDialogBuilder(requireContext())
            .setTitle(getString(R.string.settings_language_select))
            .setSingleChoiceItems(adapter, -1) { _, which -> onLanguageSelected(which) }
            .create()
    }

    private fun onLanguageSelected(which: Int) {
        findNavController().navigateUp()
        // The code is taken by position, so LanguageCodes.languages must list codes in the same
        // order as the string array.
        setFragmentResult("choose_language_dialog", bundleOf(
            "result_language" to LanguageCodes.languages[which]
        ))
    }

    companion object

    /**
     * Feeds plain strings to the dialog list; the item id is just the position.
     */
    class LanguageAdapter(private val items: Array<String>) : BaseAdapter() {

        override fun getCount() = items.size

        override fun getItem(position: Int): Any = items[position]

        override fun getItemId(position: Int) = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Rows are recycled: a TextView handed back is reused as is, so styling is applied
            // only when a new one is built, while the text is reset for every position.
            var view: TextView? = convertView as? TextView
            if (view == null) {
                val context = parent.context
                view = TextView(context)
                val padding = context.resources.getDimensionPixelOffset(R.dimen.dp_16)
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                view.setTextColor(ContextCompat.getColor(view.context, R.color.text_primary))
                view.setPadding(padding, 0, padding, 0)
                view.gravity = Gravity.CENTER_VERTICAL
                view.ellipsize = TextUtils.TruncateAt.END
                view.setLines(1)
                // The minimum height keeps rows at row height, since vertical padding is zero.
                view.minimumHeight = context.resources.getDimensionPixelSize(R.dimen.row_height)
            }
            view.text = items[position]
            return view
        }
    }
}
