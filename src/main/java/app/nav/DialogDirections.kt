/*
 * Builds the NavDirections for the app's global dialog and screen actions through the companion's
 * factory functions. Argument-free actions return an ActionOnlyNavDirections, while the buy-pro
 * and choose-vehicle actions return private classes that pack their arguments into a Bundle when
 * asked. Those classes compare their arrays by content, so two directions built from equal
 * arguments are equal.
 */
package app.nav

import android.os.Bundle
import com.blogspot.pelsavia.R
import com.blogspot.pelsavia.model.dto.BuyProItem
import com.blogspot.pelsavia.model.dto.Vehicle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

/**
 * Actions that carry no arguments use ActionOnlyNavDirections with only the destination id.
 */
abstract class DialogDirections {
    companion object {
        fun actionToAppRate(): NavDirections =
            ActionOnlyNavDirections(R.id.action_global_AppRateDialog)

        /**
         * The array and location are stored as passed, with no copy made or check done here.
         */
        fun actionToBuyPro(items: Array<BuyProItem>, location: String): NavDirections =
            ActionGlobalBuyProDialog(items, location)

        fun actionToCharts(): NavDirections =
            ActionOnlyNavDirections(R.id.action_global_ChartsFragment)

        fun actionToChooseVehicle(vehicles: Array<Vehicle>, vehicleId: Int): NavDirections =
            ActionGlobalChooseVehicleDialog(vehicles, vehicleId)

        fun actionToStatistics(): NavDirections =
            ActionOnlyNavDirections(R.id.action_global_StatisticsFragment)
    }

    private class ActionGlobalBuyProDialog(
        private val items: Array<BuyProItem>, // keep as property for equals/hashCode
        private val location: String
    ) : NavDirections {

        override val actionId: Int get() = R.id.action_global_BuyProDialog

        /**
         * A new Bundle is built on every read, under the keys "items" and "location", which the
         * receiving destination must read with the same names.
         */
        override val arguments: Bundle get() = Bundle().apply {
            putParcelableArray("items", items)
            putString("location", location)
        }

        /**
         * Arrays have only identity equality, so contentEquals compares items element by element;
         * the same items in the same order plus the same location count as equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ActionGlobalBuyProDialog) return false
            if (!items.contentEquals(other.items)) return false
            if (location != other.location) return false
            return true
        }

        /**
         * Follows the 31 * h + next scheme: a content hash of 2 and a location hash of 3 give 65,
         * and Int overflow simply wraps.
         */
        override fun hashCode(): Int {
            var result = items.contentHashCode()
            result = 31 * result + location.hashCode()
            return result
        }

        override fun toString(): String {
            return "ActionGlobalBuyProDialog(items=${items.contentToString()}, location=$location)"
        }
    }

    private class ActionGlobalChooseVehicleDialog(
        private val vehicles: Array<Vehicle>,
        private val vehicleId: Int
    ) : NavDirections {

        override val actionId: Int get() = R.id.action_global_ChooseVehicleDialog

        /**
         * The id goes in as a plain Int under "vehicle_id", beside the array under "vehicles".
         */
        override val arguments: Bundle get() = Bundle().apply {
            putParcelableArray("vehicles", vehicles)
            putInt("vehicle_id", vehicleId)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ActionGlobalChooseVehicleDialog) return false
            if (!vehicles.contentEquals(other.vehicles)) return false
            if (vehicleId != other.vehicleId) return false
            return true
        }

        /**
         * The id is added directly, so a content hash of 1 and vehicleId 7 give 38.
         */
        override fun hashCode(): Int {
            var result = vehicles.contentHashCode()
            result = 31 * result + vehicleId
            return result
        }

        override fun toString(): String {
            return "ActionGlobalChooseVehicleDialog(vehicles=${vehicles.contentToString()}, vehicleId=$vehicleId)"
        }
    }
}
