/*
 * Bundles one income with the currency, distance unit and type title a row shows, plus a flag
 * marking a month change.
 */
package app.income.ui

import com.blogspot.pelsavia.model.dto.Currency
import com.blogspot.pelsavia.model.dto.Income

data class IncomeItem(
        val currency: Currency,
        val distanceUnit: String,
        val incomeTypeTitle: String,
        val income: Income,
        val showMonthYear: Boolean) {

    fun getIncomeEntry(): Income = income
}
