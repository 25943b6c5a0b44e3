/*
 * Builds NavDirections for the navigation actions leaving the settings screen. Actions without
 * arguments are plain ActionOnlyNavDirections holding only an action id. The action taking a
 * Currency and the one taking an array of Change use private classes that pack their value into a
 * Bundle each time arguments is read. The private constructor blocks instances, so callers use
 * only the companion's factory functions.
 */
package com.blogspot.pelsavia.ui.settings

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.blogspot.pelsavia.R
import com.blogspot.pelsavia.model.dto.Change
import com.blogspot.pelsavia.model.dto.Currency
import java.io.Serializable

abstract class SettingsFragmentDirections private constructor() {
  private data class ActionGlobalCurrencyFragment(
    public val currency: Currency
  ) : NavDirections {
    public override val actionId: Int = R.id.action_global_CurrencyFragment

    @Suppress("CAST_NEVER_SUCCEEDS")
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // The Bundle method is chosen by checking at run time whether Currency implements
        // Parcelable, then Serializable. If it implements neither, reading arguments throws
        // UnsupportedOperationException. The value is stored under the key "currency".
        if (Parcelable::class.java.isAssignableFrom(Currency::class.java)) {
          result.putParcelable("currency", this.currency as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Currency::class.java)) {
          result.putSerializable("currency", this.currency as Serializable)
        } else {
          throw UnsupportedOperationException(Currency::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  private data class ActionSettingsFragmentToChangeLogDialog(
    public val changes: Array<Change>
  ) : NavDirections {
    public override val actionId: Int = R.id.action_SettingsFragment_to_ChangeLogDialog

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // The cast needs the runtime array to be an array of a Parcelable type, otherwise it
        // throws ClassCastException. The array is stored under the key "changes".
        result.putParcelableArray("changes", this.changes as Array<Parcelable>)
        return result
      }

    /**
     * Written by hand because a data class compares an array property by reference. contentEquals
     * compares element by element, so two directions built from separate arrays with equal Change
     * entries are equal.
     */
    public override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ActionSettingsFragmentToChangeLogDialog

        if (!changes.contentEquals(other.changes)) return false

        return true
      }

    public override fun hashCode(): Int {
        // Kept consistent with equals by hashing the array contents instead of its identity.
        return changes.contentHashCode()
      }

    public override fun toString(): String {
        return "ActionSettingsFragmentToChangeLogDialog(changes=${changes.contentToString()})"
      }
  }

  public companion object {
    /**
     * Delegates to the SettingsFragmentDirections class in package app.nav instead of building the
     * directions here.
     */
    public fun actionGlobalSettingsFragment(): NavDirections =
        app.nav.SettingsFragmentDirections.actionGlobalSettingsFragment()

    /**
     * ActionOnlyNavDirections carries only the action id and an empty argument Bundle.
     */
    public fun actionGlobalVehicleFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_global_VehicleFragment)

    public fun actionSettingsFragmentToChooseLanguageDialog(): NavDirections =
        ActionOnlyNavDirections(R.id.action_SettingsFragment_to_ChooseLanguageDialog)

    public fun actionSettingsFragmentToChooseDateFormatDialog(): NavDirections =
        ActionOnlyNavDirections(R.id.action_SettingsFragment_to_ChooseDateFormatDialog)

    public fun actionGlobalCurrencyFragment(currency: Currency): NavDirections =
        ActionGlobalCurrencyFragment(currency)

    public fun actionSettingsFragmentToChangeLogDialog(changes: Array<Change>): NavDirections =
        ActionSettingsFragmentToChangeLogDialog(changes)
  }
}
