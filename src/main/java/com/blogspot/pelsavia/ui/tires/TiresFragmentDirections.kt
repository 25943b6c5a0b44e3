/*
 * Builds NavDirections for leaving the tires screen. Each action pairs a fixed action id with a
 * Bundle that holds its single argument. The actions to the event and tire screens store the
 * object under "tireEvent" or "tire", and choose putParcelable or putSerializable by checking at
 * runtime which interface the class implements. actionToTires instead returns a global action. The
 * private constructor leaves only the companion factories for callers.
 */
package com.blogspot.pelsavia.ui.tires

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.blogspot.pelsavia.R
import com.blogspot.pelsavia.model.dto.Tire
import com.blogspot.pelsavia.model.dto.TireEvent
import java.io.Serializable
import app.nav.TiresFragmentDirections as GlobalDirections

abstract class TiresFragmentDirections private constructor() {
    /**
     * As a data class, two actions that carry equal events compare equal.
     */
    private data class ActionTiresFragmentToTireEventFragment(
        private val tireEvent: TireEvent
    ) : NavDirections {
        override val actionId: Int = R.id.action_TiresFragment_to_TireEventFragment

        override val arguments: Bundle
            get() {
                val result = Bundle()
                // Parcelable is checked first, so a class implementing both interfaces is stored
                // as Parcelable. If it implements neither, the exception is thrown when arguments
                // is read, not when the action is created.
                if (Parcelable::class.java.isAssignableFrom(TireEvent::class.java)) {
                    // The key "tireEvent" is the name the receiving side must read the argument
                    // under.
                    result.putParcelable("tireEvent", this.tireEvent as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(TireEvent::class.java)) {
                    result.putSerializable("tireEvent", this.tireEvent as Serializable)
                } else {
                    throw UnsupportedOperationException(TireEvent::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                return result
            }
    }

    private data class ActionTiresFragmentToTireFragment(
        private val tire: Tire
    ) : NavDirections {
        override val actionId: Int = R.id.action_TiresFragment_to_TireFragment

        override val arguments: Bundle
            get() {
                val result = Bundle()
                // The same order as the event action applies here: Parcelable first, then
                // Serializable, otherwise an exception when the Bundle is built.
                if (Parcelable::class.java.isAssignableFrom(Tire::class.java)) {
                    result.putParcelable("tire", this.tire as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(Tire::class.java)) {
                    result.putSerializable("tire", this.tire as Serializable)
                } else {
                    throw UnsupportedOperationException(Tire::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                return result
            }
    }

    companion object {
        /**
         * This delegates to the app-wide global action, so this navigation does not depend on the
         * current destination.
         */
        fun actionToTires(): NavDirections = GlobalDirections.actionGlobalTiresFragment()

        fun actionToTireEvent(tireEvent: TireEvent): NavDirections =
                ActionTiresFragmentToTireEventFragment(tireEvent)

        fun actionToTire(tire: Tire): NavDirections = ActionTiresFragmentToTireFragment(tire)
    }
}
