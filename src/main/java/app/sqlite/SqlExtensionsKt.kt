/*
 * Passes SQL text to Y and hands the result to e_2::W through use, and turns an error code into a
 * thrown SQLException.
 */
package app.sqlite

import android.database.SQLException
import app.sqlite.b_2
import app.sqlite.e_2

fun b_2.execSql(sql: String) {
    Y(sql).use(e_2::W)
}

/**
 * Always throws: code 5 with message "busy" gives "Error code: 5, message: busy", and a null
 * message gives just "Error code: 5".
 */
fun sqlError(code: Int, message: String?): Nothing {
    throw SQLException(buildString {
        append("Error code: $code")
        if (message != null) append(", message: $message")
    })
}
