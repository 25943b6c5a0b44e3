package com.blogspot.pelsavia.ui.expenses

import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.blogspot.pelsavia.R
import binding.ListItemBinding
import com.blogspot.pelsavia.model.dto.Expense
import com.blogspot.pelsavia.utils.formatCurrency
import com.blogspot.pelsavia.utils.formatDate
import com.blogspot.pelsavia.utils.formatDecimal
import com.blogspot.pelsavia.utils.formatDateOnly
import com.blogspot.pelsavia.utils.inflate
import com.blogspot.pelsavia.utils.setDebouncedClickListener
import app.expenses.ExpenseItem

private class ExpensesDiffCallback : DiffUtil.ItemCallback<ExpenseItem>() {
    override fun areItemsTheSame(oldItem: ExpenseItem, newItem: ExpenseItem): Boolean {
        return oldItem.expense.id == newItem.expense.id
    }

    override fun areContentsTheSame(oldItem: ExpenseItem, newItem: ExpenseItem): Boolean {
        // The whole item is compared, so a row whose month header comes or goes (a search hides the
        // row above it) or whose type title changes is bound again.
        return oldItem == newItem
    }
}

class ExpensesItemsAdapter(
    val listener: OnExpenseClickListener
) : ListAdapter<ExpenseItem, ExpensesItemsAdapter.ExpenseViewHolder>(ExpensesDiffCallback()) {

    override fun onBindViewHolder(holder: ExpenseViewHolder, position: Int) {
        holder.bindExpense(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExpenseViewHolder {
        return ExpenseViewHolder(parent.inflate(R.layout.item_expense))
    }

    inner class ExpenseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val binding = ListItemBinding.bind(itemView)

        fun bindExpense(item: ExpenseItem) {
            val currency = item.currency
            val distanceUnit = item.distanceUnit
            val typeTitle = item.expenseTypeTitle
            val expense = item.expense

            // month year text
            binding.monthYearText.text = expense.date.formatDate("LLLL yyyy").replaceFirstChar {
                it.uppercase()
            }
            // The header is shown only on rows the view model flags, typically the first row of a
            // month.
            binding.monthYearText.isVisible = item.showMonthYear

            // title text
            binding.titleText.text = typeTitle

            // date text
            binding.dateText.text = expense.date.formatDateOnly()

            // odometer text
            if (expense.odometer == null) {
                // invisible rather than gone, so the view keeps its space
                binding.odometerText.isInvisible = true
            } else {
                binding.odometerText.isVisible = true
                // The null check above guarantees a value; !! is needed because the property
                // cannot be smart cast here.
                binding.odometerText.text = expense.odometer!!.formatDecimal(
                    unit = distanceUnit,
                )
            }

            // sum text
            binding.sumText.text = expense.sum.formatCurrency(currency)

            // comment text
            binding.commentText.isGone = expense.comment.isEmpty()
            binding.commentText.text = expense.comment

            // listener
            binding.cardView.setDebouncedClickListener {
                // The position is read at click time, not captured at bind, so the click uses the
                // item the holder shows now, even after the list shifts; a row with no position (being
                // removed) is skipped.
                currentList.getOrNull(absoluteAdapterPosition)?.let { listener.onExpenseClicked(it.expense) }
            }
        }
    }

    interface OnExpenseClickListener {
        fun onExpenseClicked(expense: Expense)
    }
}
