/*
 * Maps reminders to and from rows of the reminders table. toContentValues turns a Reminder into
 * column values for save, which tries an update by id and falls back to an insert. fromCursor
 * rebuilds a Reminder from each row that getAll reads. Decimal amounts travel as text and dates as
 * epoch milliseconds.
 */
package app.reminder

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import app.database.BaseDao
import com.blogspot.pelsavia.model.dto.Reminder
import java.math.BigDecimal
import java.util.Date

class ReminderDao(db: SQLiteDatabase) : BaseDao<Reminder>(db) {

  private fun toContentValues(reminder: Reminder): ContentValues {
    val cv = ContentValues()
    // An id of -1 marks a reminder that is not stored yet
    if (reminder.id != -1)
      cv.put("_id", reminder.id)
    cv.put("car_id", reminder.vehicleId)
    // Titles are trimmed on every write, so the stored title has no leading or trailing spaces.
    cv.put("reminder", reminder.title.trim())
    cv.put("type", reminder.type)
    // Decimals are stored in their string form so that fromCursor can parse them back into the
    // same BigDecimal.
    cv.put("odometer", reminder.odometer?.toString())
    cv.put("every", reminder.every?.toString())
    cv.put("time", reminder.date?.time)
    cv.put("repeat", reminder.repeatType)
    cv.put("archive", reminder.archive)
    cv.put("archive_time", reminder.archiveDate?.time)
    return cv
  }

  /**
   * Most columns are looked up with getColumnIndexOrThrow, which throws when the cursor lacks that
   * column name.
   */
  override fun fromCursor(cursor: Cursor): Reminder =
      Reminder().apply {
        id = cursor.getLong(cursor.getColumnIndexOrThrow("_id")).toInt()
        vehicleId = cursor.getInt(cursor.getColumnIndexOrThrow("car_id"))
        title = cursor.getString(cursor.getColumnIndexOrThrow("reminder"))
        type = cursor.getInt(cursor.getColumnIndexOrThrow("type"))
        run {
          val i = cursor.getColumnIndexOrThrow("odometer")
          // A null odometer leaves the Reminder's default value in place instead of being parsed.
          if (cursor.getString(i) != null) odometer = BigDecimal(cursor.getString(i))
        }
        run {
          val i = cursor.getColumnIndexOrThrow("every")
          if (cursor.getString(i) != null) every = BigDecimal(cursor.getString(i))
        }
        // A time of 0 or below means no date is set
        run {
          val i = cursor.getColumnIndex("time")
          if (cursor.getLong(i) > 0) date = Date(cursor.getLong(i))
        }
        repeatType = cursor.getInt(cursor.getColumnIndexOrThrow("repeat"))
        // Only the integer 1 reads back as archived, and any other value gives false.
        archive = cursor.getInt(cursor.getColumnIndexOrThrow("archive")) == 1
        run {
          val i = cursor.getColumnIndex("archive_time")
          if (cursor.getLong(i) > 0) archiveDate = Date(cursor.getLong(i))
        }
      }

  /**
   * Rows are sorted by car_id and then by title, and an empty table yields an empty list.
   */
  fun getAll(): MutableList<Reminder> =
      mutableListOf<Reminder>().also { list ->
        val cursor = query(
            TABLE, columns, "", arrayOf(), "car_id, reminder"
        )

        if (cursor.moveToFirst())
          do {
            list.add(fromCursor(cursor))
          } while (cursor.moveToNext())

        cursor.close()
      }

  // Updates the stored row, or inserts a new one when nothing was updated
  fun save(reminder: Reminder): Reminder {
    val cv = toContentValues(reminder)
    // For example, a reminder with id 5 and no row 5 gets 0 from update, so it is inserted and
    // takes the id that insert returns.
    if (0 == update(TABLE, cv, "_id = ?", arrayOf(reminder.id.toString())))
      reminder.id = insert(TABLE, cv).toInt()
    return reminder
  }

  /**
   * Returns true when delete reports at least one removed row.
   */
  fun deleteById(id: Int): Boolean =
      0 < delete(TABLE, "_id = " + id, null)

  fun exists(id: Int) = exists(TABLE, id)

  companion object {
    private const val TABLE = "reminders"
    private val columns = arrayOf(
        "_id", "car_id", "reminder",
        "type", "odometer", "every", "time",
        "repeat", "archive", "archive_time"
    )
  }
}
