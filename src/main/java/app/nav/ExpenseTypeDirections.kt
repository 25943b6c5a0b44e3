/*
 * Builds the directions to the expense-type screen, carrying one ExpenseType under the key
 * "expenseType". actionToExpenseType is the only way to create them, and the private data class
 * bases equality on the wrapped ExpenseType.
 */
package app.nav

import android.os.Bundle
import android.os.Parcelable
import com.blogspot.pelsavia.R
import com.blogspot.pelsavia.model.dto.ExpenseType
import java.io.Serializable
import androidx.navigation.NavDirections

abstract class ExpenseTypeDirections {
    private data class ActionGlobalExpenseTypeFragment(val expenseType: ExpenseType) : NavDirections {

        override val actionId: Int get() = R.id.action_global_ExpenseTypeFragment

        /**
         * Builds a fresh Bundle on each read, so changes to the Bundle never reach this object.
         */
        override val arguments: Bundle get() {
            val result = Bundle()
            // Decided from ExpenseType's class, so the branch never varies between calls;
            // Parcelable wins when both interfaces are implemented.
            if (Parcelable::class.java.isAssignableFrom(ExpenseType::class.java)) {
                result.putParcelable("expenseType", this.expenseType as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(ExpenseType::class.java)) {
                result.putSerializable("expenseType", this.expenseType as Serializable)
            } else {
                throw UnsupportedOperationException(
                    ExpenseType::class.java.name + " must implement Parcelable or Serializable or must be an Enum."
                )
            }
            return result
        }
    }

    companion object {
        fun actionToExpenseType(expenseType: ExpenseType): NavDirections =
            ActionGlobalExpenseTypeFragment(expenseType)
    }
}
