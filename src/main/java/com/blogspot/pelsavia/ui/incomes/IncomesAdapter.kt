/*
 * Shows a list of income rows in a RecyclerView and reports taps on them. The owner pushes a
 * complete list through setItems, which replaces the adapter's own copy and redraws every row.
 * Each view holder fills one row from an IncomeItem: the month header, title, date, optional
 * odometer, sum and optional comment. A tap on a row's card hands that row's Income to the
 * listener.
 */
package com.blogspot.pelsavia.ui.incomes

import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.blogspot.pelsavia.R
import binding.ListItemBinding
import com.blogspot.pelsavia.model.dto.Income
import com.blogspot.pelsavia.utils.formatCurrency
import com.blogspot.pelsavia.utils.formatDate
import com.blogspot.pelsavia.utils.formatDateOnly
import com.blogspot.pelsavia.utils.formatDecimal
import com.blogspot.pelsavia.utils.inflate
import com.blogspot.pelsavia.utils.setDebouncedClickListener
import app.income.ui.IncomeItem
import java.util.Locale

class IncomesAdapter(val listener: OnIncomeClickListener) :
    RecyclerView.Adapter<IncomesAdapter.IncomeViewHolder>() {

    interface OnIncomeClickListener {
        fun onIncomeClick(income: Income)
    }

    /**
     * Private copy owned by the adapter; setItems copies into it, so later changes to the caller's
     * list do not reach the rows.
     */
    private val items = mutableListOf<IncomeItem>()

    inner class IncomeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding = ListItemBinding.bind(itemView)

        fun bind(item: IncomeItem) {
            // Destructuring goes by the component order of IncomeItem, not by the names chosen
            // here.
            val (currency, distanceUnit, incomeTypeTitle, income) = item

            // Standalone month name plus year, with its first letter uppercased; it is shown only
            // when the item's showMonthYear flag is set.
            binding.monthYearText.text = formatDate(income.date, "LLLL yyyy")
                .replaceFirstChar { it.uppercase(Locale.ROOT) }
            binding.monthYearText.isVisible = item.showMonthYear
            binding.titleText.text = incomeTypeTitle
            binding.dateText.text = income.date.formatDateOnly()
            val odometer = income.odometer
            if (odometer == null) {
                // INVISIBLE rather than GONE keeps the odometer's space, so rows line up whether
                // or not a reading exists.
                binding.odometerText.visibility = View.INVISIBLE
            } else {
                binding.odometerText.visibility = View.VISIBLE
                binding.odometerText.text = odometer.formatDecimal(unit = distanceUnit)
            }
            binding.sumText.text = formatCurrency(income.sum, currency)
            // An empty comment hides the view entirely (GONE).
            binding.commentText.isVisible = income.comment.isNotEmpty()
            binding.commentText.text = income.comment
            binding.cardView.setDebouncedClickListener {
                // The position is read at click time, so the click follows the current list rather
                // than the list at bind time; a row with no position (list just changed) is skipped.
                items.getOrNull(bindingAdapterPosition)?.let { listener.onIncomeClick(it.income) }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IncomeViewHolder {
        val view = parent.inflate(R.layout.item_expense)
        return IncomeViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: IncomeViewHolder, position: Int) {
        holder.bind(items[position])
    }

    /**
     * Clears first and then copies, so the new list fully replaces the old one;
     * notifyDataSetChanged rebinds every visible row without per-item animations.
     */
    fun setItems(items: List<IncomeItem>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }
}
