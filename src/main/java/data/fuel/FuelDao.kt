/*
 * Reads and writes Fuel records in the fuels table through the BaseDao helpers. toContentValues
 * turns a Fuel into column values for save, which updates by id and falls back to insert.
 * fromCursor turns a row back into a Fuel for get and getAll. deleteFuel removes the row only when
 * no car or refill refers to it.
 */
package data.fuel

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import app.database.BaseDao
import com.blogspot.pelsavia.model.dto.Fuel

class FuelDao(db: SQLiteDatabase) : BaseDao<Fuel>(db) {

    companion object {
        /**
         * Columns read by get and getAll; fromCursor finds each one by name, so their order here
         * does not matter to it.
         */
        private val columns = arrayOf("_id", "fuel", "type", "unit", "fraction_size", "enable", "color")
    }

    private fun toContentValues(fuel: Fuel): ContentValues {
        val values = ContentValues()
        // An id of -1 marks an unsaved fuel, and leaving _id out lets the database assign one when
        // save falls through to insert.
        if (fuel.id != -1) {
            values.put("_id", fuel.id)
        }
        values.put("fuel", fuel.title)
        values.put("type", fuel.type)
        values.put("unit", fuel.unit)
        values.put("fraction_size", fuel.fractionSize)
        values.put("enable", fuel.isEnable)
        values.put("color", fuel.color)
        return values
    }

    override fun fromCursor(cursor: Cursor): Fuel {
        val fuel = Fuel()

        fuel.id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"))
        fuel.title = cursor.getString(cursor.getColumnIndexOrThrow("fuel"))
        fuel.type = cursor.getInt(cursor.getColumnIndexOrThrow("type"))
        fuel.unit = cursor.getString(cursor.getColumnIndexOrThrow("unit"))
        fuel.fractionSize = cursor.getInt(cursor.getColumnIndexOrThrow("fraction_size"))
        // Any stored value other than 1 reads as false.
        fuel.isEnable = cursor.getInt(cursor.getColumnIndexOrThrow("enable")) == 1
        fuel.color = cursor.getInt(cursor.getColumnIndexOrThrow("color"))

        return fuel
    }

    // A fuel still referenced by a car or a refill is not deleted
    fun deleteFuel(id: Int): Boolean {
        val params = arrayOf(id.toString())
        // moveToFirst is true when at least one row matches, and use closes the cursor either way.
        if (rawQuery("SELECT * FROM cars WHERE fuel_id = ? ", params).use { it.moveToFirst() })
            return false

        if (rawQuery("SELECT * FROM refills WHERE fuel = ? ", params).use { it.moveToFirst() })
            return false

        val count = delete("fuels", "_id = $id", null)
        return count > 0
    }

    fun get(id: Int): Fuel? {
        val where = "_id = ?"
        val args = arrayOf(id.toString())
        val cursor = query("fuels", columns, where, args, null)
        return readFirst(cursor)
    }

    fun getAll(): MutableList<Fuel> {
        val result: MutableList<Fuel> = ArrayList()
        val orderBy = "_id"
        val cursor = query("fuels", columns, null, null, orderBy)
        // On an empty table moveToFirst is false and an empty list is returned.
        if (cursor.moveToFirst()) {
            do {
                result.add(fromCursor(cursor))
            } while (cursor.moveToNext())
        }
        cursor.close()
        return result
    }

    fun exists(id: Int) = exists("fuels", id)

    // Updates the row by id, or inserts it when no row was updated
    fun save(fuel: Fuel): Fuel {
        val values = toContentValues(fuel)
        val where = "_id = ?"
        val whereArgs = arrayOf(fuel.id.toString())
        val count = update("fuels", values, where, whereArgs)
        if (count == 0) {
            // insert returns the new row id as a Long, narrowed here to Int.
            fuel.id = insert("fuels", values).toInt()
        }
        return fuel
    }
}
