/*
 * Supplies the navigation directions for the expense type screen. A private ChooseColor direction
 * targets the global choose-color dialog action and packs its color into a Bundle under "color";
 * its equality and hash code rest on that color alone. The companion object exposes it as
 * chooseColorDialog and passes editExpenseType straight through to ExpenseTypeDirections.
 */
package com.blogspot.pelsavia.ui.expense_type

import android.os.Bundle
import androidx.navigation.NavDirections
import com.blogspot.pelsavia.R
import com.blogspot.pelsavia.model.dto.ExpenseType
import app.nav.ExpenseTypeDirections

abstract class ExpenseTypeActions {
  private class ChooseColor(
    private val color: Int
  ) : NavDirections {
    override val actionId: Int = R.id.action_global_ChooseColorDialog

    /**
     * A new Bundle is built on every read of this property.
     */
    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putInt("color", this.color)
        return result
      }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is ChooseColor) {
        return false
      }

      if (this.color != other.color) return false
      return true
    }

    override fun hashCode(): Int {
      return this.color
    }

    override fun toString(): String {
      return "ActionGlobalChooseColorDialog(color=${color})"
    }
  }

  companion object {
    fun chooseColorDialog(color: Int): NavDirections = ChooseColor(color)

    fun editExpenseType(expenseType: ExpenseType): NavDirections = ExpenseTypeDirections.actionToExpenseType(expenseType)
  }
}
