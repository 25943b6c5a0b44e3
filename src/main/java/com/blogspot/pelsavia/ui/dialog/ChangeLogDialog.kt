/*
 * A read-only list of version changes taken from navigation arguments, shown in an alert dialog
 * with a single OK button that closes it. The adapter lays each version out as a name, a date and
 * a bulleted block of its change lines.
 */
package com.blogspot.pelsavia.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.navArgs
import app.dialogargs.ChangeLogDialogArgs
import com.blogspot.pelsavia.R
import com.blogspot.pelsavia.model.dto.Change
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class ChangeLogDialog: DialogFragment() {

    private val args: ChangeLogDialogArgs by navArgs()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Dividers are removed, clicks are turned off and the selector is transparent, so rows are
        // for display only and show no press highlight.
        val changeLogList = ListView(context)
        changeLogList.adapter = ChangeLogAdapter(changeLogList.context, args.changes.toList())
        changeLogList.dividerHeight = 0
        changeLogList.divider = null
        changeLogList.isClickable = false
        changeLogList.setSelector(android.R.color.transparent)

        return MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.settings_versions_history)
            .setView(changeLogList)
            .setPositiveButton(R.string.common_ok, null)
            .create()
    }

    class ChangeLogAdapter(context: Context, changes: List<Change>): ArrayAdapter<Change>(context, R.layout.item_change, changes) {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A recycled row is reused as it is. Its three text views are overwritten below, so
            // nothing from its previous position remains.
            val view: View = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_change, null)

            val item = getItem(position)!!

            // Changes ["A", "B"] give " - A\n - B". A version with no changes leaves items null,
            // so its items view shows no text.
            var items: String? = null
            item.items.forEach { changeItem ->
                if (items == null) {
                    items = " - $changeItem"
                } else {
                    items += "\n - $changeItem"
                }
            }

            val tvName = view.findViewById<TextView>(R.id.tv_version_name)
            val tvDate = view.findViewById<TextView>(R.id.tv_version_date)
            val tvItems = view.findViewById<TextView>(R.id.tv_version_items)

            tvName.text = context.getString(R.string.settings_about_version_title, item.versionName)
            tvDate.text = item.versionDate
            tvItems.text = items

            return view
        }
    }
}
