/*
 * Edits a single expense type on a form bound to ExpenseTypeViewModel. Each edit to the title,
 * sum, statistics switch or color goes to a view model setter. The view model's uiState redraws
 * the whole form, and its events drive navigation, error display, messages and the fragment
 * result. A color chosen in the dialog comes back as a fragment result and is passed to setColor.
 * When the view model sends a ShowIndex event, the fragment publishes that id under
 * "expense_type_fragment" for the screen that opened it.
 */
package com.blogspot.pelsavia.ui.expense_type

import android.content.DialogInterface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.CompoundButton
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import app.ui.base.BaseFragment
import app.ui.base.BaseViewModel.Dismissed
import app.ui.base.BaseViewModel.Event
import app.ui.base.BaseViewModel.ShowCount
import app.ui.base.BaseViewModel.ShowError
import app.ui.base.BaseViewModel.ShowIndex
import app.ui.base.BaseViewModel.ShowPosition
import app.ui.base.BaseViewModel.ShowTitle
import ui.binding.viewBinding
import com.blogspot.pelsavia.R
import binding.CategoryEditBinding as FragmentExpenseTypeBinding
import com.blogspot.pelsavia.model.dto.ExpenseType
import com.blogspot.pelsavia.ui.dialog.ChooseColorDialog
import com.blogspot.pelsavia.ui.expense_type.ExpenseTypeViewModel.UiState
import com.blogspot.pelsavia.utils.DecimalInputWatcher
import com.blogspot.pelsavia.utils.DecimalInputWatcher.DecimalInputListener
import com.blogspot.pelsavia.utils.SimpleTextWatcher
import com.blogspot.pelsavia.utils.dpToPx
import com.blogspot.pelsavia.utils.setDebouncedClickListener
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class ExpenseTypeFragment : BaseFragment(R.layout.fragment_expense_type) {

  private val viewModel by viewModels<ExpenseTypeViewModel>()
  private val binding by viewBinding(FragmentExpenseTypeBinding::bind)

  companion object {
    // With no argument, a default-constructed ExpenseType is sent to the screen.
    fun createAction(expenseType: ExpenseType = ExpenseType()) =
      ExpenseTypeActions.editExpenseType(expenseType)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    setupViews()
    observeViewModel()
    // Views are set up before the observers start, so every setText and isChecked in renderState
    // also fires the listeners that setupViews attached.
    registerResultListener()
  }

  private fun observeViewModel() {
    viewModel.uiState.observe(viewLifecycleOwner) { renderState(it) }
    viewModel.events.observe(viewLifecycleOwner) { handleEvent(it) }
  }

  private fun renderState(state: UiState) {
    // An id of -1 selects the "new" title; any other id shows the editing title.
    setTitle(
      getString(if (state.expenseType.id == -1) R.string.expense_type_new else R.string.common_editing)
    )
    binding.titleInput.setText(state.expenseType.title)
    // A null sum leaves the sum field as it is and puts focus on the title, with the cursor at the
    // end. Otherwise the sum is written out and focused, with the cursor after the last digit.
    if (state.expenseType.sum == null) {
      binding.titleInput.requestFocus()
      binding.titleInput.setSelection(binding.titleInput.length())
    } else {
      binding.sumInput.setText(state.expenseType.sum.toString())
      binding.sumInput.requestFocus()
      binding.sumInput.setSelection(binding.sumInput.length())
    }
    // The color swatch is rebuilt on every render as a rounded rectangle with a 12 dp corner
    // radius, converted to pixels.
    val drawable = GradientDrawable()
    drawable.setColor(state.expenseType.color)
    drawable.cornerRadius = dpToPx(12)
    binding.colorImage.background = drawable
    binding.statisticsSwitch.isChecked = state.expenseType.isInStatistics
    binding.bDelete.isVisible = state.showDeleteButton
  }

  private fun handleEvent(event: Event) {
    // ShowCount opens the color dialog with the event's color. ShowError marks the title field.
    // ShowPosition shows a message. ShowIndex publishes the saved id. Dismissed pops this screen.
    // ShowTitle reports that the named item was not deleted.
    when (event) {
      is ShowCount -> findNavController().navigate(ChooseColorDialog.create(event.color))
      is ShowError -> if (event.errors.showTitleRequired) {
        // Only the title-required flag is shown here; the title watcher clears it on the next
        // edit.
        binding.titleLayout.error = getString(R.string.common_required)
      }
      is ShowPosition -> showMessageRes(event.messageRes)
      is ShowIndex -> setFragmentResult(
        "expense_type_fragment",
        bundleOf(
          "result_expense_type_id" to event.id
        )
      )
      is Dismissed -> findNavController().navigateUp()
      is ShowTitle -> showSnackbar(getString(R.string.common_not_deleted, event.title))
    }
  }

  private fun registerResultListener() {
    // The key must match the one the color dialog uses when it sets its result.
    setFragmentResultListener("choose_color_dialog", ::onColorResult)
  }

  private fun onColorResult(key: String, bundle: Bundle) {
    // Bundle.getInt gives 0 if "result_color" is absent.
    val color = bundle.getInt("result_color")
    viewModel.setColor(color)
  }

  private fun setupViews() = with(binding) {
    initToolbar(null, R.drawable.ic_close)
    toolbar?.apply {
      inflateMenu(R.menu.done)
      setOnMenuItemClickListener(::onMenuItemClick)
    }
    // Every change, including the one renderState makes, clears the title error and sends the full
    // text to the view model.
    titleInput.addTextChangedListener(object : SimpleTextWatcher() {
      override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        titleLayout.error = null
        viewModel.setTitle(s.toString())
      }
    })
    // Only input the watcher accepts reaches setSum. Corrected input is written back into the
    // field, with the cursor put at its end.
    sumInput.addTextChangedListener(DecimalInputWatcher(object : DecimalInputListener {
      override fun onValid(value: String) = viewModel.setSum(value)
      override fun onCorrected(value: String) {
        sumInput.setText(value)
        sumInput.setSelection(value.length)
      }
    }))
    vColor.setDebouncedClickListener { viewModel.openColorPicker() }
    statisticsSwitch.setOnCheckedChangeListener(::onInStatisticsChanged)
    ivInStatisticsInfo.setDebouncedClickListener(::showInStatisticsInfo)
    bSave.setDebouncedClickListener(::onSaveClick)
    bDelete.setDebouncedClickListener(::onDeleteClick)
  }

  /**
   * The done menu item saves just as the save button does; returning true marks the click as
   * handled.
   */
  private fun onMenuItemClick(item: MenuItem) = when (item.itemId) {
    R.id.action_done -> {
      viewModel.save()
      true
    }
    else -> false
  }

  private fun onInStatisticsChanged(buttonView: CompoundButton, isChecked: Boolean) {
    viewModel.setInStatistics(isChecked)
  }

  private fun showInStatisticsInfo(view: View) {
    MaterialAlertDialogBuilder(requireContext())
      .setTitle(getString(R.string.expense_in_statistics).replace(":", ""))
      .setMessage(R.string.expense_in_statistics_info)
      .setPositiveButton(R.string.common_ok, null)
      .create()
      .show()
  }

  private fun onSaveClick(ignore: View) {
    viewModel.save()
  }

  /**
   * Delete needs confirmation: only the positive button calls viewModel.delete, and cancel just
   * closes the dialog.
   */
  private fun onDeleteClick(ignore: View) {
    MaterialAlertDialogBuilder(requireContext())
      .setTitle(R.string.common_delete_question)
      .setMessage(R.string.expense_type_delete_message)
      .setPositiveButton(R.string.common_delete, ::onDeleteConfirmed)
      .setNegativeButton(R.string.common_cancel, null)
      .create()
      .show()
  }

  private fun onDeleteConfirmed(dialog: DialogInterface, which: Int) {
    viewModel.delete()
  }
}
