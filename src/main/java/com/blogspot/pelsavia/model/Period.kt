/*
 * Holds a chart time range as a type code plus from and to dates and turns it into a localized
 * label. getDescription maps each named type to its own string resource; CUSTOM fills the two
 * dates into a formatted string, while ALL and any unknown code fall back to the all-time label.
 * The dates are plain mutable fields and are read here only for CUSTOM.
 */
package com.blogspot.pelsavia.model

import android.content.Context
import com.blogspot.pelsavia.R
import com.blogspot.pelsavia.utils.formatDateOnly
import java.util.Date

/**
 * Because from and to are declared in the body, the generated equals, hashCode, copy and toString
 * use only type, so two periods with the same type compare equal whatever their dates.
 */
data class Period (var type: Int = ALL) {
    companion object {
        const val ALL = 0
        const val LAST_YEAR = 1
        const val LAST_6_MONTH = 2
        const val LAST_3_MONTH = 3
        const val LAST_MONTH = 4
        const val CURRENT_YEAR = 5
        const val CURRENT_MONTH = 6
        const val CURRENT_WEEK = 7
        const val CUSTOM = 8
        const val LAST_TWO_YEARS = 9
    }

    /**
     * Both dates start as the moment the object is created until a caller sets them.
     */
    var from: Date = Date()
    var to: Date = Date()

    fun getDescription(context: Context): String {
        when (type) {
            LAST_TWO_YEARS -> {
                return context.getString(R.string.charts_period_last_24_months)
            }
            LAST_YEAR -> {
                return context.getString(R.string.charts_period_last_12_month)
            }
            LAST_6_MONTH -> {
                return context.getString(R.string.charts_period_last_6_month)
            }
            LAST_3_MONTH -> {
                return context.getString(R.string.charts_period_last_3_month)
            }
            LAST_MONTH -> {
                return context.getString(R.string.charts_period_last_month)
            }
            CURRENT_YEAR -> {
                return context.getString(R.string.charts_period_current_year)
            }
            CURRENT_MONTH -> {
                return context.getString(R.string.charts_period_current_month)
            }
            CURRENT_WEEK -> {
                return context.getString(R.string.charts_period_current_week)
            }
            CUSTOM -> {
                // E.g. CUSTOM with from and to gives the two formatted dates filled into
                // charts_period_dates.
                // to is the exclusive start of the day after the chosen end, so the shown end
                // steps back into the chosen day.
                return context.getString(R.string.charts_period_dates, formatDateOnly(from), formatDateOnly(Date(to.time - 1)))
            }
            else -> {
                // Covers ALL and any code outside the listed constants, such as 10.
                return context.getString(R.string.charts_period_all)
            }
        }
    }
}
