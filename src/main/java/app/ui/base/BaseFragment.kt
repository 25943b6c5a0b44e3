/*
 * Base fragment that wires an optional toolbar and coordinator layout, found in each screen's
 * layout by fixed ids. onViewCreated looks them up, hooks the toolbar to the navigation controller
 * and installs a window-insets listener on the coordinator. onDestroyView drops both references.
 * The title, subtitle and snackbar helpers reach the views only through these nullable fields, so
 * they do nothing when the layout lacks the matching view. initToolbar only has an effect once
 * onViewCreated has set the toolbar.
 */
package app.ui.base

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.setupWithNavController
import com.blogspot.pelsavia.R
import com.blogspot.pelsavia.utils.setDebouncedClickListener
import com.google.android.material.snackbar.Snackbar

abstract class BaseFragment(@LayoutRes layoutResID: Int) : Fragment(layoutResID) {

    protected var toolbar: Toolbar? = null
    private var coordinatorLayout: CoordinatorLayout? = null

    /**
     * Keeps the view's bottom padding clear of the keyboard or the system bars
     */
    private fun setupInsets(view: View) {
        ViewCompat.setOnApplyWindowInsetsListener(view, { view, insets ->
            applyWindowInsets(view, insets)
        })
    }

    /**
     * Only the bottom padding changes, and left, top and right are kept. With a 300px keyboard and
     * a 48px navigation bar, the padding becomes 300. Once the keyboard hides it becomes 48. The
     * insets are returned unchanged, not consumed.
     */
    private fun applyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
        val bottomImePadding = imeInsets.bottom

        if (bottomImePadding > 0) {
            view.setPadding(
                view.paddingLeft,
                view.paddingTop,
                view.paddingRight,
                bottomImePadding
            )
        } else { // Keyboard is hidden
            view.setPadding(
                view.paddingLeft,
                view.paddingTop,
                view.paddingRight,
                systemBarsInsets.bottom
            )
        }
        return insets
    }

    /**
     * A null titleResId leaves the current title, for example the one set from the navigation
     * destination. The icon defaults to the back arrow.
     */
    fun initToolbar(titleResId: Int? = null, iconResId: Int = R.drawable.ic_back) {
        toolbar?.setNavigationIcon(iconResId)
        titleResId?.let { toolbar?.title = getString(it) }

        // A tap on the toolbar itself goes through onNavigateUp, which does nothing unless
        // overridden; the icon keeps the navigation click set by setupWithNavController.
        toolbar?.setDebouncedClickListener { onNavigateUp() }
    }

    open fun onNavigateUp() {}

    /**
     * The fragment can outlive its view, so the view references are cleared here and rebuilt in
     * the next onViewCreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        toolbar = null
        coordinatorLayout = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        coordinatorLayout = view.findViewById(R.id.coordinator_layout)
        coordinatorLayout?.let { setupInsets(it) }
        toolbar = view.findViewById(R.id.toolbar)
        toolbar?.setupWithNavController(findNavController())
    }


    fun setSubtitle(subtitle: String?) {
        toolbar?.setSubtitle(subtitle)
    }

    fun setTitle(title: String?) {
        toolbar?.title = title
    }

    /**
     * Resolves the string resource, then delegates to the String overload.
     */
    fun setTitle(titleRes: Int) {
        setTitle(getString(titleRes))
    }

    /**
     * Goes through showSnackbar, so a subclass that overrides showSnackbar also changes how
     * resource messages are shown.
     */
    open fun showMessageRes(messageRes: Int) {
        showSnackbar(getString(messageRes))
    }

    /**
     * With no coordinator_layout in the layout, or after onDestroyView, the message is silently
     * dropped.
     */
    open fun showSnackbar(message: String) {
        coordinatorLayout?.let { Snackbar.make(it, message, Snackbar.LENGTH_SHORT).show() }
    }

    /**
     * requireContext throws if the fragment is not attached to a context.
     */
    fun showToast(messageRes: Int) {
        Toast.makeText(requireContext(), messageRes, Toast.LENGTH_SHORT).show()
    }
}
