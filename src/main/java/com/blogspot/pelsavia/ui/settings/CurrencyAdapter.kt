/*
 * Backs a RecyclerView list of currencies. submitCurrencies replaces the adapter's own copy of the
 * list and redraws every row, and onBindViewHolder hands each Currency to its holder. Each row
 * shows the currency title and one fixed sample amount formatted in that currency. A tap on a row
 * reports that row's Currency to the listener given to the constructor.
 */
package com.blogspot.pelsavia.ui.settings

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blogspot.pelsavia.R
import com.blogspot.pelsavia.model.dto.Currency
import com.blogspot.pelsavia.utils.formatCurrency
import com.blogspot.pelsavia.utils.inflate
import java.math.BigDecimal

class CurrencyAdapter(
        private val listener: OnCurrencySelectedListener
) : RecyclerView.Adapter<CurrencyAdapter.CurrencyViewHolder>() {

    private val currencies = mutableListOf<Currency>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CurrencyViewHolder =
            CurrencyViewHolder(parent.inflate(R.layout.item_currency, false))

    override fun onBindViewHolder(holder: CurrencyViewHolder, position: Int) = holder.bind(currencies[position])

    override fun getItemCount(): Int = currencies.size

    /**
     * Copies the entries into the internal list instead of keeping the caller's list, so later
     * edits to the passed list do not reach the adapter until it is submitted again. An empty list
     * clears all rows.
     */
    fun submitCurrencies(currencies: List<Currency>) {
        this.currencies.clear()
        this.currencies.addAll(currencies)
        notifyDataSetChanged()
    }

    interface OnCurrencySelectedListener {
        fun onCurrencySelected(currency: Currency)
    }

    inner class CurrencyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val titleView: TextView = itemView.findViewById(R.id.item_currency_tv_title)
        private val exampleView: TextView = itemView.findViewById(R.id.item_currency_tv_example)

        fun bind(currency: Currency) {
            // The Currency is looked up by the holder's position when the click happens, not when
            // the row is bound. getOrNull drops the click when that position is no longer valid,
            // such as -1 (NO_POSITION).
            itemView.setOnClickListener { currencies.getOrNull(bindingAdapterPosition)?.let { listener.onCurrencySelected(it) } }
            titleView.text = currency.title
            // Every row formats the same amount, so rows differ only in how each currency formats
            // it.
            exampleView.text = formatCurrency(BigDecimal("1234.567"), currency)
        }
    }
}
