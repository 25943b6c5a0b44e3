/*
 * Describes one dashboard widget: its type code, grid position, orientation and owning vehicle,
 * plus a string map of extra settings. Column span, row span and statistic key have no fields of
 * their own; the accessors read and write them as strings in `settings` under the keys in the
 * companion object. The class is `Serializable`, and its map is a concrete `HashMap`.
 */
package com.blogspot.pelsavia.models.dto

import java.io.Serializable

data class Widget(

    var id: Int = -1,

    var vehicleId: Int = -1,

    var type: Int = 0,

    var x: Int = 0,

    var y: Int = 0,

    var settings: HashMap<String, String> = hashMapOf(),

    var orientation: Int = 0
) : Serializable {

    fun getColumnSpan(): Int {
        // A missing key gives the default span of 1, and a stored "2" gives 2. A stored value that
        // is not an integer makes `toInt` throw `NumberFormatException`.
        return settings[WIDGET_SETTING_COLUMN_SPAN]?.toInt() ?: 1
    }

    fun setColumnSpan(columnSpan: Int) {
        settings[WIDGET_SETTING_COLUMN_SPAN] = columnSpan.toString()
    }

    fun getRowSpan(): Int {
        return settings[WIDGET_SETTING_ROW_SPAN]?.toInt() ?: 1
    }

    fun setRowSpan(rowSpan: Int) {
        settings[WIDGET_SETTING_ROW_SPAN] = rowSpan.toString()
    }

    fun getStatisticKey(): String {
        // With no statistic stored, this returns an empty string rather than null.
        return settings[WIDGET_SETTING_STAT_ITEM] ?: ""
    }

    fun setStatisticKey(statisticKey: String) {
        settings[WIDGET_SETTING_STAT_ITEM] = statisticKey
    }

    companion object {
        const val TYPE_REFILL = 0
        const val TYPE_REFILLS = 1
        const val TYPE_EXPENSE = 2
        const val TYPE_EXPENSES = 3
        const val TYPE_CHARTS = 4
        const val TYPE_STATISTICS = 5
        const val TYPE_STATISTICS_ITEM = 6
        const val TYPE_CALCULATOR = 7
        const val TYPE_LOGO = 8
        const val TYPE_REMINDERS = 9
        const val TYPE_ADD_NEW = 10
        const val TYPE_INCOME = 11
        const val TYPE_INCOMES = 12
        const val TYPE_TIRES = 13

        const val WIDGET_SETTING_TYPE_STAT_ITEM = "stat_item"
        const val WIDGET_SETTING_TYPE_SIZE = "size"
        const val WIDGET_SETTING_COLUMN_SPAN = "column_span"
        const val WIDGET_SETTING_ROW_SPAN = "row_span"
        const val WIDGET_SETTING_STAT_ITEM = "stat_item"
    }
}
