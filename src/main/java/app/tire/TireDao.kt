/*
 * Converts rows of the "tires" table to Tire objects and back, using the query, update, insert,
 * delete and exists helpers inherited from BaseDao. Reads fetch the columns listed in the
 * companion array and turn each row into a Tire with fromCursor, so the array and fromCursor must
 * name the same fields. Writes go through save, which tries an update by id and falls back to an
 * insert.
 */
package app.tire

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import app.database.BaseDao
import com.blogspot.pelsavia.model.dto.Tire

class TireDao(db: SQLiteDatabase) : BaseDao<Tire>(db) {

    /**
     * Null text columns become empty strings, and each flag column is true only when it holds 1.
     */
    override fun fromCursor(cursor: Cursor): Tire {
        val tire = Tire()
        tire.id = cursor.getInt(cursor.getColumnIndex("_id"))
        tire.vehicleId = cursor.getInt(cursor.getColumnIndex("car_id"))
        tire.title = cursor.getString(cursor.getColumnIndex("title")) ?: ""
        tire.winter = cursor.getInt(cursor.getColumnIndex("winter")) == 1
        tire.summer = cursor.getInt(cursor.getColumnIndex("summer")) == 1
        tire.count = cursor.getInt(cursor.getColumnIndex("count"))
        tire.size = cursor.getString(cursor.getColumnIndex("size")) ?: ""
        tire.comment = cursor.getString(cursor.getColumnIndex("comment")) ?: ""
        return tire
    }

    fun deleteById(id: Int): Boolean {
        // Returns true only when at least one row was removed.
        val deleted = delete("tires", "_id = " + id, null)
        return deleted > 0
    }

    fun get(id: Int): Tire? {
        var tire: Tire? = null
        val cursor = query("tires", columns, "_id = ?", arrayOf(id.toString()), null)
        if (cursor.moveToFirst()) {
            tire = fromCursor(cursor)
        }
        cursor.close()

        return tire
    }

    fun getAll(): List<Tire> {
        val list = mutableListOf<Tire>()

        // Rows come back ordered by title.
        val cursor = query("tires", columns, null, null, "title")
        if (cursor.moveToFirst()) {
            do {
                val tire = fromCursor(cursor)
                list.add(tire)
            } while (cursor.moveToNext())
        }
        cursor.close()

        return list
    }

    fun save(tire: Tire): Tire {
        val values = ContentValues()
        // -1 marks a tire that has not been stored yet
        if (tire.id != -1) {
            values.put("_id", tire.id)
        }
        values.put("car_id", tire.vehicleId)
        values.put("title", tire.title.trim())
        values.put("winter", tire.winter)
        values.put("summer", tire.summer)
        values.put("count", tire.count)
        values.put("size", tire.size.trim())
        values.put("comment", tire.comment.trim())
        // For a tire whose id is -1, no row is expected to match, so this updates 0 rows and
        // control falls through to the insert.
        val updated = update("tires", values, "_id = ?", arrayOf(tire.id.toString()))

        if (updated == 0) {
            val id = insert("tires", values)
            // The new row id is written back into the same object that is returned.
            tire.id = id.toInt()
        }

        return tire
    }

    fun exists(id: Int) = exists("tires", id)

    companion object {

        private val columns = arrayOf("_id", "car_id", "title", "winter", "summer", "count", "size", "comment")
    }
}
