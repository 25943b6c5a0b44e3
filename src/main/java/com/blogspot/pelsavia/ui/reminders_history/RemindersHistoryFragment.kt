/*
 * Shows archived reminders as a list that cannot be acted on. setupViews hides the floating button
 * and installs a ReminderItemsAdapter with a no-op listener. observeViewModel then passes each
 * uiState emission to that adapter, so setupViews must run first, because the observer casts
 * rvList.adapter. onResume calls refresh on RemindersHistoryViewModel, so the list reloads
 * whenever the screen comes back to the foreground.
 */
package com.blogspot.pelsavia.ui.reminders_history

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.BaseFragment
import com.blogspot.pelsavia.R
import binding.ListScreenBinding as FragmentListBinding
import com.blogspot.pelsavia.model.dto.Reminder
import com.blogspot.pelsavia.ui.reminders.ReminderItemsAdapter
import com.blogspot.pelsavia.ui.reminders.RemindersFragmentDirections
import ui.binding.viewBinding

class RemindersHistoryFragment : BaseFragment(R.layout.fragment_list) {

  private val viewModel by viewModels<RemindersHistoryViewModel>()

  private val binding by viewBinding(FragmentListBinding::bind)

  override fun onResume() {
    super.onResume()

    viewModel.refresh()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    setupViews()
    observeViewModel()
  }

  private fun observeViewModel() {
    viewModel.uiState.observe(viewLifecycleOwner) {
      (binding.rvList.adapter as ReminderItemsAdapter).submitList(it)
    }
  }

  private fun setupViews() {
    setTitle(R.string.reminder_history)
    binding.fab.visibility = View.GONE

    // History items are not clickable
    val adapter =
        ReminderItemsAdapter(
            object : ReminderItemsAdapter.OnReminderClickListener {
              override fun onReminderClick(reminder: Reminder) {}
            })
    binding.rvList.layoutManager = LinearLayoutManager(requireContext())
    binding.rvList.adapter = adapter
    binding.rvList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
      override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // A positive dy means the content moved toward the end of the list, that is, a downward
        // scroll.
        if (dy > 0) {
          binding.fab.hide()
        }
      }
    })

  }

  companion object {
    /**
     * Delegates to RemindersFragmentDirections, so the history action id is defined in one place.
     */
    fun actionToReminderHistory() = RemindersFragmentDirections.actionToReminderHistory()
  }
}
