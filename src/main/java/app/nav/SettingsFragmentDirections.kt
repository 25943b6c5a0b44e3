package app.nav

import com.blogspot.pelsavia.R
import p1.a_2
import p1.f1_2

abstract class SettingsFragmentDirections private constructor() {
    companion object {
        /**
         * Takes no arguments, so only the action id is passed.
         */
        fun actionGlobalSettingsFragment(): f1_2 {
            return a_2(R.id.action_global_SettingsFragment)
        }
    }
}
