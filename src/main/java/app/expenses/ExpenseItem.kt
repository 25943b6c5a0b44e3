/*
 * Expense list row with its display context and a flag marking the first row of a month.
 */
package app.expenses

import com.blogspot.pelsavia.model.dto.Currency
import com.blogspot.pelsavia.model.dto.Expense

data class ExpenseItem(
    val currency: Currency,
    val distanceUnit: String,
    val expenseTypeTitle: String,
    val expense: Expense,
    val showMonthYear: Boolean
)
