/*
 * Drives the app's main flows under Robolectric through AppDriver: first-run setup, the navigation
 * drawer, the dashboard tile grid and the change log after an update. Each test seeds state
 * through Repository and Preferences, starts the app, and acts on views found by id or text. It
 * then checks both the screen reached (the driver's destination) and what was stored. The helpers
 * at the end walk the view tree to find tiles and replay a drag as a long press followed by one
 * down, two moves and an up, with settle calls between steps.
 */
package com.blogspot.pelsavia

import android.content.DialogInterface
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.ListView
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import app.billing.Preferences
import app.data.Repository
import com.blogspot.pelsavia.ui.custom.WidgetView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    @Test
    fun coldStartGoesThroughSplashAndSetupToTheMainScreen() {
        // A first run lands on the setup screen, not the main one.
        val app = AppDriver.start(firstRun = true)
        assertEquals("FirstRunFragment", app.destination)
        app.click(R.id.b_vehicle_mark)
        val marks = app.alert.listView.adapter
        // The mark is found by the row's text rather than a fixed position; first throws if no row
        // reads BMW.
        val bmw = (0 until marks.count).first { marks.getItem(it).toString() == "BMW" }
        app.alertItem(bmw).type(R.id.et_currency, "EUR").click(R.id.b_continue)

        assertEquals("MainFragment", app.destination)
        assertFalse(Preferences.getBoolean("is_first_run", true))
        val vehicle = Repository.getVehicles().single()
        // The list shows "BMW" but the stored mark is expected in lower case.
        assertEquals("bmw", vehicle.mark)
        assertEquals("EUR", Repository.getCurrency(vehicle.currencyId)!!.title)
    }

    @Test
    fun drawerListsVehiclesAndOpensSections() {
        // A copy of vehicle 0 with id -1 is expected to be stored as a second vehicle, the last
        // one returned by getVehicles, so the drawer has two vehicles to list.
        Repository.saveVehicle(Repository.getVehicle(0)!!.copy(id = -1, model = "Van"))
        val app = AppDriver.start()
        app.drawer("Van")
        assertEquals("the second vehicle is now the chosen one", Repository.getVehicles().last().id, Preferences.getInt("last_vehicle_id", -1))

        val texts = app.texts()
        assertTrue(texts.containsAll(listOf("My car", "Van", "Refills", "Expenses", "Incomes", "Tires", "Reminders",
                "Charts", "Statistics", "Calculator", "FAQ", "Settings")))
        app.drawer("Tires")
        assertEquals("TiresFragment", app.destination)
    }

    @Test
    fun dashboardTileIsAddedMovedAndDeleted() {
        val app = AppDriver.start().until { tiles(this).any { it.tag == ADD_TILE } }
        // Ids stored before any add, so later steps can tell which widget is new.
        val before = Repository.loadWidgets(0, 0).map { it.id }.toSet()
        // a 2x2 tile finds no free area and is not added
        app.click(tiles(app).first { it.tag == ADD_TILE }).until { destination == "AddNewWidgetDialog" }
        app.texts()
        app.click(app.find<RecyclerView>(R.id.rv_widgets).getChildAt(0))
        // Size position 2 is the size expected to find no room. The second add keeps the spinner's
        // default, and only that add changes the stored ids.
        app.find<Spinner>(R.id.s_size).setSelection(2)
        app.click(R.id.b_save_widget).until { destination == "MainFragment" }
        assertEquals(before, Repository.loadWidgets(0, 0).map { it.id }.toSet())
        app.click(tiles(app).first { it.tag == ADD_TILE }).until { destination == "AddNewWidgetDialog" }
        app.texts()
        app.click(app.find<RecyclerView>(R.id.rv_widgets).getChildAt(0))
        app.click(R.id.b_save_widget).until { destination == "MainFragment" }

        // single fails unless exactly one new id appeared, so a double add fails here too.
        val added = Repository.loadWidgets(0, 0).single { it.id !in before }
        val tile = app.until { tiles(this).any { it.tag == added.id } }.let { tiles(it).first { it.tag == added.id } }
        assertTrue(app.texts(tile).isNotEmpty())

        // long press, then drag the tile to the last cell of the grid
        val grid = app.find<View>(R.id.rl_background)
        // Cells are counted in tile widths. For example, a 100-pixel tile on a 400 x 600
        // background gives 4 columns and 6 rows. The drop then aims at the centre of cell (3, 5),
        // which is (350, 550).
        val size = tile.width
        val columns = grid.width / size
        val rows = grid.height / size
        drag(app, tile, (columns - 1) * size + size / 2f, (rows - 1) * size + size / 2f)
        app.settle(500)
        val moved = Repository.loadWidgets(0, 0).single { it.id == added.id }
        // Stored positions are cell indexes, so the last cell is (columns - 1, rows - 1).
        assertEquals(columns - 1, moved.x)
        assertEquals(rows - 1, moved.y)

        // dropping it just above the bin keeps it, on the bin deletes it
        val bin = app.find<View>(R.id.iv_delete)
        // The first drop aims 5 pixels above the bin's top edge, the second at its centre.
        val onScreen = IntArray(2).also { bin.getLocationOnScreen(it) }
        drag(app, tiles(app).first { it.tag == added.id }, onScreen[0] + bin.width / 2f, onScreen[1] - 5f)
        app.settle(500)
        assertTrue(Repository.loadWidgets(0, 0).any { it.id == added.id })
        drag(app, tiles(app).first { it.tag == added.id }, onScreen[0] + bin.width / 2f, onScreen[1] + bin.height / 2f)
        app.settle(500)
        assertTrue(Repository.loadWidgets(0, 0).none { it.id == added.id })
        assertTrue(tiles(app).none { it.tag == added.id })

        // the next tile moves by where the finger holds it: released where grabbed, it stays
        val other = tiles(app).first { it.tag != ADD_TILE }
        val place = Repository.loadWidgets(0, 0).single { it.id == other.tag }
        val at = other.layoutParams as RelativeLayout.LayoutParams
        // Grabbing 5 pixels in from the bottom-right corner and releasing on that same point is a
        // drag with no net move.
        drag(app, other, at.leftMargin + size - 5f, at.topMargin + size - 5f, grab = size - 5f)
        app.settle(500)
        assertEquals(listOf(place.x, place.y), Repository.loadWidgets(0, 0).single { it.id == other.tag }.let { listOf(it.x, it.y) })
    }

    @Test
    fun changelogShowsOnceAfterAnUpdate() {
        // A stored last version code older than the one expected afterwards makes the start open
        // the change log first.
        Preferences.setInt("last_version_code", 30700)
        val app = AppDriver.start()
        assertEquals("ChangeLogDialog", app.destination)
        val versions = views(app.root).filterIsInstance<ListView>().single()
        // The first adapter row is the newest version; its view is built straight from the
        // adapter.
        val newest = versions.adapter.getView(0, null, versions).findViewById<android.widget.TextView>(R.id.tv_version_name)
        assertTrue(newest.text.contains("3.7.8"))
        // The new code is stored while the dialog is still open, which is what keeps the log from
        // showing twice.
        assertEquals(30708, Preferences.getInt("last_version_code", 0))

        app.alertButton(DialogInterface.BUTTON_POSITIVE).settle(1500)
        assertEquals("MainFragment", app.destination)
    }

    /**
     * Every WidgetView under the root, the add tile included (tag ADD_TILE); real tiles carry
     * their stored widget id as tag.
     */
    private fun tiles(app: AppDriver): List<WidgetView> = views(app.root).filterIsInstance<WidgetView>()

    /**
     * Depth-first, parent before children, in child order.
     */
    private fun views(view: View): List<View> =
            if (view is android.view.ViewGroup) listOf(view) + (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else listOf(view)

    /**
     * A long click starts the drag. DOWN lands grab pixels inside the tile's top-left, measured in
     * the layout margins' coordinate space. A MOVE goes 5 pixels short of the target, then a MOVE
     * and an UP land on the target. All events go to the tile itself.
     */
    private fun drag(app: AppDriver, tile: View, x: Float, y: Float, grab: Float = 10f) {
        tile.performLongClick()
        app.settle(300)
        val start = tile.layoutParams as RelativeLayout.LayoutParams
        val time = SystemClock.uptimeMillis()
        // Every event shares the gesture's down time and takes the current uptime as its event
        // time.
        fun event(action: Int, ex: Float, ey: Float) = MotionEvent.obtain(time, SystemClock.uptimeMillis(), action, ex, ey, 0)
        tile.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, start.leftMargin + grab, start.topMargin + grab))
        tile.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, x - 5, y - 5))
        tile.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, x, y))
        tile.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x, y))
    }

    private companion object {
        /**
         * Tells the add tile apart from stored widgets, whose tags are their ids.
         */
        const val ADD_TILE = 999999
    }
}
