/*
 * Lists tires with their reports and opens the screens for a tire or its events. On every resume
 * the view model reloads, and each emitted list goes into the TiresItemsAdapter that setupViews
 * created. An empty placeholder with its own create button and the floating add button switch
 * visibility depending on whether the list is empty. Row clicks navigate through the
 * RecyclerView's nav controller, and both add controls open a new tire screen.
 */
package com.blogspot.pelsavia.ui.tires

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.BaseFragment
import ui.binding.viewBinding
import com.blogspot.pelsavia.R
import binding.ListScreenBinding as FragmentListBinding
import com.blogspot.pelsavia.model.dto.Tire
import com.blogspot.pelsavia.model.dto.TireEvent
import com.blogspot.pelsavia.ui.tires.event.TireEventFragment
import com.blogspot.pelsavia.ui.tires.tire.TireFragment
import com.blogspot.pelsavia.utils.setDebouncedClickListener
import app.tires.TireViewModel
import app.tires.TireReport

class TiresFragment : BaseFragment(R.layout.fragment_list) {

    /**
     * The view model is scoped to this fragment through viewModels, so it outlives configuration
     * changes.
     */
    private val viewModel by viewModels<TireViewModel>()
    private val binding by viewBinding(FragmentListBinding::bind)

    override fun onResume() {
        super.onResume()
        // The reload runs on every return to the foreground, including after coming back from the
        // tire or event screens, not only on first creation.
        viewModel.reload()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupViews must run before observing, because updateTires casts the adapter that
        // setupViews installs and an observer can receive a stored value at once.
        setupViews()
        observeViewModel()
    }

    private fun observeViewModel() {
        viewModel.tires.observe(viewLifecycleOwner) { tires ->
            updateTires(tires)
        }
    }

    private fun updateTires(tires: List<TireReport>) {
        val adapter = binding.rvList.adapter as TiresItemsAdapter
        adapter.setItems(tires)
        // With zero tires the placeholder shows and the floating button hides. With one or more,
        // it is the other way round, so the two add controls are not shown together.
        binding.empty.root.setVisibility(if (tires.isEmpty()) View.VISIBLE else View.GONE)
        binding.fab.setVisibility(if (tires.isEmpty()) View.GONE else View.VISIBLE)
    }

    private fun setupViews() {
        setTitle(R.string.tires)
        val recyclerView = binding.rvList
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = TiresItemsAdapter(TireClickListener(recyclerView))
        // Hide the add button while scrolling down, show it again when scrolling up
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // A dy of 0, as sent after a layout pass, leaves the button unchanged.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                when {
                    dy > 0 -> binding.fab.hide()
                    dy < 0 -> binding.fab.show()
                }
            }
        })
        binding.fab.setOnClickListener { navigateToNewTire() }
        binding.empty.imageView.setImageResource(R.drawable.im_empty_tires)
        binding.empty.titleText.text = getString(R.string.tires_empty)
        binding.empty.subtitleText.text = getString(R.string.tires_empty_subtitle)
        binding.empty.createButton.text = getString(R.string.tires_empty_create)
        binding.empty.createButton.setDebouncedClickListener { navigateToNewTire() }
    }

    private fun navigateToNewTire() {
        findNavController().navigate(TireFragment.create())
    }

    /**
     * The listener keeps the RecyclerView, not the fragment, and finds the nav controller from
     * that view at click time. onAddEvent opens TireEventFragment for the given event, and
     * onTireClick opens TireFragment for the given tire.
     */
    private class TireClickListener(
        val view: RecyclerView
    ) : TiresItemsAdapter.Listener {

        override fun onAddEvent(tireEvent: TireEvent) {
            view.findNavController().navigate(TireEventFragment.create(tireEvent))
        }

        override fun onTireClick(tire: Tire) {
            view.findNavController().navigate(TireFragment.create(tire))
        }
    }

    companion object {

        /**
         * Returns the directions that lead to this screen by delegating to
         * TiresFragmentDirections.
         */
        fun actionToTires(): NavDirections {
            return TiresFragmentDirections.actionToTires()
        }
    }
}
