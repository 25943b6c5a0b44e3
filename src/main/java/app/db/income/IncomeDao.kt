/*
 * Maps Income objects to rows of the incomes table and back. toContentValues builds a row and
 * fromCursor reads one. BaseDao's query, readAll and readFirst run the SQL and collect the
 * objects. Decimals are stored as strings and dates as epoch milliseconds, and update falls back
 * to insert when the id has no row.
 */
package app.db.income

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import app.database.BaseDao
import com.blogspot.pelsavia.model.dto.Income
import java.math.BigDecimal
import java.util.Date

/**
 * Incomes live in table incomes. Lists for a vehicle come newest first; lists for a period
 * oldest first.
 */
class IncomeDao(db: SQLiteDatabase) : BaseDao<Income>(db) {

    private fun toContentValues(income: Income): ContentValues {
        val cv = ContentValues()
        // -1 marks an income not stored yet; insert then assigns the id.
        if (income.id != -1) cv.put("_id", income.id)
        cv.put("car_id", income.vehicleId)
        // A null odometer becomes SQL NULL instead of a text value.
        cv.put("odometer", income.odometer?.toString())
        cv.put("type", income.typeId)
        // toString keeps the BigDecimal scale, so 7.00 is stored as "7.00".
        cv.put("sum", income.sum.toString())
        cv.put("time", income.date.time)
        cv.put("comment", income.comment.trim())
        return cv
    }

    /**
     * A null result from decimal gives a zero sum, and a NULL comment reads as an empty string.
     */
    override fun fromCursor(cursor: Cursor): Income = Income(
            id = cursor.getInt(cursor.getColumnIndexOrThrow("_id")),
            vehicleId = cursor.getInt(cursor.getColumnIndexOrThrow("car_id")),
            odometer = decimal(cursor, "odometer"),
            typeId = cursor.getInt(cursor.getColumnIndexOrThrow("type")),
            sum = decimal(cursor, "sum") ?: BigDecimal.ZERO,
            date = Date(cursor.getLong(cursor.getColumnIndexOrThrow("time"))),
            comment = cursor.getString(cursor.getColumnIndexOrThrow("comment")) ?: "")

    /**
     * The !! throws NullPointerException when no row has this id.
     */
    fun get(id: Int): Income = readFirst(query(TABLE, COLUMNS, "_id = ?", arrayOf(id.toString()), null))!!

    /**
     * Updates the stored row, or inserts the income when no row has its id; null when the
     * insert fails.
     */
    fun update(income: Income): Income? {
        val cv = toContentValues(income)
        // A new income with id -1 matches no row, so it is inserted and takes the id insert
        // returns.
        if (update(TABLE, cv, "_id = ?", arrayOf(income.id.toString())) == 0) {
            income.id = insert(TABLE, cv).toInt()
        }
        // An id still equal to -1, such as one left by an insert that returned -1, yields null.
        return if (income.id == -1) null else income
    }

    fun delete(id: Int): Boolean = delete(TABLE, "_id = ?", arrayOf(id.toString())) > 0

    fun exists(id: Int) = exists(TABLE, id)

    /**
     * Equal times are ordered by id, the highest first.
     */
    fun getForVehicle(vehicleId: Int): List<Income> =
            readAll(query(TABLE, COLUMNS, "car_id = ?", arrayOf(vehicleId.toString()), "time DESC, _id DESC"))

    /**
     * Inclusive bounds in epoch milliseconds; same-time incomes come in id order.
     */
    fun getForVehicleBetween(vehicleId: Int, from: Date, to: Date): List<Income> =
            readAll(query(TABLE, COLUMNS, "car_id = ? AND time >= ? AND time <= ?",
                    arrayOf(vehicleId.toString(), from.time.toString(), to.time.toString()), "time, _id"))

    /**
     * Delegates to getForVehicleBetween, so the same inclusive bounds and ordering apply.
     */
    fun getByPeriod(vehicleId: Int, from: Date, to: Date): List<Income> = getForVehicleBetween(vehicleId, from, to)

    /**
     * Takes one row, newest by time and then by id; null when the vehicle has no incomes.
     */
    fun getLast(vehicleId: Int): Income? =
            readFirst(queryWithLimit(TABLE, COLUMNS, "car_id = ?", arrayOf(vehicleId.toString()), "time DESC, _id DESC", "1"))

    companion object {
        private const val TABLE = "incomes"
        private val COLUMNS = arrayOf("_id", "car_id", "odometer", "type", "sum", "time", "comment")
    }
}
