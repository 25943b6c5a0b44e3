package app.nav

import android.os.Bundle
import android.os.Parcelable
import com.blogspot.pelsavia.R
import com.blogspot.pelsavia.model.dto.Fuel
import java.io.Serializable
import androidx.navigation.NavDirections

/**
 * Wraps one Fuel in directions to the fuel screen, stored under the key "fuel" whenever the
 * arguments are read. The private data class is built only by actionToFuel and compares by the
 * wrapped Fuel.
 */
abstract class FuelDirections {
    private data class ActionGlobalFuelFragment(val fuel: Fuel) : NavDirections {

        /**
         * The id name differs in form from its sibling actions and must match the generated
         * resource exactly.
         */
        override val actionId: Int get() = R.id.action_globalFuelFragment

        override val arguments: Bundle get() {
            val result = Bundle()
            // Checked on the Fuel class rather than the instance, so the same branch runs every
            // time, with Parcelable preferred over Serializable.
            if (Parcelable::class.java.isAssignableFrom(Fuel::class.java)) {
                result.putParcelable("fuel", this.fuel as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(Fuel::class.java)) {
                result.putSerializable("fuel", this.fuel as Serializable)
            } else {
                throw UnsupportedOperationException(
                    Fuel::class.java.name + " must implement Parcelable or Serializable or must be an Enum."
                )
            }
            return result
        }
    }

    companion object {
        fun actionToFuel(fuel: Fuel): NavDirections = ActionGlobalFuelFragment(fuel)
    }
}
