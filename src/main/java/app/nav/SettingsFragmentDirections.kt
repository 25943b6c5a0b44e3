/*
 * Builds argument-free NavDirections for the global settings action; the private constructor
 * leaves the companion factory as the only entry.
 */
package app.nav

import com.blogspot.pelsavia.R
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

abstract class SettingsFragmentDirections private constructor() {
    companion object {
        fun actionGlobalSettingsFragment(): NavDirections {
            return ActionOnlyNavDirections(R.id.action_global_SettingsFragment)
        }
    }
}
