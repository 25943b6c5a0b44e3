/*
 * Builds the directions to the income screen for one Income, exposed only through actionToIncome.
 * The arguments Bundle holds that Income under "income", and the private data class gives equality
 * from it.
 */
package app.nav

import android.os.Bundle
import android.os.Parcelable
import com.blogspot.pelsavia.R
import com.blogspot.pelsavia.model.dto.Income
import java.io.Serializable
import androidx.navigation.NavDirections

abstract class IncomeDirections {
    private data class ActionGlobalIncomeFragment(val income: Income) : NavDirections {
        override val actionId: Int get() = R.id.action_global_IncomeFragment

        override val arguments: Bundle get() {
            val result = Bundle()
            // Uses reflection on the Income class, so the outcome is fixed per build; Parcelable
            // is checked before Serializable.
            if (Parcelable::class.java.isAssignableFrom(Income::class.java)) {
                result.putParcelable("income", this.income as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(Income::class.java)) {
                result.putSerializable("income", this.income as Serializable)
            } else {
                // Only reached when Income implements neither interface, making every arguments
                // read throw with the class name.
                throw UnsupportedOperationException(
                    Income::class.java.name + " must implement Parcelable or Serializable or must be an Enum."
                )
            }
            return result
        }
    }

    companion object {
        fun actionToIncome(income: Income): NavDirections = ActionGlobalIncomeFragment(income)
    }
}
