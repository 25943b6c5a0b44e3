/*
 * Maps Expense objects to rows of the costs table and back. toContentValues builds a row,
 * fromCursor reads one, and BaseDao's query, readAll and readFirst turn queries into objects.
 * Decimals go in as their string form and time as epoch milliseconds. update doubles as insert
 * when the id has no row.
 */
package app.db.expense

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import app.database.BaseDao
import com.blogspot.pelsavia.model.dto.Expense
import java.math.BigDecimal
import java.util.Date

/**
 * Expenses live in table costs. Lists for a vehicle come newest first; lists for a period
 * oldest first.
 */
class ExpenseDao(db: SQLiteDatabase) : BaseDao<Expense>(db) {

    private fun toContentValues(expense: Expense): ContentValues {
        val cv = ContentValues()
        // -1 marks an expense not stored yet; insert then assigns the id.
        if (expense.id != -1) cv.put("_id", expense.id)
        cv.put("car_id", expense.vehicleId)
        // A null odometer is put as SQL NULL rather than as text.
        cv.put("odometer", expense.odometer?.toString())
        cv.put("type", expense.typeId)
        // BigDecimal.toString keeps the scale, so a sum of 12.50 is stored as "12.50".
        cv.put("sum", expense.sum.toString())
        cv.put("time", expense.date.time)
        cv.put("comment", expense.comment.trim())
        return cv
    }

    /**
     * When decimal gives null for sum, the expense gets BigDecimal.ZERO; a NULL comment becomes an
     * empty string.
     */
    override fun fromCursor(cursor: Cursor): Expense = Expense(
            id = cursor.getInt(cursor.getColumnIndexOrThrow("_id")),
            vehicleId = cursor.getInt(cursor.getColumnIndexOrThrow("car_id")),
            odometer = decimal(cursor, "odometer"),
            typeId = cursor.getInt(cursor.getColumnIndexOrThrow("type")),
            sum = decimal(cursor, "sum") ?: BigDecimal.ZERO,
            date = Date(cursor.getLong(cursor.getColumnIndexOrThrow("time"))),
            comment = cursor.getString(cursor.getColumnIndexOrThrow("comment")) ?: "")

    /**
     * The !! makes an id without a row throw NullPointerException instead of returning null.
     */
    fun get(id: Int): Expense = readFirst(query(TABLE, COLUMNS, "_id = ?", arrayOf(id.toString()), null))!!

    /**
     * Updates the stored row, or inserts the expense when no row has its id; null when the
     * insert fails.
     */
    fun update(expense: Expense): Expense? {
        val cv = toContentValues(expense)
        // No row matches id -1, so a new expense always reaches insert and takes the returned row
        // id.
        if (update(TABLE, cv, "_id = ?", arrayOf(expense.id.toString())) == 0) {
            expense.id = insert(TABLE, cv).toInt()
        }
        // When the id is still -1 after this, for example because insert returned -1, the caller
        // gets null.
        return if (expense.id == -1) null else expense
    }

    fun delete(id: Int): Boolean = delete(TABLE, "_id = ?", arrayOf(id.toString())) > 0

    fun exists(id: Int) = exists(TABLE, id)

    /**
     * Expenses with equal times fall back to id, the higher id first.
     */
    fun getForVehicle(vehicleId: Int): List<Expense> =
            readAll(query(TABLE, COLUMNS, "car_id = ?", arrayOf(vehicleId.toString()), "time DESC, _id DESC"))

    /**
     * Both bounds are inclusive and compared as epoch milliseconds; ties in time are ordered by
     * id.
     */
    fun getForVehicleBetween(vehicleId: Int, from: Date, to: Date): List<Expense> =
            readAll(query(TABLE, COLUMNS, "car_id = ? AND time >= ? AND time <= ?",
                    arrayOf(vehicleId.toString(), from.time.toString(), to.time.toString()), "time, _id"))

    /**
     * Runs the same query as getForVehicleBetween, so the result is also oldest first.
     */
    fun getByPeriod(vehicleId: Int, from: Date, to: Date): List<Expense> = getForVehicleBetween(vehicleId, from, to)

    /**
     * The newest expense by time, with the higher id winning a tie; null when the vehicle has
     * none.
     */
    fun getLast(vehicleId: Int): Expense? =
            readFirst(queryWithLimit(TABLE, COLUMNS, "car_id = ?", arrayOf(vehicleId.toString()), "time DESC, _id DESC", "1"))

    companion object {
        private const val TABLE = "costs"
        private val COLUMNS = arrayOf("_id", "car_id", "odometer", "type", "sum", "time", "comment")
    }
}
