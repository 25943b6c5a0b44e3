/*
 * Shared base for DAOs: it wraps one SQLiteDatabase in thin query, insert, update and delete
 * pass-throughs, and turns cursors into rows through the subclass's fromCursor.
 */
package app.database

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import java.math.BigDecimal

abstract class BaseDao<T>(private var database : SQLiteDatabase) {

    /**
     * Maps the cursor's current row; the read helpers call it only after a successful move and
     * close the cursor themselves.
     */
    abstract fun fromCursor(cursor: Cursor): T

    /**
     * Reads every row of the cursor, then closes it.
     */
    protected fun readAll(cursor: Cursor): MutableList<T> = cursor.use {
        val result = ArrayList<T>()
        while (it.moveToNext()) result.add(fromCursor(it))
        result
    }

    /**
     * Reads the first row of the cursor, or null when it is empty, then closes it.
     */
    protected fun readFirst(cursor: Cursor): T? = cursor.use { if (it.moveToFirst()) fromCursor(it) else null }

    /**
     * Decimals are stored as text; a null or empty column reads as null.
     */
    protected fun decimal(cursor: Cursor, column: String): BigDecimal? =
            cursor.getString(cursor.getColumnIndexOrThrow(column)).let { if (it.isNullOrEmpty()) null else BigDecimal(it) }

    /**
     * True when a row with that _id exists; the cursor is closed either way.
     */
    protected fun exists(tableName: String, id: Int): Boolean =
            rawQuery("SELECT _id FROM $tableName WHERE _id = ?", arrayOf(id.toString())).use { it.moveToFirst() }

    /**
     * Returns the new row id, or -1 when SQLite reports an error.
     */
    fun insert(tableName: String, values: ContentValues) = database.insert(tableName, null, values)

    fun update(tableName: String, values: ContentValues?, whereClause: String?, whereArgs: Array<String>?) =
            database.update(tableName, values, whereClause, whereArgs)

    fun queryWithLimit(tableName : String, columns: Array<String>, selections: String?, selectionArgs: Array<String>?, orderBy: String?, limit: String?): Cursor {
        return database.query(tableName, columns, selections, selectionArgs, null, null, orderBy, limit)
    }

    fun query(tableName: String, columns: Array<String>, selection: String?, selectionArgs: Array<String>?, orderBy: String?): Cursor =
            database.query(tableName, columns, selection, selectionArgs, null, null, orderBy)

    /**
     * The caller must close cursors returned by this method and the query methods, unless it
     * passes them to readAll or readFirst.
     */
    fun rawQuery(sql: String, selectionArgs: Array<String>?): Cursor = database.rawQuery(sql, selectionArgs)

    /**
     * Returns the number of rows deleted; a null whereClause deletes every row.
     */
    fun delete(tableName: String, whereClause: String?, whereArgs: Array<String>?): Int =
            database.delete(tableName, whereClause, whereArgs)

}
