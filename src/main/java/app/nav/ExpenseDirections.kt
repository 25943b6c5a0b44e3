/*
 * Builds the directions to the expense screen, carrying one Expense. Callers reach it only through
 * actionToExpense, and the private data class takes its equality and hash from the Expense it
 * holds.
 */
package app.nav

import android.os.Bundle
import android.os.Parcelable
import com.blogspot.pelsavia.R
import com.blogspot.pelsavia.model.dto.Expense
import java.io.Serializable
import androidx.navigation.NavDirections

abstract class ExpenseDirections {
    private data class ActionGlobalExpenseFragment(val expense: Expense) : NavDirections {

        override val actionId: Int get() = R.id.action_global_ExpenseFragment

        override val arguments: Bundle get() {
            val result = Bundle()
            // The test is on the declared class, not the instance, so every call takes the same
            // branch; Parcelable is tried first, so a class implementing both goes in as a
            // Parcelable.
            if (Parcelable::class.java.isAssignableFrom(Expense::class.java)) {
                result.putParcelable("expense", this.expense as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(Expense::class.java)) {
                result.putSerializable("expense", this.expense as Serializable)
            } else {
                // Reached only when Expense implements neither interface; then each read of
                // arguments throws.
                throw UnsupportedOperationException(
                    Expense::class.java.name + " must implement Parcelable or Serializable or must be an Enum."
                )
            }
            return result
        }
    }

    companion object {
        fun actionToExpense(expense: Expense): NavDirections = ActionGlobalExpenseFragment(expense)
    }
}
