/*
 * Backs a RecyclerView list of expense types. The internal list is replaced only through
 * submitExpenseTypes, which redraws every row. Each row shows the type's title and, only when the
 * type has a default sum, a line with a localized label followed by that sum. A tap reports the
 * ExpenseType at the row's current position to the listener.
 */
package com.blogspot.pelsavia.ui.settings

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blogspot.pelsavia.R
import com.blogspot.pelsavia.model.dto.ExpenseType
import com.blogspot.pelsavia.utils.contextOf
import com.blogspot.pelsavia.utils.formatDecimal
import com.blogspot.pelsavia.utils.inflate

class ExpenseTypeAdapter(
        private val listener: OnExpenseTypeClickListener
) : RecyclerView.Adapter<ExpenseTypeAdapter.ExpenseTypeViewHolder>() {

    private val expenseTypes = mutableListOf<ExpenseType>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExpenseTypeViewHolder =
            ExpenseTypeViewHolder(parent.inflate(R.layout.item_expense_type, false))

    override fun onBindViewHolder(holder: ExpenseTypeViewHolder, position: Int) = holder.bind(expenseTypes[position])

    override fun getItemCount(): Int = expenseTypes.size

    /**
     * Copies the entries rather than keeping the caller's list. Passing an empty list leaves no
     * rows.
     */
    fun submitExpenseTypes(expenseTypes: List<ExpenseType>) {
        this.expenseTypes.clear()
        this.expenseTypes.addAll(expenseTypes)
        notifyDataSetChanged()
    }

    interface OnExpenseTypeClickListener {
        fun onExpenseTypeClick(expenseType: ExpenseType)
    }

    inner class ExpenseTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView = itemView.findViewById(R.id.item_expense_type_tv_title)
        private val sumView: TextView = itemView.findViewById(R.id.item_expense_type_tv_sum)
        fun bind(expenseType: ExpenseType) {
            // The item is resolved by position at click time. getOrNull ignores clicks from a
            // holder whose position is invalid, for example while it is being removed.
            itemView.setOnClickListener { expenseTypes.getOrNull(bindingAdapterPosition)?.let { listener.onExpenseTypeClick(it) } }
            titleView.text = expenseType.title
            // formatDecimal runs only when the type has a sum. Otherwise sum stays null.
            val sum: String? = expenseType.sum?.let { formatDecimal(it) }
            // The label line is built in both cases, but the next line hides the view whenever sum
            // is null. So the label is shown only together with a real sum.
            sumView.text = String.format("%s: %s", contextOf().getString(R.string.expense_type_default_sum), sum)
            sumView.visibility = if (sum != null) View.VISIBLE else View.GONE
        }
    }
}
