/*
 * Builds navigation directions for expense screens: one action is handed to the imported
 * directions unchanged, the other packs a type id and expense types into a Bundle for the global
 * choose-type dialog.
 */
package com.blogspot.pelsavia.ui.expense

import android.os.Bundle
import com.blogspot.pelsavia.R
import com.blogspot.pelsavia.model.dto.Expense
import com.blogspot.pelsavia.model.dto.ExpenseType
import androidx.navigation.NavDirections
import app.nav.ExpenseDirections as NavExpenseDirections

/**
 * The private constructor leaves the companion's factory methods as the only entry point.
 */
class ExpenseDirections private constructor() {
    private data class ActionGlobalChooseExpenseTypeDialog(
        private val typeId: Int,
        private val expenseTypes: Array<ExpenseType>
    ) : NavDirections {
        override val actionId: Int = R.id.action_global_ChooseExpenseTypeDialog

        /**
         * A new Bundle is built on every read, storing the values under the keys "typeId" and
         * "expenseTypes".
         */
        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putInt("typeId", this.typeId)
                result.putParcelableArray("expenseTypes", this.expenseTypes)
                return result
            }
    }

    companion object Actions {

        fun actionToExpense(expense: Expense): NavDirections {
            return NavExpenseDirections.actionToExpense(expense)
        }

        /**
         * The given array is stored as passed, not copied.
         */
        fun actionGlobalChooseExpenseTypeDialog(
            typeId: Int,
            expenseTypes: Array<ExpenseType>
        ): NavDirections = ActionGlobalChooseExpenseTypeDialog(typeId, expenseTypes)
    }
}
