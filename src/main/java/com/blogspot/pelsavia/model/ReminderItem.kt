package com.blogspot.pelsavia.model

import com.blogspot.pelsavia.model.dto.Refill
import com.blogspot.pelsavia.model.dto.Reminder
import com.blogspot.pelsavia.model.dto.Vehicle

/**
 * A reminder row of the reminders list: the reminder, its vehicle and the vehicle's last refill,
 * from which the distance left for an odometer reminder is counted.
 */
data class ReminderItem(
    val reminder: Reminder,
    val vehicle: Vehicle,
    var refill: Refill? = null
)
