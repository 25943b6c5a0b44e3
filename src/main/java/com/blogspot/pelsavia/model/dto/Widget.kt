/*
 * Describes one widget tied to a vehicle: a type code from the TYPE_ constants, a grid position,
 * an orientation and a string map of extra settings, stored through Java serialization. Column
 * span, row span and the statistic key are not separate fields. They are typed views over the
 * settings map, so they travel in equals, hashCode and serialized copies together with the map.
 */
package com.blogspot.pelsavia.model.dto

import java.io.Serializable
import java.util.HashMap

/**
 * Widget DTO
 */
data class Widget(
    var id: Int = -1,
    var vehicleId: Int = -1,
    var type: Int = TYPE_REFILL,
    var x: Int = 0,
    var y: Int = 0,
    var settings: HashMap<String, String> = HashMap(),
    var orientation: Int = 0
) : Serializable {
    /**
     * A missing key gives a span of 1. A stored value that is not an integer makes toInt throw
     * NumberFormatException.
     */
    var columnSpan: Int
        get() = settings[WIDGET_SETTING_COLUMN_SPAN]?.toInt()
            ?: 1
        set(value) {
            // Stored as decimal text, so a span of 2 becomes "2" in the map.
            settings[WIDGET_SETTING_COLUMN_SPAN] = value.toString()
        }

    var rowSpan: Int
        get() = settings[WIDGET_SETTING_ROW_SPAN]?.toInt()
            ?: 1
        set(value) {
            settings[WIDGET_SETTING_ROW_SPAN] = value.toString()
        }

    /**
     * Returns an empty string when no statistic key has been set.
     */
    var statisticKey: String
        get() = settings[WIDGET_SETTING_STAT_ITEM] ?: ""
        set(value) {
            settings[WIDGET_SETTING_STAT_ITEM] = value
        }

    /**
     * The settings map is compared by content, so two widgets that differ only in span or
     * statistic key are unequal.
     */
    override fun equals(other: Any?): Boolean {
        when {
            (this === other) -> return true
            (other !is Widget) -> return false
            (id != other.id) -> return false
            (vehicleId != other.vehicleId) -> return false
            (type != other.type) -> return false
            (x != other.x) -> return false
            (y != other.y) -> return false
            (settings != other.settings) -> return false
            (orientation != other.orientation) -> return false
            else -> return true
        }
    }

    override fun hashCode(): Int {
        var result = id
        result = 31 * result + vehicleId
        result = 31 * result + type
        result = 31 * result + x
        result = 31 * result + y
        result = 31 * result + settings.hashCode()
        result = 31 * result + orientation
        return result
    }

    companion object {
        /**
         * Integer codes kept in the type field. A new widget defaults to TYPE_REFILL.
         */
        const val TYPE_REFILL: Int = 0
        const val TYPE_REFILLS: Int = 1
        const val TYPE_EXPENSE: Int = 2
        const val TYPE_EXPENSES: Int = 3
        const val TYPE_CHARTS: Int = 4
        const val TYPE_STATISTICS: Int = 5
        const val TYPE_STATISTICS_ITEM: Int = 6
        const val TYPE_CALCULATOR: Int = 7
        const val TYPE_LOGO: Int = 8
        const val TYPE_REMINDERS: Int = 9
        const val TYPE_ADD_NEW: Int = 10
        const val TYPE_INCOME: Int = 11
        const val TYPE_INCOMES: Int = 12
        const val TYPE_TIRES: Int = 13

        /**
         * WIDGET_SETTING_TYPE_STAT_ITEM and WIDGET_SETTING_STAT_ITEM share the value "stat_item",
         * so either constant addresses the same settings key.
         */
        const val WIDGET_SETTING_TYPE_SIZE: String = "size"
        const val WIDGET_SETTING_TYPE_STAT_ITEM: String = "stat_item"

        const val WIDGET_SETTING_COLUMN_SPAN: String = "column_span"
        const val WIDGET_SETTING_ROW_SPAN: String = "row_span"
        const val WIDGET_SETTING_STAT_ITEM: String = "stat_item"
    }
}
