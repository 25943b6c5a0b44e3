/*
 * Reads the tire-factor dialog's single required string from a Bundle, throwing
 * IllegalArgumentException when the key is missing or null.
 */
package app.dialogargs

import android.os.Bundle
import androidx.navigation.NavArgs

data class TireFactorDialogArgs(
  val tireFactor: String
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): TireFactorDialogArgs {
      bundle.classLoader = TireFactorDialogArgs::class.java.classLoader
      val __tireFactor : String?
      if (bundle.containsKey("tireFactor")) {
        // The string is kept as given; nothing here parses it or checks its range.
        __tireFactor = bundle.getString("tireFactor")
        if (__tireFactor == null) {
          throw IllegalArgumentException("Argument \"tireFactor\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"tireFactor\" is missing and does not have an android:defaultValue")
      }
      return TireFactorDialogArgs(__tireFactor)
    }
  }
}
