/*
 * Restores the change-log dialog's single changes array from a Bundle, failing with
 * IllegalArgumentException if the key is missing or stored as null.
 */
package app.dialogargs

import android.os.Bundle
import com.blogspot.pelsavia.model.dto.Change
import androidx.navigation.NavArgs

data class ChangeLogDialogArgs(
  val changes: Array<Change>
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): ChangeLogDialogArgs {
      bundle.classLoader = ChangeLogDialogArgs::class.java.classLoader
      val __changes : Array<Change>?
      if (bundle.containsKey("changes")) {
        val __parcelable_array = bundle.getParcelableArray("changes")
        if (__parcelable_array == null) {
          throw IllegalArgumentException("Argument \"changes\" is marked as non-null but was passed a null value.")
        } else {
          // An empty array passes and yields an empty changes array; any element that is not a
          // Change throws ClassCastException here.
          __changes = __parcelable_array.map { it as Change }.toTypedArray()
        }
      } else {
        throw IllegalArgumentException("Required argument \"changes\" is missing and does not have an android:defaultValue")
      }
      return ChangeLogDialogArgs(__changes)
    }
  }
}
