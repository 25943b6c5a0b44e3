/*
 * Rebuilds the add-widget dialog's arguments from a Bundle. It requires a non-null vehicle and a
 * non-null items array, and throws IllegalArgumentException when either key is absent or null.
 * Checks run in field order, so a bundle missing both reports the vehicle.
 */
package app.dialogargs

import android.os.Bundle
import android.os.Parcelable
import com.blogspot.pelsavia.model.StatisticsItem
import com.blogspot.pelsavia.model.dto.Vehicle
import java.io.Serializable
import androidx.navigation.NavArgs

data class AddNewWidgetDialogArgs(
  val vehicle: Vehicle,
  val items: Array<StatisticsItem>
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): AddNewWidgetDialogArgs {
      // Setting the class loader lets the bundle unparcel the app's own Parcelable classes when
      // the values are read.
      bundle.classLoader = AddNewWidgetDialogArgs::class.java.classLoader
      val __vehicle : Vehicle?
      if (bundle.containsKey("vehicle")) {
        // Throws UnsupportedOperationException unless Vehicle implements Parcelable or
        // Serializable.
        if (Parcelable::class.java.isAssignableFrom(Vehicle::class.java) || Serializable::class.java.isAssignableFrom(Vehicle::class.java)) {
          __vehicle = bundle.get("vehicle") as Vehicle?
        } else {
          throw UnsupportedOperationException(Vehicle::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__vehicle == null) {
          throw IllegalArgumentException("Argument \"vehicle\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"vehicle\" is missing and does not have an android:defaultValue")
      }
      val __items : Array<StatisticsItem>?
      if (bundle.containsKey("items")) {
        val __parcelable_array = bundle.getParcelableArray("items")
        if (__parcelable_array == null) {
          throw IllegalArgumentException("Argument \"items\" is marked as non-null but was passed a null value.")
        } else {
          // Copies into a new typed array, because the returned Parcelable[] cannot be cast to
          // Array<StatisticsItem> as a whole; an element of another type throws
          // ClassCastException.
          __items = __parcelable_array.map { it as StatisticsItem }.toTypedArray()
        }
      } else {
        throw IllegalArgumentException("Required argument \"items\" is missing and does not have an android:defaultValue")
      }
      return AddNewWidgetDialogArgs(__vehicle, __items)
    }
  }
}
