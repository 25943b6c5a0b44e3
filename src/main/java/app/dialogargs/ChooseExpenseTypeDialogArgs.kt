/*
 * Rebuilds expense-type dialog arguments from a navigation Bundle. fromBundle reads the "typeId"
 * int first and then the "expenseTypes" parcelable array. It throws IllegalArgumentException for a
 * missing key or a null array.
 */
package app.dialogargs

import android.os.Bundle
import com.blogspot.pelsavia.model.dto.ExpenseType
import androidx.navigation.NavArgs

data class ChooseExpenseTypeDialogArgs(
    val typeId: Int,
    val expenseTypes: Array<ExpenseType>
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ChooseExpenseTypeDialogArgs {
            // Must run before getParcelableArray so ExpenseType elements unmarshal with this
            // class's loader.
            bundle.classLoader = ChooseExpenseTypeDialogArgs::class.java.classLoader

            val typeId: Int
            // getInt would silently yield 0 for a missing key, hence the explicit containsKey
            // check.
            if (bundle.containsKey("typeId")) {
                typeId = bundle.getInt("typeId")
            } else {
                throw IllegalArgumentException("Required argument \"typeId\" is missing and does not have an android:defaultValue")
            }
            val expenseTypes: Array<ExpenseType>
            if (bundle.containsKey("expenseTypes")) {
                val value = bundle.getParcelableArray("expenseTypes")
                // A null array and a wrongly typed element fail differently: the first throws
                // IllegalArgumentException, the second ClassCastException.
                expenseTypes = value?.map { it as ExpenseType }?.toTypedArray()
                    ?: throw IllegalArgumentException("Argument \"expenseTypes\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"expenseTypes\" is missing and does not have an android:defaultValue")
            }
            return ChooseExpenseTypeDialogArgs(typeId, expenseTypes)
        }
    }
}
