/*
 * Rebuilds currency-dialog arguments from a navigation Bundle. fromBundle needs both the
 * "currencies" parcelable array and the "currency_id" int, and throws IllegalArgumentException if
 * either key is missing or the array is null.
 */
package app.dialogargs

import android.os.Bundle
import com.blogspot.pelsavia.model.dto.Currency
import androidx.navigation.NavArgs

data class ChooseCurrencyDialogArgs(
    val currencies: Array<Currency>,
    val currencyId: Int
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ChooseCurrencyDialogArgs {
            // Set before any read so the parcelable array elements unmarshal with this class's
            // loader.
            bundle.classLoader = ChooseCurrencyDialogArgs::class.java.classLoader

            val currencies: Array<Currency>
            if (bundle.containsKey("currencies")) {
                val value = bundle.getParcelableArray("currencies")
                // Each element is cast to Currency, so an element of any other type throws
                // ClassCastException.
                currencies = value?.map { it as Currency }?.toTypedArray()
                    ?: throw IllegalArgumentException("Argument \"currencies\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"currencies\" is missing and does not have an android:defaultValue")
            }
            val currencyId: Int
            // Checked first because getInt returns 0 for an absent key, which would pass as a real
            // id.
            if (bundle.containsKey("currency_id")) {
                currencyId = bundle.getInt("currency_id")
            } else {
                throw IllegalArgumentException("Required argument \"currency_id\" is missing and does not have an android:defaultValue")
            }
            return ChooseCurrencyDialogArgs(currencies, currencyId)
        }
    }
}
