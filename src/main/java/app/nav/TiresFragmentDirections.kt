/*
 * Companion factory returning argument-free NavDirections for the global tires action; the private
 * constructor blocks instances.
 */
package app.nav

import com.blogspot.pelsavia.R
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

abstract class TiresFragmentDirections private constructor() {
    companion object {
        fun actionGlobalTiresFragment(): NavDirections {
            return ActionOnlyNavDirections(R.id.action_global_TiresFragment)
        }
    }
}
