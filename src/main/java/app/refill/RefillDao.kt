/*
 * Stores Refill rows in table refills and reads them back. toContentValues and fromCursor convert
 * in both directions, and select wraps query and readAll. The list methods differ only in their
 * filter and in NEWEST_FIRST or OLDEST_FIRST. Writes go through insert, update or save, and save
 * tries an update first before falling back to insert.
 */
package app.refill

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import app.database.BaseDao
import com.blogspot.pelsavia.model.dto.Refill
import java.math.BigDecimal
import java.util.Date

/**
 * Refills live in table refills, whose vehicle column is `car`. Lists for a vehicle come newest
 * first; lists for a period come oldest first.
 */
class RefillDao(db: SQLiteDatabase) : BaseDao<Refill>(db) {

    private fun toContentValues(refill: Refill): ContentValues {
        val cv = ContentValues()
        // -1 marks a refill not stored yet; insert then assigns the id.
        if (refill.id != -1) cv.put("_id", refill.id)
        cv.put("car", refill.vehicleId)
        cv.put("time", refill.date.time)
        // Decimal fields are put as their toString form, so each keeps its scale.
        cv.put("odometer", refill.odometer.toString())
        cv.put("fuel", refill.fuelId)
        cv.put("amount", refill.amount.toString())
        cv.put("price", refill.price.toString())
        cv.put("sum", refill.sum.toString())
        // The comment goes in as given, without trimming.
        cv.put("comment", refill.comment)
        cv.put("tire_factor", refill.tireFactor.toString())
        return cv
    }

    /**
     * When decimal gives null, numeric fields read as zero, except tire_factor, which reads as
     * one.
     */
    override fun fromCursor(cursor: Cursor): Refill = Refill(
            id = cursor.getInt(cursor.getColumnIndexOrThrow("_id")),
            vehicleId = cursor.getInt(cursor.getColumnIndexOrThrow("car")),
            date = Date(cursor.getLong(cursor.getColumnIndexOrThrow("time"))),
            odometer = decimal(cursor, "odometer") ?: BigDecimal.ZERO,
            fuelId = cursor.getInt(cursor.getColumnIndexOrThrow("fuel")),
            amount = decimal(cursor, "amount") ?: BigDecimal.ZERO,
            price = decimal(cursor, "price") ?: BigDecimal.ZERO,
            sum = decimal(cursor, "sum") ?: BigDecimal.ZERO,
            tireFactor = decimal(cursor, "tire_factor") ?: BigDecimal.ONE,
            comment = cursor.getString(cursor.getColumnIndexOrThrow("comment")) ?: "")

    /**
     * Shared by the list queries; only the filter, its arguments and the ordering vary.
     */
    private fun select(where: String?, args: Array<String>?, orderBy: String) =
            readAll(query(TABLE, COLUMNS, where, args, orderBy))

    /**
     * Throws through !! when no row has the id.
     */
    fun get(id: Int): Refill = readFirst(query(TABLE, COLUMNS, "_id = ?", arrayOf(id.toString()), null))!!

    /**
     * Always inserts. With id -1 no _id is put, so the row gets a new id; any other id is written
     * as _id. The refill then carries whatever insert returned.
     */
    fun insert(refill: Refill): Refill {
        refill.id = insert(TABLE, toContentValues(refill)).toInt()
        return refill
    }

    /**
     * The count of changed rows is ignored, so updating an id with no row stores nothing and
     * returns the refill as it was.
     */
    fun update(refill: Refill): Refill {
        update(TABLE, toContentValues(refill), "_id = ?", arrayOf(refill.id.toString()))
        return refill
    }

    /**
     * Updates the stored row, or inserts the refill when no row has its id.
     */
    fun save(refill: Refill): Refill =
            if (update(TABLE, toContentValues(refill), "_id = ?", arrayOf(refill.id.toString())) == 0) insert(refill) else refill

    fun exists(id: Int) = exists(TABLE, id)

    /**
     * True only when a row was actually removed.
     */
    fun delete(id: Int): Boolean = delete(TABLE, "_id = ?", arrayOf(id.toString())) > 0

    fun getForVehicle(vehicleId: Int): List<Refill> =
            select("car = ?", arrayOf(vehicleId.toString()), NEWEST_FIRST)

    /**
     * Inclusive bounds in epoch milliseconds, listed oldest first.
     */
    fun getForVehicleBetween(vehicleId: Int, from: Date, to: Date): List<Refill> =
            select("car = ? AND time >= ? AND time <= ?", arrayOf(vehicleId.toString(), from.time.toString(), to.time.toString()), OLDEST_FIRST)

    /**
     * Covers every vehicle, oldest first.
     */
    fun getBetween(from: Date, to: Date): List<Refill> =
            select("time >= ? AND time <= ?", arrayOf(from.time.toString(), to.time.toString()), OLDEST_FIRST)

    /**
     * Same filter as getForVehicleBetween but listed newest first.
     */
    fun getByPeriod(vehicleId: Int, from: Date, to: Date): List<Refill> =
            select("car = ? AND time >= ? AND time <= ?", arrayOf(vehicleId.toString(), from.time.toString(), to.time.toString()), NEWEST_FIRST)

    /**
     * Latest refill by time and then by id; null for a vehicle without refills.
     */
    fun getLastRefill(vehicleId: Int): Refill? =
            readFirst(queryWithLimit(TABLE, COLUMNS, "car = ?", arrayOf(vehicleId.toString()), NEWEST_FIRST, "1"))

    companion object {
        private const val TABLE = "refills"
        // The id breaks ties between refills with the same time, so the order stays stable.
        private const val NEWEST_FIRST = "time DESC, _id DESC"
        private const val OLDEST_FIRST = "time, _id"
        private val COLUMNS = arrayOf("_id", "car", "time", "odometer", "fuel", "amount", "price", "sum", "comment", "tire_factor")
    }
}
