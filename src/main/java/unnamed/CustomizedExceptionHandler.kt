package unnamed

import com.blogspot.pelsavia.App
import java.io.File
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Writes the stack trace of an uncaught exception to a file in the folder [directory] under the
 * app's files, then hands the exception on to the handler that was set before.
 */
class CustomizedExceptionHandler(private val directory: String) : Thread.UncaughtExceptionHandler {

    private val previousHandler = Thread.getDefaultUncaughtExceptionHandler()

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        try {
            val trace = StringWriter().also { throwable.printStackTrace(PrintWriter(it)) }.toString()
            val folder = File(App.getInstance().filesDir, directory).apply { mkdirs() }
            val name = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date()) + ".stacktrace"
            File(folder, name).writeText(trace)
        } catch (ignored: Exception) {
            // The trace is lost, but the previous handler still gets the exception.
        }
        previousHandler?.uncaughtException(thread, throwable)
    }
}
