/*
 * Shows the FAQ list from FaqViewModel and a floating mail button that opens an email chooser.
 * onViewCreated sets up the toolbar, list and button first, then starts observing the view model,
 * so the adapter exists before any state arrives. Each UiState emitted is passed to FaqAdapter
 * through submitList. The companion object provides the navigation action that opens this screen.
 */
package com.blogspot.pelsavia.ui.faq

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.BaseFragment
import com.blogspot.pelsavia.R
import binding.ListScreenBinding as FragmentListBinding
import com.blogspot.pelsavia.ui.main.MainFragmentDirections
import ui.binding.viewBinding

class FaqFragment : BaseFragment(R.layout.fragment_list) {

    /**
     * viewModels() scopes the view model to this fragment, so the loaded list survives
     * configuration changes.
     */
    private val viewModel by viewModels<FaqViewModel>()

    private val binding by viewBinding(FragmentListBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeUiState()
    }

    private fun setupViews() = with(binding) {
        initToolbar(R.string.faq)
        rvList.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(requireContext())
            adapter = FaqAdapter()
            // Hide the mail button while scrolling down, show it again when scrolling up
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                // dy is this event's vertical scroll delta; a positive value means scrolling down,
                // and zero leaves the button as it is.
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) = when {
                    dy > 0 -> fab.hide()
                    dy < 0 -> fab.show()
                    else -> {}
                }
            })
        }
        fab.setImageResource(R.drawable.ic_mail)
        fab.setOnClickListener { sendFeedbackEmail() }
    }

    private fun observeUiState() {
        // Observing with viewLifecycleOwner stops delivery once the view is destroyed, so binding
        // is not touched after that.
        viewModel.liveState.observe(viewLifecycleOwner) { state ->
            submitFaqs(state)
        }
    }

    /**
     * The cast holds only because setupViews installed a FaqAdapter before observation began.
     */
    private fun submitFaqs(uiState: FaqViewModel.UiState) = with(binding) {
        (rvList.adapter as FaqAdapter).submitList(uiState.faqs)
    }

    private fun sendFeedbackEmail() {
        // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email.
        val intent = Intent(Intent.ACTION_SENDTO).apply {
            data = Uri.parse("mailto: feedback@app.example")
            putExtra(Intent.EXTRA_SUBJECT, "${getString(R.string.app_name)} 3.7.8")
        }
        startActivity(Intent.createChooser(intent, getString(R.string.settings_about_feedback_title)))
    }

    companion object {
        /**
         * The getter builds a new NavDirections on each access.
         */
        val router: NavDirections
            get() = MainFragmentDirections.actionToFaq()
    }
}
