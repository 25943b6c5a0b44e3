package app.nav

import com.blogspot.pelsavia.R
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

abstract class ReminderDirections {
    companion object {
        /**
         * This takes no arguments, so ActionOnlyNavDirections carries only the destination id.
         */
        fun actionToReminders(): NavDirections =
            ActionOnlyNavDirections(R.id.action_global_RemindersFragment)
    }
}
