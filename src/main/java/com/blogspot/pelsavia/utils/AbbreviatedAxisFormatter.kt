/*
 * Turns chart axis floats into short labels, scaling whole numbers of a thousand or more by powers
 * of a thousand with a one-letter suffix.
 */
package com.blogspot.pelsavia.utils

import com.github.mikephil.charting.formatter.ValueFormatter
import java.text.DecimalFormat
import kotlin.math.floor
import kotlin.math.log10
import kotlin.math.pow

/**
 * Formats axis values compactly: `"92.0k"`, `"7.5M"`; values below a thousand keep grouping.
 */
open class AbbreviatedAxisFormatter : ValueFormatter() {
    private fun formatCompact(value: Float): String {
        val units = " kMBTPE"
        val n = value.toLong()
        val num = n.toDouble()
        // Zero and negatives never reach exp 3, so they use plain grouping; 1500 gives exp 3, idx
        // 1, 1.5 and "1.5k".
        val exp = floor(log10(num)).toInt()
        val idx = exp / 3
        if (exp >= 3 && idx < 7) {
            return DecimalFormat("#0.0").format(num / 10.0.pow(idx * 3.0)) + units[idx]
        }
        return DecimalFormat("#,##0").format(n)
    }

    override fun getFormattedValue(value: Float): String = formatCompact(value)
}
