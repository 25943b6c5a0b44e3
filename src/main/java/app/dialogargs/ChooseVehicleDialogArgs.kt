/*
 * Reads a required vehicles array and a required vehicle id from a Bundle. The id comes from the
 * key vehicle_id while the property is vehicleId, so whoever fills the bundle must use the
 * snake-case key.
 */
package app.dialogargs

import android.os.Bundle
import com.blogspot.pelsavia.model.dto.Vehicle
import androidx.navigation.NavArgs

data class ChooseVehicleDialogArgs(
  val vehicles: Array<Vehicle>,
  val vehicleId: Int
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): ChooseVehicleDialogArgs {
      bundle.classLoader = ChooseVehicleDialogArgs::class.java.classLoader
      val __vehicles : Array<Vehicle>?
      if (bundle.containsKey("vehicles")) {
        val __parcelable_array = bundle.getParcelableArray("vehicles")
        if (__parcelable_array == null) {
          throw IllegalArgumentException("Argument \"vehicles\" is marked as non-null but was passed a null value.")
        } else {
          __vehicles = __parcelable_array.map { it as Vehicle }.toTypedArray()
        }
      } else {
        throw IllegalArgumentException("Required argument \"vehicles\" is missing and does not have an android:defaultValue")
      }
      val __vehicle_id : Int
      if (bundle.containsKey("vehicle_id")) {
        // The id is not checked against the vehicles array; any Int present under the key is
        // accepted.
        __vehicle_id = bundle.getInt("vehicle_id")
      } else {
        throw IllegalArgumentException("Required argument \"vehicle_id\" is missing and does not have an android:defaultValue")
      }
      return ChooseVehicleDialogArgs(__vehicles, __vehicle_id)
    }
  }
}
