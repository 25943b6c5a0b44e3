/*
 * Wraps a click handler so that, after one click runs, further clicks are dropped until
 * timeoutMillis has passed.
 */
package com.blogspot.pelsavia.utils

import android.view.View

internal class DebouncedClickListener(
  private val timeoutMillis: Long,
  private val doClick: (View) -> Unit
) : View.OnClickListener {

  override fun onClick(v: View) {
    if (canClick) {
      canClick = false
      v.postDelayed(resetClickables, timeoutMillis)
      doClick(v)
    }
  }

  // Prevent multiple clicks
  companion object {
    /**
     * This flag lives in the companion, so every instance shares it. A click on any debounced view
     * blocks all the others until the reset runs.
     */
    private var canClick = true

    private val resetClickables: () -> Unit = {
      canClick = true
    }
  }
}
