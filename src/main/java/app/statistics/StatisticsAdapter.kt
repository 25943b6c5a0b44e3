/*
 * RecyclerView adapter that shows statistics as title and value rows: setItems replaces the
 * adapter's own list, onBindViewHolder reads a row from it, and each holder fills two TextViews.
 */
package app.statistics

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.format.ValueFormatter
import com.blogspot.pelsavia.R
import com.blogspot.pelsavia.model.StatisticsItem
import com.blogspot.pelsavia.utils.contextOf
import com.blogspot.pelsavia.utils.inflate

class StatisticsItemsAdapter : RecyclerView.Adapter<StatisticsItemsAdapter.StatisticsViewHolder>() {
    /**
     * A private copy, so later changes to the caller's list don't reach the adapter until setItems
     * is called again.
     */
    private val items = mutableListOf<StatisticsItem>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StatisticsViewHolder {
        val view = parent.inflate(R.layout.item_statistics)
        return StatisticsViewHolder(view)
    }

    override fun onBindViewHolder(holder: StatisticsViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item)
    }

    fun setItems(items: List<StatisticsItem>) {
        this.items.clear()
        this.items.addAll(items)
        // Redraws every row, since no finer change notice is given.
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size


    inner class StatisticsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Looked up once per holder, not on every bind.
         */
        private val titleView =
            itemView.findViewById<TextView>(R.id.item_statistics_tv_title)
        private val valueView =
            itemView.findViewById<TextView>(R.id.item_statistics_tv_value)

        fun bind(item: StatisticsItem) {
            // The title is built by ValueFormatter from key and unit; the value is shown as
            // stored.
            titleView.text = ValueFormatter.buildFullLabel(contextOf(), item.key, item.unit)
            valueView.text = item.value
        }
    }

}
