package com.blogspot.pelsavia.ui.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import com.blogspot.pelsavia.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * Asks the user to rate the app. The answer ("yes", "later" or "not_ready") goes back under
 * "app_rate_dialog" as "result_answer"; cancelling sends nothing.
 */
class AppRateDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.app_name)
            .setMessage(R.string.app_rate_message)
            .setPositiveButton(R.string.app_rate_yes) { _, _ -> onAnswer("yes") }
            .setNeutralButton(R.string.app_rate_later) { _, _ -> onAnswer("later") }
            .setNegativeButton(R.string.app_rate_not_ready) { _, _ -> onAnswer("not_ready") }
            .create()
    }

    private fun onAnswer(answer: String) {
        setFragmentResult("app_rate_dialog", bundleOf("result_answer" to answer))
    }
}
