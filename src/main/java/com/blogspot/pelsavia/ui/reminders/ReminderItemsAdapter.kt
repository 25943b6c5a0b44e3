/*
 * Renders reminder items in a RecyclerView and picks one of two card layouts for each row from
 * whether its reminder is archived. The layout resource id doubles as the view type:
 * getItemViewType picks it, onCreateViewHolder inflates it and maps it to a holder class, and
 * onBindViewHolder routes the row to that holder's bind. Active cards describe the next due point
 * by odometer or by date, and they report taps to the listener. Archived cards show when the
 * reminder was archived and what it was set to. The diff callback lets a submitted list rebind
 * only the rows that changed.
 */
package com.blogspot.pelsavia.ui.reminders

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.blogspot.pelsavia.App
import com.blogspot.pelsavia.R
import com.blogspot.pelsavia.model.dto.Reminder
import com.blogspot.pelsavia.utils.clearTime
import com.blogspot.pelsavia.utils.contextOf
import com.blogspot.pelsavia.utils.daysBetween
import com.blogspot.pelsavia.utils.formatDate
import com.blogspot.pelsavia.utils.formatDateOnly
import com.blogspot.pelsavia.utils.formatDecimal
import com.blogspot.pelsavia.utils.formatTime
import com.blogspot.pelsavia.utils.inflate
import com.blogspot.pelsavia.utils.resourcesOf
import com.google.android.material.card.MaterialCardView
import com.blogspot.pelsavia.model.ReminderItem
import java.util.Calendar

class ReminderItemsAdapter(
    val listener: OnReminderClickListener
) : ListAdapter<ReminderItem, RecyclerView.ViewHolder>(ReminderDiffCallback()) {

    /**
     * Implemented by the hosting screen. Only active cards set a click listener, and they pass the
     * tapped item's reminder.
     */
    interface OnReminderClickListener {
        fun onReminderClick(reminder: Reminder)
    }

    override fun getItemViewType(position: Int): Int {
        // Returns a layout resource id rather than a small constant, so onCreateViewHolder can
        // inflate the view type directly.
        return if (getItem(position).reminder.archive) R.layout.item_reminder_archive
        else R.layout.item_reminder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // The holder was created from this position's view type, so its class already matches
        // whether the reminder is archived.
        when (holder) {
            is ReminderViewHolder -> holder.bind(item)
            is ArchivedReminderViewHolder -> holder.bind(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = parent.inflate(viewType)
        // A view type other than the two layouts returned by getItemViewType throws, so a new
        // layout must be added in both places.
        return when (viewType) {
            R.layout.item_reminder -> ReminderViewHolder(view)
            R.layout.item_reminder_archive -> ArchivedReminderViewHolder(view)
            else -> throw Exception()
        }
    }

    inner class ReminderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val cardView: MaterialCardView = itemView.findViewById(R.id.item_reminder_card_view)
        private val titleView: TextView = itemView.findViewById(R.id.item_reminder_tv_title)
        private val text1View: TextView = itemView.findViewById(R.id.item_reminder_tv_text_1)
        private val text2View: TextView = itemView.findViewById(R.id.item_reminder_tv_text_2)
        private val logoView: ImageView = itemView.findViewById(R.id.item_reminder_iv_logo)

        /**
         * Views are set on every bind because holders are recycled across rows. The second line's
         * visibility is set explicitly so that a shown or hidden state from an earlier row does
         * not carry over.
         */
        fun bind(item: ReminderItem) {
            val reminder = item.reminder
            titleView.text = reminder.title
            logoView.setImageResource(item.vehicle.getLogo(contextOf()))

            cardView.setOnClickListener {
                listener.onReminderClick(item.reminder)
            }

            if (reminder.byOdometer()) {
                val refill = item.refill
                // Without a linked refill the card shows the absolute odometer target. With one it
                // shows the distance from that refill's reading to the target: a target of 15000
                // and a refill at 12000 gives 3000.
                if (refill == null) {
                    text1View.text = contextOf().getString(
                        R.string.reminders_odometer,
                        reminder.odometer!!.formatDecimal(unit = item.vehicle.distanceUnit)
                    )
                } else {
                    val distance = reminder.odometer!! - refill.odometer
                    text1View.text = App.getInstance().getString(
                        R.string.reminders_after,
                        distance.formatDecimal(unit = item.vehicle.distanceUnit)
                    )
                }
                text2View.run {
                    isVisible = reminder.every != null
                    if (reminder.every != null) {
                        text = resourcesOf().getString(
                            R.string.reminders_every,
                            reminder.every!!.formatDecimal(unit = item.vehicle.distanceUnit)
                        )
                    }
                }
            } else if (reminder.byDate()) {
                // Today's date with its time cleared is compared to the due date, so the count is
                // in whole days whatever hour the card is bound. The count both selects the plural
                // form and fills it.
                val dayDiff = daysBetween(Calendar.getInstance().clearTime().time, reminder.date!!)
                text1View.text = contextOf().getString(
                    R.string.reminders_date,
                    resourcesOf().getQuantityString(R.plurals.reminders_days, dayDiff, dayDiff),
                    reminder.date?.formatDateOnly()
                )
                text2View.run {
                    isVisible = reminder.repeatType != 0
                    // repeatType indexes the repeat types string array. A value of 0 hides the
                    // line, and any other value must lie within the array's bounds.
                    if (reminder.repeatType != 0) {
                        val types = resourcesOf().getStringArray(R.array.reminder_repeat_types)
                        val repeatType = types[reminder.repeatType]
                        text = resourcesOf().getString(R.string.reminders_repeat, repeatType)
                    }
                }
            }
        }
    }

    inner class ArchivedReminderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView = itemView.findViewById(R.id.item_reminder_archive_tv_title)
        private val timeView: TextView = itemView.findViewById(R.id.item_reminder_archive_tv_time)
        private val text1View: TextView = itemView.findViewById(R.id.item_reminder_archive_tv_text_1)
        private val text2View: TextView = itemView.findViewById(R.id.item_reminder_archive_tv_text_2)
        private val logoView: ImageView = itemView.findViewById(R.id.item_reminder_archive_iv_logo)

        fun bind(item: ReminderItem) {
            val reminder = item.reminder
            titleView.text = reminder.title
            logoView.setImageResource(item.vehicle.getLogo(contextOf()))

            // The archive date and time are formatted separately and joined with a space.
            timeView.text = "${reminder.archiveDate?.formatDateOnly()} ${reminder.archiveDate?.formatTime()}"

            if (reminder.byOdometer()) {
                text1View.text = contextOf().getString(
                    R.string.reminder_history_by_odometer,
                    reminder.odometer!!.formatDecimal(unit = item.vehicle.distanceUnit)
                )
                // every stays null when the reminder has no repeat interval, which hides the
                // second line. The text is still assigned before that.
                val every = reminder.every?.formatDecimal(unit = item.vehicle.distanceUnit)
                text2View.text = resourcesOf().getString(R.string.reminders_every, every)
                text2View.isVisible = every != null
            } else if (reminder.byDate()) {
                text1View.text = contextOf().getString(
                    R.string.reminder_history_by_date,
                    reminder.date?.formatDate()
                )
                // Here the repeat text is built even when repeatType is 0, and the line is then
                // hidden.
                text2View.isVisible = reminder.repeatType != 0
                val types = resourcesOf().getStringArray(R.array.reminder_repeat_types)
                val repeatType = types[reminder.repeatType]
                text2View.text = resourcesOf().getString(R.string.reminders_repeat, repeatType)
            }
        }
    }

    class ReminderDiffCallback : DiffUtil.ItemCallback<ReminderItem>() {
        /**
         * Rows count as the same item when their reminder ids match, so an edited reminder updates
         * its row in place rather than being removed and inserted again.
         */
        override fun areItemsTheSame(oldItem: ReminderItem, newItem: ReminderItem): Boolean {
            return oldItem.reminder.id == newItem.reminder.id
        }

        /**
         * Contents are compared with ReminderItem's own equals, and a row is rebound only when
         * that equality reports a difference.
         */
        override fun areContentsTheSame(oldItem: ReminderItem, newItem: ReminderItem): Boolean {
            return oldItem == newItem
        }
    }
}
