/*
 * Reads and writes expense types in the expense_types table and converts each row to and from an
 * ExpenseType. Reads go through query and readFirst or a cursor loop, with rows built by
 * fromCursor. save first tries an update by id and only inserts when no row changed, then writes
 * the new id back. delete refuses to remove a type that any costs or incomes row still uses.
 */
package app.db.expense

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import app.database.BaseDao
import com.blogspot.pelsavia.model.dto.ExpenseType
import java.math.BigDecimal

class ExpenseTypeDao(db: SQLiteDatabase) : BaseDao<ExpenseType>(db) {

    private fun toContentValues(type: ExpenseType): ContentValues {
        return ContentValues().apply {
            // An id of -1 means the type is unsaved, so the _id column is left out and an insert
            // carries no id of its own.
            if (type.id != -1) {
                put(COL_ID, type.id)
            }
            put(COL_TITLE, type.title)
            // The sum is stored as its decimal string, and a null sum is stored as null.
            put(COL_SUM, type.sum?.toString())
            put(COL_COLOR, type.color)
            put(COL_IN_STATS, type.isInStatistics)
        }
    }

    override fun fromCursor(cursor: Cursor): ExpenseType = ExpenseType(
        id = cursor.getInt(cursor.getColumnIndexOrThrow(COL_ID)),
        title = cursor.getString(cursor.getColumnIndexOrThrow(COL_TITLE))
    ).apply {
        val sumIndex = cursor.getColumnIndexOrThrow(COL_SUM)
        val sumStr = cursor.getString(sumIndex)
        // A null or empty sum leaves sum unset, while a string such as "12.50" becomes a
        // BigDecimal that keeps its two-digit scale.
        if (!sumStr.isNullOrEmpty()) {
            sum = BigDecimal(cursor.getString(sumIndex))
        }
        color = cursor.getInt(cursor.getColumnIndexOrThrow(COL_COLOR))
        // The flag reads as true only when the column holds exactly 1.
        isInStatistics = cursor.getInt(cursor.getColumnIndex(COL_IN_STATS)) == 1
    }

    // Deletes the type only when no cost or income refers to it.
    fun delete(typeId: Int): Boolean {
        val costCursor = rawQuery("SELECT * FROM costs WHERE type = ? ",
                arrayOf(typeId.toString()))
        val incomesCursor = rawQuery("SELECT * FROM incomes WHERE type = ? ",
                arrayOf(typeId.toString()))
        // One matching row in either table is enough to keep the type; both cursors are closed.
        if (costCursor.use { it.moveToFirst() } or incomesCursor.use { it.moveToFirst() }) {
            return false
        }
        val result = delete("expense_types", "$COL_ID = $typeId", null)
        // Returns true only if a row was removed, so an unknown id gives false.
        return result > 0
    }

    fun get(typeId: Int): ExpenseType? {
        val cursor = query("expense_types", COLUMNS,
                "$COL_ID = ?", arrayOf(typeId.toString()), null)
        return readFirst(cursor)
    }

    fun getAll(): List<ExpenseType> {
        val result = ArrayList<ExpenseType>()
        // The empty selection reads every type, ordered by title.
        val cursor = query("expense_types", COLUMNS,"", emptyArray(), COL_TITLE)
        if (cursor.moveToFirst()) {
            do {
                result.add(fromCursor(cursor))
            } while (cursor.moveToNext())
        }
        cursor.close()
        return result
    }

    fun save(expenseType: ExpenseType): ExpenseType {
        val values = toContentValues(expenseType)
        val rowsUpdated = update("expense_types", values,
                "$COL_ID = ?", arrayOf(expenseType.id.toString()))
        // Zero updated rows covers both an id of -1 and an id with no row. The insert then takes
        // the generated id, for example 7, and stores it in the same object that is returned.
        if (rowsUpdated == 0) {
            val id = insert("expense_types", values)
            expenseType.id = id.toInt()
        }
        return expenseType
    }

    fun exists(id: Int) = exists("expense_types", id)

    companion object {

        private const val COL_ID = "_id"
        private const val COL_TITLE = "title"
        private const val COL_SUM = "sum"
        private const val COL_COLOR = "color"
        private const val COL_IN_STATS = "in_statistics"

        // This is the projection for get and getAll. fromCursor looks columns up by name, so their
        // order here does not matter.
        private val COLUMNS = arrayOf(
                COL_ID,
                COL_TITLE,
                COL_SUM,
                COL_COLOR,
                COL_IN_STATS
        )
    }

}
