package app.database

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

/**
 * Thin wrappers over the SQLiteDatabase passed in. Nothing here opens or closes it.
 */
abstract class BaseDao(private var database : SQLiteDatabase) {

    /**
     * Returns the new row id, or -1 when the insert fails.
     */
    fun insert(tableName: String, values: ContentValues) = database.insert(tableName, null, values)

    /**
     * A null whereClause updates every row. Returns the number of rows changed.
     */
    fun update(tableName: String, values: ContentValues?, whereClause: String?, whereArgs: Array<String>?) =
            database.update(tableName, values, whereClause, whereArgs)

    fun queryWithLimit(tableName : String, columns: Array<String>, selections: String?, selectionArgs: Array<String>?, orderBy: String?, limit: String?): Cursor {
        return database.query(tableName, columns, selections, selectionArgs, null, null, orderBy, limit)
    }

    fun query2(tableName: String, columns: Array<String>, selection: String?, selectionArgs: Array<String>?, orderBy: String?): Cursor =
            database.query(tableName, columns, selection, selectionArgs, null, null, orderBy)

    fun rawQuery2(sql: String, selectionArgs: Array<String>?): Cursor = database.rawQuery(sql, selectionArgs)

    /**
     * A null whereClause deletes every row. Returns the number of rows removed.
     */
    fun delete(tableName: String, whereClause: String?, whereArgs: Array<String>?): Int =
            database.delete(tableName, whereClause, whereArgs)

}
