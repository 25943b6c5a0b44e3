/*
 * Reads the buy-pro dialog's items array and location string from a Bundle, each required and
 * non-null. As a data class, its equality compares the items array by reference, not by contents.
 */
package app.dialogargs

import android.os.Bundle
import com.blogspot.pelsavia.model.dto.BuyProItem
import androidx.navigation.NavArgs

data class BuyProDialogArgs(
  val items: Array<BuyProItem>,
  val location: String
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): BuyProDialogArgs {
      bundle.classLoader = BuyProDialogArgs::class.java.classLoader
      val __items : Array<BuyProItem>?
      if (bundle.containsKey("items")) {
        val __parcelable_array = bundle.getParcelableArray("items")
        if (__parcelable_array == null) {
          throw IllegalArgumentException("Argument \"items\" is marked as non-null but was passed a null value.")
        } else {
          // Casts each element into a fresh BuyProItem array; an empty stored array yields an
          // empty one.
          __items = __parcelable_array.map { it as BuyProItem }.toTypedArray()
        }
      } else {
        throw IllegalArgumentException("Required argument \"items\" is missing and does not have an android:defaultValue")
      }
      val __location : String?
      if (bundle.containsKey("location")) {
        // getString also returns null when the key holds a non-String value, so that case fails
        // the next check too.
        __location = bundle.getString("location")
        if (__location == null) {
          throw IllegalArgumentException("Argument \"location\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"location\" is missing and does not have an android:defaultValue")
      }
      return BuyProDialogArgs(__items, __location)
    }
  }
}
