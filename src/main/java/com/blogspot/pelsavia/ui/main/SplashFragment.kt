package com.blogspot.pelsavia.ui.main

import android.animation.Animator
import android.os.Bundle
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.navigation.fragment.findNavController
import app.ui.base.BaseFragment
import ui.binding.viewBinding
import com.blogspot.pelsavia.R
import binding.SplashBinding as FragmentSplashBinding

class SplashFragment : BaseFragment(R.layout.fragment_splash) {
    private val binding by viewBinding(FragmentSplashBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupClickListener()
    }

    override fun onResume() {
        super.onResume()

        startClockAnimation()
    }

    /**
     * Stopping here keeps the animation's end callback from calling navigateUp() after the
     * fragment leaves the screen. navigateUp() is called directly instead.
     */
    override fun onPause() {
        super.onPause()

        // Detach the listener before clearing so a later end callback cannot call navigateUp() again.
        binding.clockArrow.animate().setListener(null)
        binding.clockArrow.clearAnimation()
        // Only while splash is still shown: the end callback or a tap may have navigated up already.
        if (findNavController().currentDestination?.id == R.id.SplashFragment) findNavController().navigateUp()
    }

    private fun startClockAnimation() {

        val container = binding.splashRlBackground

        container.visibility = View.VISIBLE

        // rotationBy is relative, so each resume adds another 150 degrees. The end callback fires
        // about 1000 ms after start (300 delay plus 700 duration).
        binding.clockArrow.animate()
                .rotationBy(150f)
                .setDuration(700)
                .setStartDelay(300)
                .setInterpolator(DecelerateInterpolator())
                .setListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        findNavController().navigateUp()
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }

                })
                .start()
    }

    private fun setupClickListener() {
        binding.splashRlBackground.setOnClickListener { onContainerClick(it) }
    }

    /**
     * Same teardown as onPause, so a tap skips the wait and the pending end callback cannot call
     * navigateUp() again.
     */
    private fun onContainerClick(view: View) {
        binding.clockArrow.animate().setListener(null)
        binding.clockArrow.clearAnimation()
        findNavController().navigateUp()
    }
}
