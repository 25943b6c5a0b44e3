/*
 * Holds a chart period as an integer type code plus from and to dates, and turns it into a
 * localized label through getDescription. Only type is a constructor property, while from and to
 * are declared in the body, so the generated equals, hashCode, copy and toString consider type
 * alone.
 */
package com.blogspot.pelsavia.models

import android.content.Context
import com.blogspot.pelsavia.R
import q3.formatNoTime
import java.util.Date

data class Period(
        var type: Int = ALL
) {

    var from: Date = Date()
    var to: Date = Date()

    fun getDescription(context: Context) =
            context.run {
                // Any code not matched below, including ALL (0) or an out-of-range value such as
                // 10, falls to the else branch and gets the all-time label.
                when (type) {
                    LAST_YEAR -> getString(R.string.charts_period_last_12_month)
                    LAST_6_MONTH -> getString(R.string.charts_period_last_6_month)
                    LAST_3_MONTH -> getString(R.string.charts_period_last_3_month)
                    LAST_MONTH -> getString(R.string.charts_period_last_month)
                    CURRENT_YEAR -> getString(R.string.charts_period_current_year)
                    CURRENT_MONTH -> getString(R.string.charts_period_current_month)
                    CURRENT_WEEK -> getString(R.string.charts_period_current_week)
                    // Only CUSTOM puts the dates into the label, passing both, formatted by
                    // formatNoTime, as format arguments to the string resource.
                    CUSTOM -> getString(R.string.charts_period_dates, from.formatNoTime(), to.formatNoTime())
                    LAST_TWO_YEARS -> getString(R.string.charts_period_last_24_months)
                    else -> getString(R.string.charts_period_all)
                }
            }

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
}
