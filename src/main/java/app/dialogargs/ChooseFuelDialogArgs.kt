/*
 * Rebuilds fuel-dialog arguments from a navigation Bundle. fromBundle reads the "fuelId" int and
 * the "fuels" parcelable array, and throws IllegalArgumentException if either key is absent or the
 * array is null.
 */
package app.dialogargs

import android.os.Bundle
import com.blogspot.pelsavia.model.dto.Fuel
import androidx.navigation.NavArgs

data class ChooseFuelDialogArgs(
    val fuelId: Int,
    val fuels: Array<Fuel>
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ChooseFuelDialogArgs {
            // Needed before getParcelableArray so the Fuel elements unmarshal with this class's
            // loader.
            bundle.classLoader = ChooseFuelDialogArgs::class.java.classLoader

            val fuelId: Int
            // Without this check, an absent key would read as fuelId 0 from getInt.
            if (bundle.containsKey("fuelId")) {
                fuelId = bundle.getInt("fuelId")
            } else {
                throw IllegalArgumentException("Required argument \"fuelId\" is missing and does not have an android:defaultValue")
            }
            val fuels: Array<Fuel>
            if (bundle.containsKey("fuels")) {
                val value = bundle.getParcelableArray("fuels")
                // Every element is cast to Fuel, so one element of another type makes the whole
                // call throw ClassCastException.
                fuels = value?.map { it as Fuel }?.toTypedArray()
                    ?: throw IllegalArgumentException("Argument \"fuels\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"fuels\" is missing and does not have an android:defaultValue")
            }
            return ChooseFuelDialogArgs(fuelId, fuels)
        }
    }
}
