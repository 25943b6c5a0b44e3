/*
 * Shows each tire report as a card in a RecyclerView, and each card holds its own nested list of
 * tire events run by TireEventsAdapter. setItems replaces the whole backing list and redraws every
 * row. onBindViewHolder passes the report at a position to TireViewHolder.bind, which fills the
 * card and gives the events, distance unit and currency to the nested adapter. One listener
 * receives card clicks and add-event clicks, and it is also passed to every nested adapter.
 */
package com.blogspot.pelsavia.ui.tires

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import binding.TireEventBinding
import com.blogspot.pelsavia.R
import com.blogspot.pelsavia.model.dto.Tire
import com.blogspot.pelsavia.model.dto.TireEvent
import com.blogspot.pelsavia.utils.contextOf
import com.blogspot.pelsavia.utils.formatCurrency
import com.blogspot.pelsavia.utils.formatDecimal
import com.blogspot.pelsavia.utils.inflate
import com.blogspot.pelsavia.utils.setDebouncedClickListener
import app.tires.TireReport

/**
 * The listener is shared by this adapter and by every nested TireEventsAdapter it creates.
 */
class TiresItemsAdapter(val listener: Listener) : RecyclerView.Adapter<TiresItemsAdapter.TireViewHolder>() {

    private val items = ArrayList<TireReport>()

    interface Listener {
        fun onAddEvent(event: TireEvent)
        fun onTireClick(tire: Tire)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(items: List<TireReport>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TireViewHolder {
        val view = parent.inflate(R.layout.item_tire)
        return TireViewHolder(view)
    }

    override fun onBindViewHolder(holder: TireViewHolder, position: Int) {
        holder.bind(items[position])
    }

    inner class TireViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val binding = TireEventBinding.bind(view)

        /**
         * The nested adapter is created once per holder and reused on every bind. bind casts it
         * back to TireEventsAdapter, so it must stay set here.
         */
        init {
            with(binding.tireEventsList) {
                setHasFixedSize(true)
                layoutManager = LinearLayoutManager(contextOf())
                adapter = TireEventsAdapter(listener)
            }
        }

        fun bind(item: TireReport) = with(binding) {
            cardView.setDebouncedClickListener {
                // The report is looked up at click time by the holder's current position, so a
                // click after setItems uses the row's current data. getOrNull skips the click when
                // the position is -1 (NO_POSITION).
                items.getOrNull(absoluteAdapterPosition)?.let { listener.onTireClick(it.tire) }
            }
            titleText.text = item.tire.title
            sizeText.text = item.tire.size
            countText.isGone = item.tire.count <= 0
            // With size "205/55" the text is ", " followed by the pieces string. With an empty
            // size the leading comma is dropped.
            countText.text = "${if (item.tire.size.isEmpty()) "" else ", "}${contextOf().getString(R.string.tire_pcs, item.tire.count)}"
            winterIcon.isVisible = item.tire.winter
            summerIcon.isVisible = item.tire.summer
            commentText.text = item.tire.comment
            commentText.isGone = item.tire.comment.isEmpty()
            logoImage.setImageResource(item.vehicle.getLogo(contextOf()))

            addEventButton.setDebouncedClickListener {
                // The new event carries only the tire id. Its other fields keep their defaults.
                items.getOrNull(absoluteAdapterPosition)?.let { listener.onAddEvent(TireEvent(tireId = it.tire.id)) }
            }
            (tireEventsList.adapter as TireEventsAdapter).updateEvents(item.tireEvents, item.vehicle.distanceUnit, item.currency)
            // The divider is hidden when the tire has no events.
            dividerBinding.content.isGone = item.tireEvents.isEmpty()
            totalSumText.text = formatCurrency(item.totalSum, item.currency)
            totalRunText.text = item.totalRun.formatDecimal(unit = item.vehicle.distanceUnit)
        }
    }
}
