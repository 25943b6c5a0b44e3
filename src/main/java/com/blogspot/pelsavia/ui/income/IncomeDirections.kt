/*
 * Builds the navigation action that opens the income screen for the given income by passing it to
 * the imported directions' actionToIncome.
 */
package com.blogspot.pelsavia.ui.income

import androidx.navigation.NavDirections
import com.blogspot.pelsavia.model.dto.Income
import app.nav.IncomeDirections as NavIncomeDirections

abstract class IncomeDirections {

    companion object {
        fun create(income: Income): NavDirections {
            return NavIncomeDirections.actionToIncome(income)
        }
    }
}
