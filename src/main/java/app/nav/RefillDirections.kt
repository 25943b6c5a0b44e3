/*
 * Builds the directions to the refill screen for one Refill, reachable only through
 * actionToRefill. Reading arguments yields a new Bundle holding the Refill under "refill", and the
 * private data class compares by that Refill.
 */
package app.nav

import android.os.Bundle
import android.os.Parcelable
import com.blogspot.pelsavia.R
import com.blogspot.pelsavia.model.dto.Refill
import java.io.Serializable
import androidx.navigation.NavDirections

abstract class RefillDirections {
    private data class ActionGlobalRefillFragment(val refill: Refill) : NavDirections {
        override val actionId: Int get() = R.id.action_global_RefillFragment

        override val arguments: Bundle get() {
            val result = Bundle()
            // The class-level test makes the branch the same for every call; a Refill that is both
            // Parcelable and Serializable is stored as Parcelable.
            if (Parcelable::class.java.isAssignableFrom(Refill::class.java)) {
                result.putParcelable("refill", this.refill as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(Refill::class.java)) {
                result.putSerializable("refill", this.refill as Serializable)
            } else {
                // Thrown on each arguments read if Refill implements neither interface.
                throw UnsupportedOperationException(
                    Refill::class.java.name + " must implement Parcelable or Serializable or must be an Enum."
                )
            }
            return result
        }
    }

    companion object {
        fun actionToRefill(refill: Refill): NavDirections = ActionGlobalRefillFragment(refill)
    }
}
