/*
 * Builds the navigation directions that lead from the vehicle screen to its dialogs, and back to
 * the vehicle screen through a global action. Each private data class holds one action's arguments
 * and an action id. It copies those arguments into a fresh Bundle each time `arguments` is read.
 * Callers only reach these classes through the companion's factory functions, which return them as
 * plain NavDirections.
 */
package com.blogspot.pelsavia.ui.vehicle

import android.os.Bundle
import android.os.Parcelable
import com.blogspot.pelsavia.R
import com.blogspot.pelsavia.model.dto.Currency
import com.blogspot.pelsavia.model.dto.Fuel
import com.blogspot.pelsavia.model.dto.Vehicle
import androidx.navigation.NavDirections
import java.io.Serializable
import app.nav.VehicleFragmentDirections as NavGraphDirections

/**
 * The private constructor and the abstract modifier mean this class is never instantiated, and the
 * companion object is its only entry point.
 */
abstract class VehicleFragmentDirections private constructor() {
  private data class ActionVehicleFragmentToChooseCurrencyDialog(
    val currencies: Array<Currency>,
    val currencyId: Int
  ) : NavDirections {
    override val actionId: Int = R.id.action_VehicleFragment_to_ChooseCurrencyDialog

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // The receiving dialog reads its arguments by these key strings, so a key changed here
        // must also be changed where it is read.
        result.putParcelableArray("currencies", this.currencies)
        result.putInt("currency_id", this.currencyId)
        return result
      }

    /**
     * Arrays are compared by contents, so two directions holding distinct arrays with equal
     * contents are equal.
     */
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other == null || other::class.java != ActionVehicleFragmentToChooseCurrencyDialog::class.java) return false

      other as ActionVehicleFragmentToChooseCurrencyDialog

      if (!currencies.contentEquals(other.currencies)) return false
      if(this.currencyId != other.currencyId) return false

      return true
    }

    /**
     * A data class would hash the array by identity. This override hashes its elements instead, to
     * match the content-based equals, then mixes in the id as 31 * arrayHash + currencyId.
     */
    override fun hashCode(): Int {
      var result = java.util.Arrays.hashCode(currencies)
      result = 31 * result + java.lang.Integer.hashCode(currencyId)
      return result
    }

    /**
     * Prints the array's elements rather than its identity hash.
     */
    override fun toString(): String =
        "ActionVehicleFragmentToChooseCurrencyDialog(currencies=${currencies.contentToString()}, currencyId=$currencyId)"
  }

  private data class ActionVehicleFragmentToChooseFuelConsumptionDialog(
    val vehicle: Vehicle,
    val fuel: Fuel
  ) : NavDirections {
    override val actionId: Int = R.id.action_VehicleFragment_to_ChooseFuelConsumptionDialog

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // The check runs on the declared class, not on the runtime object. Parcelable wins when a
        // class implements both interfaces. If neither matches, the exception is thrown only when
        // `arguments` is read, not when the direction is created.
        if (Parcelable::class.java.isAssignableFrom(Vehicle::class.java)) {
          result.putParcelable("vehicle", this.vehicle as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Vehicle::class.java)) {
          result.putSerializable("vehicle", this.vehicle as Serializable)
        } else {
          throw UnsupportedOperationException(Vehicle::class.java.getName() +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // Fuel goes through the same Parcelable-then-Serializable choice as vehicle, and fails the
        // same way.
        if (Parcelable::class.java.isAssignableFrom(Fuel::class.java)) {
          result.putParcelable("fuel", this.fuel as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Fuel::class.java)) {
          result.putSerializable("fuel", this.fuel as Serializable)
        } else {
          throw UnsupportedOperationException(Fuel::class.java.getName() +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  private data class ActionVehicleFragmentToChooseMarkDialog(
    val selected: String,
  ) : NavDirections {
    override val actionId: Int = R.id.action_VehicleFragment_to_ChooseMarkDialog

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("selected", this.selected)
        return result
      }
  }

  private data class ActionVehicleFragmentToShowOdometerFactorDialog(
    val odometerFactor: String,
    val odometerAddition: String
  ) : NavDirections {
    override val actionId: Int = R.id.action_VehicleFragment_to_ShowOdometerFactorDialog

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // Both values are passed through as text and are never parsed here.
        result.putString("odometerFactor", this.odometerFactor)
        result.putString("odometerAddition", this.odometerAddition)
        return result
      }
  }

  companion object {
    fun actionToChooseCurrencyDialog(currencies: Array<Currency>, currencyId: Int): NavDirections =
        ActionVehicleFragmentToChooseCurrencyDialog(currencies, currencyId)

    fun actionToChooseFuelConsumptionDialog(vehicle: Vehicle, fuel: Fuel): NavDirections =
        ActionVehicleFragmentToChooseFuelConsumptionDialog(vehicle, fuel)

    fun actionToChooseMarkDialog(selected: String): NavDirections =
        ActionVehicleFragmentToChooseMarkDialog(selected)

    fun actionToShowOdometerFactorDialog(odometerFactor: String, odometerAddition: String): NavDirections =
        ActionVehicleFragmentToShowOdometerFactorDialog(odometerFactor, odometerAddition)

    /**
     * This reuses the graph-wide action, so it navigates the same way as that global action. The
     * vehicle may be null.
     */
    fun actionVehicleFragmentToVehicle(vehicle: Vehicle?): NavDirections =
        NavGraphDirections.actionGlobalVehicleFragment(vehicle)
  }
}
