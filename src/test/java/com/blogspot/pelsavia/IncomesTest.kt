package com.blogspot.pelsavia

import android.content.DialogInterface.BUTTON_POSITIVE
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.data.Repository
import com.blogspot.pelsavia.ExpensesTest.Companion.day
import com.blogspot.pelsavia.ExpensesTest.Companion.headers
import com.blogspot.pelsavia.ExpensesTest.Companion.pickDate
import com.blogspot.pelsavia.ExpensesTest.Companion.rowView
import com.blogspot.pelsavia.ExpensesTest.Companion.rows
import com.blogspot.pelsavia.ExpensesTest.Companion.search
import com.blogspot.pelsavia.model.dto.ExpenseType
import com.blogspot.pelsavia.model.dto.Income
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Locale

/** Job 8 of the GUIDE: incomes list and search, income form. */
@RunWith(RobolectricTestRunner::class)
class IncomesTest {

    @Test
    fun addSearchEditAndDeleteIncomes() {
        val app = AppDriver.start().drawer("Incomes")
        assertEquals("IncomesFragment", app.destination)
        assertTrue(app.texts().contains("No incomes yet"))

        // the empty state's button opens a new income; saving it without a sum is refused
        app.click(R.id.b_create).click(R.id.b_save)
        assertEquals("IncomeFragment", app.destination)
        assertTrue(app.texts().contains("New income"))
        assertEquals("Required", app.find<TextInputLayout>(R.id.til_sum).error)
        assertTrue(Repository.getIncomes(0).isEmpty())

        // type from the chooser, sum, odometer, comment
        app.click(R.id.b_income_type).alertItem(Repository.getExpenseTypes().indexOfFirst { it.title == "Other" })
        assertEquals("Other", app.find<TextView>(R.id.b_income_type).text.toString())
        app.type(R.id.et_sum, "150").type(R.id.et_odometer, "900").type(R.id.et_comment, "Airport ride")
        app.click(R.id.b_save)

        // a second one from the FAB, of the same type as the last, with a date picked in the calendar
        app.click(R.id.fab)
        assertEquals("Other", app.find<TextView>(R.id.b_income_type).text.toString())
        pickDate(app, 2020, 3, 15)
        app.type(R.id.et_sum, "80").type(R.id.et_comment, "Delivery").click(R.id.b_save)

        assertEquals("IncomesFragment", app.destination)
        assertEquals(listOf("Airport ride", "Delivery"), rows(app).map { it.last() })
        val other = Repository.getExpenseTypes().first { it.title == "Other" }.id
        val (ride, delivery) = Repository.getIncomes(0)
        assertEquals(listOf(other, BigDecimal("150"), BigDecimal("900"), "Airport ride"),
                listOf(ride.typeId, ride.sum, ride.odometer, ride.comment))
        assertEquals(listOf(other, BigDecimal("80")), listOf(delivery.typeId, delivery.sum))
        assertNull(delivery.odometer)
        assertEquals("March 2020", SimpleDateFormat("MMMM yyyy", Locale.US).format(delivery.date))

        // search finds one by its comment; it opens for editing
        search(app, "airport")
        assertEquals(listOf("Airport ride"), rows(app).map { it.last() })
        app.click(rowView(app, 0))
        assertTrue(app.texts().contains("Editing"))
        assertEquals("150", app.find<TextView>(R.id.et_sum).text.toString())
        app.type(R.id.et_sum, "175").click(R.id.b_save)
        assertEquals(BigDecimal("175"), Repository.getIncome(ride.id).sum)

        // the search is still there on return; cleared, both show; the other one is deleted
        assertEquals(listOf("Airport ride"), rows(app).map { it.last() })
        search(app, "")
        assertEquals(2, rows(app).size)
        app.click(rowView(app, 1)).click(R.id.b_delete)
        assertTrue(app.texts().contains("This record will be deleted."))
        app.alertButton(BUTTON_POSITIVE)
        assertEquals("Deleted", app.toast)
        assertEquals("IncomesFragment", app.destination)
        assertEquals(listOf(ride.id), Repository.getIncomes(0).map { it.id })
        assertEquals(listOf("Airport ride"), rows(app).map { it.last() })
    }

    @Test
    fun presetSumFillsOnlyAnEmptySum() {
        val rent = Repository.saveExpenseType(ExpenseType(title = "Rent", sum = BigDecimal("5")))
        Repository.saveIncome(Income(vehicleId = 0, typeId = rent.id, sum = BigDecimal("9"), date = day(2020, 3, 2)))
        val app = AppDriver.start().drawer("Incomes")

        // an opened income keeps its saved sum
        app.click(rowView(app, 0))
        assertEquals("9", app.find<TextView>(R.id.et_sum).text.toString())
        // a typed sum stays through a new date and a new choice of the type
        app.type(R.id.et_sum, "11")
        pickDate(app, 2020, 3, 3)
        app.click(R.id.b_income_type).alertItem(Repository.getExpenseTypes().indexOfFirst { it.id == rent.id })
        assertEquals("11", app.find<TextView>(R.id.et_sum).text.toString())
        app.click(R.id.b_save)
        assertEquals(BigDecimal("11"), Repository.getIncomes(0).single().sum)

        // a new income takes the last income's type, and its preset fills the empty sum
        app.click(R.id.fab)
        assertEquals("Rent", app.find<TextView>(R.id.b_income_type).text.toString())
        assertEquals("5", app.find<TextView>(R.id.et_sum).text.toString())
    }

    @Test
    fun monthHeadersAndSearch() {
        val types = Repository.getExpenseTypes()
        val other = types.first { it.title == "Other" }.id
        val taxes = types.first { it.title == "Taxes" }.id
        listOf(Triple(other, day(2020, 3, 20), "ride"), Triple(taxes, day(2020, 3, 2), "Refund"),
                Triple(taxes, day(2020, 1, 10), "credit")).forEach { (type, date, comment) ->
            Repository.saveIncome(Income(vehicleId = 0, typeId = type, sum = BigDecimal.TEN, date = date, comment = comment))
        }
        val app = AppDriver.start().drawer("Incomes")

        // newest first; a header over the first row of each month only
        assertEquals(listOf("March 2020", null, "January 2020"), headers(app))
        assertEquals(listOf("ride", "Refund", "credit"), rows(app).map { it.last() })

        // a row tapped while the list is redrawn (it has no position yet) opens nothing
        val card = rowView(app, 0)
        app.find<RecyclerView>(R.id.rv_list).adapter!!.notifyDataSetChanged()
        card.performClick()
        assertEquals("IncomesFragment", app.destination)

        // comments and type titles match, in any case, trimmed; a row keeps its header when the
        // row above it is filtered out
        search(app, "REFUND")
        assertEquals(listOf("Refund"), rows(app).map { it.last() })
        assertEquals(listOf("March 2020"), headers(app))
        search(app, " taxes ")
        assertEquals(listOf("Refund", "credit"), rows(app).map { it.last() })
        assertEquals(listOf("March 2020", "January 2020"), headers(app))
        search(app, "nothing like it")
        assertTrue(rows(app).isEmpty())
        assertTrue(app.texts().contains("No incomes yet"))
    }
}
