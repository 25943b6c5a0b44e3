/*
 * Builds navigation directions from the first-run screen. The mark action carries the current
 * selection as a "selected" string argument. The language action carries no arguments.
 */
package com.blogspot.pelsavia.ui.main.first_run

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.blogspot.pelsavia.R

abstract class FirstRunFragmentDirections {
    /**
     * As a data class, two actions with the same selection compare equal.
     */
    private data class ActionToChooseMarkDialog(
        val selected: String
    ) : NavDirections {
        override val actionId = R.id.action_FirstRunFragment_to_ChooseMarkDialog
        /**
         * A getter, so every read builds a new Bundle from selected.
         */
        override val arguments: Bundle
            get() = Bundle().apply {
                putString("selected", selected)
            }

        override fun toString(): String = "ActionFirstRunFragmentToChooseMarkDialog(selected=$selected)"
    }

    companion object {
        fun actionToChooseMark(selected: String): NavDirections =
            ActionToChooseMarkDialog(selected)

        fun actionToChooseLanguage(): NavDirections =
            ActionOnlyNavDirections(R.id.action_FirstRunFragment_to_ChooseLanguageDialog)
    }
}
