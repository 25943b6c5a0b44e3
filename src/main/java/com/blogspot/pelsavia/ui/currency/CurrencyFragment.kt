/*
 * Builds the form for creating or editing a currency. The title and fraction-size fields and the
 * prefix/suffix radio group pass each edit to CurrencyEditViewModel. The view model's state
 * LiveData is drawn back into the form, and its events drive field errors, messages, navigation
 * and a fragment result. Save comes from either the toolbar's done item or the save button, and
 * delete runs only after a confirmation dialog.
 */
package com.blogspot.pelsavia.ui.currency

import android.os.Bundle
import android.text.Editable
import android.view.MenuItem
import android.view.View
import android.widget.RadioGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import app.ui.base.BaseFragment
import app.ui.base.BaseViewModel
import com.blogspot.pelsavia.R
import binding.CurrencyFormBinding as FragmentCurrencyBinding
import com.blogspot.pelsavia.model.dto.Currency
import com.blogspot.pelsavia.ui.settings.SettingsFragmentDirections
import com.blogspot.pelsavia.utils.SimpleTextWatcher
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import ui.binding.viewBinding

class CurrencyFragment : BaseFragment(R.layout.fragment_currency) {

    private val viewModel: CurrencyEditViewModel by viewModels()

    private val binding by viewBinding(FragmentCurrencyBinding::bind)

    /**
     * Listeners are wired before observing, so the first rendered state already reaches the
     * watchers below.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeState()
    }

    private fun observeState() {
        viewModel.state.observe(viewLifecycleOwner, ::renderCurrency)
        viewModel.events.observe(viewLifecycleOwner, ::handleEvent)
    }

    private fun setupViews() {
        initToolbar(null, R.drawable.ic_close)
        toolbar?.run {
            inflateMenu(R.menu.done)
            setOnMenuItemClickListener { item -> handleMenuItem(item) }
        }
        binding.run {
            titleEdit.addTextChangedListener(
                object : SimpleTextWatcher() {
                    override fun afterTextChanged(s: Editable) {
                        // Typing clears the required error that handleEvent may have set on this
                        // layout.
                        titleLayout.error = null
                        viewModel.setTitle(s.toString())
                    }
                }
            )
            fractionSizeEdit.addTextChangedListener(
                object : SimpleTextWatcher() {
                    override fun afterTextChanged(s: Editable) {
                        // The raw text goes on unparsed, even when it is empty.
                        viewModel.setFractionSize(s.toString())
                    }
                }
            )
            // Gaining focus puts the cursor after the existing digits, so new input is appended.
            fractionSizeEdit.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) onFractionSizeFocused()
            }
            // This also fires when renderCurrency checks a radio button, not only on user taps.
            positionGroup.setOnCheckedChangeListener { radioGroup, checkedId ->
                onPositionChecked(radioGroup, checkedId)
            }
            saveButton.setOnClickListener { onSaveClicked() }
            deleteButton.setOnClickListener { showDeleteDialog() }
        }
    }

    private fun handleMenuItem(item: MenuItem): Boolean {
        // Returning true marks only the done item as consumed, and other items fall through to the
        // toolbar.
        return if (item.itemId == R.id.action_done) {
            viewModel.save()
            true
        } else {
            false
        }
    }

    private fun renderCurrency(state: CurrencyEditViewModel.UiState) {
        // an id of -1 marks a currency that has not been saved yet
        setTitle(getString(if (state.currency.id == -1) {
            R.string.currency_new
        } else {
            R.string.common_editing
        }))
        // Setting text here fires the watchers above, so the view model gets the rendered values
        // back through setTitle and setFractionSize.
        binding.run {
            titleEdit.setText(state.currency.title)
            fractionSizeEdit.setText(state.currency.fractionSize.toString())
            (if (state.currency.isSuffix) suffixRadio else prefixRadio).isChecked = true
            titleEdit.requestFocus()
            // The selection is set after requestFocus so the cursor lands after the existing
            // title.
            titleEdit.setSelection(titleEdit.length())
            deleteButton.isVisible = state.showDeleteButton
        }
    }

    private fun onFractionSizeFocused() {
        binding.fractionSizeEdit.run {
            setSelection(length())
        }
    }

    private fun onPositionChecked(radio: RadioGroup, checkedId: Int) {
        // Checked ids other than these two are ignored.
        when (checkedId) {
            R.id.rb_suffix -> viewModel.setSuffix(true)
            R.id.rb_prefix -> viewModel.setSuffix(false)
        }
    }

    private fun onSaveClicked() {
        viewModel.save()
    }

    private fun handleEvent(event: BaseViewModel.Event) {
        when (event) {
            is BaseViewModel.ShowError -> {
                // Only the title-required flag is shown, and other error flags leave the form
                // unchanged.
                if (event.errors.showTitleRequired)
                    binding.titleLayout.error = getString(R.string.common_required)
            }
            is BaseViewModel.Dismissed -> {
                findNavController().navigateUp()
            }
            is BaseViewModel.ShowPosition -> {
                showToast(event.messageRes)
            }
            is BaseViewModel.ShowTitle -> {
                showSnackbar(getString(R.string.common_not_deleted, event.title))
            }
            is BaseViewModel.ShowIndex -> {
                // A listener must use this same request key and bundle key to read the currency
                // id.
                setFragmentResult("currency_fragment", bundleOf("result_currency_id" to event.id))
            }
        }
    }

    private fun showDeleteDialog() {
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.common_delete_question)
            .setMessage(R.string.currency_delete_message)
            .setPositiveButton(R.string.common_delete) { _, _ ->
                viewModel.deleteCurrency()
            }
            .setNegativeButton(R.string.common_cancel, null)
            .create()
            .show()
    }

    companion object {
        /**
         * Without an argument it passes a default Currency, and the form shows the new-currency
         * title only when that currency's id is -1.
         */
        fun newInstance(currency: Currency = Currency()): NavDirections =
            SettingsFragmentDirections.actionGlobalCurrencyFragment(currency)
    }
}
