/*
 * Reads the one required color integer from a Bundle for the color dialog.
 */
package app.dialogargs

import android.os.Bundle
import androidx.navigation.NavArgs

data class ChooseColorDialogArgs(
  val color: Int
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): ChooseColorDialogArgs {
      bundle.classLoader = ChooseColorDialogArgs::class.java.classLoader
      val __color : Int
      if (bundle.containsKey("color")) {
        // No null check is needed for an Int; a value of another type under this key reads as 0.
        __color = bundle.getInt("color")
      } else {
        throw IllegalArgumentException("Required argument \"color\" is missing and does not have an android:defaultValue")
      }
      return ChooseColorDialogArgs(__color)
    }
  }
}
