/*
 * Builds the navigation actions that leave the main screen, each as a NavDirections value for a
 * NavController. Routes without arguments wrap a fixed action id in ActionOnlyNavDirections. The
 * buy-pro, rating and vehicle-picker routes are handed to DialogDirections. The two routes that
 * need arguments use private classes that pack their values into a Bundle whenever navigation
 * reads arguments, and their equality compares array contents.
 */
package com.blogspot.pelsavia.ui.main

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.blogspot.pelsavia.R
import com.blogspot.pelsavia.model.StatisticsItem
import com.blogspot.pelsavia.model.dto.BuyProItem
import com.blogspot.pelsavia.model.dto.Change
import com.blogspot.pelsavia.model.dto.Vehicle
import java.io.Serializable
import java.util.Arrays
import app.nav.DialogDirections

/**
 * Callers use only the companion factories; this file never creates an instance of the class
 * itself.
 */
sealed class MainFragmentDirections {

    companion object {
        fun actionToCalculator(): NavDirections = ActionOnlyNavDirections(

            R.id.action_MainFragment_to_CalculatorFragment)

        fun actionToExpenses(): NavDirections = ActionOnlyNavDirections(

            R.id.action_MainFragment_to_ExpensesFragment)

        fun actionToIncomes(): NavDirections = ActionOnlyNavDirections(

            R.id.action_MainFragment_to_IncomesFragment)

        fun actionToRefills(): NavDirections = ActionOnlyNavDirections(

            R.id.action_MainFragment_to_RefillsFragment)

        fun actionToFaq(): NavDirections = ActionOnlyNavDirections(

            R.id.action_MainFragment_to_FaqFragment)

        fun actionToSplash(): NavDirections = ActionOnlyNavDirections(

            R.id.action_MainFragment_to_SplashFragment)

        fun actionToFirstRun(): NavDirections = ActionOnlyNavDirections(

            R.id.action_MainFragment_to_FirstRunFragment)

        /**
         * Delegates to DialogDirections, so the action id and argument keys for this route come
         * from there rather than from this file.
         */
        fun actionToBuyPro(items: Array<BuyProItem>,
                           location: String): NavDirections =

            DialogDirections.actionToBuyPro(items, location)

        fun actionToRate(): NavDirections = DialogDirections.actionToAppRate()

        fun actionToVehicleList(vehicles: Array<Vehicle>,
                                currentVehicle: Int): NavDirections =

            DialogDirections.actionToChooseVehicle(vehicles, currentVehicle)

        /**
         * Both argument-carrying factories return the private classes below typed as
         * NavDirections, so callers cannot reach their fields.
         */
        fun actionToChangeLog(changes: Array<Change>): NavDirections =
            ActionToChangeLogDialog(changes)

        fun actionToAddNewWidget(vehicle: Vehicle,
                                 items: Array<StatisticsItem>): NavDirections =
            ActionToAddNewWidgetDialog(vehicle, items)
    }

    private class ActionToChangeLogDialog(private val changes: Array<Change>) : NavDirections {
        override val actionId get() = R.id.action_MainFragment_to_ChangeLogDialog

        @Suppress("UNCHECKED_CAST")
        override val arguments get() = Bundle().apply {
            // The unchecked cast only relabels the array's static type for putParcelableArray, and
            // the array is stored under the key "changes".
            putParcelableArray("changes", changes as Array<out Parcelable>)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other)
                return true

            if (other !is ActionToChangeLogDialog)
                return false

            // Arrays.equals compares element by element, so two directions holding distinct but
            // equal arrays are equal, whereas == on arrays would compare identity.
            return Arrays.equals(changes, other.changes)
        }

        override fun hashCode() = Arrays.hashCode(changes)

        override fun toString() = "ActionMainFragmentToChangeLogDialog(changes=${Arrays.toString(changes)})"


    }

    private class ActionToAddNewWidgetDialog(private val vehicle: Vehicle, private val items: Array<StatisticsItem>) : NavDirections {
        override val actionId get() = R.id.action_MainFragment_to_AddNewWidgetDialog

        @Suppress("UNCHECKED_CAST")
        override val arguments get() = Bundle().apply {
            when {
                // Parcelable is checked first, so a Vehicle implementing both interfaces is stored
                // with putParcelable; if it implements neither, reading arguments throws
                // UnsupportedOperationException.
                Parcelable::class.java.isAssignableFrom(Vehicle::class.java) -> putParcelable("vehicle", vehicle as Parcelable)
                Serializable::class.java.isAssignableFrom(Vehicle::class.java) -> putSerializable("vehicle", vehicle as Serializable)
                else -> throw UnsupportedOperationException(Vehicle::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            }

            // Items go under "items" with the same unchecked relabelling as the change log.
            putParcelableArray("items", items as Array<out Parcelable>)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other)
                return true

            if (other !is ActionToAddNewWidgetDialog)
                return false

            if (vehicle != other.vehicle)
                return false

            if (!Arrays.equals(items, other.items))
                return false

            return true
        }

        /**
         * Combines both fields that equals compares, with a multiplier of 31: a vehicle hash of 2
         * and an items hash of 5 give 2*31+5 = 67.
         */
        override fun hashCode() =

            (vehicle.hashCode() * 31) + Arrays.hashCode(items)

        override fun toString() = "ActionMainFragmentToAddNewWidgetDialog(vehicle=$vehicle, items=${Arrays.toString(items)})"
    }
}
