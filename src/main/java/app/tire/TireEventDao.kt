/*
 * Converts TireEvent objects to and from rows of tire_events through toContentValues and
 * fromCursor, while BaseDao runs the queries and reads the cursors. save writes one event, getAll
 * and getByPeriod read lists, and delete and exists act on a single id.
 */
package app.tire

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import app.database.BaseDao
import com.blogspot.pelsavia.model.dto.TireEvent
import java.util.Date

/**
 * Events come oldest first, the order the tire run totals are added up in.
 */
class TireEventDao(db: SQLiteDatabase) : BaseDao<TireEvent>(db) {

    private fun toContentValues(event: TireEvent): ContentValues {
        val cv = ContentValues()
        // -1 marks an event not stored yet; insert then assigns the id.
        if (event.id != -1) cv.put("_id", event.id)
        cv.put("tire_id", event.tireId)
        cv.put("type", event.type)
        // Odometer and sum are optional; a null value is put as SQL NULL.
        cv.put("odometer", event.odometer?.toString())
        cv.put("sum", event.sum?.toString())
        cv.put("time", event.date.time)
        cv.put("comment", event.comment.trim())
        return cv
    }

    /**
     * Odometer and sum keep a null from decimal as is, with no default, and a NULL comment becomes
     * empty.
     */
    override fun fromCursor(cursor: Cursor): TireEvent = TireEvent(
            id = cursor.getInt(cursor.getColumnIndexOrThrow("_id")),
            tireId = cursor.getInt(cursor.getColumnIndexOrThrow("tire_id")),
            type = cursor.getInt(cursor.getColumnIndexOrThrow("type")),
            odometer = decimal(cursor, "odometer"),
            sum = decimal(cursor, "sum"),
            date = Date(cursor.getLong(cursor.getColumnIndexOrThrow("time"))),
            comment = cursor.getString(cursor.getColumnIndexOrThrow("comment")) ?: "")

    /**
     * Events of every tire, ordered by time and then by id.
     */
    fun getAll(): List<TireEvent> = readAll(query(TABLE, COLUMNS, null, null, "time, _id"))

    /**
     * Inclusive bounds in epoch milliseconds across all tires, in the same order as getAll.
     */
    fun getByPeriod(from: Date, to: Date): List<TireEvent> =
            readAll(query(TABLE, COLUMNS, "time >= ? AND time <= ?", arrayOf(from.time.toString(), to.time.toString()), "time, _id"))

    /**
     * Updates the stored row, or inserts the event when no row has its id.
     */
    fun save(event: TireEvent): TireEvent {
        val cv = toContentValues(event)
        // A new event with id -1 matches no row and so is inserted, taking the id insert returns.
        if (update(TABLE, cv, "_id = ?", arrayOf(event.id.toString())) == 0) {
            event.id = insert(TABLE, cv).toInt()
        }
        return event
    }

    /**
     * True only when a row was removed.
     */
    fun delete(id: Int): Boolean = delete(TABLE, "_id = ?", arrayOf(id.toString())) > 0

    fun exists(id: Int) = exists(TABLE, id)

    companion object {
        private const val TABLE = "tire_events"
        private val COLUMNS = arrayOf("_id", "tire_id", "type", "odometer", "sum", "time", "comment")
    }
}
