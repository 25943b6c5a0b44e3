/*
 * Reads and writes vehicles and removes everything recorded for one. toContentValues and
 * fromCursor map the columns, and save updates or inserts. delete first clears the vehicle's rows
 * in the other tables through clearData, then removes the car row.
 */
package app.vehicle

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import app.database.BaseDao
import com.blogspot.pelsavia.model.dto.Vehicle
import java.math.BigDecimal

/**
 * Vehicles live in table cars; the mark is stored as brand.
 */
class VehicleDao(db: SQLiteDatabase) : BaseDao<Vehicle>(db) {

    private fun toContentValues(vehicle: Vehicle): ContentValues {
        val cv = ContentValues()
        // -1 marks a vehicle not stored yet; insert then assigns the id.
        if (vehicle.id != -1) cv.put("_id", vehicle.id)
        // The mark is stored untrimmed, unlike the other text fields here.
        cv.put("brand", vehicle.mark)
        cv.put("model", vehicle.model.trim())
        cv.put("currency_id", vehicle.currencyId)
        cv.put("fuel_id", vehicle.fuelId)
        cv.put("distance_unit", vehicle.distanceUnit.trim())
        cv.put("fuel_consumption", vehicle.fuelConsumption)
        cv.put("tire_factor", vehicle.tireFactor.toString())
        cv.put("odometer_factor", vehicle.odometerFactor.toString())
        cv.put("odometer_addition", vehicle.odometerAddition.toString())
        cv.put("comment", vehicle.comment.trim())
        // The Boolean goes in through ContentValues and reads back as true only when the column
        // equals 1.
        cv.put("enable", vehicle.isEnable)
        return cv
    }

    /**
     * A NULL brand reads as "other". When decimal gives null, the tire and odometer factors
     * default to ONE and the odometer addition to ZERO.
     */
    override fun fromCursor(cursor: Cursor): Vehicle = Vehicle(
            id = cursor.getInt(cursor.getColumnIndexOrThrow("_id")),
            mark = cursor.getString(cursor.getColumnIndexOrThrow("brand")) ?: "other",
            model = cursor.getString(cursor.getColumnIndexOrThrow("model")) ?: "",
            currencyId = cursor.getInt(cursor.getColumnIndexOrThrow("currency_id")),
            fuelId = cursor.getInt(cursor.getColumnIndexOrThrow("fuel_id")),
            distanceUnit = cursor.getString(cursor.getColumnIndexOrThrow("distance_unit")) ?: "",
            fuelConsumption = cursor.getInt(cursor.getColumnIndexOrThrow("fuel_consumption")),
            tireFactor = decimal(cursor, "tire_factor") ?: BigDecimal.ONE,
            odometerFactor = decimal(cursor, "odometer_factor") ?: BigDecimal.ONE,
            odometerAddition = decimal(cursor, "odometer_addition") ?: BigDecimal.ZERO,
            comment = cursor.getString(cursor.getColumnIndexOrThrow("comment")) ?: "",
            isEnable = cursor.getInt(cursor.getColumnIndexOrThrow("enable")) == 1)

    /**
     * Null when no row has the id.
     */
    fun get(id: Int): Vehicle? = readFirst(query(TABLE, COLUMNS, "_id = ?", arrayOf(id.toString()), null))

    /**
     * All vehicles, ordered by id.
     */
    fun getAll(): List<Vehicle> = readAll(query(TABLE, COLUMNS, null, null, "_id"))

    /**
     * Updates the stored row, or inserts the vehicle when no row has its id.
     */
    fun save(vehicle: Vehicle): Vehicle {
        val cv = toContentValues(vehicle)
        if (update(TABLE, cv, "_id = ?", arrayOf(vehicle.id.toString())) == 0) {
            vehicle.id = insert(TABLE, cv).toInt()
        }
        return vehicle
    }

    /**
     * Deletes the vehicle with all its records.
     */
    fun delete(id: Int): Boolean {
        // Records are cleared before the car row, so no refill, expense or tire row still refers
        // to a removed vehicle. The result reports only whether the car row was deleted.
        clearData(id)
        return delete(TABLE, "_id = ?", arrayOf(id.toString())) > 0
    }

    fun exists(id: Int) = exists(TABLE, id)

    /**
     * Deletes the vehicle's refills, expenses, incomes, reminders, tires and tire events.
     */
    fun clearData(id: Int) {
        val args = arrayOf(id.toString())
        // Tire events go first: they reach the vehicle only through tires, so the subquery needs
        // the tires rows that the next line deletes.
        delete("tire_events", "tire_id IN (SELECT _id FROM tires WHERE car_id = ?)", args)
        delete("tires", "car_id = ?", args)
        delete("refills", "car = ?", args)
        delete("costs", "car_id = ?", args)
        delete("incomes", "car_id = ?", args)
        // Each delete uses the same single id argument; a vehicle without records just deletes
        // nothing here.
        delete("reminders", "car_id = ?", args)
    }

    companion object {
        private const val TABLE = "cars"
        private val COLUMNS = arrayOf("_id", "brand", "model", "currency_id", "fuel_id", "distance_unit", "fuel_consumption",
                "tire_factor", "odometer_factor", "odometer_addition", "comment", "enable")
    }
}
