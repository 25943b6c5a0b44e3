/*
 * Copies the app's single database file to and from a document Uri through the content resolver,
 * and returns a BackupResult instead of throwing on the expected failures. Import checks the
 * document's display name, then overwrites the live database file through copyStreamToFile and
 * calls refresh on the app instance. Export streams that file out through copyFileToStream. Both
 * reach the content resolver and the database path through the App singleton, so it must be set up
 * before either is called.
 */
package app.data

import android.net.Uri
import android.provider.DocumentsContract
import logging.Logger
import com.blogspot.pelsavia.App
import com.blogspot.pelsavia.R
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream

internal abstract class DatabaseBackup {
    companion object Transfer {
        /**
         * Streams the file in 4096-byte chunks until read returns -1, so a 10000-byte file goes
         * out as 4096, 4096 and 1808 bytes. The output stream is flushed but not closed, which
         * leaves it to the caller's use block.
         */
        private fun copyFileToStream(outputStream: OutputStream, file: File) {
            FileInputStream(file).use { input ->
                val buf = ByteArray(4096)
                var len: Int
                while (input.read(buf).also { len = it } >= 0) {
                    outputStream.write(buf, 0, len)
                }
                outputStream.flush()
            }
        }

        /**
         * Works the same way as copyFileToStream in the other direction: this side opens and
         * closes the file, while the input stream stays open for the caller's use block.
         */
        private fun copyStreamToFile(inputStream: InputStream, out: File) {
            FileOutputStream(out).use { outputStream ->
                val buf = ByteArray(4096)
                var len: Int
                while (inputStream.read(buf).also { len = it } >= 0) {
                    outputStream.write(buf, 0, len)
                }
                outputStream.flush()
            }
        }

        fun importDatabase(uri: Uri): BackupResult {
            val contentResolver = App.Companion.getInstance().getContentResolver()
            var filename = ""
            // If the query yields no row, the name stays blank, so the extension check below
            // rejects the document.
            contentResolver.query(uri, null, null, null, null, null).use { cursor ->
                if (cursor != null && cursor.moveToFirst()) {
                    val displayNameIndex = cursor.getColumnIndex(DocumentsContract.Document.COLUMN_DISPLAY_NAME)
                    filename = cursor.getString(displayNameIndex)
                }
            }

            Logger.debug("Display Name: " + filename)
            if (!filename.endsWith(".db") && !filename.endsWith(".db3")) {
                return BackupResult.Error("bad file", R.string.settings_error_bad_file)
            }

            val inputStream = contentResolver.openInputStream(uri)
            if (inputStream == null) {
                return BackupResult.Error("no inputStream", R.string.settings_error_bad_import)
            } else {
                inputStream.use { input ->
                    val currentDB = App.Companion.getInstance().getDatabasePath("PelsaVia.db")

                    // The existing file must exist and be replaced by an empty one before copying.
                    // If any of these three steps fails, nothing is copied and an error is
                    // returned, so import never creates the database from scratch.
                    if (currentDB.exists() && currentDB.delete() && currentDB.createNewFile()) {
                        Logger.debug("currentDB path " + currentDB.getPath())
                        copyStreamToFile(input, currentDB)
                        App.Companion.getInstance().refresh()
                        return BackupResult.Success()
                    } else {
                        return BackupResult.Error("no currentDB", R.string.settings_error_bad_import)
                    }
                }
            }
        }

        fun exportDatabase(uri: Uri): BackupResult {
            val contentResolver = App.Companion.getInstance().getContentResolver()
            val outputStream = contentResolver.openOutputStream(uri)
            if (outputStream == null) {
                return BackupResult.Error("no outputStream", R.string.settings_error_create_file)
            } else {
                outputStream.use { out ->
                    val currentDB = App.Companion.getInstance().getDatabasePath("PelsaVia.db")
                    Logger.debug("currentDB: %s", currentDB)
                    if (currentDB.exists()) {
                        copyFileToStream(out, currentDB)
                        return BackupResult.Success()
                    } else {
                        return BackupResult.Error("no currentDB", R.string.settings_error_create_file)
                    }
                }
            }
        }
    }
}
