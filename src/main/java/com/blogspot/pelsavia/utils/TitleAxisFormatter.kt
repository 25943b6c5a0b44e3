/*
 * Maps an axis value to the title at its truncated index, or an empty label when out of range.
 */
package com.blogspot.pelsavia.utils

import com.github.mikephil.charting.formatter.ValueFormatter

class TitleAxisFormatter(private val titles: List<String>) : ValueFormatter() {
    override fun getFormattedValue(value: Float): String {
        if (value < 0) return ""
        val index = value.toInt()
        return if (index < titles.size) titles[index] else ""
    }
}
