/*
 * Backup outcome: Success, or Error with a code and a message resource id.
 */
package app.data

sealed class BackupResult {
    data class Success(val code: String = "ok") : BackupResult()

    data class Error(val code: String, val resId: Int) : BackupResult()
}
