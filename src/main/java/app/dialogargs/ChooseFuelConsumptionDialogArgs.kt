/*
 * Rebuilds fuel-consumption dialog arguments, a single Vehicle and a single Fuel, from a
 * navigation Bundle. fromBundle reads each one through the untyped bundle.get and a cast. Before
 * reading, it checks that the type is Parcelable or Serializable. The vehicle is read first, so a
 * bundle missing both keys reports "vehicle".
 */
package app.dialogargs

import android.os.Bundle
import android.os.Parcelable
import com.blogspot.pelsavia.model.dto.Fuel
import com.blogspot.pelsavia.model.dto.Vehicle
import java.io.Serializable
import androidx.navigation.NavArgs

data class ChooseFuelConsumptionDialogArgs(
    val vehicle: Vehicle,
    val fuel: Fuel
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ChooseFuelConsumptionDialogArgs {
            // Set before bundle.get so a stored parcelable Vehicle or Fuel unmarshals with this
            // class's loader.
            bundle.classLoader = ChooseFuelConsumptionDialogArgs::class.java.classLoader

            val vehicle: Vehicle
            if (bundle.containsKey("vehicle")) {
                // The test is on the class, not on the stored value, so its outcome is the same
                // for every call. If Vehicle implemented neither interface, every bundle holding
                // the key would throw UnsupportedOperationException.
                if (Parcelable::class.java.isAssignableFrom(Vehicle::class.java) ||
                    Serializable::class.java.isAssignableFrom(Vehicle::class.java)
                ) {
                    // The nullable cast lets a stored null through to the elvis, which turns it
                    // into IllegalArgumentException. A value of another type throws
                    // ClassCastException instead.
                    vehicle = bundle.get("vehicle") as Vehicle? ?: throw IllegalArgumentException(
                        "Argument \"vehicle\" is marked as non-null but was passed a null value."
                    )
                } else {
                    throw UnsupportedOperationException(
                        Vehicle::class.java.name +
                                " must implement Parcelable or Serializable or must be an Enum."
                    )
                }
            } else {
                throw IllegalArgumentException("Required argument \"vehicle\" is missing and does not have an android:defaultValue")
            }
            val fuel: Fuel
            if (bundle.containsKey("fuel")) {
                // Same class-level check as for the vehicle, here applied to Fuel.
                if (Parcelable::class.java.isAssignableFrom(Fuel::class.java) ||
                    Serializable::class.java.isAssignableFrom(Fuel::class.java)
                ) {
                    // A null fuel becomes IllegalArgumentException, and a value that is not a Fuel
                    // throws ClassCastException.
                    fuel = bundle.get("fuel") as Fuel? ?: throw IllegalArgumentException(
                        "Argument \"fuel\" is marked as non-null but was passed a null value."
                    )
                } else {
                    throw UnsupportedOperationException(
                        Fuel::class.java.name +
                                " must implement Parcelable or Serializable or must be an Enum."
                    )
                }
            } else {
                throw IllegalArgumentException("Required argument \"fuel\" is missing and does not have an android:defaultValue")
            }
            return ChooseFuelConsumptionDialogArgs(vehicle, fuel)
        }
    }
}
