/*
 * Creates NavDirections for the global vehicle action with an optional Vehicle argument. The
 * companion factory wraps the vehicle in a private data class with a fixed actionId, whose
 * arguments build a new Bundle on each read.
 */
package app.nav

import android.os.Bundle
import android.os.Parcelable
import com.blogspot.pelsavia.R
import com.blogspot.pelsavia.model.dto.Vehicle
import java.io.Serializable
import androidx.navigation.NavDirections

abstract class VehicleFragmentDirections private constructor() {
    private data class ActionGlobalVehicleFragment (
        private val vehicle: Vehicle?
    ) : NavDirections {
        override val actionId: Int get() = R.id.action_global_VehicleFragment

        override val arguments: Bundle get() {
            val result = Bundle()
            // Parcelable wins when Vehicle implements both; a null vehicle is still stored under
            // the vehicle key, and a Vehicle with neither throws on read.
            if (Parcelable::class.java.isAssignableFrom(Vehicle::class.java)) {
                result.putParcelable("vehicle", this.vehicle as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(Vehicle::class.java)) {
                result.putSerializable("vehicle", this.vehicle as Serializable?)
            } else {
                throw UnsupportedOperationException(Vehicle::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
            }
            return result
        }
    }

    companion object {
        fun actionGlobalVehicleFragment(vehicle: Vehicle?): NavDirections {
            return ActionGlobalVehicleFragment(vehicle)
        }
    }
}
