package com.blogspot.pelsavia

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.billing.Preferences
import com.blogspot.pelsavia.ui.main.MainActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * Drives the app the way a user does: starts MainActivity from the launcher intent, then clicks
 * views, types into fields and reads what the screen on top shows.
 */
class AppDriver private constructor(private val controller: ActivityController<MainActivity>) {

    val activity: MainActivity get() = controller.get()
    val host get() = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
    val nav get() = host.navController

    /** The entry name of the current destination, e.g. "RefillsFragment". */
    val destination: String get() = activity.resources.getResourceEntryName(nav.currentDestination!!.id)

    /** The fragment or dialog on top. */
    val top: Fragment get() = host.childFragmentManager.fragments.last()

    /** The root view of what is on top: an open alert dialog, a dialog fragment or the screen. */
    val root: View
        get() {
            val dialog = ShadowDialog.getLatestDialog()
            if (dialog != null && dialog.isShowing) return dialog.window!!.decorView
            val fragment = top
            if (fragment is DialogFragment) fragment.dialog?.let { return it.window!!.decorView }
            return fragment.requireView()
        }

    /** Runs what the main thread has queued, giving background work real time to post back. */
    fun settle(millis: Long = 0): AppDriver {
        repeat(10) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        if (millis > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
            repeat(10) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        }
        return this
    }

    /** Settles until [condition] holds, for at most about ten seconds. */
    fun until(condition: AppDriver.() -> Boolean): AppDriver {
        repeat(50) { if (condition()) return this; settle(100) }
        error("still not so on $destination: ${texts()}")
    }

    fun <T : View> find(id: Int): T = root.findViewById<T>(id) ?: error("no view ${name(id)} on $destination")

    /** Clicks and waits out the click debounce that all debounced views share. */
    fun click(id: Int): AppDriver = click(find<View>(id))

    fun click(view: View): AppDriver {
        check(view.performClick()) { "nothing handled the click on $view" }
        return settle(1100)
    }

    /** Clicks the visible view showing [text], or its nearest clickable parent. */
    fun clickText(text: String): AppDriver {
        layoutLists(root)
        var view: View? = views(root).firstOrNull { it is TextView && it.text.toString() == text && it.isShown }
            ?: error("no \"$text\" on $destination: ${texts()}")
        while (view != null && !view.isClickable) view = view.parent as? View
        return click(view!!)
    }

    fun type(id: Int, text: String): AppDriver {
        find<TextView>(id).text = text
        return settle()
    }

    /** Chooses an action of the toolbar's menu. */
    fun menu(itemId: Int): AppDriver {
        val toolbar = views(root).filterIsInstance<Toolbar>().first()
        check(toolbar.menu.performIdentifierAction(itemId, 0)) { "no menu item ${name(itemId)}" }
        return settle(1100)
    }

    /** Opens the drawer of the main screen and chooses the row showing [label]. */
    fun drawer(label: String): AppDriver {
        check(destination == "MainFragment") { "the drawer is on the main screen, not on $destination" }
        find<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START, false)
        settle()
        return clickText(label)
    }

    /** The alert dialog on top, e.g. a confirmation or a list to choose from. */
    val alert: AlertDialog get() = ShadowDialog.getLatestDialog() as AlertDialog

    fun alertButton(which: Int): AppDriver {
        alert.getButton(which).performClick()
        return settle(1100)
    }

    fun alertItem(position: Int): AppDriver {
        val list = alert.listView
        list.performItemClick(list.adapter.getView(position, null, list), position, list.adapter.getItemId(position))
        return settle(1100)
    }

    /** The visible texts of what is on top, in layout order. */
    fun texts(view: View = root): List<String> {
        layoutLists(view)
        return views(view).filter { it is TextView && it.isShown && it.text.isNotEmpty() }.map { (it as TextView).text.toString() }
    }

    val toast: String? get() = ShadowToast.getTextOfLatestToast()

    fun back(): AppDriver {
        activity.onBackPressedDispatcher.onBackPressed()
        return settle(500)
    }

    private fun name(id: Int) = activity.resources.getResourceEntryName(id)

    /** Lists are laid out tall enough to hold every row, since nothing is drawn here. */
    private fun layoutLists(view: View) {
        views(view).filterIsInstance<RecyclerView>().filter { it.isShown }.forEach {
            it.measure(View.MeasureSpec.makeMeasureSpec(it.width.coerceAtLeast(1080), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
            it.layout(it.left, it.top, it.left + it.measuredWidth, it.top + it.measuredHeight)
        }
    }

    private fun views(view: View): List<View> =
            if (view is ViewGroup) listOf(view) + (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else listOf(view)

    companion object {
        /** Activities this test started, which [closeAll] closes. */
        private val started = mutableListOf<ActivityController<MainActivity>>()

        /**
         * Closes the activities this test started. Their screens listen to the billing source,
         * which outlives each test's application, and such listeners left open have kept its
         * messages from a later test's screen.
         */
        fun closeAll() {
            started.forEach {
                val state = it.get().lifecycle.currentState
                if (state.isAtLeast(Lifecycle.State.RESUMED)) it.pause()
                if (state.isAtLeast(Lifecycle.State.STARTED)) it.stop()
                if (state.isAtLeast(Lifecycle.State.CREATED)) it.destroy()
            }
            started.clear()
            // a closed screen's listeners let go of the source after a few seconds
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        }

        /**
         * Starts the app from its launcher intent and waits until the splash has gone. With
         * [firstRun] false the first-run setup is taken as done, so the main screen shows.
         */
        fun start(firstRun: Boolean = false, extras: Bundle? = null): AppDriver {
            if (!firstRun) Preferences.setBoolean("is_first_run", false)
            val app = RuntimeEnvironment.getApplication()
            val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, MainActivity::class.java)
            extras?.let { intent.putExtras(it) }
            return AppDriver(Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { started += it }).settle(1500)
        }
    }
}
