/*
 * Runs the reminders list screen. Once the view exists it builds the toolbar menu, the adapter and
 * the empty-state view, then observes the view model's UI state and pushes its items into the
 * adapter. The view model is refreshed on every resume, so the list reloads whenever the screen
 * returns to the foreground. Tapping a card, the floating button, the empty-state button or the
 * history menu item navigates to another screen.
 */
package com.blogspot.pelsavia.ui.reminders

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.BaseFragment
import ui.binding.viewBinding
import com.blogspot.pelsavia.R
import binding.ListScreenBinding as FragmentListBinding
import com.blogspot.pelsavia.model.dto.Reminder
import com.blogspot.pelsavia.ui.reminder.ReminderFragment
import com.blogspot.pelsavia.ui.reminders_history.RemindersHistoryFragment

class RemindersFragment : BaseFragment(R.layout.fragment_list) {

    private val viewModel: RemindersViewModel by viewModels()
    private val binding by viewBinding(FragmentListBinding::bind)

    /**
     * Kept so that each new UI state can toggle the history action. It stays null when there is no
     * toolbar, and updateUi then skips it.
     */
    private var historyMenuItem: MenuItem? = null

    override fun onResume() {
        super.onResume()
        viewModel.refresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupViews must run before observing, because updateUi casts the list's adapter and uses
        // the menu item that setupViews creates.
        setupViews()
        observeViewModel()
    }

    private fun observeViewModel() {
        viewModel.uiState.observe(viewLifecycleOwner, ::updateUi)
    }

    private fun updateUi(state: RemindersViewModel.UiState) {
        historyMenuItem?.isVisible = state.showHistoryIcon
        // A state without items leaves the list and the empty view unchanged, and only the history
        // icon is updated.
        val items = state.items ?: return
        val adapter = binding.rvList.adapter as ReminderItemsAdapter
        adapter.submitList(items)

        // An empty list shows the empty-state view and hides the floating button, since the empty
        // view has its own create button.
        binding.empty.container.isVisible = items.isEmpty()
        binding.fab.isGone = items.isEmpty()
    }

    private fun setupViews() {
        initToolbar(R.string.reminders)
        toolbar?.apply {
            inflateMenu(R.menu.reminders)
            setOnMenuItemClickListener(::onToolbarMenuItemClick)
            historyMenuItem = menu.findItem(R.id.action_history)
        }
        val adapter = ReminderItemsAdapter(object : ReminderItemsAdapter.OnReminderClickListener {
            override fun onReminderClick(reminder: Reminder) {
                // The tapped reminder is passed to the reminder screen. The floating and
                // empty-state buttons call newInstance without a reminder.
                findNavController().navigate(ReminderFragment.newInstance(reminder))
            }
        })
        binding.rvList.apply {
            layoutManager = LinearLayoutManager(requireContext())
            this.adapter = adapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Scrolling down (positive dy) hides the button, scrolling up shows it again,
                    // and a dy of zero leaves it as it is.
                    if (dy > 0) {
                        binding.fab.hide()
                    } else if (dy < 0) {
                        binding.fab.show()
                    }
                }
            })
        }
        binding.fab.setOnClickListener { onFabClick() }

        binding.empty.imageView.setImageResource(R.drawable.im_empty_reminders)
        binding.empty.titleText.text = getString(R.string.reminders_empty)
        binding.empty.subtitleText.text = getString(R.string.reminders_empty_subtitle)
        binding.empty.createButton.text = getString(R.string.reminders_empty_create)
        binding.empty.createButton.setOnClickListener { onEmptyCreateClick() }
    }

    private fun onToolbarMenuItemClick(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_history -> {
                findNavController().navigate(RemindersHistoryFragment.actionToReminderHistory())
                true
            }
            else -> false
        }
    }

    private fun onFabClick() {
        findNavController().navigate(ReminderFragment.newInstance())
    }

    private fun onEmptyCreateClick() {
        findNavController().navigate(ReminderFragment.newInstance())
    }

    companion object {
        /**
         * Exposes the generated navigation action that leads to this screen, so other screens can
         * navigate here.
         */
        fun actionToReminders(): NavDirections = RemindersFragmentDirections.actionToReminders()
    }
}
