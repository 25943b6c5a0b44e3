/*
 * Builds the NavDirections objects used to leave the reminders list: a global action to the
 * reminder history, a delegate to the shared reminders action, and an action to the
 * single-reminder screen that carries a Reminder. The private data class puts that reminder into a
 * Bundle under the key "reminder" when the navigation controller reads its arguments. Callers can
 * only get these directions through the companion factories.
 */
package com.blogspot.pelsavia.ui.reminders

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import app.nav.ReminderDirections
import com.blogspot.pelsavia.R
import com.blogspot.pelsavia.model.dto.Reminder
import java.io.Serializable

class RemindersFragmentDirections private constructor() {
  private data class ActionRemindersFragmentToReminderFragment(
    public val reminder: Reminder,
  ) : NavDirections {
    public override val actionId: Int = R.id.action_RemindersFragment_to_ReminderFragment

    public override val arguments: Bundle
      @Suppress("CAST_NEVER_SUCCEEDS")
      get() {
        val result = Bundle()
        // The check is made on the Reminder class, not on the instance, and Parcelable is tried
        // before Serializable. A type that is neither fails with UnsupportedOperationException
        // when the arguments are read, not when the directions are created.
        if (Parcelable::class.java.isAssignableFrom(Reminder::class.java)) {
          result.putParcelable("reminder", this.reminder as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Reminder::class.java)) {
          result.putSerializable("reminder", this.reminder as Serializable)
        } else {
          throw UnsupportedOperationException(Reminder::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  public companion object {
    public fun actionToReminderHistory(): NavDirections =
        ActionOnlyNavDirections(R.id.action_global_ReminderHistoryFragment)

    public fun actionToReminders(): NavDirections = ReminderDirections.actionToReminders()

    public fun actionToReminderFragment(reminder: Reminder): NavDirections =
        ActionRemindersFragmentToReminderFragment(reminder)
  }
}
