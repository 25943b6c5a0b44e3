/*
 * Reads and writes widget rows in the widgets table, mapping each row to a Widget through
 * toContentValues and fromCursor. Settings are stored as a JSON text of a string map and parsed
 * back with Gson. save tries an update by id and inserts when no row matched, writing the new row
 * id back into the entity. The lookups return lists built from all matching rows.
 */
package com.blogspot.pelsavia.database.widget

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import app.database.BaseDao
import com.blogspot.pelsavia.model.dto.Widget
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class WidgetDao(db: SQLiteDatabase) : BaseDao<Widget>(db) {

    companion object {
        /**
         * Projection used by the queries here; fromCursor needs every one of these columns, since
         * getColumnIndexOrThrow throws on a missing one.
         */
        private val columns = arrayOf(
            "_id",
            "vehicle_id",
            "type",
            "orientation",
            "x",
            "y",
            "settings"
        )
    }

    private fun toContentValues(entity: Widget): ContentValues {
        val cv = ContentValues()
        // -1 marks an unsaved widget; leaving _id out lets the database assign one on insert.
        if (entity.id != -1) {
            cv.put("_id", entity.id)
        }
        cv.put("vehicle_id", entity.vehicleId)
        cv.put("type", entity.type)
        cv.put("orientation", entity.orientation)
        cv.put("x", entity.x)
        cv.put("y", entity.y)
        // A settings map with theme set to dark is stored as {"theme":"dark"}.
        cv.put("settings", Gson().toJson(entity.settings))
        return cv
    }

    override fun fromCursor(cursor: Cursor): Widget {
        var entity = Widget()
        entity.id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"))
        entity.vehicleId = cursor.getInt(cursor.getColumnIndexOrThrow("vehicle_id"))
        entity.type = cursor.getInt(cursor.getColumnIndexOrThrow("type"))
        entity.orientation = cursor.getInt(cursor.getColumnIndexOrThrow("orientation"))
        entity.x = cursor.getInt(cursor.getColumnIndexOrThrow("x"))
        entity.y = cursor.getInt(cursor.getColumnIndexOrThrow("y"))
        val settingsStr = cursor.getString(cursor.getColumnIndexOrThrow("settings"))
        val settingsType = object : TypeToken<Map<String, String>>() {}.type
        val settings: Map<String, String> = Gson().fromJson(settingsStr, settingsType)
        // Parsed values are added into the widget's existing settings map rather than replacing
        // it.
        entity.settings.putAll(settings)
        return entity
    }

    fun deleteById(id: Int): Boolean {
        // The id goes into the clause text rather than being bound; true means at least one row
        // was deleted.
        return super.delete("widgets", "_id = $id", null) > 0
    }

    /**
     * No matching rows give an empty list.
     */
    fun findByVehicleAndOrientation(vehicleId: Int, orientation: Int): List<Widget> {
        val result = mutableListOf<Widget>()
        val vehicleIdStr = vehicleId.toString()
        val orientationStr = orientation.toString()
        val cursor = super.query(
            "widgets",
            columns,
            "vehicle_id = ? AND orientation = ? ",
            arrayOf(vehicleIdStr, orientationStr),
            null
        )
        // moveToFirst is false for an empty result, so the loop is skipped and the empty list
        // returned.
        if (cursor.moveToFirst()) {
            do {
                result.add(fromCursor(cursor))
            } while (cursor.moveToNext())
        }
        cursor.close()
        return result
    }

    /**
     * Takes type before vehicleId; count takes vehicleId first and passes them on in this order.
     */
    fun find(type: Int, vehicleId: Int): List<Widget> =
        readAll(query("widgets", columns, "type = ? AND vehicle_id = ?", arrayOf(type.toString(), vehicleId.toString()), null))

    /**
     * Widgets of this type for the vehicle, leaving out the widget with widgetId.
     */
    fun count(vehicleId: Int, type: Int, widgetId: Int): Int =
        find(type, vehicleId).count { it.id != widgetId }

    fun exists(id: Int) = exists("widgets", id)

    /**
     * Changes only the position columns and returns the number of rows changed, 0 when no widget
     * has that id.
     */
    fun updatePosition(id: Int, x: Int, y: Int): Int {
        val cv = ContentValues()
        cv.put("x", x)
        cv.put("y", y)
        return super.update("widgets", cv, "_id = $id", null)
    }

    fun save(entity: Widget): Widget {
        val cv = toContentValues(entity)
        // For a new widget with id -1 no row matches, so the insert branch runs and the entity
        // gets the generated id, a Long narrowed to Int.
        val rowsUpdated =
            super.update("widgets", cv, "_id = ?", arrayOf(entity.id.toString()))
        if (rowsUpdated == 0) {
            entity.id = super.insert("widgets", cv).toInt()
        }
        return entity
    }

}
