/*
 * Opens the app's SQLite database once and hands the same writable connection to every DAO,
 * exposing them as fields of a process-wide singleton. init must run before any DAO field or close
 * is touched. It builds the nested DatabaseHelper, whose writableDatabase call either creates the
 * schema on a fresh install or walks the stepwise migrations on an older file. onCreate writes the
 * current schema and its seed rows in one go, while onUpgrade chains versioned steps so that an
 * older file ends at the same layout.
 */
package app.database

import android.content.ContentValues
import android.content.Context
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log
import app.db.currency.CurrencyDao
import app.db.expense.ExpenseDao
import app.db.expense.ExpenseTypeDao
import app.db.income.IncomeDao
import logging.Logger
import app.reminder.ReminderDao
import app.refill.RefillDao
import app.tire.TireDao
import app.tire.TireEventDao
import app.vehicle.VehicleDao
import com.blogspot.pelsavia.App
import com.blogspot.pelsavia.R
import com.blogspot.pelsavia.database.widget.WidgetDao
import com.blogspot.pelsavia.utils.randomColor
import data.fuel.FuelDao
import java.text.ParseException
import java.text.SimpleDateFormat

/**
 * Holds one DatabaseHelper and the DAOs built on its connection; init returns this object so a
 * caller can chain from it.
 */
object AppDatabase {

    /**
     * Each lateinit DAO below is assigned only in init; reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var refillDao : RefillDao

    lateinit var reminderDao: ReminderDao

    lateinit var vehicleDao: VehicleDao

    lateinit var expenseDao: ExpenseDao

    lateinit var incomeDao: IncomeDao

    lateinit var fuelDao: FuelDao

    lateinit var currencyDao: CurrencyDao

    lateinit var expenseTypeDao: ExpenseTypeDao

    lateinit var widgetDao: WidgetDao

    lateinit var tireDao: TireDao

    lateinit var tireEventDao: TireEventDao

    /**
     * Owns the connection every DAO holds, so after close the DAOs work on a closed database until
     * init runs again and replaces them.
     */
    private lateinit var dbHelper: DatabaseHelper

    fun close() {
        // Throws UninitializedPropertyAccessException if init never ran.
        dbHelper.close()
    }

    fun init(context : Context): AppDatabase {
        dbHelper = DatabaseHelper(context)
        // Asking for writableDatabase is what triggers onCreate or onUpgrade, so the schema is
        // current before any DAO is built on this handle.
        val db = dbHelper.writableDatabase
        refillDao = RefillDao(db)
        reminderDao = ReminderDao(db)
        vehicleDao = VehicleDao(db)
        expenseDao = ExpenseDao(db)
        incomeDao = IncomeDao(db)
        fuelDao = FuelDao(db)
        currencyDao = CurrencyDao(db)
        expenseTypeDao = ExpenseTypeDao(db)
        widgetDao = WidgetDao(db)
        tireDao = TireDao(db)
        tireEventDao = TireEventDao(db)
        return this
    }

    /**
     * SQLiteOpenHelper compares the version stored in the file with DATABASE_VERSION to choose
     * onCreate, onUpgrade or neither.
     */
    class DatabaseHelper(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

        companion object {

            /**
             * Raising this to 15 needs a matching oldVersion <= 14 step in onUpgrade and the same
             * change in onCreate, because fresh installs never run the upgrade steps.
             */
            private const val DATABASE_VERSION = 14

            private const val DATABASE_NAME = "PelsaVia.db"

        }

        /**
         * Fresh installs land here directly at the current version, so these tables must match the
         * end state that the onUpgrade steps produce.
         */
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL("CREATE TABLE IF NOT EXISTS currencies (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "title TEXT, " +
                    "fraction_size INTEGER, " +
                    "is_suffix INTEGER DEFAULT 1 " +
                    ")")
            db.execSQL("CREATE TABLE IF NOT EXISTS fuels (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "fuel TEXT, " +
                    "type INTEGER, " +
                    "unit TEXT, " +
                    "fraction_size INTEGER, " +
                    "enable INTEGER DEFAULT 1, " +
                    "color INTEGER " +
                    ")")
            db.execSQL("CREATE TABLE IF NOT EXISTS costs (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "car_id INTEGER, " +
                    "odometer TEXT, " +
                    "type INTEGER, " +
                    "sum TEXT, " +
                    "time LONG, " +
                    "comment TEXT " +
                    ")")
            db.execSQL("CREATE TABLE IF NOT EXISTS incomes (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "car_id INTEGER, " +
                    "odometer TEXT, " +
                    "type INTEGER, " +
                    "sum TEXT, " +
                    "time LONG, " +
                    "comment TEXT " +
                    ")")
            db.execSQL("CREATE TABLE IF NOT EXISTS refills (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "car INTEGER, " +
                    "time LONG, " +
                    "odometer TEXT, " +
                    "fuel INTEGER, " +
                    "amount TEXT, " +
                    "price TEXT, " +
                    "sum TEXT, " +
                    "comment TEXT, " +
                    "tire_factor TEXT " +
                    ")")
            db.execSQL("CREATE TABLE IF NOT EXISTS cars (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "brand TEXT, " +
                    "model TEXT, " +
                    "currency_id INTEGER, " +
                    "fuel_id INTEGER, " +
                    "distance_unit TEXT, " +
                    "fuel_consumption INTEGER, " +
                    "tire_factor TEXT, " +
                    "odometer_factor TEXT, " +
                    "odometer_addition TEXT, " +
                    "comment TEXT, " +
                    "enable INTEGER DEFAULT 1 " +
                    ")")
            db.execSQL("CREATE TABLE IF NOT EXISTS reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "car_id INTEGER, " +
                    "reminder TEXT, " +
                    "type INTEGER, " +
                    "odometer TEXT, " +
                    "every TEXT, " +
                    "time LONG, " +
                    "repeat INTEGER, " +
                    "archive INTEGER, " +
                    "archive_time LONG " +
                    ")")
            db.execSQL("CREATE TABLE IF NOT EXISTS expense_types (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "title TEXT, " +
                    "sum TEXT, " +
                    "color INTEGER, " +
                    "in_statistics INTEGER DEFAULT 1 " +
                    ")")
            db.execSQL("CREATE TABLE IF NOT EXISTS widgets (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "vehicle_id INTEGER, " +
                    "type INTEGER, " +
                    "orientation INTEGER, " +
                    "x INTEGER, " +
                    "y INTEGER, " +
                    "settings TEXT " +
                    ")")
            db.execSQL("CREATE TABLE IF NOT EXISTS tires (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "car_id INTEGER, " +
                    "title TEXT, " +
                    "winter INTEGER, " +
                    "summer INTEGER, " +
                    "count INTEGER, " +
                    "size TEXT, " +
                    "comment TEXT " +
                    ")")
            db.execSQL("CREATE TABLE IF NOT EXISTS tire_events (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "tire_id INTEGER, " +
                    "type INTEGER, " +
                    "odometer TEXT, " +
                    "sum TEXT, " +
                    "time LONG, " +
                    "comment TEXT " +
                    ")")
            // Seeding runs only after every table exists; insertDefaultData fills cars, fuels and
            // currencies, and insertExpenseTypes fills expense_types.
            insertDefaultData(db)
            insertExpenseTypes(db)
        }

        override fun onOpen(db: SQLiteDatabase) {
            super.onOpen(db)
            // Applied on every open, so the connection stays out of write-ahead logging mode.
            db.disableWriteAheadLogging()
        }

        /**
         * Each check is inclusive and none returns early, so every step from the stored version
         * upward runs in order: a file at version 5 runs addReminderColumns through
         * addReminderArchive. The order matters because later steps alter tables created by
         * earlier ones, as addFuelAndCarColumns does with the fuels table from addFuelsTable.
         */
        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            Logger.log("Upgrading database from version $oldVersion to $newVersion")
            Log.e("LOG", "Upgrading database from version $oldVersion to $newVersion")

            if (oldVersion <= 1)
                addRefillComment(db)
            if (oldVersion <= 2)
                createCarsTable(db)
            if (oldVersion <= 3)
                createCostsTable(db)
            if (oldVersion <= 4)
                addFuelsTable(db)
            if (oldVersion <= 5)
                addReminderColumns(db)
            if (oldVersion <= 6)
                addFuelAndCarColumns(db)
            if (oldVersion <= 7)
                migrateCostComments(db)
            if (oldVersion <= 8)
                deleteInvalidCosts(db)
            if (oldVersion <= 9)
                addExpenseTypeStatistics(db)
            if (oldVersion <= 10)
                addTireFactorColumns(db)
            if (oldVersion <= 11)
                createIncomesTable(db)
            if (oldVersion <= 12)
                createTiresTables(db)
            if (oldVersion <= 13)
                addReminderArchive(db)
        }


        private fun addFuelsTable(db: SQLiteDatabase) {
            // Creates the first fuels table with a single row _id 0, and every existing refill's
            // fuel defaults to 0, so old refills point at that row.
            db.execSQL("CREATE TABLE fuels (_id INTEGER PRIMARY KEY, fuel TEXT) ")
            db.execSQL("INSERT INTO fuels (_id, fuel) VALUES (0,0); ")
            db.execSQL("ALTER TABLE refills ADD COLUMN fuel INTEGER default 0; ")
        }


        private fun addReminderColumns(db: SQLiteDatabase) {
            // Existing reminders get type 0 and repeat 0; date is left null.
            db.execSQL("ALTER TABLE reminders ADD COLUMN type integer default 0; ")
            db.execSQL("ALTER TABLE reminders ADD COLUMN date text; ")
            db.execSQL("ALTER TABLE reminders ADD COLUMN repeat integer default 0; ")
        }

        /**
         * Runs for stored versions up to 6. It brings fuels and cars to a later layout, creates
         * currencies, expense_types and widgets, and backfills time columns from the old text
         * dates. Localized default strings pass through sqlEscapeString so they can be embedded as
         * SQL literals.
         */
        private fun addFuelAndCarColumns(db: SQLiteDatabase) {
            db.execSQL("ALTER TABLE fuels ADD COLUMN type INTEGER default 0; ")
            db.execSQL("ALTER TABLE fuels ADD COLUMN unit TEXT default ${DatabaseUtils.sqlEscapeString(App.instance.getString(R.string.fuel_default_unit))}; ")
            db.execSQL("ALTER TABLE fuels ADD COLUMN fraction_size INTEGER default 2; ")
            db.execSQL("ALTER TABLE fuels ADD COLUMN enable INTEGER DEFAULT 1; ")
            db.execSQL("ALTER TABLE fuels ADD COLUMN color; ")

            // set random color for existing fuels
            val cursor = db.rawQuery("SELECT _id FROM fuels", null)
            if (cursor.moveToFirst()) {
                do {
                    val id = cursor.getInt(0)
                    db.execSQL("UPDATE fuels SET color = ${randomColor()} WHERE _id = $id")
                } while (cursor.moveToNext())
            }
            cursor.close()

            db.execSQL("CREATE TABLE IF NOT EXISTS currencies (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "title TEXT, " +
                    "fraction_size INTEGER, " +
                    "is_suffix INTEGER DEFAULT 1" +
                    ") ")

            // Seeds one currency so the UPDATE below has a row to assign to the existing cars.
            db.execSQL(" INSERT INTO currencies " +
                    "(title, fraction_size) " +
                    " VALUES (${DatabaseUtils.sqlEscapeString(App.instance.getString(R.string.vehicle_default_currency))}, 2); ")
            db.execSQL(" ALTER TABLE cars ADD COLUMN currency_id INTEGER; ")
            db.execSQL(" ALTER TABLE cars ADD COLUMN fuel_id INTEGER; ")
            db.execSQL(" ALTER TABLE cars ADD COLUMN  distance_unit TEXT default ${DatabaseUtils.sqlEscapeString(App.instance.getString(R.string.vehicle_default_distance_unit))}; ")
            db.execSQL(" ALTER TABLE cars ADD COLUMN fuel_consumption INTEGER default 0; ")
            db.execSQL(" ALTER TABLE cars ADD COLUMN coefficient TEXT default '1'; ")
            db.execSQL(" ALTER TABLE cars ADD COLUMN comment TEXT; ")
            db.execSQL(" ALTER TABLE cars ADD COLUMN enable INTEGER DEFAULT 1; ")
            // Every existing car gets the same currency and fuel, taken as the first row each
            // subquery returns.
            db.execSQL(" UPDATE cars SET currency_id = (SELECT _id FROM currencies LIMIT 1); ")
            db.execSQL(" UPDATE cars SET fuel_id = (SELECT _id FROM fuels LIMIT 1); ")

            db.execSQL(" ALTER TABLE refills ADD COLUMN time LONG; ")

            // set time for existing refills
            val cursorRefill = db.rawQuery("SELECT _id, date FROM refills", null)
            // Each stored yyyy-MM-dd date becomes that day's midnight in milliseconds in the
            // default time zone, plus the row's _id. Rows from the same day therefore keep
            // distinct times ordered by _id; for example, _id 7 gets midnight + 7 ms.
            val dateFormat = SimpleDateFormat("yyyy-MM-dd")
            if (cursorRefill.moveToFirst()) {
                do {
                    try {
                        val id = cursorRefill.getInt(0)
                        val date = dateFormat.parse(cursorRefill.getString(1))
                        val time = date.time + id
                        db.execSQL("UPDATE refills SET time = $time WHERE _id = $id")
                    } catch (e: ParseException) {
                        e.printStackTrace()
                    }
                } while (cursorRefill.moveToNext())
            }
            cursorRefill.close()

            db.execSQL("ALTER TABLE costs ADD COLUMN time LONG; ")

            // set time for existing costs
            val cursorCost = db.rawQuery("SELECT _id, date FROM costs", null)
            if (cursorCost.moveToFirst()) {
                do {
                    try {
                        val id = cursorCost.getInt(0)
                        val date = dateFormat.parse(cursorCost.getString(1))
                        val time = date.time + id
                        db.execSQL("UPDATE costs SET time = $time WHERE _id = $id")
                    } catch (e: ParseException) {
                        e.printStackTrace()
                    }
                } while (cursorCost.moveToNext())
            }
            cursorCost.close()

            // This matches onCreate's layout except for in_statistics, which the version 9 step
            // adds afterwards.
            db.execSQL("CREATE TABLE IF NOT EXISTS expense_types (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "title TEXT, " +
                    "sum TEXT, " +
                    "color INTEGER" +
                    ") ")
            // Seeds the default types into the table just created, the same seeding that onCreate
            // does.
            insertExpenseTypes(db)

            db.execSQL("ALTER TABLE reminders ADD COLUMN time LONG; ")

            // Reminders whose status is 8 or 9 are removed before any times are backfilled.
            db.delete("reminders", " status = 8 OR status = 9 ", null)

            // set time for reminders
            val cursorReminder = db.rawQuery(" SELECT _id, date FROM reminders WHERE type = 1 ", null)
            // Only reminders of type 1 get a time here; the others keep null.
            if (cursorReminder.moveToFirst()) {
                do {
                    try {
                        val id = cursorReminder.getInt(0)
                        val date = dateFormat.parse(cursorReminder.getString(1))
                        val time = date.time + id
                        db.execSQL("UPDATE reminders SET time = $time WHERE _id = $id")
                    } catch (e: ParseException) {
                        e.printStackTrace()
                    }
                } while (cursorReminder.moveToNext())
            }
            cursorReminder.close()

            // Same columns as the widgets table in onCreate.
            db.execSQL("CREATE TABLE IF NOT EXISTS widgets  (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "vehicle_id INTEGER, " +
                    "type INTEGER,  " +
                    "orientation INTEGER, " +
                    "x INTEGER, " +
                    "y INTEGER, " +
                    "settings TEXT) ")

        }

        /**
         * Merges the old title column into comment. Title and comment are joined by a newline,
         * either one stands alone if the other is null or empty, and the result is an empty string
         * if both are. For example, title "Oil" and comment "5W-40" become "Oil\n5W-40". The title
         * column itself stays in place.
         */
        private fun migrateCostComments(db: SQLiteDatabase) {
            val cursorCost = db.rawQuery(" SELECT _id, title, comment FROM costs ", null)
            if (cursorCost.moveToFirst()) {
                do {
                    val id = cursorCost.getInt(0)
                    val title = cursorCost.getString(1)
                    val comment = cursorCost.getString(2)
                    var newComment = ""
                    if (title != null && title.isNotEmpty())
                        newComment += title
                    if (comment != null && comment.isNotEmpty()) {
                        if (newComment.isNotEmpty())
                            newComment += "\n"
                        newComment += comment
                    }
                    // The update goes through rawQuery, which runs the statement only when the
                    // cursor is stepped, so moveToFirst is what applies it and close releases it.
                    val cursor = db.rawQuery("UPDATE costs SET comment = ? WHERE _id = ? ",
                            arrayOf(newComment, id.toString()))
                    cursor.moveToFirst()
                    cursor.close()
                } while (cursorCost.moveToNext())
            }
            cursorCost.close()
        }


        private fun deleteInvalidCosts(db: SQLiteDatabase) {
            // Removes every cost row whose type is -1.
            db.execSQL("DELETE FROM costs WHERE type = -1")
        }

        private fun addExpenseTypeStatistics(db: SQLiteDatabase) {
            // Existing expense types get 1, the same value as the DEFAULT 1 in onCreate.
            db.execSQL("ALTER TABLE expense_types ADD COLUMN in_statistics INTEGER default 1; ")
        }

        private fun addTireFactorColumns(db: SQLiteDatabase) {
            // Existing refills and cars get tire_factor 1, odometer_factor 1 and odometer_addition
            // 0, the same values insertDefaultData writes for the seeded car.
            db.execSQL("ALTER TABLE refills ADD COLUMN tire_factor TEXT default 1")
            db.execSQL("ALTER TABLE cars ADD COLUMN tire_factor TEXT default 1; ")
            db.execSQL("ALTER TABLE cars ADD COLUMN odometer_factor TEXT default 1; ")
            db.execSQL("ALTER TABLE cars ADD COLUMN odometer_addition TEXT default 0; ")

        }

        private fun createIncomesTable(db: SQLiteDatabase) {
            // IF NOT EXISTS lets this step run without error when incomes already exists.
            db.execSQL("CREATE TABLE IF NOT EXISTS incomes (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "car_id INTEGER, " +
                    "odometer TEXT, " +
                    "type INTEGER, " +
                    "sum TEXT, " +
                    "time LONG, " +
                    "comment TEXT" +
                    ")")
        }

        private fun createTiresTables(db: SQLiteDatabase) {
            db.execSQL("CREATE TABLE IF NOT EXISTS tires (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "car_id INTEGER, " +
                    "title TEXT, " +
                    "winter INTEGER, " +
                    "summer INTEGER, " +
                    "count INTEGER, " +
                    "size TEXT, " +
                    "comment TEXT" +
                    ")")
            db.execSQL("CREATE TABLE IF NOT EXISTS tire_events (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "tire_id INTEGER, " +
                    "type INTEGER, " +
                    "odometer TEXT, " +
                    "sum TEXT, " +
                    "season INTEGER, " +
                    "time LONG, " +
                    "comment TEXT" +
                    ")")
        }

        private fun addReminderArchive(db: SQLiteDatabase) {
            // Existing reminders start with archive 0 and archive_time 0.
            db.execSQL("ALTER TABLE reminders ADD COLUMN archive INTEGER default 0")
            db.execSQL("ALTER TABLE reminders ADD COLUMN archive_time LONG default 0")
        }

        /**
         * Seeds the placeholder car, four fuels and one currency, each with an explicit _id
         * starting at 0. The car's currency_id 0 refers to the currency inserted last, and its
         * fuel_id 1 refers to the second fuel.
         */
        private fun insertDefaultData(db: SQLiteDatabase) {
            var cv = ContentValues()
            cv.put("_id", 0)
            cv.put("brand", "other")
            cv.put("model", App.instance.getString(R.string.vehicle_default_model))
            cv.put("currency_id", 0)
            cv.put("fuel_id", 1)
            cv.put("distance_unit", App.instance.getString(R.string.vehicle_default_distance_unit))
            cv.put("fuel_consumption", 0)
            cv.put("tire_factor", 1)
            cv.put("odometer_factor", 1)
            cv.put("odometer_addition", 0)
            cv.put("enable", 1)
            db.insert("cars", null,  cv)
            cv = ContentValues()
            cv.put("_id", 0)
            cv.put("fuel", App.instance.getString(R.string.fuel_default_title_92))
            cv.put("type", 0)
            cv.put("unit", App.instance.getString(R.string.fuel_default_unit))
            cv.put("fraction_size", 2)
            cv.put("enable", 1)
            cv.put("color", randomColor())
            db.insert("fuels", null,  cv)
            // The same ContentValues is reused for fuels 1 to 3, so unit, fraction_size and enable
            // carry over from fuel 0, and only _id, fuel, type and color change.
            cv.put("_id", 1)
            cv.put("fuel", App.instance.getString(R.string.fuel_default_title_95))
            cv.put("type", 0)
            cv.put("color", randomColor())
            db.insert("fuels", null,  cv)
            cv.put("_id", 2)
            cv.put("fuel", App.instance.getString(R.string.fuel_default_title_diesel))
            cv.put("type", 1)
            cv.put("color", randomColor())
            db.insert("fuels", null,  cv)
            cv.put("_id", 3)
            cv.put("fuel", App.instance.getString(R.string.fuel_default_title_gas))
            cv.put("type", 2)
            cv.put("color", randomColor())
            db.insert("fuels", null,  cv)
            cv = ContentValues()
            cv.put("_id", 0)
            cv.put("title", App.instance.getString(R.string.vehicle_default_currency))
            cv.put("fraction_size", 2)
            cv.put("is_suffix", 1)
            db.insert("currencies", null,  cv)
        }

        private fun insertExpenseTypes(db: SQLiteDatabase) {
            // Each entry has the form "id|title": the text before the first | becomes _id and the
            // text after it becomes title, so "2|Parking" gives _id 2. An entry with no | throws
            // IndexOutOfBoundsException. Every type gets its own random color.
            val types = App.instance.resources.getStringArray(R.array.expense_default_types)
            for (type in types) {
                val color = randomColor().toString()
                db.execSQL(" INSERT INTO expense_types (_id, title, color) VALUES (?, ?, ?); ",
                        arrayOf(type.split("|")[0], type.split("|")[1], color))
            }
        }

        private fun addRefillComment(db: SQLiteDatabase) {
            db.execSQL("ALTER TABLE refills ADD COLUMN comment TEXT; ")
        }

        private fun createCarsTable(db: SQLiteDatabase) {
            // First cars layout, with the placeholder row _id 0, brand 'other' and an empty model;
            // addFuelAndCarColumns extends it later.
            db.execSQL("CREATE TABLE cars (_id INTEGER PRIMARY KEY, brand TEXT, model TEXT);")
            db.execSQL("INSERT INTO cars (_id, brand, model) VALUES (0,'other',''); ")
        }

        private fun createCostsTable(db: SQLiteDatabase) {
            // date is stored as TEXT here; addFuelAndCarColumns later parses it as yyyy-MM-dd to
            // fill the time column.
            db.execSQL("CREATE TABLE costs (_id INTEGER PRIMARY KEY, car_id INTEGER, title TEXT,  odometer TEXT, type TEXT, sum TEXT, date TEXT, comment TEXT) ")
        }

    }

}
