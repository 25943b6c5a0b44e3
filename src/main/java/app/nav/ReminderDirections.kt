package app.nav

import com.blogspot.pelsavia.R
import p1.a_2
import p1.f1_2

abstract class ReminderDirections {
    companion object {
        /**
         * This takes no arguments, so a_2 carries only the destination id.
         */
        fun actionToReminders(): f1_2 =
            a_2(R.id.action_global_RemindersFragment)
    }
}
