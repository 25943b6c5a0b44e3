/*
 * Restores the odometer-factor dialog's two string arguments, the factor and the addition, from a
 * Bundle; both must be present and non-null. Both stay as text with no parsing, so an empty or
 * non-numeric string passes through unchanged.
 */
package app.dialogargs

import android.os.Bundle
import androidx.navigation.NavArgs

data class OdometerFactorDialogArgs(
  val odometerFactor: String,
  val odometerAddition: String
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): OdometerFactorDialogArgs {
      bundle.classLoader = OdometerFactorDialogArgs::class.java.classLoader
      val __odometerFactor : String?
      if (bundle.containsKey("odometerFactor")) {
        __odometerFactor = bundle.getString("odometerFactor")
        if (__odometerFactor == null) {
          throw IllegalArgumentException("Argument \"odometerFactor\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"odometerFactor\" is missing and does not have an android:defaultValue")
      }
      val __odometerAddition : String?
      if (bundle.containsKey("odometerAddition")) {
        __odometerAddition = bundle.getString("odometerAddition")
        if (__odometerAddition == null) {
          throw IllegalArgumentException("Argument \"odometerAddition\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"odometerAddition\" is missing and does not have an android:defaultValue")
      }
      return OdometerFactorDialogArgs(__odometerFactor, __odometerAddition)
    }
  }
}
