/*
 * Rebuilds the mark-choosing dialog's arguments from a Bundle holding one required, non-null
 * selected string.
 */
package app.dialogargs

import android.os.Bundle
import androidx.navigation.NavArgs

data class ChooseMarkDialogArgs(
  val selected: String
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): ChooseMarkDialogArgs {
      bundle.classLoader = ChooseMarkDialogArgs::class.java.classLoader
      val __selected : String?
      if (bundle.containsKey("selected")) {
        // An empty string is accepted; only a missing key, a stored null or a non-String value
        // (read back as null) throws.
        __selected = bundle.getString("selected")
        if (__selected == null) {
          throw IllegalArgumentException("Argument \"selected\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"selected\" is missing and does not have an android:defaultValue")
      }
      return ChooseMarkDialogArgs(__selected)
    }
  }
}
