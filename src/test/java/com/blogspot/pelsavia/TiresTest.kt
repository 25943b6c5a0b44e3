/*
 * Drives the tires screen through AppDriver and checks what it stores and shows: adding, editing
 * and deleting tires and their events, the odometer rule for install and remove, and the per-tire
 * totals of run and cost. Each test seeds tires and events straight into Repository or enters them
 * through the forms. It then checks both the stored records and the list rows that rows() reads
 * back. The expected run totals only work out when events are taken in date order, and no test
 * relies on the order in which events were saved.
 */
package com.blogspot.pelsavia

import android.content.DialogInterface
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.data.Repository
import com.blogspot.pelsavia.model.dto.Tire
import com.blogspot.pelsavia.model.dto.TireEvent
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class TiresTest {

    /**
     * Parsed in the default time zone. Only the order of these dates matters to the totals, not
     * their exact instants.
     */
    private fun date(text: String): Date = SimpleDateFormat("yyyy-MM-dd").parse(text)!!

    private fun openTires(): AppDriver = AppDriver.start().drawer("Tires").also { assertEquals("TiresFragment", it.destination) }

    /** The list's rows, each as (title, event types in shown order, total run, total sum). */
    private fun rows(d: AppDriver): List<List<String>> {
        d.texts(); d.texts() // lays out the list, then the events lists inside its rows
        val list = d.find<RecyclerView>(R.id.rv_list)
        // childCount holds only the rows that are laid out, which covers the one or two tires
        // these tests seed.
        return (0 until list.childCount).map { list.getChildAt(it) }.map { row ->
            val events = row.findViewById<RecyclerView>(R.id.rv_tire_events)
            val types = (0 until events.childCount).map { (events.getChildAt(it).findViewById<TextView>(R.id.tv_type)).text.toString() }
            listOf(row.findViewById<TextView>(R.id.tv_title).text.toString(), types.joinToString(","),
                    row.findViewById<TextView>(R.id.tv_total_run).text.toString(),
                    row.findViewById<TextView>(R.id.tv_total_sum).text.toString())
        }
    }

    /** From the list: the tire row's add-event button, a type from the picker, then the fields. */
    private fun newEvent(d: AppDriver, type: Int, odometer: String = "", sum: String = ""): AppDriver {
        // A blank odometer or sum skips typing and leaves the field empty. For install and remove
        // the save then stays on TireEventFragment, and callers check this.
        d.clickText("New tire event").click(R.id.b_type).alertItem(type)
        if (odometer.isNotEmpty()) d.type(R.id.et_odometer, odometer)
        if (sum.isNotEmpty()) d.type(R.id.et_sum, sum)
        return d.click(R.id.b_save)
    }

    /**
     * The returned tire's id is compared with each stored event's tireId, so seeded events must
     * belong to the active vehicle's tire.
     */
    private fun seedTire(title: String) = Repository.saveTire(Tire(vehicleId = Repository.getActiveVehicle()!!.id, title = title))

    @Test
    fun tireAddEditDelete() {
        val d = openTires()
        assertTrue(d.texts().toString(), d.texts().contains("No tires yet"))
        d.clickText("Add tires")
        assertEquals("TireFragment", d.destination)

        // A blank title blocks the save: the form stays open, shows the required error and stores
        // nothing.
        d.click(R.id.b_save) // empty title
        assertEquals("TireFragment", d.destination)
        assertEquals(d.activity.getString(R.string.common_required), d.find<TextInputLayout>(R.id.til_title).error)
        assertTrue(Repository.getTires().isEmpty())

        d.type(R.id.et_title, "Nokian").type(R.id.et_size, "R16").click(R.id.iv_winter).click(R.id.b_save)
        assertEquals("TiresFragment", d.destination)
        val saved = Repository.getTires().single()
        // The count defaults to 4. Tapping iv_winter sets winter and leaves summer false.
        assertEquals(listOf("Nokian", "R16", "4", "true", "false"), listOf(saved.title, saved.size, saved.count.toString(), saved.winter.toString(), saved.summer.toString()))
        assertTrue(d.texts().containsAll(listOf("Nokian", "R16", ", 4 pcs")))

        d.clickText("Nokian")
        assertEquals("TireFragment", d.destination)
        assertEquals("R16", d.find<TextView>(R.id.et_size).text.toString())
        d.type(R.id.et_title, "Nokian Hakka").click(R.id.b_save)
        assertEquals("Nokian Hakka", Repository.getTires().single().title)
        // Editing keeps the same id, so the save updates the stored tire instead of adding a
        // second one.
        assertEquals(saved.id, Repository.getTires().single().id)

        d.clickText("Nokian Hakka").click(R.id.b_delete).alertButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals("TiresFragment", d.destination)
        assertTrue(Repository.getTires().isEmpty())
        assertTrue(d.texts().contains("No tires yet"))
    }

    @Test
    fun tireEventAddEditDeleteAndTotals() {
        val tire = seedTire("Nokian")
        val d = openTires()

        // The buy needs no odometer, so it saves at once with only its sum.
        newEvent(d, TireEvent.TYPE_BUY, sum = "400")
        d.clickText("New tire event").click(R.id.b_save) // a new event is an install; no odometer
        assertEquals("TireEventFragment", d.destination)
        assertEquals(d.activity.getString(R.string.common_required), d.find<TextInputLayout>(R.id.til_odometer).error)
        assertEquals(1, Repository.getTireEvents().size)
        // Once 1000 is typed, the install that was rejected above saves from the same open form.
        d.type(R.id.et_odometer, "1000").click(R.id.b_save)
        newEvent(d, TireEvent.TYPE_REMOVE, odometer = "1500", sum = "20")

        assertEquals("TiresFragment", d.destination)
        val events = Repository.getTireEvents()
        assertEquals(listOf(0, 1, 2), events.map { it.type })
        assertTrue(events.all { it.tireId == tire.id })
        assertEquals(listOf(null, BigDecimal("1000"), BigDecimal("1500")), events.map { it.odometer })
        // The run is counted from install to remove, 1500 - 1000 = 500 km. The sum adds the buy
        // and the remove, 400 + 20 = 420 USD. The buy has no odometer (null) and does not enter
        // the run.
        assertEquals(listOf(listOf("Nokian", "Buy,Install,Remove", "500 km", "420 USD")), rows(d))

        d.clickText("Buy")
        assertEquals("400", d.find<TextView>(R.id.et_sum).text.toString())
        d.type(R.id.et_sum, "450").click(R.id.b_save)
        assertEquals(BigDecimal("450"), Repository.getTireEvents().first { it.type == 0 }.sum)

        d.clickText("Remove").click(R.id.b_delete).alertButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals("TiresFragment", d.destination)
        assertEquals(listOf(0, 1), Repository.getTireEvents().map { it.type })
        // Without the remove, the install has no matching end, so the run is 0 km. The sum is now
        // only the edited buy, 450 USD.
        assertEquals(listOf(listOf("Nokian", "Buy,Install", "0 km", "450 USD")), rows(d))
    }

    @Test
    fun totalsAddCostsAndRunsFromInstallToRemoveInDateOrder() {
        val a = seedTire("A")
        val b = seedTire("B")
        fun event(tire: Tire, type: Int, day: String, odometer: String? = null, sum: String? = null) =
                Repository.updateTireEvent(TireEvent(tireId = tire.id, type = type, date = date(day),
                        odometer = odometer?.let(::BigDecimal), sum = sum?.let(::BigDecimal)))
        // stored out of date order: the run only comes out right when events are taken by date
        event(a, TireEvent.TYPE_REMOVE, "2021-03-01", "1500", "20")
        event(a, TireEvent.TYPE_INSTALL, "2021-01-01", "1000")
        event(a, TireEvent.TYPE_BUY, "2020-12-01", sum = "400.5")
        event(a, TireEvent.TYPE_INSTALL, "2021-05-01", "2000", "30")
        event(a, TireEvent.TYPE_REPAIR, "2021-06-01", "2300", "9.5") // not an install or a remove
        event(a, TireEvent.TYPE_REMOVE, "2021-09-01", "2600")
        event(a, TireEvent.TYPE_INSTALL, "2021-10-01", "3000") // still on: no run yet
        // B: a remove with nothing installed, then a remove below its install: neither adds a run
        event(b, TireEvent.TYPE_REMOVE, "2021-01-01", "800")
        event(b, TireEvent.TYPE_INSTALL, "2021-02-01", "5000")
        event(b, TireEvent.TYPE_REMOVE, "2021-03-01", "4000", "15")

        val d = openTires()
        // For A, taken by date, install 1000 to remove 1500 gives 500, and install 2000 to remove
        // 2600 gives 600, so the run is 1100 km. The repair in between does not break that span,
        // and the last install is still open. The sum is 400.5 + 20 + 30 + 9.5 = 460. For B, the
        // first remove has no install before it, and 4000 is below the install's 5000, so the run
        // is 0 and only 15 is summed.
        assertEquals(listOf(
                listOf("A", "Buy,Install,Remove,Install,Repair,Remove,Install", "1 100 km", "460 USD"),
                listOf("B", "Remove,Install,Remove", "0 km", "15 USD")), rows(d))
    }

    @Test
    fun odometerIsRequiredForInstallAndRemoveOnly() {
        seedTire("A")
        val d = openTires()
        // Each of the four types is saved with no odometer and no sum. Only install and remove are
        // expected to block the save.
        for (type in 0..3) {
            newEvent(d, type)
            val required = type == TireEvent.TYPE_INSTALL || type == TireEvent.TYPE_REMOVE
            assertEquals("type $type", if (required) "TireEventFragment" else "TiresFragment", d.destination)
            if (required) {
                assertEquals(d.activity.getString(R.string.common_required), d.find<TextInputLayout>(R.id.til_odometer).error)
                d.type(R.id.et_odometer, "0").click(R.id.b_save) // zero is no odometer either
                assertEquals("TireEventFragment", d.destination)
                // Leaving the form drops the rejected install or remove, so only the buy and the
                // repair get stored.
                d.back()
            }
        }
        assertEquals(listOf(TireEvent.TYPE_BUY, TireEvent.TYPE_REPAIR), Repository.getTireEvents().map { it.type })
        // Nothing was typed in any saved event, so every stored odometer stays null rather than
        // zero.
        assertTrue(Repository.getTireEvents().all { it.odometer == null })
    }
}
