package com.blogspot.pelsavia

import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.data.Repository
import com.blogspot.pelsavia.model.dto.Expense
import com.blogspot.pelsavia.model.dto.ExpenseType
import com.google.android.material.textfield.TextInputLayout
import com.larswerkman.holocolorpicker.ColorPicker
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** Jobs 6 and 7 of the GUIDE: expenses list and search, expense form, expense types. */
@RunWith(RobolectricTestRunner::class)
class ExpensesTest {

    private val zone = TimeZone.getDefault()

    @After fun restoreZone() = TimeZone.setDefault(zone)

    @Test
    fun addSearchEditAndDeleteExpenses() {
        // west of UTC the date picker's UTC midnight is the evening before the picked day
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
        val app = AppDriver.start().drawer("Expenses")
        assertEquals("ExpensesFragment", app.destination)
        assertTrue(app.texts().contains("No expenses yet"))

        // the empty state's button opens a new expense; saving it without a sum is refused
        app.click(R.id.b_create).click(R.id.b_save)
        assertEquals("ExpenseFragment", app.destination)
        assertEquals("Required", app.find<TextInputLayout>(R.id.til_sum).error)
        assertTrue(Repository.getExpenses(0).isEmpty())

        // a new type from the type chooser: title, preset sum, colour and the in-statistics switch
        app.click(R.id.b_expense_type).alertButton(BUTTON_NEGATIVE)
        assertEquals("ExpenseTypeFragment", app.destination)
        app.type(R.id.et_title, "Tolls").type(R.id.et_sum, "5").click(R.id.v_color)
        assertEquals("ChooseColorDialog", app.destination)
        app.find<ColorPicker>(R.id.color_picker).color = BLUE
        app.alertButton(BUTTON_POSITIVE)
        // reopened and chosen unchanged, the colour stays
        app.click(R.id.v_color).alertButton(BUTTON_POSITIVE)
        app.find<CompoundButton>(R.id.sc_in_statistics).performClick()
        app.settle().click(R.id.b_save)
        val tolls = Repository.getExpenseTypes().single { it.title == "Tolls" }
        assertEquals(BigDecimal("5"), tolls.sum)
        assertEquals(BLUE, tolls.color)
        assertFalse(tolls.isInStatistics)

        // back on the expense with the new type chosen and its preset sum in the empty field
        assertEquals("ExpenseFragment", app.destination)
        assertEquals("Tolls", app.find<TextView>(R.id.b_expense_type).text.toString())
        assertEquals("5", app.find<TextView>(R.id.et_sum).text.toString())
        app.type(R.id.et_sum, "12.50").type(R.id.et_odometer, "1200").type(R.id.et_comment, "Bridge toll")
        app.click(R.id.b_save)

        // a second one from the FAB: a type picked in the chooser, a date picked in the calendar
        app.click(R.id.fab).click(R.id.b_expense_type)
        app.alertItem(Repository.getExpenseTypes().indexOfFirst { it.title == "Car wash" })
        pickDate(app, 2020, 3, 15)
        app.type(R.id.et_sum, "7").type(R.id.et_comment, "Foam wash").click(R.id.b_save)

        assertEquals("ExpensesFragment", app.destination)
        assertEquals(listOf("Tolls", "Car wash"), rows(app).map { it[0] })
        val (toll, wash) = Repository.getExpenses(0)
        assertEquals(listOf(tolls.id, BigDecimal("12.50"), BigDecimal("1200"), "Bridge toll"),
                listOf(toll.typeId, toll.sum, toll.odometer, toll.comment))
        assertEquals(BigDecimal("7"), wash.sum)
        assertNull(wash.odometer)
        assertEquals("March 15, 2020", SimpleDateFormat("MMMM d, yyyy", Locale.US).format(wash.date))

        // search finds one by its comment; it opens for editing
        search(app, "bridge")
        assertEquals(listOf("Bridge toll"), rows(app).map { it.last() })
        app.click(rowView(app, 0))
        assertTrue(app.texts().contains("Editing"))
        assertEquals("12.50", app.find<TextView>(R.id.et_sum).text.toString())
        app.type(R.id.et_sum, "20").click(R.id.b_save)
        assertEquals(BigDecimal("20"), Repository.getExpense(toll.id).sum)

        // the search is still there on return; cleared, both show; the other one is deleted
        assertEquals(listOf("Bridge toll"), rows(app).map { it.last() })
        search(app, "")
        assertEquals(2, rows(app).size)
        app.click(rowView(app, 1)).click(R.id.b_delete)
        assertTrue(app.texts().contains("This expense will be deleted."))
        app.alertButton(BUTTON_POSITIVE)
        assertEquals("Deleted", app.toast)
        assertEquals("ExpensesFragment", app.destination)
        assertEquals(listOf(toll.id), Repository.getExpenses(0).map { it.id })
        assertEquals(listOf("Tolls"), rows(app).map { it[0] })
    }

    @Test
    fun expenseTypesFromSettingsAndTheRefusedDelete() {
        val app = AppDriver.start().drawer("Settings").click(R.id.b_expense_type)
        assertEquals("ExpenseTypeFragment", app.destination)
        val count = Repository.getExpenseTypes().size

        // a type needs a title
        app.click(R.id.b_save)
        assertEquals("Required", app.find<TextInputLayout>(R.id.til_title).error)
        assertEquals(count, Repository.getExpenseTypes().size)
        app.type(R.id.et_title, "Tolls").click(R.id.b_save)
        assertEquals("SettingsFragment", app.destination)

        // edit: new title, out of the statistics
        app.clickText("Tolls")
        assertTrue(app.texts().contains("Editing"))
        app.type(R.id.et_title, "Road tolls")
        app.find<CompoundButton>(R.id.sc_in_statistics).performClick()
        app.settle().click(R.id.b_save)
        val type = Repository.getExpenseTypes().single { it.title == "Road tolls" }
        assertFalse(type.isInStatistics)
        assertEquals(count + 1, Repository.getExpenseTypes().size)

        // a type that an expense uses stays, and the form says why
        val expense = Repository.saveExpense(Expense(vehicleId = 0, typeId = type.id, sum = BigDecimal.ONE))!!
        app.clickText("Road tolls").click(R.id.b_delete).alertButton(BUTTON_POSITIVE)
        assertEquals("ExpenseTypeFragment", app.destination)
        assertTrue(app.texts().contains("Road tolls is in use and cannot be deleted"))
        assertNotNull(Repository.getExpenseType(type.id))

        // once unused it goes
        Repository.deleteExpense(expense.id)
        app.click(R.id.b_delete).alertButton(BUTTON_POSITIVE)
        assertEquals("SettingsFragment", app.destination)
        assertNull(Repository.getExpenseType(type.id))
        assertFalse(app.texts().contains("Road tolls"))

        // a type saved here is not handed to the next expense form, which opens on its usual type
        app.click(R.id.b_expense_type).type(R.id.et_title, "Parking2").type(R.id.et_sum, "7").click(R.id.b_save)
        app.back().drawer("Expenses").click(R.id.fab)
        val types = Repository.getExpenseTypes()
        assertEquals(types.first().title, app.find<TextView>(R.id.b_expense_type).text.toString())
        assertEquals("", app.find<TextView>(R.id.et_sum).text.toString())
        app.click(R.id.b_expense_type).alertItem(types.indexOfFirst { it.title == "Parking2" }).click(R.id.b_save)
        assertEquals(BigDecimal("7"), Repository.getExpenses(0).single().sum)
    }

    @Test
    fun presetSumFillsOnlyAnEmptySum() {
        val tolls = Repository.saveExpenseType(ExpenseType(title = "Tolls", sum = BigDecimal("5")))
        Repository.saveExpense(Expense(vehicleId = 0, typeId = tolls.id, sum = BigDecimal("9"), date = day(2020, 3, 2)))
        val app = AppDriver.start().drawer("Expenses")

        // an opened expense keeps its saved sum
        app.click(rowView(app, 0))
        assertEquals("9", app.find<TextView>(R.id.et_sum).text.toString())
        // a typed sum stays through a new date and a new choice of the type
        app.type(R.id.et_sum, "11")
        pickDate(app, 2020, 3, 3)
        app.click(R.id.b_expense_type).alertItem(Repository.getExpenseTypes().indexOfFirst { it.id == tolls.id })
        assertEquals("11", app.find<TextView>(R.id.et_sum).text.toString())
        app.click(R.id.b_save)
        assertEquals(BigDecimal("11"), Repository.getExpenses(0).single().sum)

        // a new expense takes the last expense's type, and its preset fills the empty sum
        app.click(R.id.fab)
        assertEquals("Tolls", app.find<TextView>(R.id.b_expense_type).text.toString())
        assertEquals("5", app.find<TextView>(R.id.et_sum).text.toString())
    }

    @Test
    fun monthHeadersAndSearch() {
        val types = Repository.getExpenseTypes()
        val wash = types.first { it.title == "Car wash" }.id
        val service = types.first { it.title == "Service" }.id
        listOf(Triple(wash, day(2020, 3, 20), "foam"), Triple(service, day(2020, 3, 2), "Oil change"),
                Triple(service, day(2020, 1, 10), "filters")).forEach { (type, date, comment) ->
            Repository.saveExpense(Expense(vehicleId = 0, typeId = type, sum = BigDecimal.TEN, date = date, comment = comment))
        }
        val app = AppDriver.start().drawer("Expenses")

        // newest first; a header over the first row of each month only
        assertEquals(listOf("March 2020", null, "January 2020"), headers(app))
        assertEquals(listOf("foam", "Oil change", "filters"), rows(app).map { it.last() })

        // a row tapped while the list is redrawn (it has no position yet) opens nothing
        val card = rowView(app, 0)
        app.find<RecyclerView>(R.id.rv_list).adapter!!.notifyDataSetChanged()
        card.performClick()
        assertEquals("ExpensesFragment", app.destination)

        // comments and type titles match, in any case, trimmed; a row keeps its header when the
        // row above it is filtered out
        search(app, "OIL")
        assertEquals(listOf("Oil change"), rows(app).map { it.last() })
        assertEquals(listOf("March 2020"), headers(app))
        search(app, "service")
        assertEquals(listOf("Oil change", "filters"), rows(app).map { it.last() })
        assertEquals(listOf("March 2020", "January 2020"), headers(app))
        search(app, "  foam ")
        assertEquals(listOf("foam"), rows(app).map { it.last() })
        search(app, "nothing like it")
        assertTrue(rows(app).isEmpty())
        assertTrue(app.texts().contains("No expenses yet"))
    }

    /** Also used by [IncomesTest]: the two screens share their list and form layouts. */
    companion object {
        private const val BLUE = 0xFF3366CC.toInt()

        fun day(year: Int, month: Int, day: Int): Date =
                SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse("%04d-%02d-%02d 12:00".format(year, month, day))!!

        /** Opens the date picker (month 1-12), switches it to typing and confirms the typed day. */
        fun pickDate(app: AppDriver, year: Int, month: Int, day: Int) {
            app.click(R.id.b_date).click(R.id.mtrl_picker_header_toggle)
            app.find<TextInputLayout>(R.id.mtrl_picker_text_input_date).editText!!
                    .setText("%02d/%02d/%04d".format(month, day, year))
            app.settle().click(R.id.confirm_button)
        }

        /** Taps the search icon and types [query]. */
        fun search(app: AppDriver, query: String) {
            val item = app.find<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_search)
            if (!item.isActionViewExpanded) app.menu(R.id.action_search)
            (item.actionView as SearchView).setQuery(query, false)
            app.settle()
        }

        fun rowView(app: AppDriver, position: Int): View {
            app.texts()
            return app.find<RecyclerView>(R.id.rv_list).getChildAt(position).findViewById(R.id.card_view)
        }

        /** The visible texts of each row of the list. */
        fun rows(app: AppDriver): List<List<String>> {
            app.texts()
            val list = app.find<RecyclerView>(R.id.rv_list)
            return (0 until list.childCount).map { app.texts(list.getChildAt(it).findViewById(R.id.card_view)) }
        }

        /** The month header over each row, or null where none shows. */
        fun headers(app: AppDriver): List<String?> {
            app.texts()
            val list = app.find<RecyclerView>(R.id.rv_list)
            return (0 until list.childCount).map { i ->
                list.getChildAt(i).findViewById<TextView>(R.id.tv_month_year).takeIf { it.isShown }?.text?.toString()
            }
        }
    }
}
