/*
 * Shows a list of tire events in a RecyclerView, one row per event with its type, optional sum,
 * date, optional odometer reading and comment. The owner passes a new list, the distance unit and
 * the currency through updateEvents, which replaces the whole backing list and redraws every row.
 * The unit and currency are shared by all rows when they are bound. Tapping a row looks up the
 * event at that holder's current position and passes it to the listener's onAddEvent.
 */
package com.blogspot.pelsavia.ui.tires

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.blogspot.pelsavia.R
import binding.ExpenseItemBinding
import com.blogspot.pelsavia.model.dto.Currency
import com.blogspot.pelsavia.model.dto.TireEvent
import com.blogspot.pelsavia.utils.contextOf
import com.blogspot.pelsavia.utils.formatCurrency
import com.blogspot.pelsavia.utils.formatDateOnly
import com.blogspot.pelsavia.utils.formatDecimal
import com.blogspot.pelsavia.utils.inflate
import com.blogspot.pelsavia.utils.setDebouncedClickListener

internal class TireEventsAdapter(
    val listener: TiresItemsAdapter.Listener
) : RecyclerView.Adapter<TireEventsAdapter.EventViewHolder>() {

    /**
     * Filled only by updateEvents, so later changes to a caller's list do not show up here.
     */
    private val tireEvents: MutableList<TireEvent> = mutableListOf()
    /**
     * These formatting settings apply to every row and are replaced together with the list in
     * updateEvents.
     */
    private var distanceUnit: String = ""
    private var currency: Currency = Currency()

    override fun getItemCount(): Int = tireEvents.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventViewHolder {
        return EventViewHolder(
            parent.inflate(R.layout.item_tire_event)
        )
    }

    fun updateEvents(
        events: List<TireEvent>,
        distanceUnit: String,
        currency: Currency
    ) {
        // The list is replaced wholesale and not diffed, so notifyDataSetChanged rebinds every
        // row, which also applies a new unit or currency to events that did not change.
        tireEvents.clear()
        tireEvents.addAll(events)
        this.distanceUnit = distanceUnit
        this.currency = currency
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: EventViewHolder, position: Int) {
        holder.bindTireEvent(tireEvents[position])
    }

    inner class EventViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val binding = ExpenseItemBinding.bind(itemView)

        fun bindTireEvent(tireEvent: TireEvent) {
            // The position is read at tap time instead of capturing tireEvent, so a recycled
            // holder reports the item it shows now. getOrNull returns null for NO_POSITION (-1) or
            // an index past the end, and then nothing is sent.
            binding.container.setDebouncedClickListener {
                tireEvents.getOrNull(absoluteAdapterPosition)?.let { listener.onAddEvent(it) }
            }
            // The type is used as an index into the tire_event_types array, so it must be from 0
            // to the array size minus one.
            binding.typeText.text =
                contextOf().resources.getStringArray(R.array.tire_event_types)[tireEvent.type]
            tireEvent.sum.let {
                // A missing sum is INVISIBLE, which keeps its layout space, while an empty comment
                // below is GONE and collapses.
                if (it == null) {
                    binding.sumText.visibility = View.INVISIBLE
                } else {
                    binding.sumText.visibility = View.VISIBLE
                    binding.sumText.text = formatCurrency(it, currency)
                }
            }
            binding.dateText.text = formatDateOnly(tireEvent.date)
            if (tireEvent.odometer == null) {
                binding.odometerText.visibility = View.INVISIBLE
            } else {
                binding.odometerText.visibility = View.VISIBLE
                // The distance unit is passed as the suffix of the formatted reading.
                binding.odometerText.text =
                    formatDecimal(tireEvent.odometer!!, postSuffix = distanceUnit)
            }
            binding.commentText.text = tireEvent.comment
            binding.commentText.visibility =
                if (tireEvent.comment.isNotEmpty()) View.VISIBLE else View.GONE
        }
    }

}
