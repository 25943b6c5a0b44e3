/*
 * Checks each edit of a decimal field and reports to DecimalInputListener. onValid receives text
 * that already parses as a number; onCorrected receives a repaired string or an empty one.
 */
package com.blogspot.pelsavia.utils

import android.text.Editable
import android.text.TextWatcher

/** A [TextWatcher] that validates and corrects live decimal-input text fields. */
class DecimalInputWatcher(private val listener: DecimalInputListener) : TextWatcher {

    interface DecimalInputListener {
        fun onValid(text: String)
        fun onCorrected(text: String)
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable) {
        val text = s.toString()
        when {
            // A leading separator gets a zero in front, e.g. ".5" becomes "0.5".
            text.startsWith(',') || text.startsWith('.') -> {
                listener.onCorrected("0$text")
            }
            ("0$text").toDoubleOrNull() == null -> {
                var corrected = text.replace(",", ".")
                // Commas become dots before filtering, and the filter keeps only digits and dots,
                // e.g. "1,5a" becomes "1.5".
                corrected = corrected.filter { it.isDigit() || it == '.' }
                val dotCount = corrected.count { it == '.' }
                // With a second dot, only the first dot stays: "1.2." becomes "1.2", "1.2.3" becomes "1.23".
                if (dotCount > 1) {
                    val firstDot = corrected.indexOf('.')
                    corrected = corrected.substring(0, firstDot + 1) + corrected.substring(firstDot + 1).replace(".", "")
                }
                // If nothing numeric survives, e.g. "abc" filtered to "", the field is corrected
                // to empty.
                if (corrected.toDoubleOrNull() != null) {
                    listener.onCorrected(corrected)
                } else {
                    listener.onCorrected("")
                }
            }
            else -> {
                // Empty text is reported as "0".
                if (text.isEmpty()) {
                    listener.onValid("0$text")
                } else {
                    listener.onValid(text)
                }
            }
        }
    }
}
