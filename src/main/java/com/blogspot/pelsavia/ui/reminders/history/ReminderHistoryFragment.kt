/*
 * Shows reminder history as a read-only list: setupViews builds the RecyclerView and its adapter,
 * then observeItems pushes each list emitted by the view model into that adapter. The view model
 * is asked to refresh on every resume, so the list is reloaded whenever the screen returns to the
 * foreground.
 */
package com.blogspot.pelsavia.ui.reminders.history

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseFragment
import com.blogspot.pelsavia.R
import com.blogspot.pelsavia.model.dto.Reminder
import com.blogspot.pelsavia.ui.reminders.ReminderItemsAdapter
import com.blogspot.pelsavia.ui.reminders.ReminderNavigation
import com.google.android.material.floatingactionbutton.FloatingActionButton
import viewmodel.ReminderHistoryViewModel

class ReminderHistoryFragment : BaseFragment(R.layout.fragment_list) {

    private val viewModel: ReminderHistoryViewModel by viewModels()

    /**
     * Looked up through requireView on each access, so this and recyclerView may only be read
     * while the fragment's view exists.
     */
    private val fab: FloatingActionButton
        get() = requireView().findViewById(R.id.vFab)

    private val recyclerView: RecyclerView
        get() = requireView().findViewById(R.id.vRecyclerView)

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // setupViews must run before observeItems, because onItemsChanged casts the adapter that
        // setupViews installs.
        setupViews()
        observeItems()
    }

    override fun onResume() {
        super.onResume()
        viewModel.refresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun observeItems() {
        // Tied to viewLifecycleOwner so updates stop once the view is destroyed and never reach a
        // view that no longer exists.
        viewModel.getReminders().observe(viewLifecycleOwner) { items -> onItemsChanged(items) }
    }

    private fun onItemsChanged(items: List<Reminder>) {
        val adapter = recyclerView.adapter as ReminderItemsAdapter
        adapter.setItems(items)
    }

    private fun setupViews() {
        setTitle(R.string.reminder_history)
        fab.visibility = View.GONE

        val adapter = ReminderItemsAdapter(ReminderClickListener())

        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(
                recyclerView: RecyclerView,
                dx: Int,
                dy: Int
            ) {
                // Only downward scrolling, where dy is positive, hides the button; scrolling up
                // leaves it unchanged.
                if (dy > 0) {
                    fab.hide()
                }
            }
        })
    }

    // History entries are read-only, so clicks are ignored.
    private class ReminderClickListener : ReminderItemsAdapter.Listener {

        override fun onItemClick(item: Reminder) = Unit
    }

    companion object {

        fun directions() = ReminderNavigation.directions()
    }
}
