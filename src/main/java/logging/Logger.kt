package logging

import timber.log.Timber

/**
 * The app's one logger; AppInitializer plants the tree it writes to.
 */
object Logger {
    fun log(message: String) = Timber.i(message)

    fun debug(format: String, vararg args: Any?) = Timber.d(format, *args)

    fun warn(message: String) = Timber.w(message)
}
