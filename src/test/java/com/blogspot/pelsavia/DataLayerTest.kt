/*
 * Robolectric tests that run Repository, ValueFormatter and AppDatabase against the app's real
 * SQLite file. They rely on the seeded start state: one vehicle with id 0, fuels 0 to 3, one
 * currency and the default expense types. Records are saved through Repository and read back
 * through the same layer.
 */
package com.blogspot.pelsavia

import android.database.sqlite.SQLiteDatabase
import org.robolectric.RuntimeEnvironment
import app.data.Repository
import app.database.AppDatabase
import app.format.ValueFormatter
import com.blogspot.pelsavia.model.dto.Expense
import com.blogspot.pelsavia.model.dto.Income
import com.blogspot.pelsavia.model.dto.Refill
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class DataLayerTest {

    private val app = RuntimeEnvironment.getApplication() as App

    /**
     * Has no time zone set, so each date is midnight in the default zone. Saved and expected
     * values both come from here, so they match.
     */
    private fun date(text: String): Date = SimpleDateFormat("yyyy-MM-dd").parse(text)!!

    @Test
    fun startSeedsTheDatabase() {
        // single() fails if seeding created no vehicle or more than one.
        val vehicle = Repository.getVehicles().single()
        assertEquals("other", vehicle.mark)
        assertEquals(app.getString(R.string.vehicle_default_distance_unit), vehicle.distanceUnit)
        assertEquals(listOf(0, 1, 2, 3), Repository.getFuels().map { it.id })
        assertEquals(app.getString(R.string.fuel_default_title_95), Repository.getFuel(vehicle.fuelId)!!.title)
        assertEquals(listOf(app.getString(R.string.vehicle_default_currency)), Repository.getCurrencies().map { it.title })
        assertEquals(app.resources.getStringArray(R.array.expense_default_types).size, Repository.getExpenseTypes().size)
    }

    @Test
    fun savedRecordsReadBackPerVehicle() {
        Repository.saveRefill(Refill(vehicleId = 0, date = date("2024-01-01"), odometer = BigDecimal("1000"), fuelId = 1, amount = BigDecimal("40")))
        Repository.saveRefill(Refill(vehicleId = 0, date = date("2024-02-01"), odometer = BigDecimal("1500"), fuelId = 1, amount = BigDecimal("35.5")))
        Repository.saveExpense(Expense(vehicleId = 0, typeId = 1, sum = BigDecimal("12.30"), date = date("2024-01-10"), comment = "oil"))
        Repository.saveIncome(Income(vehicleId = 0, typeId = 1, sum = BigDecimal("50"), date = date("2024-01-11")))
        // A copy of vehicle 0 with id -1. Later lines use the returned vehicle's id, so they
        // depend on saveVehicle returning the stored record.
        val other = Repository.saveVehicle(Repository.getVehicle(0)!!.copy(id = -1, model = "Second"))
        // A record on the second vehicle shows that clearVehicleData(0) leaves other vehicles
        // alone.
        Repository.saveExpense(Expense(vehicleId = other.id, typeId = 1, sum = BigDecimal("1")))

        // newest first for a vehicle, oldest first for a period
        assertEquals(listOf("1500", "1000"), Repository.getRefills(0).map { it.odometer.toPlainString() })
        assertEquals(listOf("1000", "1500"), Repository.getRefills(0, date("2023-01-01"), Date()).map { it.odometer.toPlainString() })
        assertEquals(BigDecimal("35.5"), Repository.getLastRefill(0)!!.amount)
        assertEquals(listOf("oil"), Repository.getExpenses(0).map { it.comment })
        assertEquals(BigDecimal("50"), Repository.getIncomes(0).single().sum)

        Repository.clearVehicleData(0)
        assertTrue(Repository.getRefills(0).isEmpty())
        assertTrue(Repository.getExpenses(0).isEmpty())
        assertEquals(1, Repository.getExpenses(other.id).size)
    }

    @Test
    fun deletesKeepWhatIsStillUsed() {
        // A delete returns false and keeps the row while something still refers to it.
        assertFalse("the seeded vehicle uses currency 0", Repository.deleteCurrency(0))
        assertFalse("the seeded vehicle uses fuel 1", Repository.deleteFuel(1))
        // Fuel 3 is seeded but no vehicle uses it, so it can be deleted.
        assertTrue(Repository.deleteFuel(3))
        // Saving an expense of type 2 puts that type in use. Type 3 stays unused.
        Repository.saveExpense(Expense(vehicleId = 0, typeId = 2, sum = BigDecimal.ONE))
        assertFalse(Repository.deleteExpenseType(2))
        assertTrue(Repository.deleteExpenseType(3))
    }

    @Test
    fun statisticsOfRefills() {
        // Three refills ten days apart at odometer 1000, 1500 and 2000. The amounts are 40, 40 and
        // 30, and the sums are 80, 80 and 60.
        listOf("2024-01-01" to "1000", "2024-01-11" to "1500", "2024-01-21" to "2000").forEachIndexed { i, (day, odometer) ->
            Repository.saveRefill(Refill(vehicleId = 0, date = date(day), odometer = BigDecimal(odometer), fuelId = 1,
                    amount = BigDecimal(if (i == 2) "30" else "40"), price = BigDecimal("2"), sum = BigDecimal(if (i == 2) "60" else "80")))
        }
        val items = ValueFormatter.collectItems(Repository.getVehicle(0)!!, date("2023-12-01"), Date(),
                listOf("total_refills_count", "total_days", "total_run", "total_refills_sum", "average_fuel_consumption_0"))
                .associate { it.key to it.value }
        assertEquals("3", items["total_refills_count"])
        // 1 to 21 January is 20 days. The run is 2000 - 1000, shown with a space as the grouping
        // separator. The sum is 80 + 80 + 60 = 220.
        assertEquals("20", items["total_days"])
        assertEquals("1 000", items["total_run"])
        assertEquals("220", items["total_refills_sum"])
        // fuel used after the latest refill is left out: (110 - 30) * 100 / 1000
        assertEquals("8", items["average_fuel_consumption_0"])
    }

    @Test
    fun olderDatabaseUpgrades() {
        // The open database is closed first so its file can be deleted and rebuilt by hand.
        AppDatabase.close()
        val file = app.getDatabasePath("PelsaVia.db")
        SQLiteDatabase.deleteDatabase(file)
        // the schema as it stood at version 4
        SQLiteDatabase.openOrCreateDatabase(file, null).apply {
            execSQL("CREATE TABLE refills (_id INTEGER PRIMARY KEY, car INTEGER, date TEXT, odometer TEXT, amount TEXT, price TEXT, sum TEXT, comment TEXT)")
            execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY, car_id INTEGER, reminder TEXT, odometer TEXT, every TEXT, status INTEGER)")
            execSQL("CREATE TABLE cars (_id INTEGER PRIMARY KEY, brand TEXT, model TEXT)")
            execSQL("INSERT INTO cars (_id, brand, model) VALUES (0, 'other', '')")
            execSQL("CREATE TABLE costs (_id INTEGER PRIMARY KEY, car_id INTEGER, title TEXT, odometer TEXT, type TEXT, sum TEXT, date TEXT, comment TEXT)")
            execSQL("INSERT INTO refills (_id, car, date, odometer, amount, price, sum) VALUES (1, 0, '2020-01-02', '100', '10', '2', '20')")
            execSQL("INSERT INTO costs (_id, car_id, title, odometer, type, sum, date, comment) VALUES (1, 0, 'Oil', '90', '1', '5', '2020-01-01', 'filter')")
            // Setting the schema version to 4 makes the app treat the file as an older database
            // and upgrade it when it next opens.
            version = 4
            close()
        }
        app.refresh()

        // After the upgrade there is one fuel, with id 0, and the refill points to it. A legacy
        // cost's title and comment are joined into one comment, separated by a newline.
        val fuel = Repository.getFuels().single()
        assertEquals(0, fuel.id)
        val refill = Repository.getRefills(0).single()
        assertEquals(fuel.id, refill.fuelId)
        // The upgraded refill lands one millisecond after midnight of its stored day.
        assertEquals(date("2020-01-02").time + 1, refill.date.time)
        assertEquals("Oil\nfilter", Repository.getExpenses(0).single().comment)
        assertEquals(1, Repository.getCurrencies().size)
    }
}
