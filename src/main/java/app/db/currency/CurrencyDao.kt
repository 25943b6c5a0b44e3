package app.db.currency

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import app.database.BaseDao
import com.blogspot.pelsavia.model.dto.Currency

class CurrencyDao(db: SQLiteDatabase) : BaseDao<Currency>(db) {

    private fun toContentValues(currency: Currency): ContentValues {
        val cv = ContentValues()
        // -1 marks a currency not stored yet; insert then assigns the id.
        if (currency.id != -1) cv.put("_id", currency.id)
        cv.put("title", currency.title.trim())
        cv.put("fraction_size", currency.fractionSize)
        cv.put("is_suffix", currency.isSuffix)
        return cv
    }

    override fun fromCursor(cursor: Cursor): Currency = Currency(
            id = cursor.getInt(cursor.getColumnIndexOrThrow("_id")),
            title = cursor.getString(cursor.getColumnIndexOrThrow("title")) ?: "",
            fractionSize = cursor.getInt(cursor.getColumnIndexOrThrow("fraction_size")),
            isSuffix = cursor.getInt(cursor.getColumnIndexOrThrow("is_suffix")) == 1)

    fun get(id: Int): Currency? = readFirst(query(TABLE, COLUMNS, "_id = ?", arrayOf(id.toString()), null))

    fun getAll(): List<Currency> = readAll(query(TABLE, COLUMNS, null, null, "_id"))

    /**
     * Updates the stored row, or inserts the currency when no row has its id; null when the
     * insert fails.
     */
    fun update(currency: Currency): Currency? {
        val cv = toContentValues(currency)
        if (update(TABLE, cv, "_id = ?", arrayOf(currency.id.toString())) == 0) {
            currency.id = insert(TABLE, cv).toInt()
        }
        return if (currency.id == -1) null else currency
    }

    /**
     * A currency still used by a vehicle is kept; true when the row was deleted.
     */
    fun delete(id: Int): Boolean {
        val used = rawQuery("SELECT _id FROM cars WHERE currency_id = ?", arrayOf(id.toString())).use { it.moveToFirst() }
        return !used && delete(TABLE, "_id = ?", arrayOf(id.toString())) > 0
    }

    fun exists(id: Int) = exists(TABLE, id)

    companion object {
        private const val TABLE = "currencies"
        private val COLUMNS = arrayOf("_id", "title", "fraction_size", "is_suffix")
    }
}
